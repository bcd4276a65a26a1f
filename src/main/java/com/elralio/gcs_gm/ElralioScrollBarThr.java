/*
 * Implements a joystick whose X axis springs back to centre while its Y axis acts as a throttle
 * that stays where it is released. setButtonImage sizes the knob and places it at the bottom. OriY
 * records the throttle's resting height, so each drag measures vertical movement from where the
 * previous one ended. Y is inverted, so the top maps to fMax and the bottom to fMin. Drags report
 * through the change listener only when a mapped value changes. They also draw a line from the
 * centre to the knob and show the current values in a text view.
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
public class ElralioScrollBarThr extends FrameLayout {

	private Paint paint;
	private FrameLayout foBar;

	private float fXValue;
	private float fYValue;

	/**
	 * These are floats because OriY takes fractional throttle heights from drags, SetValue and
	 * setThrottle.
	 */
	private float OriX;
	private float OriY;
	/**
	 * This is the vertical centre, used only as the fixed start of the drawn line. OriY moves with
	 * the throttle.
	 */
	private int OriYCenter;
	private int myWidth;
	private int myHeight;
	private int myBWidht;
	private int myBHeight;
	private int iWidth;
	private int iHeight;
	private float fMax = 100,fMin = 0;
	
	private ScrValues myValue = new ScrValues();
	protected ScrValues LastValue = new ScrValues();

	public ElralioScrollBarThr(Context context, int width, int height) {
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

		final TextView info = new TextView(context);
		info.setTextColor(Color.RED);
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
					// The finger's displacement is added to the centred X and to the throttle's
					// resting Y.
					iNowX = iNowX - fDownX + OriX;
					iNowY = iNowY - fDownY + OriY;
									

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
						if ((LastValue.X != myValue.X) || (LastValue.Y != myValue.Y))
					  {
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
					// X springs back to center, Y (throttle) stays where released
					fXValue = OriX;
					foBar.setX(OriX);
					
					// Remembering the release height makes the next drag continue from here
					// instead of jumping back.
					OriY = fYValue;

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
				// This shows the mapped X and Y in the red text view after every event, calling
				// GetValue twice.
				info.setText(String.valueOf(GetValue().X) + "," + String.valueOf(GetValue().Y));
				return true;
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setStrokeWidth(10);

		canvas.drawLine((OriX + myBWidht / 2), (OriYCenter + myBHeight / 2),
				(fXValue + myBWidht / 2), fYValue + myBHeight / 2, paint);

	}

	public void setButtonImage(int ResourceID, int width, int height) {

		myBWidht = width;
		myBHeight = height;
		foBar.setBackgroundResource(ResourceID);
		LayoutParams lp = new LayoutParams(myBWidht, myBHeight);
		foBar.setLayoutParams(lp);

		OriX = (myWidth - myBWidht) / 2;
		OriYCenter = ((myHeight - myBHeight)) / 2;
		// The throttle starts at the bottom, which GetValue maps to fMin.
		OriY = myHeight - myBHeight;
		fXValue = OriX;
		fYValue = OriY;

		foBar.setX(OriX);
		foBar.setY(OriY);

	}
	
	/**
	 * Moves the throttle to the bottom and makes that the resting height. It neither redraws the
	 * line nor notifies the listener.
	 */
	public void setThrottleMin(){
		
		OriY = myHeight - myBHeight;
		fYValue = OriY;
		foBar.setY(OriY);
	}

	public void setMaxValue(float fmax)
	{
		fMax = fmax;
	}
	public void setMinValue(float fmin)
	{
		fMin = fmin;
	}
	public ScrValues GetValue() {
		ScrValues myvalue = new ScrValues();

		myvalue.X = (int) ((fXValue / (myWidth - myBWidht)) * (fMax - fMin) + fMin);
		// Y counts up from the bottom. With height 300 and knob 60, fYValue 60 gives
		// (240-60)/240*100 = 75, and fYValue 240 gives fMin.
		myvalue.Y = (int) (((myHeight - myBHeight - fYValue) / (myHeight - myBHeight)) * (fMax - fMin) + fMin);

		return myvalue;
	}

	public void SetValue(int X, int Y) {

		fXValue = ((X-fMin) / (fMax - fMin)) * (myWidth - myBWidht);
		// This inverts the Y mapping: Y 75 with range 0..100 gives (1-0.75)*240 = 60. OriY
		// follows, so later drags start from here.
		fYValue = (1 - ((Y-fMin) / (fMax - fMin))) * (myHeight- myBHeight);
		OriY = fYValue;
		myValue.X = X;
		myValue.Y = Y;
		foBar.setX(fXValue);
		foBar.setY(fYValue);

		invalidate();
	}
	public void setThrottle(short sThrValue)
	{
		// This uses the same mapping as SetValue for Y alone, with the short widened by the
		// arithmetic. No listener is notified.
		OriY = (1 - ((sThrValue-fMin) / (fMax - fMin))) * (myHeight- myBHeight);
		fYValue = OriY;
		foBar.setY(OriY);
		invalidate();
	}

	public onThrDataChangeListener valueChangeListener;

	public void setOnThrDataChangeListener(onThrDataChangeListener inListener) {
		valueChangeListener = inListener;
	}

	public interface onThrDataChangeListener {
		public void onChange(ScrValues value);
	}
	public OnScrollTTouchListener onTouchListener;
	public void setOnScrollTTouchListener(OnScrollTTouchListener inListener){
		onTouchListener = inListener;
	}
	
	public interface OnScrollTTouchListener {
		public boolean onTouch(View v,
				MotionEvent event);
	}
	
	public class ScrValues {
		int X;
		int Y;
	}
}
