/*
 * Shows a two-step agreement screen: a disclaimer page first, then a precautions page whose
 * continue button works only while the agreement box is checked. The title text is the step
 * marker: onClick reads it to decide which step a button press completes. Confirming the second
 * step stores IS_READ_Precautions_KEY as true and replaces this screen with MainActivity.
 */
package com.elralio.gcs_gm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elralio.gcs_gm.util.PreferenceUtil;

public class PrecautionsActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	WebView webView = null,webView2 = null;
	TextView btn_next;
	TextView tv_title;
	LinearLayout ll_agreement;
	CheckBox cb_agree;
	public static final String disclaimer_URL = "file:///android_asset/disclaimer.html";
	public static final String precautions_URL = "file:///android_asset/precautions.html";
	
	/**
	 * Preference key set to true once the second page is accepted; this class only ever writes
	 * true to it.
	 */
	public static final String IS_READ_Precautions_KEY = "IS_READ_Precautions_KEY";
	
	private static final String TITLE2 = "IMPORTANT -- PLEASE READ!!";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_disclaimer);
		webView = (WebView)findViewById(R.id.webView);
		webView.loadUrl(disclaimer_URL);
		webView2 = (WebView)findViewById(R.id.webView2);
		webView2.loadUrl(precautions_URL);
		tv_title = (TextView)findViewById(R.id.tv_title);
		btn_next = (TextView)findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		ll_agreement = (LinearLayout)findViewById(R.id.ll_agreement);
		cb_agree = (CheckBox)findViewById(R.id.cb_agree);
		cb_agree.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_next:
				// The literal must match TITLE2, because the title only holds that text after the
				// first press has switched pages; any other title text counts as the first step.
				if("IMPORTANT -- PLEASE READ!!".equals(tv_title.getText().toString())){
					PreferenceUtil.putBoolean(IS_READ_Precautions_KEY, true, getApplication());
					goHome();
				}else{
					tv_title.setText(TITLE2);
					webView.setVisibility(View.GONE);
					webView2.setVisibility(View.VISIBLE);
					ll_agreement.setVisibility(View.VISIBLE);
					btn_next.setBackgroundResource(R.drawable.precautions_ok_btn);
					// Stays disabled until cb_agree is checked; onCheckedChanged copies the box
					// state onto this button, so unchecking disables it again.
					btn_next.setEnabled(false);
				}
			break;
		}
	}

	private void goHome() {
		Intent intent = new Intent(PrecautionsActivity.this,MainActivity.class);
		startActivity(intent);
		// finish() removes this screen from the back stack, so pressing back from MainActivity
		// does not return here.
		finish();
	}
	
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch(buttonView.getId()){
			case R.id.cb_agree:
				btn_next.setEnabled(cb_agree.isChecked());
				break;
		}
	}
}
