/*
 * Builds a vertical slider: a square ImageView button slides inside a fixed-size frame as the
 * finger drags it. The button's top offset is stored in fValue and kept between 0 and height minus
 * width. GetValue maps that offset to an integer in [fMin, fMax], with the top giving fMax and the
 * bottom fMin. On every move and on release the touch handler reports that value to
 * valueChangeListener, then passes the raw event on to onTouchListener. With setCanReset(true) the
 * button jumps back to its centred start offset on release.
 */
package com.elralio.gcs_gm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 垂直滚动条
 */
@SuppressLint("ViewConstructor")
public class ElralioVScrollBar extends FrameLayout {
	private ImageView foBar;// 滚动条按钮
	/**
	 * Holds the button's top offset in pixels, not the scaled value that GetValue returns.
	 */
	private float fValue;// 当前值
	private float fMax = 100;// 最大值
	private float fMin = 0;// 最小值

	public onVDataChangeListener valueChangeListener; // 数据监听
	public OnScrollVTouchListener onTouchListener; // 触控监听
	private boolean bResest = false;// 是否自回中
	private int OriY;//按钮原位置
	private int iWidth;
	private int iHeight;	
	public interface onVDataChangeListener {
		void onChange(int value);
	}	
	public interface OnScrollVTouchListener {
		boolean onTouch(View view, MotionEvent event);
	}
	@SuppressLint("NewApi")
	public ElralioVScrollBar(Context context, int width, int height) {
		super(context);	
		iWidth = width;
		iHeight = height;
		// Centres the square button in the track: height 300 and width 50 give 125.
		OriY = (height-width)/2;
		LayoutParams lp = new LayoutParams(width, height);
		this.setLayoutParams(lp);		
		foBar = new ImageView(context);
		FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(width, width);	
		foBar.setLayoutParams(lp1);
		foBar.setX(0);
		foBar.setY(OriY);
		addView(foBar);	
		this.setOnTouchListener(new OnTouchListener() {
			private float fDownY;
			private float fY0;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					fDownY = event.getY();
					fY0 = foBar.getY();
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					
					if(bResest)
					{
						// OriY is half the travel, so after a reset GetValue reports the middle of
						// the range, truncated.
						fValue = OriY;
						
						foBar.setY(OriY);
					}
					if (valueChangeListener != null) {
						valueChangeListener.onChange(GetValue());
					}
					break;				
				case MotionEvent.ACTION_MOVE:
					// New position is the bar's start position plus the finger's travel: fY0 100,
					// down at 120, now at 200 gives 180. Values outside the track are clamped
					// below.
					float iNowY = event.getY() - fDownY + fY0; 
					if(iNowY >= 0 && iNowY <= (iHeight - iWidth))
					{
						fValue = iNowY;						
					}
					else
					{
						if(iNowY < 0)					
							fValue = 0;
						if(iNowY > (iHeight - iWidth))					
							fValue = iHeight - iWidth;
					}
					
					foBar.setY(fValue);
					if (valueChangeListener != null) {
						valueChangeListener.onChange(GetValue());
					}
					break;
				default:
					break;
				}
			
				if (onTouchListener != null) {
					onTouchListener.onTouch(v, event);
				}
				// Returning true consumes the gesture, so MOVE and UP keep arriving here; the
				// forwarded listener's return value is ignored.
				return true;
			}
		});
		
	}	
	public void setCanReset(boolean bvalue)
	{
		bResest = bvalue;
	}	
	public void setButtonImage(int ResourceID) {		
		foBar.setBackgroundResource(ResourceID);
	}	
	public void MoveBar(int X)
	{
		// Inverse of GetValue: X equal to fMax puts the button at the top (offset 0), and X equal
		// to fMin puts it at the bottom.
		fValue = (1 - (X - fMin) / (fMax - fMin)) * (iHeight - iWidth);		
		foBar.setY(fValue);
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
		// With 250 px of travel and a range of 0 to 100, fValue 125 gives (1 − 0.5) × 100 = 50;
		// the cast truncates toward zero.
		return (int)((1 - fValue / (iHeight - iWidth)) * (fMax - fMin) + fMin);
	}
	public void SetValue(int X)
	{
		// Uses the same mapping as MoveBar but only stores the offset; the button image stays
		// where it is until the next drag or MoveBar call.
		fValue = (1 - (X - fMin) / (fMax - fMin)) * (iHeight - iWidth);
	}	
	public void setOnChangeListener(onVDataChangeListener inListener) {
		this.valueChangeListener = inListener;
	}
	public void setOnScrollVTouchListener(OnScrollVTouchListener inListener) {
		this.onTouchListener = inListener;
	}
}
