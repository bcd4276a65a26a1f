/*
 * Lets the user pick a drone build from three radio groups (prop guards, gimbal, blade count),
 * shows a matching picture and text, and returns the chosen build as a three-digit code. Each
 * group sets one place value of the code: hundreds 100 or 200, tens 10 or 20, units 1 or 2. The
 * sum of the three fields picks the picture in set_ghost_images and is the value ghost_save_auto
 * returns. On start, the six rate gains in Global.PIDParamList are matched against fixed sets to
 * preselect a code, with 122 as the fallback.
 */
package com.elralio.gcs_gm.comms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elralio.gcs_gm.Global;
import com.elralio.gcs_gm.R;

public class AutoParamSetting extends Activity {
	private RadioGroup group_hq, group_yt, group_yj;
	private RadioButton RadioButton_hq, RadioButton_nhq;
	private RadioButton RadioButton_yt, RadioButton_nyt;
	private RadioButton RadioButton_2yj, RadioButton_3yj;
	private ImageView ImgGhost;
	private TextView tv_setting_description;
	/**
	 * Preselected code worked out from the current PID gains in onCreate; it is then split into
	 * the three gho_ fields.
	 */
	private Integer i_Choice_ghost;
	/**
	 * Place values of the code, one per radio group. Their defaults add up to 122, the same
	 * fallback onCreate uses, and onCreate overwrites them before they are read.
	 */
	private int gho_hq = 100, gho_yt = 20, gho_yj = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.auto_param_setting);
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = (int) (display.getWidth() * 0.7);
		lp.height = display.getHeight();
		lp.alpha = 0.9f;

		ImageButton btnGhostSave = (ImageButton) findViewById(R.id.btn_ghost_save_auto);
		LinearLayout ll_ghost_title = (LinearLayout) findViewById(R.id.ll_ghost_title_auto);

		ImgGhost = (ImageView) findViewById(R.id.Img_ghost_auto);
		tv_setting_description = (TextView) findViewById(R.id.setting_description_auto);

		group_hq = (RadioGroup) findViewById(R.id.radioGroup_hq_auto);// 有(无)桨壳
		group_yt = (RadioGroup) findViewById(R.id.radioGroup_yt_auto);// 有(无)云台
		group_yj = (RadioGroup) findViewById(R.id.radioGroup_yj_auto);// 几叶桨

		RadioButton_hq = (RadioButton) findViewById(R.id.setting_hq_auto);
		RadioButton_nhq = (RadioButton) findViewById(R.id.setting_nhq_auto);
		RadioButton_yt = (RadioButton) findViewById(R.id.setting_yt_auto);
		RadioButton_nyt = (RadioButton) findViewById(R.id.setting_nyt_auto);
		RadioButton_2yj = (RadioButton) findViewById(R.id.setting_2yj_auto);
		RadioButton_3yj = (RadioButton) findViewById(R.id.setting_3yj_auto);

		ImgGhost.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (Global.rateX * 296), (int) (Global.rateX * 296)));

		tv_setting_description.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (Global.rateX * 450),
				LinearLayout.LayoutParams.WRAP_CONTENT));

		btnGhostSave.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (Global.rateX * 213), (int) (Global.rateX * 65)));

		ll_ghost_title.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (Global.rateX * 140)));

		// The listeners are attached before the setChecked calls further down, so those calls also
		// run them. The values the listeners store match the ones decoded from i_Choice_ghost, so
		// the result is the same either way.
		group_hq.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 判断是哪个radioButton选中
				if (checkedId == R.id.setting_hq_auto) {
					// Any checked id other than the with-guards button counts as no guards. For
					// example, choosing no guards with no gimbal and three blades gives 200 + 20 +
					// 2 = 222.
					gho_hq = 100;
				} else {
					gho_hq = 200;
				}
				// 设置图片
				set_ghost_images();
			}
		});

		group_yt.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 判断是哪个radioButton选中
				if (checkedId == R.id.setting_yt_auto) {
					gho_yt = 10;
				} else {
					gho_yt = 20;
				}
				// 设置图片
				set_ghost_images();
			}
		});

		group_yj.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 判断是哪个radioButton选中
				if (checkedId == R.id.setting_2yj_auto) {
					gho_yj = 1;
				} else {
					gho_yj = 2;
				}
				// 设置图片
				set_ghost_images();
			}
		});

		// All six gains must be present. If any is missing, the else branch falls back to 122.
		Float RATE_PIT_P = Global.PIDParamList.get("RATE_PIT_P");
		Float RATE_PIT_I = Global.PIDParamList.get("RATE_PIT_I");
		Float RATE_PIT_D = Global.PIDParamList.get("RATE_PIT_D");

		Float RATE_RLL_P = Global.PIDParamList.get("RATE_RLL_P");
		Float RATE_RLL_I = Global.PIDParamList.get("RATE_RLL_I");
		Float RATE_RLL_D = Global.PIDParamList.get("RATE_RLL_D");

		if (RATE_PIT_P != null && RATE_PIT_I != null && RATE_PIT_D != null
				&& RATE_RLL_P != null && RATE_RLL_I != null
				&& RATE_RLL_D != null) {
			i_Choice_ghost = 122; // 默认 有桨壳 无云台 三叶桨

			// Each Float is unboxed and compared for exact equality with a float literal, so gains
			// must match a set exactly. Gains that match no set keep the 122 assigned just above.
			if (RATE_PIT_P == 0.22f && RATE_PIT_I == 0.14f
					&& RATE_PIT_D == 0.007f && RATE_RLL_P == 0.22f
					&& RATE_RLL_I == 0.14f && RATE_RLL_D == 0.007f) {
				i_Choice_ghost = 122;// 有桨壳 无云台 三叶桨
			} else if (RATE_PIT_P == 0.20f && RATE_PIT_I == 0.60f
					&& RATE_PIT_D == 0.008f && RATE_RLL_P == 0.20f
					&& RATE_RLL_I == 0.60f && RATE_RLL_D == 0.008f) {
				i_Choice_ghost = 211;// 无桨壳 有云台 双叶桨
			} else if (RATE_PIT_P == 0.14f && RATE_PIT_I == 0.20f
					&& RATE_PIT_D == 0.0025f && RATE_RLL_P == 0.14f
					&& RATE_RLL_I == 0.20f && RATE_RLL_D == 0.0025f) {
				i_Choice_ghost = 212;// 无桨壳 有云台 三叶桨
			} else if (RATE_PIT_P == 0.14f && RATE_PIT_I == 0.10f
					&& RATE_PIT_D == 0.006f && RATE_RLL_P == 0.14f
					&& RATE_RLL_I == 0.10f && RATE_RLL_D == 0.006f) {
				i_Choice_ghost = 222;// 无桨壳 无云台 三叶桨
			} else if (RATE_PIT_P == 0.14f && RATE_PIT_I == 0.10f
					&& RATE_PIT_D == 0.006f && RATE_RLL_P == 0.14f
					&& RATE_RLL_I == 0.10f && RATE_RLL_D == 0.006f) {
				i_Choice_ghost = 222;// 无桨壳 无云台 三叶桨
			}
		} else {
			i_Choice_ghost = 122;
		}

		// Splits the code back into place values. For example, 212 gives 212 / 100 = 2, so 200;
		// (212 / 10) % 10 = 21 % 10 = 1, so 10; and 212 % 10 = 2. The sum 200 + 10 + 2 rebuilds
		// 212.
		gho_hq = (i_Choice_ghost / 100) * 100;
		gho_yt = ((i_Choice_ghost / 10) % 10) * 10;
		gho_yj = (i_Choice_ghost % 10);

		// Checking one button of each pair keeps the UI in step with the decoded fields. Each
		// group ends with exactly one button checked.
		if (gho_hq == 100) {
			RadioButton_hq.setChecked(true);
		} else {
			RadioButton_nhq.setChecked(true);
		}
		if (gho_yt == 10) {
			RadioButton_yt.setChecked(true);
		} else {
			RadioButton_nyt.setChecked(true);
		}
		if (gho_yj == 1) {
			RadioButton_2yj.setChecked(true);
		} else {
			RadioButton_3yj.setChecked(true);
		}

		set_ghost_images();
	}

	/**
	 * Reads only the three gho_ fields, so it returns whatever the radio groups show at the moment
	 * it is called.
	 */
	public void ghost_save_auto(View v) {
		// For example, no guards (200) with gimbal (10) and two blades (1) gives 211.
		int ghost_img_num = gho_hq + gho_yt + gho_yj;

		// These three codes are the combinations that set_ghost_images describes as not available.
		// A dialog is shown and the activity stays open, so the user can change the choice.
		if (ghost_img_num == 111 || ghost_img_num == 112
				|| ghost_img_num == 121) {
			new AlertDialog.Builder(this)
					.setTitle("Prompt")
					.setMessage("This setting is not available.")
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		} else {
			Intent intent = new Intent();
			intent.putExtra("Choice_ghost", ghost_img_num);
			// The result code is CommunicationClient.REQUEST_GHOST_CHOICE rather than RESULT_OK,
			// and the code is carried in the "Choice_ghost" int extra. The caller has to test for
			// that value.
			setResult(CommunicationClient.REQUEST_GHOST_CHOICE, intent);
			finish();
		}
	}

	/** 设置图片 */
	private void set_ghost_images() {
		// Uses the same sum as ghost_save_auto, so the picture always shows the code that saving
		// would return. Because each field has two possible values, only the eight codes listed
		// below can occur.
		int ghost_img_num = gho_hq + gho_yt + gho_yj;

		switch (ghost_img_num) {
		case 121:
			ImgGhost.setImageDrawable(getResources().getDrawable(
					R.drawable.ghost_pic_121));
			tv_setting_description
					.setText("With prop guards, without gimbal, double-bladed propel rs "
							+ "This Ghost setting is not available.");
			break;
		case 122: // 有桨壳 无云台 三叶桨
			ImgGhost.setImageDrawable(getResources().getDrawable(
					R.drawable.ghost_pic_122));
			tv_setting_description
					.setText("With prop guards, without gimbal, three-bladed propellers "
							+ "Standard flight version.");
			break;
		case 111:
			ImgGhost.setImageDrawable(getResources().getDrawable(
					R.drawable.ghost_pic_111));
			tv_setting_description
					.setText("With prop guards, with gimbal, double-bladed propellers "
							+ "This Ghost setting is not available.");
			break;
		case 112:
			ImgGhost.setImageDrawable(getResources().getDrawable(
					R.drawable.ghost_pic_112));
			tv_setting_description
					.setText("With prop guards, with gimbal, three-bladed propellers "
							+ "This Ghost setting is not available.");
			break;
		case 211:
			ImgGhost.setImageDrawable(getResources().getDrawable(
					R.drawable.ghost_pic_211));
			tv_setting_description
					.setText("Without prop guards, with gimbal, double-bladed propellers "
							+ "Ghost Aerial Filming Version.");
			break;
		case 212:
			ImgGhost.setImageDrawable(getResources().getDrawable(
					R.drawable.ghost_pic_212));
			tv_setting_description
					.setText("Without prop guards, with gimbal, three-bladed propeller "
							+ "");
			break;
		case 221:
			ImgGhost.setImageDrawable(getResources().getDrawable(
					R.drawable.ghost_pic_221));
			tv_setting_description
					.setText("Without prop guards, without gimbal, double-bladed propellers "
							+ "");
			break;
		case 222:
			ImgGhost.setImageDrawable(getResources().getDrawable(
					R.drawable.ghost_pic_222));
			tv_setting_description
					.setText("Without prop guards, without gimbal, three-bladed propellers "
							+ "");
			break;
		default:
			ImgGhost.setImageDrawable(getResources().getDrawable(
					R.drawable.ghost_pic_122));
			tv_setting_description
					.setText("With prop guards, without gimbal, three-bladed propellers "
							+ "");
		}
	}
}
