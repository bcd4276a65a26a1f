/*
 * Runs a settings screen with four panels (connection, model choice, flight settings, about)
 * switched by side buttons, and reports the user's choice back to the calling activity through
 * result codes before finishing. The paired-device list is built from the "FlyNameList"
 * preferences and kept current by two broadcasts. The model choice is held as three parts whose
 * sum is a three-digit code, stored with PreferenceUtil. Flight settings are read and written
 * through BaFactory.ba on background threads that poll every 150 ms, with Global.PIDParamList
 * shared as the record of which values have arrived or been confirmed.
 */
package com.elralio.gcs_gm.comms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.MAVLink.Messages.MAVLink;
import com.elralio.gcs_gm.ConfigActivity;
import com.elralio.gcs_gm.Global;
import com.elralio.gcs_gm.MainActivity;
import com.elralio.gcs_gm.R;
import com.elralio.gcs_gm.factory.BaFactory;
import com.elralio.gcs_gm.factory.HandlerFactory;
import com.elralio.gcs_gm.util.CopterUtil;
import com.elralio.gcs_gm.util.PreferenceUtil;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ConfigBluetooth extends Activity implements SeekBar.OnSeekBarChangeListener,
		View.OnClickListener {
	/**
	 * Extra key under which a device address is returned to the caller; the search screen's result
	 * is read with the same key.
	 */
	public static String EXTRA_DEVICE_ADDRESS = "device_address";
	/**
	 * Broadcast action that renames one paired-list row; its extras carry "index" and "flyname".
	 */
	public static String EXTRA_DEVICE_LIST = "elralio_ghost_driverlist";
	/**
	 * Broadcast action that removes the paired-list row at the extra "index".
	 */
	public static String REMOVE_DEVICE = "remove_driver";
	private ImageButton btnBluetoothConnect;
	private ImageButton btnGhostSetting;
	private ImageButton btnOtherSetting;
	private ImageButton btnCompassSetting;
	private ImageButton btn_other_metric_conversion;
	private ImageButton btn_change_gimbal_setting;
	private ImageButton btnAboutSetting;
	private ImageButton btnChangeMap, btnDevicePair;
	private LinearLayout llBluebloothRight;
	private LinearLayout llGhostRight;
	private ScrollView llOtherRight;
	private LinearLayout llAboutRight;
	private IntentFilter filter;
	private RadioGroup group_hq, group_yt, group_yj;
	private ImageView ImgGhost;
	private TextView tv_setting_description;
	private RadioButton RadioButton_hq, RadioButton_yt, RadioButton_nhq,
			RadioButton_nyt, RadioButton_2yj, RadioButton_3yj;
	/**
	 * Stored three-digit model code, read once in onCreate with 122 as the default.
	 */
	private Integer i_Choice_ghost;
	/**
	 * Three parts of the model code, whose sum is the code. Set from the radio groups, gho_hq is
	 * 100 or 200, gho_yt 10 or 20 and gho_yj 1 or 2, so sums run from 111 to 222.
	 */
	private int gho_hq = 100, gho_yt = 20, gho_yj = 2;
	/**
	 * Loop flags for the read thread and the save thread; volatile because the UI thread clears
	 * them while the workers poll them.
	 */
	volatile boolean settingFlag = true, wsettingFlag = true;
	SeekBar copter_speed_setting, copter_takeoff_alt_setting,
			copter_returnL_alt_setting;
	Button save_setting;
	TextView copter_speed_setting_text, copter_takeoff_alt_setting_text,
			copter_returnL_alt_setting_text;
	LinearLayout setting_loading, setting_all;
	/**
	 * Built on the first high-speed warning and reused, so repeated slider moves never stack
	 * several dialogs.
	 */
	AlertDialog settingDialog;

	/**
	 * Request code for the compass screen; a result code equal to it also closes this screen.
	 */
	public final static int COMMPASS_FINISH = 1021;
	private ImageButton scanButton;
	/**
	 * Rows of the paired-device list, each holding ItemImage, ItemName, ItemRename and
	 * ItemMacAddress; broadcast indexes refer to positions in this list.
	 */
	ArrayList<HashMap<String, Object>> remoteWindowItem;
	/**
	 * Snapshot of the FlyNameList preferences: keys are device addresses and values are the names
	 * shown.
	 */
	Map<String, ?> fly_name_list;
	lvButtonAdapter listItemAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_bluetooth);
		copter_speed_setting = (SeekBar) findViewById(R.id.copter_speed_setting);
		copter_speed_setting_text = (TextView) findViewById(R.id.copter_speed_setting_text);
		copter_takeoff_alt_setting = (SeekBar) findViewById(R.id.copter_takeoff_alt_setting);
		copter_takeoff_alt_setting_text = (TextView) findViewById(R.id.copter_takeoff_alt_setting_text);
		copter_returnL_alt_setting = (SeekBar) findViewById(R.id.copter_returnL_alt_setting);
		copter_returnL_alt_setting_text = (TextView) findViewById(R.id.copter_returnL_alt_setting_text);
		save_setting = (Button) findViewById(R.id.save_setting);
		save_setting.setOnClickListener(this);
		setting_loading = (LinearLayout) findViewById(R.id.setting_loading);
		setting_all = (LinearLayout) findViewById(R.id.setting_all);
		copter_speed_setting.setOnSeekBarChangeListener(this);
		copter_takeoff_alt_setting.setOnSeekBarChangeListener(this);
		copter_returnL_alt_setting.setOnSeekBarChangeListener(this);

		// Cleared on every open; only confirming the pair dialog below sets it again.
		Global.IS_PUT_UP_DP = false;
		btnBluetoothConnect = (ImageButton) this
				.findViewById(R.id.btn_bluetooth_connect);
		btnGhostSetting = (ImageButton) this
				.findViewById(R.id.btn_ghost_setting);
		btnOtherSetting = (ImageButton) this
				.findViewById(R.id.btn_other_setting);
		btnCompassSetting = (ImageButton) this
				.findViewById(R.id.btn_other_compass);
		btnCompassSetting.setVisibility(View.GONE);
		btn_other_metric_conversion = (ImageButton) this
				.findViewById(R.id.btn_other_metric_conversion);
		btn_change_gimbal_setting = (ImageButton) this
				.findViewById(R.id.btn_change_gimbal_setting);
		btnAboutSetting = (ImageButton) this
				.findViewById(R.id.btn_about_setting);
		btnDevicePair = (ImageButton) this.findViewById(R.id.btn_other_pair);
		btnChangeMap = (ImageButton) this.findViewById(R.id.btn_other_map);
		ImageView TitlePairedDevice = (ImageView) this
				.findViewById(R.id.im_paired_driver);
		llBluebloothRight = (LinearLayout) this
				.findViewById(R.id.ll_blueblooth_right);
		llGhostRight = (LinearLayout) this.findViewById(R.id.ll_ghost_right);
		llOtherRight = (ScrollView) this.findViewById(R.id.ll_other_right);
		llAboutRight = (LinearLayout) this.findViewById(R.id.ll_about_right);

		ImageButton btnGhostSave = (ImageButton) this
				.findViewById(R.id.btn_ghost_save);
		btnGhostSave.setOnClickListener(this);
		LinearLayout ll_ghost_title = (LinearLayout) this
				.findViewById(R.id.ll_ghost_title);

		ImgGhost = (ImageView) this.findViewById(R.id.Img_ghost);
		tv_setting_description = (TextView) this
				.findViewById(R.id.setting_description);
		group_hq = (RadioGroup) this.findViewById(R.id.radioGroup_hq);
		group_yt = (RadioGroup) this.findViewById(R.id.radioGroup_yt);
		group_yj = (RadioGroup) this.findViewById(R.id.radioGroup_yj);

		RadioButton_hq = (RadioButton) this.findViewById(R.id.setting_hq);
		RadioButton_nhq = (RadioButton) this.findViewById(R.id.setting_nhq);
		RadioButton_yt = (RadioButton) this.findViewById(R.id.setting_yt);
		RadioButton_nyt = (RadioButton) this.findViewById(R.id.setting_nyt);
		RadioButton_2yj = (RadioButton) this.findViewById(R.id.setting_2yj);
		RadioButton_3yj = (RadioButton) this.findViewById(R.id.setting_3yj);

		// Sizes are given in a base unit scaled by Global.rateX; with rateX 1.5, a 300 by 140
		// button becomes 450 by 210 pixels.
		btnBluetoothConnect.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (300 * Global.rateX), (int) (140 * Global.rateX)));
		btnGhostSetting.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (300 * Global.rateX), (int) (140 * Global.rateX)));
		btnOtherSetting.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (300 * Global.rateX), (int) (140 * Global.rateX)));
		btnAboutSetting.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (300 * Global.rateX), (int) (140 * Global.rateX)));
		btnDevicePair.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (150 * Global.rateX), (int) (150 * Global.rateX)));
		btnChangeMap.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (150 * Global.rateX), (int) (150 * Global.rateX)));
		btnCompassSetting.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (150 * Global.rateX), (int) (150 * Global.rateX)));
		btn_other_metric_conversion
				.setLayoutParams(new LinearLayout.LayoutParams(
						(int) (150 * Global.rateX), (int) (150 * Global.rateX)));
		btn_change_gimbal_setting
				.setLayoutParams(new LinearLayout.LayoutParams(
						(int) (150 * Global.rateX), (int) (150 * Global.rateX)));
		btn_change_gimbal_setting.setOnClickListener(this);
		btn_other_metric_conversion.setOnClickListener(this);

		ImgGhost.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (296 * Global.rateX), (int) (296 * Global.rateX)));
		TitlePairedDevice.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, (int) (140 * Global.rateX)));
		tv_setting_description.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (450 * Global.rateX), LinearLayout.LayoutParams.WRAP_CONTENT));

		btnGhostSave.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (213 * Global.rateX), (int) (65 * Global.rateX)));
		ll_ghost_title.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (140 * Global.rateX)));
		// Default result, so leaving with Back reports a cancel; each action below sets its own
		// result before finishing.
		this.setResult(RESULT_CANCELED);

		// 本机罗盘设置
		btnCompassSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The compass screen opens only while MAVLink.armed is false; otherwise a toast
				// says it cannot be set.
				if (MAVLink.armed == false) {
					ConfigActivity.enterType = 1;
					Intent i = new Intent(getApplicationContext(),
							ConfigActivity.class);
					startActivityForResult(i, COMMPASS_FINISH);
				} else {
					ToastUtil.showLongToast(getApplicationContext(),
							getString(R.string.unlock_cannot_be_set));
				}

			}
		});
		// 设置页面监听处理
		btnBluetoothConnect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PageSetting(1);
			}
		});

		btnGhostSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PageSetting(2);
			}
		});

		btnOtherSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PageSetting(3);
			}
		});

		btnAboutSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PageSetting(4);
			}
		});

		btnDevicePair.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// REQUEST_DEVICE_PAIR asks the caller to start pairing. Without a link, confirming
				// the dialog raises IS_PUT_UP_DP and switches to the connection page.
				if (Global.BLUE_TOOTH_CONNECTION) {
					Intent intent = new Intent();
					ConfigBluetooth.this.setResult(CommunicationClient.REQUEST_DEVICE_PAIR, intent);
					finish();
				} else {
					new AlertDialog.Builder(ConfigBluetooth.this)
							.setTitle(getString(R.string.prompt))
							.setMessage(
									getString(R.string.please_connect_gbox))
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Global.IS_PUT_UP_DP = true;
											PageSetting(1);
										}
									}).show();
				}
			}
		});
		Intent intent = this.getIntent();
		// MapType defaults to 1, which picks the satellite-map icon; any other value picks the
		// common-map icon.
		int MapType = intent.getIntExtra("MapType", 1);
		if (MapType == 1) {
			btnChangeMap.setImageResource(R.drawable.change_satellitemap_btn);
		} else {
			btnChangeMap.setImageResource(R.drawable.change_commonmap_btn);
		}
		btnChangeMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The map switch itself is left to the caller, which receives REQUEST_CHANGE_MAP.
				Intent intent = new Intent();
				ConfigBluetooth.this.setResult(CommunicationClient.REQUEST_CHANGE_MAP, intent);
				finish();
			}
		});
		TextView GhostVersion = (TextView) this
				.findViewById(R.id.ghost_version);
		PackageInfo info;
		// Shows the installed version name of com.elralio.gcs_gm; if the package is not found, the
		// label keeps its layout text.
		try {
			info = getPackageManager().getPackageInfo("com.elralio.gcs_gm", 0);
			String version = info.versionName;
			GhostVersion.setText("GHOST " + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 生成扫描蓝牙按钮
		scanButton = (ImageButton) findViewById(R.id.device_scan);
		scanButton.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (103 * Global.rateX), (int) (103 * Global.rateX)));
		scanButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The address picked on the search screen comes back through onActivityResult.
				Intent intent = new Intent(ConfigBluetooth.this,
						ConfigBluetoothSearch.class);
				startActivityForResult(intent,
						CommunicationClient.REQUEST_SEARCH_BLUETOOTH_DEVICE);
			}
		});

		// setting Radio Group change listen
		group_hq.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			// Each group sets one part of the model code and redraws at once, so the picture
			// follows every change of the three choices.
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.setting_hq) {
					gho_hq = 100;
					set_ghost_images();
				} else {
					gho_hq = 200;
					set_ghost_images();
				}

			}
		});

		group_yt.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.setting_yt) {
					gho_yt = 10;
					set_ghost_images();
				} else {
					gho_yt = 20;
					set_ghost_images();
				}

			}
		});

		group_yj.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.setting_2yj) {
					gho_yj = 1;
					set_ghost_images();
				} else {
					gho_yj = 2;
					set_ghost_images();
				}

			}
		});

		ListView pairedListView = (ListView) findViewById(R.id.device_paired);
		// The same receiver is registered for both actions; the single unregisterReceiver call in
		// onDestroy removes both registrations.
		filter = new IntentFilter(EXTRA_DEVICE_LIST);
		this.registerReceiver(mReceiver, filter);
		filter = new IntentFilter(REMOVE_DEVICE);
		this.registerReceiver(mReceiver, filter);
		SharedPreferences fly_name = getSharedPreferences("FlyNameList",
				Context.MODE_PRIVATE);
		fly_name_list = fly_name.getAll();
		remoteWindowItem = new ArrayList<HashMap<String, Object>>();

		// Each saved device becomes a row. While a link is up, the row whose address equals
		// BaFactory.ba.getBlueDev() gets the connected suffix. Row order is the preferences map's
		// iteration order.
		for (Map.Entry<String, ?> entry : fly_name_list.entrySet()) {

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", R.drawable.setting_ghost);
			if (Global.BLUE_TOOTH_CONNECTION) {
				if (BaFactory.ba.getBlueDev().equals(entry.getKey())) {
					map.put("ItemName", entry.getValue()
							+ getString(R.string.bluetoothconnected));
				} else {
					map.put("ItemName", entry.getValue());
				}
			} else {
				map.put("ItemName", entry.getValue());
			}
			map.put("ItemRename", R.drawable.setting_edit);
			map.put("ItemMacAddress", entry.getKey());
			remoteWindowItem.add(map);
		}
		
		listItemAdapter = new lvButtonAdapter(this, remoteWindowItem,// 数据源
				R.layout.lvitem,// ListItem的XML实现
				new String[] { "ItemImage", "ItemName", "ItemRename",
						"ItemMacAddress" },
				new int[] { R.id.ItemImage, R.id.ItemName, R.id.ItemRename,
						R.id.ItemAddress }

		);
		pairedListView.setAdapter(listItemAdapter);

		pairedListView.setOnItemClickListener(mpaireDeviceClickListener);

		// Decodes the stored code digit by digit. For 212: gho_hq = 2 * 100 = 200, gho_yt = (21 %
		// 10) * 10 = 10, gho_yj = 2. The default 122 gives 100, 20 and 2.
		Map<String, Integer> params = new HashMap<String, Integer>();
		params.put("Choice_ghost",
				PreferenceUtil.getInt("Choice_ghost", getApplicationContext(), 122));
		i_Choice_ghost = params.get("Choice_ghost");
		gho_hq = (i_Choice_ghost / 100) * 100;
		gho_yt = ((i_Choice_ghost / 10) % 10) * 10;
		gho_yj = i_Choice_ghost % 10;
		// Checking a button fires the group listeners above only when its state actually changes,
		// so set_ghost_images is also called directly afterwards.
		if (gho_hq == 100)
			RadioButton_hq.setChecked(true);
		else
			RadioButton_nhq.setChecked(true);
		if (gho_yt == 10)
			RadioButton_yt.setChecked(true);
		else
			RadioButton_nyt.setChecked(true);
		if (gho_yj == 1)
			RadioButton_2yj.setChecked(true);
		else
			RadioButton_3yj.setChecked(true);
		set_ghost_images();
		// PageId picks the opening panel and defaults to 1; PageId 3 also starts reading the
		// flight settings.
		int PageId = getIntent().getIntExtra("PageId", 1);
		PageSetting(PageId);
	}

	/**
	 * A row whose address CopterUtil.isConnection reports as connected asks for confirmation
	 * before reconnecting; any other row connects at once.
	 */
	private AdapterView.OnItemClickListener mpaireDeviceClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			HashMap<String, Object> map = (HashMap<String, Object>) parent
					.getAdapter().getItem(position);
			final String info = map.get("ItemMacAddress").toString();
			boolean flag = CopterUtil.isConnection(info);
			if (flag) {
				AlertDialog dialog = new AlertDialog.Builder(
						ConfigBluetooth.this)
						.setTitle(getString(R.string.dialog_title))
						.setMessage(
								getString(R.string.are_you_sure_reconnect))
						.setPositiveButton(
								getString(R.string.dialog_yes_title),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										connectBlueTooth(info);
									}
								})
						.setNegativeButton(R.string.dialog_no_title, null)
						.create();
				dialog.show();
			} else {
				connectBlueTooth(info);
			}

		}
	};

	/**
	 * Records the address in Global.MAC and returns it as RESULT_OK; the caller does the
	 * connecting.
	 */
	private void connectBlueTooth(String str) {
		Intent intent = new Intent();
		Global.MAC = str;
		intent.putExtra(EXTRA_DEVICE_ADDRESS, str);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// REQUEST_SEARCH_BLUETOOTH_DEVICE is compared against the result code, not the request
		// code. The address from the search screen is passed on unchanged as RESULT_OK.
		if (resultCode == CommunicationClient.REQUEST_SEARCH_BLUETOOTH_DEVICE) {
			String address = data.getStringExtra(EXTRA_DEVICE_ADDRESS);
			Intent intent = new Intent();
			intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else if (resultCode == COMMPASS_FINISH) {
			finish();
		}
	}

	/**
	 * Saves only codes whose picture is not captioned Not available. For example, 200 + 10 + 2 =
	 * 212 is stored under Choice_ghost and returned with REQUEST_GHOST_CHOICE, while 100 + 10 + 1
	 * = 111 only shows a warning and the screen stays open.
	 */
	private void ghost_save(View v) {

		int ghost_img_num = gho_hq + gho_yt + gho_yj;
		if (ghost_img_num != 111 && ghost_img_num != 112
				&& ghost_img_num != 121) {
			Intent intent = new Intent();
			intent.putExtra("Choice_ghost", ghost_img_num);
			PreferenceUtil.putInt("Choice_ghost", ghost_img_num,
					getApplicationContext());
			this.setResult(CommunicationClient.REQUEST_GHOST_CHOICE, intent);
			finish();
		} else {
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.prompt))
					.setMessage(getString(R.string.setting_is_not_available))
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton("OK", null).show();
		}
	}

	/**
	 * Maps the summed code to a picture and caption. Codes 111, 112 and 121 are captioned Not
	 * available, the same codes ghost_save rejects, and an unknown code falls back to the 122
	 * picture with an empty caption.
	 */
	private void set_ghost_images() {
		int ghost_img_num = gho_hq + gho_yt + gho_yj;
		switch (ghost_img_num) {
		case 111:
			ImgGhost.setImageDrawable(getResources().getDrawable(
					R.drawable.ghost_pic_111));
            tv_setting_description.setText("Not available.");
			break;
		case 112:
			ImgGhost.setImageDrawable(getResources().getDrawable(
					R.drawable.ghost_pic_112));
            tv_setting_description.setText("Not available.");
			break;
		case 121:
			ImgGhost.setImageDrawable(getResources().getDrawable(
					R.drawable.ghost_pic_121));
            tv_setting_description.setText("Not available.");
			break;
		case 122:
			ImgGhost.setImageDrawable(getResources().getDrawable(
					R.drawable.ghost_pic_122));
            tv_setting_description.setText("GHOST Basic");
			break;
		case 211:
			ImgGhost.setImageDrawable(getResources().getDrawable(
					R.drawable.ghost_pic_211));
            tv_setting_description.setText("");
			break;
		case 212:
			ImgGhost.setImageDrawable(getResources().getDrawable(
					R.drawable.ghost_pic_212));
            tv_setting_description.setText("GHOST Aerial / Aerial Plus");
			break;
		case 221:
			ImgGhost.setImageDrawable(getResources().getDrawable(
					R.drawable.ghost_pic_221));
            tv_setting_description.setText("");
			break;
		case 222:
			ImgGhost.setImageDrawable(getResources().getDrawable(
					R.drawable.ghost_pic_222));
            tv_setting_description.setText("");
			break;
		default:
			ImgGhost.setImageDrawable(getResources().getDrawable(
					R.drawable.ghost_pic_122));
            tv_setting_description.setText("");
			break;
		}
	}

	/**
	 * Highlights one of the four side buttons and shows only its panel; any other number changes
	 * nothing.
	 */
	private void PageSetting(int i) {
		switch (i) {
		case 1:
			btnBluetoothConnect.setImageDrawable(this.getResources()
					.getDrawable(R.drawable.setting_bluetooth_red));
			btnGhostSetting.setImageDrawable(this.getResources().getDrawable(
					R.drawable.setting_ghost_black));
			btnOtherSetting.setImageDrawable(this.getResources().getDrawable(
					R.drawable.setting_other));
			btnAboutSetting.setImageDrawable(this.getResources().getDrawable(
					R.drawable.setting_about));
			llBluebloothRight.setVisibility(View.VISIBLE);
			llGhostRight.setVisibility(View.GONE);
			llOtherRight.setVisibility(View.GONE);
			llAboutRight.setVisibility(View.GONE);
			break;
		case 2:
			btnBluetoothConnect.setImageDrawable(this.getResources()
					.getDrawable(R.drawable.setting_bluetooth_black));
			btnGhostSetting.setImageDrawable(this.getResources().getDrawable(
					R.drawable.setting_ghost_red));
			btnOtherSetting.setImageDrawable(this.getResources().getDrawable(
					R.drawable.setting_other));
			btnAboutSetting.setImageDrawable(this.getResources().getDrawable(
					R.drawable.setting_about));
			llBluebloothRight.setVisibility(View.GONE);
			llGhostRight.setVisibility(View.VISIBLE);
			llOtherRight.setVisibility(View.GONE);
			llAboutRight.setVisibility(View.GONE);
			break;
		case 3:
			btnBluetoothConnect.setImageDrawable(this.getResources()
					.getDrawable(R.drawable.setting_bluetooth_black));
			btnGhostSetting.setImageDrawable(this.getResources().getDrawable(
					R.drawable.setting_ghost_black));
			btnOtherSetting.setImageDrawable(this.getResources().getDrawable(
					R.drawable.setting_other_press));
			btnAboutSetting.setImageDrawable(this.getResources().getDrawable(
					R.drawable.setting_about));
			llBluebloothRight.setVisibility(View.GONE);
			llGhostRight.setVisibility(View.GONE);
			llOtherRight.setVisibility(View.VISIBLE);
			llAboutRight.setVisibility(View.GONE);
			// 读取GHOST其他设置
			readCopterSeting();
			break;
		case 4:
			btnBluetoothConnect.setImageDrawable(this.getResources()
					.getDrawable(R.drawable.setting_bluetooth_black));
			btnGhostSetting.setImageDrawable(this.getResources().getDrawable(
					R.drawable.setting_ghost_black));
			btnOtherSetting.setImageDrawable(this.getResources().getDrawable(
					R.drawable.setting_other));
			btnAboutSetting.setImageDrawable(this.getResources().getDrawable(
					R.drawable.setting_about_press));
			llBluebloothRight.setVisibility(View.GONE);
			llGhostRight.setVisibility(View.GONE);
			llOtherRight.setVisibility(View.GONE);
			llAboutRight.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the loading view until all four values are present in Global.PIDParamList, then fills
	 * the sliders. Without a link, it shows a toast and hides the loading view, and the settings
	 * panel stays hidden.
	 */
	private void readCopterSeting() {
		settingFlag = true;
		setting_loading.setVisibility(View.VISIBLE);
		setting_all.setVisibility(View.GONE);
		if (!Global.BLUE_TOOTH_CONNECTION) {
			ToastUtil.showLongToast(getApplicationContext(),
					getString(R.string.connect_gbox));
			setting_loading.setVisibility(View.GONE);
		} else {
			// A null entry marks a value as not yet received; the worker treats any non-null value
			// as an answer.
			Global.PIDParamList.put("RTL_ALT", null);
			Global.PIDParamList.put("WPNAV_SPEED", null);
			Global.PIDParamList.put("TAKE_OFF_ARL", null);
			Global.PIDParamList.put("RTL_ALT_FINAL", null);
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Each pass requests only the first missing value, in the order RTL_ALT,
					// WPNAV_SPEED, TAKE_OFF_ARL, RTL_ALT_FINAL, so an unanswered request is
					// repeated every 150 ms until it arrives or the link drops.
					while (settingFlag) {
						if (!Global.BLUE_TOOTH_CONNECTION) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									setting_loading.setVisibility(View.GONE);
									ToastUtil.showLongToast(
											getApplicationContext(),
											getString(R.string.connect_gbox));
									Log.e("RTL_ALT",
											Global.PIDParamList.get("RTL_ALT") + "");
									Log.e("WPNAV_SPEED",
											Global.PIDParamList.get("WPNAV_SPEED")
													+ "");

								}
							});
							settingFlag = false;

						}
						if (Global.PIDParamList.get("RTL_ALT") == null) {
							BaFactory.ba.request_read("RTL_ALT");
						} else if (Global.PIDParamList.get("WPNAV_SPEED") == null) {
							BaFactory.ba.request_read("WPNAV_SPEED");
						} else if (Global.PIDParamList.get("TAKE_OFF_ARL") == null) {
							// The take-off height is read back from waypoint 1, which the save
							// path writes as a TAKEOFF item.
							BaFactory.ba.GetWP((short) 1);
						} else if (Global.PIDParamList.get("RTL_ALT_FINAL") == null) {
							BaFactory.ba.request_read("RTL_ALT_FINAL");
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									setting_loading.setVisibility(View.GONE);
									setting_all.setVisibility(View.VISIBLE);
									// Inverse of the save formulas: RTL_ALT 1500 gives (1500 -
									// 200) / 100 = 13, WPNAV_SPEED 500 gives 500 * 3.6 / 100 - 10
									// = 8, and TAKE_OFF_ARL 10 gives 10 - 3 = 7.
									copter_returnL_alt_setting
											.setProgress((int) ((Global.PIDParamList
													.get("RTL_ALT").floatValue() - 200.0F) / 100.0));
									copter_speed_setting
											.setProgress((int) ((Global.PIDParamList
													.get("WPNAV_SPEED").floatValue() * 3.6 / 100.0) - 10.0));
									copter_takeoff_alt_setting
											.setProgress(Global.PIDParamList.get(
													"TAKE_OFF_ARL").intValue() - 3);
									Log.e("RTL_ALT",
											Global.PIDParamList.get("RTL_ALT") + "");
									Log.e("WPNAV_SPEED",
											Global.PIDParamList.get("WPNAV_SPEED")
													+ "");
									Log.e("TAKE_OFF_ARL",
											Global.PIDParamList.get("TAKE_OFF_ARL")
													+ "");
									Log.e("RTL_ALT_FINAL",
											Global.PIDParamList.get("RTL_ALT_FINAL")
													+ "");
								}
							});
							settingFlag = false;
						}
						try {
							Thread.sleep(150);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();

		}

	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A rename replaces only the shown name of the row at "index". A removal shifts every
			// later row down by one, so later indexes must account for it.
			if (action.equals(EXTRA_DEVICE_LIST)) {
				Bundle b = intent.getExtras();
				remoteWindowItem.get(b.getInt("index")).put("ItemName",
						b.getString("flyname"));

				listItemAdapter.notifyDataSetChanged();
			}
			if (action.equals(REMOVE_DEVICE)) {
				Bundle b = intent.getExtras();
				remoteWindowItem.remove(b.getInt("index"));
				listItemAdapter.notifyDataSetChanged();
			}

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A save still waiting for its writes to be confirmed ends with the screen.
		wsettingFlag = false;
		// The null check and reset keep unregisterReceiver from running twice on the same
		// receiver.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Sliders count from 0, and these offsets must match the save formulas: speed shows
		// progress + 10, return altitude progress + 2 and take-off height progress + 3, each
		// passed to a Global helper for its label.
		int process = seekBar.getProgress();
		switch (seekBar.getId()) {
		case R.id.copter_speed_setting:
			process += 10;
			// At a shown speed of 30 or more (progress 20 or more) the warning opens, and only if
			// it is not already showing.
			if (process >= 30) {
				if (settingDialog == null) {
					settingDialog = new AlertDialog.Builder(this)
							.setTitle(getString(R.string.prompt))
							.setMessage(getString(R.string.highspeed_msg))
							.setPositiveButton(getString(R.string.confirm),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create();

				}

				if (!settingDialog.isShowing()) {
					settingDialog.show();
				}
			}

			copter_speed_setting_text.setText(getString(R.string.copter_speed_text)
					+ " " + Global.getSpeed(process));
			break;
		case R.id.copter_returnL_alt_setting:
			process += 2;
			copter_returnL_alt_setting_text.setText(getString(R.string.copter_returnL_alt_text)
					+ " " + Global.getALT(process));
			break;
		case R.id.copter_takeoff_alt_setting:
			process += 3;
			copter_takeoff_alt_setting_text.setText(getString(R.string.copter_takeoff_text)
					+ " " + Global.getDistance(process));
			break;

		default:
			break;
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onClick(View view) {
		// One listener serves the model save, gimbal, unit and flight-settings save buttons; any
		// other view does nothing.
		switch (view.getId()) {
		case R.id.btn_ghost_save:
			ghost_save(view);
			break;
		case R.id.btn_change_gimbal_setting:
			Handler h = HandlerFactory.handlers
					.get(MainActivity.TAG);
			if (h != null) {
				Message msg = Message.obtain(h);
				// CHANGE_GIMBAL_SETTING is handled by the main activity's handler. If no handler is
				// registered, nothing is sent, but this screen still closes.
				msg.what = MainActivity.CHANGE_GIMBAL_SETTING;
				msg.sendToTarget();
			}
			this.finish();
			break;
		case R.id.btn_other_metric_conversion:
			String title = getString(R.string.prompt);
			String msg;
			// Toggles the unit flag. On OK, the sliders are zeroed and the settings panel is
			// selected before the screen closes.
			if (Global.METRICCONVERSION) {
				Global.METRICCONVERSION = false;
				msg = getString(R.string.displayed_unit_is_in_meters);
			} else {
				Global.METRICCONVERSION = true;
				msg = getString(R.string.displayed_unit_is_in_feet);
			}
			new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
					.setNegativeButton("ok", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							copter_speed_setting.setProgress(0);
							copter_takeoff_alt_setting.setProgress(0);
							copter_returnL_alt_setting.setProgress(0);
							PageSetting(3);
							ConfigBluetooth.this.finish();
						}
					}).create().show();
			break;

		case R.id.save_setting:
			// Writes are refused while MAVLink.armed is true.
			if (MAVLink.armed) {
				ToastUtil.showLongToast(getApplicationContext(),
						getString(R.string.failed));
			} else {
				((Button) view).setText(getString(R.string.saving));
				wsettingFlag = true;
				view.setEnabled(false);
				// Slider values become sent values: speed progress 5 gives 15 * 100 / 3.6 ≈ 416.7,
				// return progress 13 gives 15 * 100 = 1500, and take-off progress 7 gives 10.
				final float speed = (float) ((copter_speed_setting
						.getProgress() + 10) * 100 / 3.6);
				final float alt = (copter_returnL_alt_setting.getProgress() + 2) * 100;
				final float takeOffAlt = copter_takeoff_alt_setting
						.getProgress() + 3;
				// Nulled entries mark the three parameters as not yet confirmed; TAKE_OFF_ARL is
				// not cleared because it goes out as waypoint 1 instead.
				Global.PIDParamList.put("WPNAV_SPEED", null);
				Global.PIDParamList.put("RTL_ALT", null);
				Global.PIDParamList.put("RTL_ALT_FINAL", null);
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Each 150 ms pass rewrites the two-item mission (waypoint 0 at latitude
						// and longitude 0, then a TAKEOFF at takeOffAlt as item 1) and sends the
						// first parameter whose entry is still null. Parameters therefore go out
						// one at a time in the order WPNAV_SPEED, RTL_ALT, RTL_ALT_FINAL.
						while (wsettingFlag) {
							BaFactory.ba.setWPCount((short) 2);
							BaFactory.ba
									.SetWP(
											new LatLng(0.0, 0.0),
											(short) 0,
											0.0F,
											(short) MAVLink.MAV_CMD.WAYPOINT.getValue(),
											(short) MAVLink.MAV_FRAME.GLOBAL.getValue());
							BaFactory.ba
									.SetWP(new LatLng(0.0, 0.0),
											(short) 1,
											takeOffAlt,
											(short) MAVLink.MAV_CMD.TAKEOFF.getValue(),
											(short) MAVLink.MAV_FRAME.GLOBAL_RELATIVE_ALT.getValue());
							// 设置速度
							if (Global.PIDParamList.get("WPNAV_SPEED") == null) {
								BaFactory.ba.setParamB("WPNAV_SPEED", speed);

							} else if (Global.PIDParamList.get("RTL_ALT") == null) {
								BaFactory.ba.setParamB("RTL_ALT", alt);
							} else if (Global.PIDParamList.get("RTL_ALT_FINAL") == null) {
								// RTL_ALT_FINAL is sent as takeOffAlt * 100, so a take-off height
								// of 10 gives 1000.
								BaFactory.ba.setParamB("RTL_ALT_FINAL",
										takeOffAlt * 100);
							} else {
								// Once all three entries are non-null, the UI thread reports
								// success, restores and re-enables the button, and clears
								// wsettingFlag, which ends this loop.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ToastUtil
												.showLongToast(
														getApplicationContext(),
														getString(R.string.successful));
										((Button) view)
												.setText(getString(R.string.save));
										view.setEnabled(true);
										wsettingFlag = false;

									}
								});
							}
							try {
								Thread.sleep(150);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
			}
			break;
		default:
			break;
		}

	}
}
