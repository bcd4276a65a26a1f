/*
 * Shows a compass calibration result dialog that compares two ratios, pre1 and pre2. Each ratio is
 * shown as a whole percent, and a pointer image is rotated by pre2 × 100 degrees. On construction
 * it asks the handler registered under MainActivity.TAG to speak a prompt. Its two buttons send
 * messages through HandlerFactory.handlers to the handler registered under ConfigActivity.TAG, so
 * these handlers must be registered for the messages to be delivered.
 */
package com.elralio.gcs_gm.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.elralio.gcs_gm.ConfigActivity;
import com.elralio.gcs_gm.MainActivity;
import com.elralio.gcs_gm.R;
import com.elralio.gcs_gm.factory.HandlerFactory;

public class CompassPromptDialog extends Dialog implements View.OnClickListener {
	
		View view = null;
		ImageView pointer;
		TextView tv_before;
		TextView tv_current;
		TextView tv_after;
		TextView btn_continue_calibration;
		TextView btn_done;
		TextView compass_msg;
		private double pre1 ;
		private double pre2 ;
		private Activity context;
		
		/**
		 * Does not call initView, so this dialog has no content view and the context field stays
		 * null.
		 */
		public CompassPromptDialog(Context context) {super(context);}

		/**
		 * The context must be an Activity or the cast throws ClassCastException; pre1 and pre2 are
		 * stored before initView because initView reads them.
		 */
		public CompassPromptDialog(Context context, int theme, double pre1, double pre2) {
			super(context,theme);
			this.pre1 = pre1;
			this.pre2 = pre2;
			this.context= (Activity) context;
			initView();
			Handler h = HandlerFactory.handlers.get(MainActivity.TAG);
			if(h != null){
				Message msg = Message.obtain(h);
				msg.what = MainActivity.SAY_TEXT;
				// say_msg is set before sendToTarget so that the handler can read the text for
				// SAY_TEXT.
				MainActivity.say_msg = context.getString(R.string.say_step_3_text);
				msg.sendToTarget();
			}
		}

		private void initView() {
			view = LayoutInflater.from(context).inflate(R.layout.prompt_dialog, null);
			setContentView(view);
			pointer = (ImageView) view.findViewById(R.id.pointer);
			//设置 文本 before ,
			tv_before = (TextView) view.findViewById(R.id.tv_before);
			if(tv_before != null){
				// Scales the ratio to a percent and truncates it with the int cast, so 0.237
				// becomes 23.7 and shows as "23%".
				double tempPre1 = pre1 * 100;
				Log.d("tempPre1", tempPre1+"");
				tv_before.setText(context.getString(R.string.compass_before_text) + (int)tempPre1 + "%");
			}
			tv_after = (TextView) view.findViewById(R.id.tv_after);
			// Looked up on the dialog instead of the view; this works because setContentView has
			// already run.
			compass_msg = (TextView) findViewById(R.id.compass_msg);
			btn_continue_calibration = (TextView) view.findViewById(R.id.btn_continue_calibration);
			btn_continue_calibration.setOnClickListener(this);
			
			//设置text, 显示当前校准结果 current
			tv_current = (TextView) view.findViewById(R.id.tv_current);
				// The after text, the pointer rotation, the current text and the button reveal all
				// happen only when tv_after exists in the layout.
				if(tv_after != null){
					double tempPre2 = pre2 * 100;
					Log.d("tempPre2", tempPre2+"");
					tv_after.setText(context.getString(R.string.compass_after_text) + (int)tempPre2 + "%");
					// Rotates from 0 to the unrounded percent in degrees about the pointer's
					// centre, so 0.25 turns it 25 degrees.
					RotateAnimation animation = new RotateAnimation(0, (float) tempPre2, 
							RotateAnimation.RELATIVE_TO_SELF, 0.5f, 
							RotateAnimation.RELATIVE_TO_SELF, 0.5f);
					animation.setDuration(1000);
					// Keeps the pointer at its final angle after the 1000 ms animation ends.
					animation.setFillAfter(true);
					pointer.startAnimation(animation);
					// Shows the calibration prompt and the button only above 10 percent: 0.12
					// gives 12 and reveals them, while exactly 0.10 does not.
					if(compass_msg != null && tempPre2 > 10){
						compass_msg.setText(context.getString(R.string.calibrate_the_compass_text));
						btn_continue_calibration.setVisibility(View.VISIBLE);
					}
					tv_current.setText((int)tempPre2 + "%");
				}
			btn_done = (TextView) view.findViewById(R.id.btn_done);
			btn_done.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_continue_calibration:
				// The collected data is cleared even when no handler is registered, but the dialog
				// is dismissed only when one is.
				MainActivity.CompassDataList.clear();
				Handler h = HandlerFactory.handlers.get(ConfigActivity.TAG);
				if(h != null){
					Message msg = Message.obtain(h);
					msg.what = ConfigActivity.CLEAN_DRAWVIEW;
					msg.sendToTarget();
					dismiss();
				}
				break;
			case R.id.btn_done:
				// Reuses h from the previous case, because switch cases share one scope and that
				// earlier initialiser does not run here.
				h = HandlerFactory.handlers.get(ConfigActivity.TAG);
				if(h != null){
					Message msg = Message.obtain(h);
					msg.what = ConfigActivity.SEND_TO_MAIN;
					msg.sendToTarget();
				}
				dismiss();
				break;
			default:
				break;
			}
			
		}
}
