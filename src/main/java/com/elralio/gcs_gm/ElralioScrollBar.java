/*
 * Implements a two-axis joystick. A knob sized by setButtonImage rests at the centre of the
 * control and can be dragged anywhere inside it. X and Y are each mapped onto the shared range
 * fMin to fMax. During a drag the touch listener clamps and moves the knob and redraws the line
 * from centre to knob. It reports to the change listener only when either mapped integer differs
 * from the last one reported. On release or cancel the knob returns to the centre and the centred
 * values are reported. setButtonImage sets the knob size and the centre that drags measure from.
 */
package com.elralio.gcs_gm;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

@SuppressLint("NewApi")
@TargetApi(11)
public class ElralioScrollBar extends FrameLayout {

	private Paint paint;
	private FrameLayout foBar;

	private float fXValue;
	private float fYValue;

	private int OriX;
	private int OriY;
	
	private int myWidth;
	private int myHeight;
	private int myBWidht;
	private int myBHeight;
	private int iWidth;
	private int iHeight;
	public float fMax = 100;
	public float fMin = 0;

	/**
	 * myValue holds the last computed values. LastValue holds the last values passed to the change
	 * listener and drives the de-duplication below.
	 */
	private ScrValues myValue = new ScrValues();
	private ScrValues LastValue = new ScrValues();

	public float getMax() {
		return fMax;
	}

	public void setMax(float fMax) {
		this.fMax = fMax;
	}

	public float getMin() {
		return fMin;
	}

	public void setMin(float fMin) {
		this.fMin = fMin;
	}



	public ElralioScrollBar(Context context, int width, int height) {
		super(context);
		// Without a background a FrameLayout skips onDraw, which draws the line to the knob.
		setWillNotDraw(false);

		iWidth = width;
		iHeight = height;
		myWidth = iWidth;
		myHeight = iHeight;
		paint = new Paint();
		paint.setColor(Color.rgb(150, 150, 150));
		LayoutParams lp = new LayoutParams(myWidth, myHeight);
		this.setLayoutParams(lp);

		foBar = new FrameLayout(context);
		addView(foBar);

		TextView info = new TextView(context);
		info.setTextColor(Color.BLUE);
		addView(info);

		setOnTouchListener(new android.view.View.OnTouchListener() {

			private float fDownX;
			private float fDownY;

			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					fDownX = event.getX();
					fDownY = event.getY();
					
					break;
				case MotionEvent.ACTION_MOVE:
				{
					float iNowX = event.getX();
					float iNowY = event.getY();
					// The finger's displacement is added to the centre, not to the knob's current
					// position, so every drag measures from the centre point.
					iNowX = iNowX - fDownX + OriX;
					iNowY = iNowY - fDownY + OriY;
									

					// Each axis is clamped into 0..size minus knob size, so the whole knob stays
					// inside the control.
					if ((iNowX >= 0) && (iNowX <= (myWidth - myBWidht))) {
						fXValue = iNowX;
					} else {
						if (iNowX < 0)
							fXValue = 0;
						if (iNowX > (myWidth - myBWidht))
							fXValue = myWidth - myBWidht;
					}

					if ((iNowY >= 0) && (iNowY <= (myHeight - myBHeight))) {
						fYValue = iNowY;
					} else {
						if (iNowY < 0)
							fYValue = 0;
						if (iNowY > (myHeight - myBHeight))
							fYValue = myHeight - myBHeight;
					}
					foBar.setX(fXValue);
					foBar.setY(fYValue);
					myValue = GetValue();
					
					if (valueChangeListener != null)
					{
						// Only a change in either truncated integer triggers onChange, so small
						// moves within one value step are not reported.
						if ((LastValue.X != myValue.X) || (LastValue.Y != myValue.Y))
					  {
						// The listener receives a fresh object from GetValue, a separate instance
						// from the one kept in myValue.
						valueChangeListener.onChange(GetValue());
						LastValue = myValue;
					  }
					}
										
					invalidate();
					
				}
					break;

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					{
					// Release always recentres both axes, whatever SetValue last set.
					fXValue = OriX;
					fYValue = OriY;
					foBar.setX(OriX);
					foBar.setY(OriY);

					myValue = GetValue();
					if (valueChangeListener != null)
					{
						if ((LastValue.X != myValue.X) || (LastValue.Y != myValue.Y))
					  {
						valueChangeListener.onChange(GetValue());
						LastValue = myValue;
					  }
					}
					
					invalidate();
					}
					break;
				}
				if(onTouchListener != null){
					onTouchListener.onTouch(v, event);
				}
				
				return true;
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setStrokeWidth(10);

		// Half the knob size is added to both ends, so the line joins the centre of the rest
		// position to the centre of the knob.
		canvas.drawLine((OriX + myBWidht / 2), (OriY + myBHeight / 2),
				(fXValue + myBWidht / 2), fYValue + myBHeight / 2, paint);

	}

	public void setButtonImage(int ResourceID, int width, int height) {

		myBWidht = width;
		myBHeight = height;
		foBar.setBackgroundResource(ResourceID);
		LayoutParams lp = new LayoutParams(myBWidht, myBHeight);
		foBar.setLayoutParams(lp);

		// This is the centre of the control for this knob: width 300 and knob 60 give OriX 120.
		OriX = (myWidth - myBWidht) / 2;
		OriY = (myHeight - myBHeight) / 2;

		fXValue = OriX;
		fYValue = OriY;

		foBar.setX(OriX);
		foBar.setY(OriY);

	}

	public class ScrValues {
		int X;
		int Y;
	}

	public ScrValues GetValue() {
		ScrValues myvalue = new ScrValues();

		// Y grows downward, as in screen coordinates, unlike ElralioScrollBarThr.
		myvalue.X = (int) ((fXValue / (myWidth - myBWidht)) * (fMax - fMin) + fMin);
		// For example, height 300, knob 60 and fYValue 120 give (120/240)*100+0 = 50, the centre.
		// Both axes share fMin and fMax.
		myvalue.Y = (int) ((fYValue / (myHeight - myBHeight)) * (fMax - fMin) + fMin);

		return myvalue;
	}

	public void SetValue(int X, int Y) {

		// This is the inverse of GetValue. It moves the knob without notifying the change listener
		// and without updating LastValue.
		fXValue = ((X - fMin) / (fMax - fMin)) * (myWidth - myBWidht);
		fYValue = ((Y - fMin) / (fMax - fMin)) * (myHeight - myBHeight);
		myValue.X = X;
		myValue.Y = Y;
		foBar.setX(fXValue);
		foBar.setY(fYValue);

		invalidate();
	}

	public onDataChangeListener valueChangeListener;

	public void setOnDataChangeListener(onDataChangeListener inListener) {
		valueChangeListener = inListener;
	}

	public interface onDataChangeListener {
		public void onChange(ScrValues value);
	}
	public OnScrollTouchListener onTouchListener;
	public void setOnScrollTouchListener(OnScrollTouchListener inListener){
		onTouchListener = inListener;
	}
	
	public interface OnScrollTouchListener {
		public boolean onTouch(View v,
				MotionEvent event);
	}
}
