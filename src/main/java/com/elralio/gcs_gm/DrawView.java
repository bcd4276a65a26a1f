package com.elralio.gcs_gm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Plots the compass samples of a calibration as coloured points.
 */
public class DrawView extends View {
	/** Points drawn so far, each {x, y, color}. */
	public List<int[]> xys = new ArrayList<int[]>();
	/**
	 * One Paint is reused by every onDraw, so drawing allocates nothing.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Adds a point; (-1, -1, -1) clears the view. */
	public void toDraw(int x, int y, int color) {
		// Colour -1 is opaque white, so a white point at (-1, -1) clears the view instead.
		if (x == -1 && y == -1 && color == -1)
			xys.clear();
		else
			xys.add(new int[] { x, y, color });
		// Schedules a redraw; View.invalidate is meant for the UI thread.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int[] p : xys) {
			paint.setColor(p[2]);
			canvas.drawCircle(p[0], p[1], 4, paint);
		}
	}
}
