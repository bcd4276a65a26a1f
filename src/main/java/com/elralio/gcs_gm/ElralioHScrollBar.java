/*
 * Implements a horizontal slider. A square knob as tall as the control is dragged along the
 * control's width. Its pixel offset is mapped linearly onto the range fMin to fMax. The touch
 * listener moves the knob, stores the offset in fValue and passes GetValue to the change listener
 * on every move and on release. It then forwards the raw event to the optional extra touch
 * listener. With setCanReset(true) the knob snaps back to the middle on release.
 */
package com.elralio.gcs_gm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class ElralioHScrollBar extends FrameLayout {

	private FrameLayout foBar;

	private int iWidth;
	private int iHeight;

	private float fValue;
	private float fMax = 100;
	private float fMin = 0;
	private int OriX;
	private boolean bResest = false;

	@SuppressLint("NewApi")
	public ElralioHScrollBar(Context context, int width, int height) {
		super(context);
		iWidth = width;
		iHeight = height;
		// This is the knob's centred x. With width 300 and height 60, the travel is 240 and the
		// middle is 120.
		OriX = (width - height) / 2;
		LayoutParams lp = new LayoutParams(iWidth, iHeight);
		this.setLayoutParams(lp);
		
		foBar = new FrameLayout(context);
		LayoutParams lp2 = new LayoutParams(iHeight, iHeight);
		foBar.setLayoutParams(lp2);
		foBar.setX(OriX);
		foBar.setY(0);
		addView(foBar);

		setOnTouchListener(new android.view.View.OnTouchListener() {
			// These hold the finger x and the knob x at touch-down. Each move adds the finger's
			// displacement to the knob's start, so the knob follows the drag instead of jumping
			// under the finger.
			private float fDownX;
			private float fX0;

			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					fDownX = event.getX();
					fX0 = foBar.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					float iNowX = event.getX();

					iNowX = iNowX - fDownX + fX0;
					// The offset is clamped into 0..width-height so the knob never leaves the
					// track. fValue is a pixel offset, not a value in fMin..fMax.
					if ((iNowX >= 0) && (iNowX <= (iWidth - iHeight))) {
						fValue = iNowX;
					} else {
						if (iNowX < 0)
							fValue = 0;
						if (iNowX > (iWidth - iHeight))
							fValue = iWidth - iHeight;
					}
					foBar.setX(fValue);

					// This fires on every move event, even when the mapped value has not changed.
					if (valueChangeListener != null) {
						valueChangeListener.onChange(GetValue());
					}
					
					break;

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					if (bResest) {
						fValue = OriX;
						foBar.setX(OriX);
					}

					if (valueChangeListener != null) {
						valueChangeListener.onChange(GetValue());
					}	
					break;
				}
				
				// The extra listener runs after the knob has moved, and its return value is
				// ignored.
				if(onTouchListener != null){
					onTouchListener.onTouch(v, event);
				}
				
				// Consuming every event, including DOWN, is what makes the view receive the
				// following MOVE and UP events.
				return true;
			}
		});
	}

	// 设置是否松手回到中间
	public void setCanReset(boolean bvalue)
	{
		bResest = bvalue;
	}
	public void setButtonImage(int ResourceID) {
		foBar.setBackgroundResource(ResourceID);
	}
	public void setMaxValue(float fmax)
	{
		fMax = fmax;
	}
	public void setMinValue(float fmin)
	{
		fMin = fmin;
	}
	public int GetValue()
	{
			// This is a linear map of the pixel offset. With travel 240, fValue 120 and the
			// default range 0..100 it gives 50. The cast truncates toward zero.
			return (int) ((fValue/(iWidth-iHeight))*(fMax-fMin)+fMin);
	}
	public void SetValue(int Y) {

		// Stores the position and moves the knob there, so the next drag starts from it.
		fValue = ((Y - fMin) / (fMax - fMin)) * (iWidth-iHeight);
		foBar.setX(fValue);
	}
	public boolean isbResest() {
		return bResest;
	}
	
	public onVDataChangeListener valueChangeListener;
	public void setOnChangeListener(onVDataChangeListener inListener) {
		valueChangeListener = inListener;
	}
	public interface onVDataChangeListener {
		public void onChange(int value);
	}
	
	
	public OnScrollHTouchListener onTouchListener;
	public void setOnScrollHTouchListener(OnScrollHTouchListener inListener){
		onTouchListener = inListener;
	}
	
	public interface OnScrollHTouchListener {
		public boolean onTouch(View v,
				MotionEvent event);
	}
}
