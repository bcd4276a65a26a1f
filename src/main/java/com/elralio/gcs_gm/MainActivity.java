/*
 * Runs the main flight-control screen: it lays out sliders, buttons and a Google map, talks to the
 * copter through an anonymous CommunicationClient subclass, and turns incoming MAVLink messages
 * into map updates, status text and speech. Two timers drive it. UITimer posts TakeoffTimer to
 * TimeHandler every 50 ms, which handles the map bearing, the arm timeout, the heartbeat, the
 * takeoff countdown, the flight clock and spoken reminders. myTimer runs every 100 ms on its own
 * thread, copies slider values into the static MAVLink channel outputs and calls SetChannel when
 * they differ from the inputs. Shared state lives in static MAVLink and Global fields, and in
 * flags such as bReqData, bAltFirst and bRCFirst, which are reset on disconnect or after five
 * seconds without data. mHandler is registered in HandlerFactory under TAG so other classes can
 * post BLUETOOTH_*, BATTERY_CHANGE, SAY_TEXT and similar codes to it.
 */
package com.elralio.gcs_gm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.MAVLink.Messages.IMAVLinkMessage;
import com.MAVLink.Messages.MAVLink;
import com.MAVLink.Messages.MAVLink.ac2modes;
import com.MAVLink.Messages.msg_attitude;
import com.MAVLink.Messages.msg_gps_raw_int;
import com.MAVLink.Messages.msg_heartbeat;
import com.MAVLink.Messages.msg_mission_item;
import com.MAVLink.Messages.msg_param_value;
import com.MAVLink.Messages.msg_raw_imu;
import com.MAVLink.Messages.msg_sensor_offsets;
import com.MAVLink.Messages.msg_vfr_hud;
import com.elralio.gcs_gm.ElralioHScrollBar.OnScrollHTouchListener;
import com.elralio.gcs_gm.ElralioScrollBar.OnScrollTouchListener;
import com.elralio.gcs_gm.ElralioVScrollBar.OnScrollVTouchListener;
import com.elralio.gcs_gm.comms.AutoBluetoothSearch;
import com.elralio.gcs_gm.comms.AutoParamSetting;
import com.elralio.gcs_gm.comms.BlutetoothReceiver;
import com.elralio.gcs_gm.comms.CommunicationClient;
import com.elralio.gcs_gm.comms.ConfigBluetooth;
import com.elralio.gcs_gm.comms.ToastUtil;
import com.elralio.gcs_gm.comms.UpdateManager;
import com.elralio.gcs_gm.factory.BaFactory;
import com.elralio.gcs_gm.factory.HandlerFactory;
import com.elralio.gcs_gm.util.CopterUtil;
import com.elralio.gcs_gm.util.PreferenceUtil;
import com.elralio.gcs_gm.util.SystemUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.iflytek.speech.SpeechSynthesizer;
import com.iflytek.speech.SynthesizerListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lint is silenced for the inner Handler classes and for the SimpleDateFormat built without a
 * locale. The class extends FragmentActivity so that getSupportFragmentManager can find the
 * SupportMapFragment in onCreate.
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class MainActivity extends FragmentActivity {
	// Also used as the key for mHandler in HandlerFactory.handlers, which is how other components
	// find this activity's handler.
	public static final String TAG = MainActivity.class.getSimpleName();
	// Preference key for the roll slider's canReset state. onCreate reads it, and the
	// CHANGE_GIMBAL_SETTING message writes its inverse.
	public static final String CHANGE_GIMBAL_SETTING_KEY = "CHANGE_GIMBAL_SETTING";
	// Message codes in the 1000 range are handled by mHandler's callback. Senders put one in
	// Message.what.
	public static final int BLUETOOTH_CONNECTION = 1001;
	public static final int BLUETOOTH_NOT_CONNECTION = 1002;
	public static final int COPTER_CONNECTION = 1003;
	// These small codes are only for myHandler (TimeHandler), so they cannot clash with the
	// 1000-range codes sent to mHandler.
	private final int UpdateCameraPitchBar = 20;
	private final int TakeoffTimer = 21;
	
	public static final int COPTER_NOT_CONNECTION = 1004;
	public static final int BATTERY_CHANGE = 1005;
	public static final int CHANGE_GIMBAL_SETTING = 1006;
	public static final int SAY_TEXT = 1007;
	public static final int PUT_UP_AutoParamSetting = 1000;
	
	public static final int SHOW_TEST_VALUE = 1008;
	// Shared text slot for the SAY_TEXT message. A sender must set it before posting SAY_TEXT,
	// because the handler reads it only when the message is processed.
	public static String say_msg;
	// Preference keys under which takeOff stores the takeoff latitude and longitude as decimal
	// strings. onCreate parses them back with Double.parseDouble.
	public static final String TAKE_OFF_POSITION_LAT = "pTakeoffPosition_lat";
	public static final String TAKE_OFF_POSITION_LNG = "pTakeoffPosition_lng";
	// The last compass sample that was accepted. A new raw IMU message is appended to
	// CompassDataList only when one of its mag axes differs from this sample by more than 2.
	public static msg_raw_imu CompassData = new msg_raw_imu();
	public static List<msg_raw_imu> CompassDataList = new ArrayList<msg_raw_imu>();
	private FrameLayout myLayout;
	private Button btnArm, btnLoiter, btnConfig, btnFollowMe,btnRTL,btnLand,btnTakeoff;
	protected boolean bRemoteControl, bManualAlt, bManualYaw,bMicroControl;
	protected boolean bScrRCLeft, bScrRCRight;
	private GoogleMap myMap;
	private CameraUpdate cameraUpdate;
	private GroundOverlay myTakeoffMarker, myCopter, myPOICircle;
	private ImageView batteryImg,myStatusBar,copter_status_Img;
	private ImageView  bt_status_Img;
	private ImageView ivReadyTakeoffZero, ivReadyTakeoffOne, ivReadyTakeoffTwo;
	private ImageView CompassCalibrationImg;
	private Dialog CompassCalibrationDialog;
	private Dialog infoMessageDialog;
	private TextView batteryVolt, tvAlt, tvFlyTime, tvSpeed, tvStatus, tvdistance,
			tvMyStatus, tvMyRC, tv_arm,tvSatcount;
	public TextView tvMyMode;
	private ElralioVScrollBar myAltScroll,myPTZPitch;
	private ElralioHScrollBar myYawScroll;
	private HUDCircle myHUD;
	private ElralioScrollBar myMicroControl;
	// Target altitude. It follows MAVLink.alt on every HUD message except in GUIDED mode, where it
	// stays frozen. A map click sends it as the waypoint altitude, and it is spoken every 15 s
	// while the throttle is above zero.
	private float fTargetAlt;
	protected float roll;
	protected float bearing;
	// Difference between the copter yaw and the phone's orientation bearing. It is recomputed on
	// each attitude message.
	private float initdegree = 0;
	private double cameraPitch;
	private Polyline myRouteLine, myTakeoffLine, myTargetLine,myLocLine;
	private ElralioHScrollBar myPTZRoll;
	protected float myzoom;
	// Copter-minus-phone coordinate offsets, captured at the moment follow mode is switched on.
	private double Latoffset = 0, Longoffset = 0;
	private LatLng pCopterPosition, pTakeoffPosition,pMyPosition, pTargetPosition, firstCopterPosition;
	private ChinaOffsetMap acm;
	private ChinaOffsetMap cm;
	public String szTTS = "";
	// Timestamps in ms for throttled actions. TTSTime1 gates battery speech, TTSTime2 gates
	// target-height speech, TrackTime gates route sampling, HeartbeatTime gates the outgoing
	// heartbeat, and ArmTime starts the 5 s arm timeout (0 means no timeout is pending).
	protected long TTSTime1, TTSTime2, TTSTime3, TrackTime, MapTime,
			HeartbeatTime, ArmTime;
	// Intervals for the throttled speech. Battery reports come at most every 20 s and
	// target-height reports at most every 15 s.
	protected long TTS_Interval1 = 1000 * 20, TTS_Interval2 = 1000 * 15,TTS_Interval3 = 1000 * 20;
	private long SecondTime;
	// Time of the last heartbeat or stream request. If more than 5000 ms pass with the throttle
	// below 5, the data-request and first-value flags are re-armed.
	private long lastReadTime;
	// Stays true until a VFR HUD message arrives. The one-time RC channel takeover in case 35
	// waits for it.
	private boolean bAltFirst = true;
	protected boolean bRCFirst = true;
	// Set while a finger is on the roll (X) or pitch (Y) gimbal slider. Each is cleared on
	// ACTION_UP.
	protected boolean bPTZX;
	protected boolean bPTZY;
	protected boolean bpair;
	// bPerTimes counts filled battery samples up to 20. Once it reaches 20, v_num is the ring
	// index for the next overwrite in tPerTimes.
	private int bPerTimes,v_num;
	private int iTop;
	// Average of the stored battery percentages, recomputed on each system-status message.
	protected short outbatteryPer;
	int currentVolume;
	int maxVolume;
	public boolean displayMap;
	// The last flight mode shown. TOY is the starting value, so the first heartbeat reporting any
	// other mode updates tvMyMode and the controls.
	private MAVLink.ac2modes savemode = MAVLink.ac2modes.TOY;
	
	// The GCS heartbeat built in notifyConnected. TimeHandler resends it every 500 ms once
	// bShowConfigDialog is true.
	private msg_heartbeat Msg_heartbeat;

	// Formats elapsed flight time as mm:ss. The time zone is set to GMT+0 so a millisecond
	// duration is not shifted by the local offset.
	private SimpleDateFormat sdf;
	protected long lFlyStartTime;
	private long lFlyTime;
	// bArming marks an arm request made from this screen. bTakeoff marks a running takeoff
	// countdown. altLow is true while the copter is armed in LOITER below 20 m.
	protected boolean bArming, bTakeoff, altLow;
	private SensorListener sensorListener;
	private SensorManager mSensorManager;
	
	private Timer myTimer = new Timer();
	private Timer UITimer = new Timer();
	// Takeoff countdown in seconds. TimeHandler decrements it once per second and restores it to 3
	// when the countdown ends or is cancelled.
	protected int iTakeoff = 3;
	private TimeHandler myHandler = new TimeHandler();
	protected boolean bFollowMe = false;
	// While true, myTimer sends no channel values. The first heartbeat after a (re)connection
	// clears it after requesting the data streams.
	private boolean bReqData = true;
	/** 
	 * 返回当前地图类型 
	 */
	public int getMyMapType() {
		return myMap.getMapType();
	}

	// Cleared on manual reconnects and on BLUETOOTH_NOT_CONNECTION, and set again once a
	// connection is reported.
	private boolean bBluetoothAutoConnect = true;

	/** 设置是否自动重连蓝牙设备 */
	public void setbBluetoothAutoConnect(boolean bBluetoothAutoConnect) {
		this.bBluetoothAutoConnect = bBluetoothAutoConnect;
	}

	Handler mHandler   ;

	// Builds mHandler with a Callback on the thread running onCreate, so every case may touch
	// views. Returning false lets the Handler's own handleMessage run afterwards, and that method
	// does nothing here.
	private void initHandler() {
		 mHandler = new Handler(new  Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
						int id = msg.what;
					switch (id) {
					// Centres the roll slider at 1500, reads its current reset state, applies the
					// opposite state and stores that opposite state in preferences. Each message
					// therefore toggles the setting, and onCreate restores it on the next launch.
					case CHANGE_GIMBAL_SETTING:
						myPTZRoll.SetValue(1500);
						boolean flag = myPTZRoll.isbResest();
						myPTZRoll.setCanReset(!flag);
						PreferenceUtil.putBoolean(CHANGE_GIMBAL_SETTING_KEY, !flag, getApplicationContext());
						break;
					// On a Bluetooth link, pairing starts only if Global.IS_PUT_UP_DP was set. The
					// icon switches to the connected image.
					case BLUETOOTH_CONNECTION:
						Log.e("test","BLUETOOTH_CONNECTION");
						Global.BLUE_TOOTH_CONNECTION = true;
						bBluetoothAutoConnect = true;
						if(Global.IS_PUT_UP_DP){
							startPair();
						}
						bt_status_Img.setImageResource(R.drawable.bluetooth_icons_001);
						break;
					// On loss of the link, auto-reconnect is cleared and the copter icon is
					// greyed. A reconnect to Global.MAC is attempted only when an address was
					// remembered.
					case BLUETOOTH_NOT_CONNECTION: {
						bBluetoothAutoConnect = false;
						Global.BLUE_TOOTH_CONNECTION = false;
						copter_status_Img.setImageResource(R.drawable.copter_status_img02);
						if(Global.MAC != null)
							communicationClient.connect(Global.MAC);
						bt_status_Img.setImageResource(R.drawable.bluetooth_icons_003);

						break;
					}
					// Phone battery warning: vibrates for 1000 ms, then speaks with QUEUE_FLUSH so
					// the warning cuts off any other speech.
					case BATTERY_CHANGE:
						SystemUtil.shake(getApplicationContext(), 1000);
						SayA(getString(R.string.smartphone_low_battery));
						break;
					case SAY_TEXT:
						SayA(say_msg);
						break;
					// Opens AutoParamSetting for a result. onActivityResult matches the returned
					// result code against CommunicationClient.REQUEST_GHOST_CHOICE.
					case PUT_UP_AutoParamSetting:
						startActivityForResult(new Intent(MainActivity.this, AutoParamSetting.class),
								CommunicationClient.REQUEST_GHOST_CHOICE);
						break;
					default:
						break;
					}
					return false;
			}
		});
		// Published so other components can post codes to this activity by looking up TAG.
		HandlerFactory.handlers.put(TAG, mHandler);
	}

	Button btn_showCopterSeting = null;

	AnimationSet animationSet = new AnimationSet(true);
	AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);

	private BlutetoothReceiver mReceiver;
	private LocationListener loclistener;

	// One BlutetoothReceiver instance receives ACL connect, ACL disconnect and battery-change
	// broadcasts. onDestroy unregisters it with a single call.
	private void initReceiver() {
		Log.e("注册广播","ACTION_STATE_CHANGED");
		mReceiver = new BlutetoothReceiver();
		IntentFilter filter = new IntentFilter(
				"android.bluetooth.device.action.ACL_CONNECTED");
		registerReceiver(mReceiver, filter);
		/**
		 * 注册蓝牙设备已经断开连接广播
		 */
		IntentFilter filter1 = new IntentFilter(
				"android.bluetooth.device.action.ACL_DISCONNECTED");
		registerReceiver(mReceiver, filter1);

		IntentFilter filter2 = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(mReceiver, filter2);

	}

	// Gates recording of compass samples in case 27.
	private boolean CompassRecData = true;
	// Volatile because the readPID worker thread polls it and stops once all six PID values have
	// arrived.
	volatile boolean pidFlag = true;

	// Battery voltage range used for the percentage. The defaults are replaced on each status
	// message by the band matching the measured voltage.
	private float volmax = 11.6f, volmin = 10.2f;

	// Displayed battery percentage. It only moves down once enough samples are averaged, and it
	// returns to 100 only when the link goes quiet with a low throttle.
	private int uiBatteryPer = 100; // uiBatteryPer= 100%
	
	double vPer = 0 ,vPerTemp = 0;

	// QUEUE_ADD appends the phrase after anything already speaking. SayA below uses QUEUE_FLUSH
	// and interrupts it. Both do nothing once ttsFlag is false.
	public void Say(String tts){
		if(ttsFlag){
			myTTS.speak(tts, TextToSpeech.QUEUE_ADD, null);
		}
	}
	
	public void SayA(String tts){
		if(ttsFlag){
			myTTS.speak(tts, TextToSpeech.QUEUE_FLUSH, null);
		}
	}
	// Registers the orientation listener at game rate while visible, so bearing keeps updating.
	// onPause undoes both this and the volume change.
	@Override
	protected void onResume() {
		if (mSensorManager != null && sensorListener != null)
			mSensorManager.registerListener(sensorListener,
					SensorManager.SENSOR_ORIENTATION,
					SensorManager.SENSOR_DELAY_GAME);
		SystemUtil.setSoundMax(this);
		super.onResume();
	}
	ImageView iv_takeoff;
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Global.IS_PUT_UP_DP = false;
		// Provisional flight-clock start. takeOff resets it when the takeoff actually begins.
		lFlyStartTime = System.currentTimeMillis();
		alphaAnimation.setDuration(800);
		animationSet.addAnimation(alphaAnimation);
		lmGPS = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// The update check runs only when there is an active network.
		if (mNetworkInfo != null) {
			mUpdateManager = new UpdateManager(this);
			mUpdateManager.checkUpdateInfo();
		}

		lmGPS.isProviderEnabled(LocationManager.GPS_PROVIDER);
		SystemUtil.setSoundMax(this);
		// Every callback is empty. The phone position used for follow mode comes from the map's
		// my-location listener, not from this listener.
		loclistener = new LocationListener() {
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {

			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onProviderDisabled(String provider) {

			}

			@Override
			public void onLocationChanged(Location location) {

			}
		};
		lmGPS.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
				loclistener);
		lmGPS.addGpsStatusListener(statusListener);

		// Keeps the screen awake for as long as this window is shown.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_main);

		// Example: a flight of 125000 ms formats as "02:05". Because only mm:ss is shown, the
		// display wraps after 60 minutes.
		sdf = new SimpleDateFormat("mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));

		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Width is always the longer side, whatever the current orientation, so layout math
		// assumes landscape.
		if (metrics.widthPixels > metrics.heightPixels) {
			Global.ScreenWidth = metrics.widthPixels;
			Global.ScreenHeight = metrics.heightPixels;
		} else {
			Global.ScreenWidth = metrics.heightPixels;
			Global.ScreenHeight = metrics.widthPixels;
		}

		// Scale factors against a 1280x720 design. On a 1920x1080 screen both are 1.5, so x = 500
		// becomes 750 pixels. fontrate divides a reference density of 1.33125 by the real one; on
		// density 2.0 it is about 0.666.
		Global.rateX = Global.ScreenWidth / 1280f;
		Global.rateY = Global.ScreenHeight / 720f;
		final float orgdensity = 1.33125f;
		Global.fontrate = orgdensity / metrics.density;

		int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

		if (errorCode == ConnectionResult.SUCCESS) {	
			SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
			myMap = mapFrag.getMap();
			// The TTS engine is created asynchronously. If US English data is missing or
			// unsupported, ttsFlag goes false and all later Say/SayA calls are silent; otherwise
			// it speaks a welcome at normal rate.
			myTTS = new TextToSpeech(this, new OnInitListener() {  
			    @Override  
			    public void onInit(int status) {  
			        int result = myTTS.setLanguage(Locale.US);  
			        if(result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED){              
			           ToastUtil.showLongToast(getApplicationContext(), "Voice system initialization failed.");
			           ttsFlag = false;
			        }else{  
			            Say("welcome to copter control");  
			            myTTS.setSpeechRate(1.0f);
			        }  
			    }  
			});  
			
			if (myMap != null) {
				myMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				myMap.getUiSettings().setAllGesturesEnabled(true);
				myMap.getUiSettings().setZoomControlsEnabled(false);
				myMap.getUiSettings().setMyLocationButtonEnabled(false);
				myMap.getUiSettings().setCompassEnabled(false);

				// Turns on the my-location layer, which is what feeds the
				// OnMyLocationChangeListener set further down.
				myMap.setMyLocationEnabled(true);
			}

			mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

			// values[DATA_X] of the orientation sensor is the azimuth in degrees. Every 50 ms
			// TimeHandler uses it as the map bearing, so the map turns with the phone.
			sensorListener = new SensorListener() {// create the listener

				@Override
				public void onSensorChanged(int sensor, float[] values) {
					bearing = values[SensorManager.DATA_X];
				}

				@Override
				public void onAccuracyChanged(int sensor, int accuracy) {
				}
			};

			// Restores the last saved takeoff point. The built-in coordinates are used unless both
			// preferences are present. The target, takeoff and copter positions start as the same
			// LatLng.
			String latTemp = PreferenceUtil.getString(TAKE_OFF_POSITION_LAT,
					getApplicationContext());
			String lngTemp = PreferenceUtil.getString(TAKE_OFF_POSITION_LNG,
					getApplicationContext());
			double lat = 37.78663626259063;
			double lng = -122.41164367883205;
			if(latTemp!=null&&lngTemp!=null){
				lat = Double.parseDouble(latTemp);
				lng = Double.parseDouble(lngTemp);
			}
			pTargetPosition = pTakeoffPosition = pCopterPosition = new LatLng(lat,
					lng);

			// The client is set up and then published through BaFactory.ba, which the readPID
			// thread uses for its parameter requests.
			communicationClient.init();
			BaFactory.ba = communicationClient;
			// 初始化主屏幕控件

			myLayout = (FrameLayout) findViewById(R.id.hhzLayout);

			// Vertical offset in design pixels added to the top row of controls.
			iTop = 10;
			// Gimbal pitch slider. Its minimum and maximum are given the other way round from the
			// roll slider's, across the same 1100 to 1900 range, and it starts centred at 1500.
			myPTZPitch = new ElralioVScrollBar(this, (int) (115 * Global.rateX),
					(int) (327 * Global.rateX));
         
			myPTZPitch.setBackgroundResource(R.drawable.chang_alt);
			myPTZPitch.setButtonImage(R.drawable.ptzpitch);
			myPTZPitch.setX(15 * Global.rateX);
			myPTZPitch.setY((80 + iTop) * Global.rateY);
			myPTZPitch.setMinValue(1900);
			myPTZPitch.setMaxValue(1100);
			myLayout.addView(myPTZPitch);
			
			myStatusBar = new ImageView(this);
			myStatusBar.setImageResource(R.drawable.statusbar);
			myStatusBar.setScaleType(ImageView.ScaleType.FIT_XY);
			myStatusBar.setX(0);
			myStatusBar.setY(0);
			myLayout.addView(myStatusBar, (int) (1289 * Global.rateX),
					(int) (58 * Global.rateX));
			
			bt_status_Img = new ImageView(this);
			bt_status_Img.setBackgroundResource(R.drawable.bluetooth_icons_003);
			bt_status_Img.setX(240 * Global.rateX);
			bt_status_Img.setY(5 * Global.rateY);
			myLayout.addView(bt_status_Img, (int) (50 * Global.rateX),
					(int) (50 * Global.rateX));
			
			
			copter_status_Img = new ImageView(this);
			copter_status_Img.setBackgroundResource(R.drawable.copter_status_img02);	
			copter_status_Img.setX(317 * Global.rateX);
			copter_status_Img.setY(5 * Global.rateY);
			myLayout.addView(copter_status_Img, (int) (50 * Global.rateX),
					(int) (50 * Global.rateX));
			
			tvSatcount = new TextView(this);
			tvSatcount.setTextSize(20 * Global.fontrate);
			tvSatcount.setX(455 * Global.rateX);
			tvSatcount.setY((iTop + 10) * Global.rateY);
			myLayout.addView(tvSatcount);
			
			
			batteryImg = new ImageView(this);
			batteryImg.setBackgroundResource(R.drawable.battery0);
			batteryImg.setX(500 * Global.rateX);
			batteryImg.setY(10 * Global.rateY);
			myLayout.addView(batteryImg, (int) (21 * Global.rateX),
					(int) (40 * Global.rateX));
			

			
			
			batteryVolt = new TextView(this);
			batteryVolt.setTextSize(20 * Global.fontrate);
			batteryVolt.setX(550 * Global.rateX);
			batteryVolt.setY((iTop + 10) * Global.rateY);
			myLayout.addView(batteryVolt);

			tvdistance = new TextView(this);
			tvdistance.setTextSize(20 * Global.fontrate);
			tvdistance.setX(740 * Global.rateX);
			tvdistance.setY((iTop + 8) * Global.rateY);
			myLayout.addView(tvdistance);

			tvAlt = new TextView(this);
			tvAlt.setTextSize(20 * Global.fontrate);
			tvAlt.setX(920 * Global.rateX);
			tvAlt.setY((iTop + 8) * Global.rateY);
			myLayout.addView(tvAlt);

			tvSpeed = new TextView(this);
			tvSpeed.setTextSize(20 * Global.fontrate);
			tvSpeed.setX(1090 * Global.rateX);
			tvSpeed.setY((iTop + 8) * Global.rateY);
			myLayout.addView(tvSpeed);

			tvFlyTime = new TextView(this);
			tvFlyTime.setTextSize(20 * Global.fontrate);
			tvFlyTime.setX(1230 * Global.rateX);
			tvFlyTime.setY((iTop + 8) * Global.rateY);
			myLayout.addView(tvFlyTime);
			
			
			

			btnConfig = new Button(this);
			btnConfig.setBackgroundResource(R.drawable.config_selector);
			btnConfig.setX(0);
			btnConfig.setY(0);
			btnConfig.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("MapType", myMap.getMapType());
					intent.setClass(MainActivity.this, ConfigBluetooth.class);
					startActivityForResult(intent,
							CommunicationClient.REQUEST_CONNECT_BLUETOOTH_DEVICE);
				}
			});

			myLayout.addView(btnConfig, (int) (91 * Global.rateX),
					(int) (90 * Global.rateX));
			// Starting at 1500 keeps ch7out neutral until the user moves the slider.
			myPTZPitch.SetValue(1500);
			// Only records touch state in bPTZY. The slider value itself is read by myTimer every
			// 100 ms.
			myPTZPitch.setOnScrollVTouchListener(new ElralioVScrollBar.OnScrollVTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						bPTZY = true;
						break;
					case MotionEvent.ACTION_UP:
						bPTZY = false;
						break;
					case MotionEvent.ACTION_MOVE:
						bPTZY = true;
						break;
					}
					return true;
				}
			});
			
			//-----------------------------------摄像头Roll
			myPTZRoll = new ElralioHScrollBar(this, (int) (328 * Global.rateX), (int) (115 * Global.rateX));
			myPTZRoll.setBackgroundResource(R.drawable.chang_yaw_h);
			myPTZRoll.setButtonImage(R.drawable.ptzroll);
			myPTZRoll.setX(120 * Global.rateX);
			myPTZRoll.setY((iTop + 50) * Global.rateY);
			myPTZRoll.setMinValue(1100);
			myPTZRoll.setMaxValue(1900);
			// The stored reset setting defaults to false on first launch.
			boolean flag = PreferenceUtil.getBoolean(CHANGE_GIMBAL_SETTING_KEY, false, getApplicationContext());
			myPTZRoll.setCanReset(flag);
			myLayout.addView(myPTZRoll);
			myPTZRoll.SetValue(1500);
			myPTZRoll.setOnScrollHTouchListener(new ElralioHScrollBar.OnScrollHTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						bPTZX = true;
						break;
					case MotionEvent.ACTION_UP:
						bPTZX = false;
						break;
					case MotionEvent.ACTION_MOVE:
						bPTZX = true;
						break;
					}
					return true;
				}
			});
			
			//--------------------------------底部状态条--------------------//
			ImageView bottom_status = new ImageView(this);
			bottom_status.setBackgroundResource(R.drawable.bottom_status);
			bottom_status.setX(0 * Global.rateX);
			bottom_status.setY(Global.ScreenHeight - 40 * Global.rateX);
			myLayout.addView(bottom_status, (int) (870 * Global.rateX),
					(int) (40 * Global.rateX));

			// The arm button stays disabled until the first heartbeat after stream requests
			// enables it.
			btnArm = new Button(this);
			btnArm.setBackgroundResource(R.drawable.unlock_selector);
			btnArm.setX(30 * Global.rateX);
			btnArm.setY(Global.ScreenHeight - 140 * Global.rateX);
			myLayout.addView(btnArm, (int) (100 * Global.rateX),
					(int) (100 * Global.rateX));
			btnArm.setEnabled(false);
			
			tvMyStatus = new TextView(this);
			tvMyStatus.setText(getString(R.string.locked));//已上锁
			tvMyStatus.setTextColor(0xFFFFFF00);
			tvMyStatus.setY(370*Global.rateX);
			tvMyStatus.setTextSize(25*Global.fontrate);
			tvMyStatus.setVisibility(View.INVISIBLE);
			// Arming needs at least 6 satellites and GPS fix status 3. Sticks are centred and
			// throttle forced to 1100, ArmTime starts the 5 s timeout, the mode goes to Stabilize,
			// and the arm command is sent only if the copter reports ch3in as 1100. When already
			// armed, a confirmation dialog sends the disarm command.
			btnArm.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					bArming = true;
					if (!MAVLink.armed) {
						if (MAVLink.satellites >= 6&& MAVLink.GPS_Fix_Status == 3) {
							MAVLink.ch1out = 1500;
							MAVLink.ch2out = 1500;
							myAltScroll.SetValue(1100);
							MAVLink.ch3out = 1100;
							MAVLink.ch4out = 1500;
							ArmTime = System.currentTimeMillis();// 记录当时的时间
							Global.mysleep(200);
							communicationClient.setMode("Stabilize");
							Global.mysleep(200);
							if (MAVLink.ch3in == 1100) {
								communicationClient.doARM(true);
							}
						} else {
							Toast.makeText(MainActivity.this,
									getString(R.string.not_enough_GPS),
									Toast.LENGTH_LONG).show();
							SayA(getString(R.string.not_enough_GPS));
							// Re-enabled so the user can retry after the GPS warning.
							btnArm.setEnabled(true);
						}
					} else {
						new AlertDialog.Builder(MainActivity.this)
								.setTitle(getString(R.string.prompt))
								.setMessage(
										getString(R.string.are_you_want_to_lock))
								.setPositiveButton(
										getString(R.string.lock),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												communicationClient.doARM(false);
											}
										})
								.setNegativeButton(getString(R.string.cancel),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) /* User clicked Cancel */
									{
										dialog.dismiss();
									}
								}).show();
					}
				}
			});

			ivReadyTakeoffZero = new ImageView(this);
			ivReadyTakeoffZero.setImageResource(R.drawable.takeoffzero);
			
			ivReadyTakeoffOne = new ImageView(this);
			ivReadyTakeoffOne.setImageResource(R.drawable.takeoffone);
			
			ivReadyTakeoffTwo = new ImageView(this);
			ivReadyTakeoffTwo.setImageResource(R.drawable.takeofftwo);
			
			
			btnTakeoff = new Button(this);
			btnTakeoff.setBackgroundResource(R.drawable.takeoff_selector);
			
			// At 20 % battery or less, takeoff needs confirming in a dialog. Above that it starts
			// at once.
			btnTakeoff.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					if (uiBatteryPer <= 20) {
						SayA(getString(R.string.battery_low_msg));
						new AlertDialog.Builder(MainActivity.this)
								.setTitle(getString(R.string.prompt))
								.setMessage(
										getString(R.string.battery_low_asked_to_take_off))
								.setPositiveButton(
										getString(R.string.take_off),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												takeOff();
											}
										})
								.setNegativeButton(getString(R.string.cancel),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) /* User clicked Cancel */
									{
										dialog.dismiss();
									}
								}).show();
					} else
						takeOff();
				
				}
			});
			btnTakeoff.setX(160*Global.rateX);
			btnTakeoff.setY(btnArm.getY());
			btnTakeoff.setEnabled(false);
			myLayout.addView(btnTakeoff, (int) (100 * Global.rateX),
					(int) (100 * Global.rateX));
			
			btnRTL = new Button(this);
			btnRTL.setBackgroundResource(R.drawable.rtl_selector);
			btnRTL.setEnabled(false);
			// Leaves follow mode, which also centres roll and pitch, before requesting RTL. The
			// mode command is issued twice in a row.
			btnRTL.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					closeFollowMe();
					communicationClient.setMode(ac2modes.RTL);
					communicationClient.setMode(ac2modes.RTL);
				}
			});
			btnRTL.setX(290*Global.rateX);
			btnRTL.setY(btnArm.getY());
			myLayout.addView(btnRTL, (int) (100 * Global.rateX),
					(int) (100 * Global.rateX));
			
			btnLand = new Button(this);
			btnLand.setBackgroundResource(R.drawable.land_selector);
			btnLand.setEnabled(false);
			btnLand.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					closeFollowMe();
					communicationClient.setMode(ac2modes.LAND);
					communicationClient.setMode(ac2modes.LAND);
				}
			});
			btnLand.setX(420*Global.rateX);
			btnLand.setY(btnArm.getY());
			myLayout.addView(btnLand, (int) (100 * Global.rateX),
					(int) (100 * Global.rateX));
			
			
			btnFollowMe = new Button(this);
			btnFollowMe.setBackgroundResource(R.drawable.follow_selector);
			btnFollowMe.setEnabled(false);
			// Toggles follow mode. Turning it on needs a known phone position, phone GPS enabled
			// (otherwise the settings prompt opens), more than 4 phone satellites, and a copter
			// with throttle above 0 and altitude above 2. It then switches to LOITER, centres all
			// sticks, and records the copter-to-phone offset. Turning it off centres roll and
			// pitch.
			btnFollowMe.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {
					if (bFollowMe) { // 如果是已经打开，则关闭
						bFollowMe = false;
						btnFollowMe
								.setBackgroundResource(R.drawable.followme_close);
						MAVLink.ch1out = 1500;
						MAVLink.ch2out = 1500;
					} else {
						if (pMyPosition == null) {
							Toast.makeText(MainActivity.this,
									getString(R.string.open_follow_failed),
									Toast.LENGTH_SHORT).show();
							SayA(getString(R.string.open_follow_failed));
							return;
						}
						if (!lmGPS
								.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
							OpenGPS();
						} else {
							if (numSatellite > 4) {
								if (MAVLink.throttle>0&&MAVLink.alt > 2) {
									communicationClient
											.setMode(ac2modes.LOITER);
									MAVLink.ch1out = 1500;
									MAVLink.ch2out = 1500;
									myAltScroll.SetValue(1500);
									MAVLink.ch3out = 1500;
									MAVLink.ch4out = 1500;

									Latoffset = pCopterPosition.latitude
											- pMyPosition.latitude;
									Longoffset = pCopterPosition.longitude
											- pMyPosition.longitude;

									bFollowMe = true;
									btnFollowMe
											.setBackgroundResource(R.drawable.followme);
								} else {
									Toast.makeText(
											MainActivity.this,
											getString(R.string.can_not_open_follow_height_is_not_enough),
											Toast.LENGTH_SHORT).show();
									SayA(getString(R.string.can_not_open_follow_height_is_not_enough));
								}
							} else {
								bFollowMe = false;
								btnFollowMe
										.setBackgroundResource(R.drawable.followme_close);
								Toast.makeText(
										MainActivity.this,
										getString(R.string.fail_to_turn_on_auto_follow_mode),
										Toast.LENGTH_SHORT).show();
								SayA(getString(R.string.fail_to_turn_on_auto_follow_mode));
							}

						}

					}

				}
			});
			btnFollowMe.setX(550*Global.rateX);
			btnFollowMe.setY(btnArm.getY());
			myLayout.addView(btnFollowMe, (int) (100 * Global.rateX),
					(int) (100 * Global.rateX));

			// Cancels follow mode in every case, but centres the sticks and requests LOITER only
			// while the throttle is above 0. The LOITER command is sent twice.
			btnLoiter = new Button(this);
			btnLoiter.setBackgroundResource(R.drawable.loiter_selector);
			btnLoiter.setEnabled(false);
			btnLoiter.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {
					bFollowMe = false;
					btnFollowMe
							.setBackgroundResource(R.drawable.followme_close);
					if (MAVLink.throttle > 0) {
							MAVLink.ch1out = 1500;
							MAVLink.ch2out = 1500;
							myAltScroll.SetValue(1500);
							MAVLink.ch3out = 1500;
							MAVLink.ch4out = 1500;

							communicationClient.setMode(ac2modes.LOITER);
							communicationClient.setMode(ac2modes.LOITER);
					}
				}
			});
			btnLoiter.setX(680*Global.rateX);
			btnLoiter.setY(btnArm.getY() - 40 * Global.rateX);
			myLayout.addView(btnLoiter, (int) (140 * Global.rateX),
					(int) (140 * Global.rateX));
			

			tv_arm = new TextView(this);
			tv_arm.setX(15 * Global.rateX);
			tv_arm.setY(Global.ScreenHeight - 40 * Global.rateX);
			tv_arm.setText(getString(R.string.unLock));
			tv_arm.setTextSize(25 * Global.fontrate);
			tv_arm.setGravity(Gravity.CENTER);
			tv_arm.setTextColor(Color.WHITE);
			myLayout.addView(tv_arm, (int) (130 * Global.rateX),
					(int) (40 * Global.rateX));
			
			
			
			// Labels sit every 130 design pixels starting at x = 145, so the first label lines up
			// under the second button column.
			String[] mbtnName = this.getResources().getStringArray(R.array.mbtnName);  
			for (int i = 0; i < mbtnName.length; i++) {
				TextView tv_btn_name = new TextView(this);
				tv_btn_name.setText(mbtnName[i]);
				tv_btn_name.setX((15 + (i+1) * 130) * Global.rateX);
				tv_btn_name.setY(tv_arm.getY());
				tv_btn_name.setTextColor(tv_arm.getTextColors());
				tv_btn_name.setTextSize(25 * Global.fontrate);
				tv_btn_name.setGravity(Gravity.CENTER);
				myLayout.addView(tv_btn_name, (int) (130 * Global.rateX),
						(int) (40 * Global.rateX));
			}
			
			TextView tv_loiter  = new TextView(this);
			tv_loiter.setText(getString(R.string.hover));
			tv_loiter.setX(680*Global.rateX);
			tv_loiter.setY(tv_arm.getY());
			tv_loiter.setTextColor(tv_arm.getTextColors());
			tv_loiter.setTextSize(25 * Global.fontrate);
			tv_loiter.setGravity(Gravity.CENTER);
			myLayout.addView(tv_loiter, (int) (140 * Global.rateX),
					(int) (40 * Global.rateX));


			// Throttle slider from 1100 to 1900. In LOITER myTimer copies its value to ch3out,
			// reshaping it below 20 m.
			myAltScroll = new ElralioVScrollBar(this,
					(int) (115 * Global.rateX), (int) (327 * Global.rateX));
			//油门杆
			myAltScroll.setCanReset(true);
			myAltScroll.setBackgroundResource(R.drawable.chang_alt);
			myAltScroll.setButtonImage(R.drawable.altup);
			myAltScroll.setX(1175 * Global.rateX);
			myAltScroll.setY((80 + iTop) * Global.rateY);
			myAltScroll.setMinValue(1100);
			myAltScroll.setMaxValue(1900);
			myLayout.addView(myAltScroll);

			// Yaw has a narrower range, 1300 to 1700, than the other sticks.
			myYawScroll = new ElralioHScrollBar(this, (int) (328 * Global.rateX),
					(int) (115 * Global.rateX));
			myYawScroll.setCanReset(true);
			myYawScroll.setBackgroundResource(R.drawable.chang_yaw_h);
			myYawScroll.setButtonImage(R.drawable.yaw);
			myYawScroll.setX(840 * Global.rateX);
			myYawScroll.setY((iTop + 50) * Global.rateY);
			myYawScroll.setMinValue(1300);
			myYawScroll.setMaxValue(1700);
			myYawScroll.SetValue(1500);
			myLayout.addView(myYawScroll);


			// The HUD and the micro-control stick share the same 400x400 spot. The stick stays
			// hidden until the mode becomes LOITER or LAND.
			myHUD = new HUDCircle(this, null,
					(int) (400 * Global.rateX), (int) (400 * Global.rateX));
			myHUD.setX(850 * Global.rateX);
			myHUD.setY(Global.ScreenHeight - 400 * Global.rateX - 10);
			myLayout.addView(myHUD, (int) (400 * Global.rateX),
					(int) (400 * Global.rateX));

			// ---------------------------------------------------------------
			myMicroControl = new ElralioScrollBar(this,
					(int) (400 * Global.rateX), (int) (400 * Global.rateX));
			myMicroControl.setBackgroundResource(R.drawable.strickback);
			myMicroControl.setButtonImage(R.drawable.stick_inner,
					(int) (100 * Global.rateY), (int) (100 * Global.rateY));

			// Roll and pitch from this stick are limited to 1250 to 1750, so manual steering never
			// reaches the 1100/1900 extremes.
			myMicroControl.setMin(1250);
			myMicroControl.setMax(1750);

			myMicroControl.setX(850 * Global.rateX);
			myMicroControl.setY(Global.ScreenHeight - 400 * Global.rateX - 10);
			myLayout.addView(myMicroControl);
			myMicroControl.setVisibility(View.INVISIBLE);
			
			tvMyMode = new TextView(this);
			tvMyMode.setText(getString(R.string.initial));//初始化
			tvMyMode.setTextColor(0xFF45B5CB);
			tvMyMode.setX(90*Global.rateX);
			tvMyMode.setY(7*Global.rateX);
			tvMyMode.setTextSize(25*Global.fontrate);
			myLayout.addView(tvMyMode);
			
			tvStatus = new TextView(this);
			tvStatus.setText(getString(R.string.locked));//已上锁
			tvStatus.setTextColor(0xFFFFFF00);
			tvStatus.setY(370*Global.rateX);
			tvStatus.setTextSize(25*Global.fontrate);
			
			tvMyRC = new TextView(this);
			tvMyRC.setText("");
			tvMyRC.setTextColor(0xFFFFFF00);
			tvMyRC.setY(390*Global.rateY);

			// GroundOverlay widths are in metres: the target circle is 5 m, the home marker 23 m
			// and the copter icon 15 m. zIndex 1 keeps them above the zIndex 0 polylines.
			myPOICircle = myMap.addGroundOverlay(new GroundOverlayOptions()
					.image(BitmapDescriptorFactory
							.fromResource(R.drawable.points))
					.position(pTakeoffPosition, 5).anchor(0.5f, 0.5f)
					.zIndex(1.0f));
			myTakeoffMarker = myMap.addGroundOverlay(new GroundOverlayOptions()
					.image(BitmapDescriptorFactory
							.fromResource(R.drawable.homepos))
					.position(pTakeoffPosition, 23).anchor(0.5f, 0.5f)
					.zIndex(1.0f));
			myCopter = myMap.addGroundOverlay(new GroundOverlayOptions()
					.image(BitmapDescriptorFactory
							.fromResource(R.drawable.copter2))
					.position(pCopterPosition, 15).anchor(0.5f, 0.5f)
					.zIndex(1.0f));

			// Each phone fix replaces the yellow phone-to-copter line. The target and takeoff
			// lines are redrawn only if they already exist, since Polyline endpoints are rebuilt
			// by removing and re-adding.
			myMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {

						@Override
						public void onMyLocationChange(Location location) {
							pMyPosition = new LatLng(location.getLatitude(),
									location.getLongitude());
							if (myLocLine != null)
								myLocLine.remove();
							myLocLine = myMap
									.addPolyline(new PolylineOptions()
											.add(pMyPosition, pCopterPosition)
											.width(4).color(0xFFFFFF00)
											.zIndex(0));
							if (myTargetLine != null) {
								myTargetLine.remove();
								myTargetLine = myMap
										.addPolyline(new PolylineOptions()
												.add(pTargetPosition,
														pCopterPosition)
												.width(4).color(0xFF45B5CB)
												.zIndex(0));
							}
							if (myTakeoffLine != null) {
								myTakeoffLine.remove();
								myTakeoffLine = myMap
										.addPolyline(new PolylineOptions()
												.add(pTakeoffPosition,
														pCopterPosition)
												.width(4).color(0xFFFF0000)
												.zIndex(0));
							}
						}
					});

			// A map click always moves the target marker and line. A command is sent only outside
			// follow mode, in GUIDED, LOITER or RTL, and only at altitude 10 or more; the waypoint
			// uses fTargetAlt, so the copter keeps its current height.
			myMap.setOnMapClickListener(new OnMapClickListener() {

				public void onMapClick(LatLng arg0) {
					myPOICircle.setPosition(arg0);
					pTargetPosition = arg0;
					if (myTargetLine != null)
						myTargetLine.remove();

					myTargetLine = myMap.addPolyline(new PolylineOptions()
							.add(pTargetPosition, pCopterPosition).width(4)
							.color(0xFF00FF00).zIndex(0));

					if (myTakeoffLine != null) {
						myTakeoffLine.remove();
						myTakeoffLine = myMap.addPolyline(new PolylineOptions()
								.add(pTakeoffPosition, pCopterPosition).width(4)
								.color(0xFFFF0000).zIndex(0));
					}

					if (bFollowMe
							|| !(MAVLink.mode == ac2modes.GUIDED
									|| MAVLink.mode == ac2modes.LOITER || MAVLink.mode == ac2modes.RTL
									) ) {
						SayA(getString(R.string.please_click_hover_to_command_flight));
						return;
					}

					if (MAVLink.alt >= 10) {
						closeFollowMe();
						communicationClient.setGuidedModeWP(pTargetPosition,
								(short) 0, fTargetAlt, 0f, 0f, 0f, 0f,
								2);

					} else {
						Toast.makeText(
								MainActivity.this,
								getString(R.string.target_requires_height_over_ten_meters),
								Toast.LENGTH_SHORT).show();
						SayA(getString(R.string.target_requires_height_over_ten_meters));
					}
				}
			});

			// On release with the motors running, the throttle snaps back to the 1500 middle. With
			// throttle at 0 it stays where it was left, for example at 1100 on the ground.
			myAltScroll.setOnScrollVTouchListener(new OnScrollVTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {// 油门杆
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						if (MAVLink.throttle > 0) {
							myAltScroll.SetValue(1500);
							MAVLink.ch3out = 1500;	
						}
						break;
					}
					return true;
				}
			});

			// Only ch4out is centred on release. myTimer keeps reading the slider value while
			// armed outside follow mode.
			myYawScroll.setOnScrollHTouchListener(new OnScrollHTouchListener() {

				public boolean onTouch(View v, MotionEvent s) {
					switch (s.getAction()) {
					case MotionEvent.ACTION_UP:
						MAVLink.ch4out = 1500;
						break;
					}
					return true;
				}
			});

			// On release roll and pitch outputs are centred. While armed outside follow, myTimer
			// reads the stick position again on its next tick.
			myMicroControl
					.setOnScrollTouchListener(new OnScrollTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_UP:
								MAVLink.ch1out = 1500;
								MAVLink.ch2out = 1500;
								break;
							}
							return true;
						}

					});

			
			// First view is zoom 19 on the restored takeoff point, since the copter position
			// starts equal to it.
			cameraUpdate = CameraUpdateFactory.newLatLngZoom(pCopterPosition,
					19f);
			myMap.moveCamera(cameraUpdate);
			
			
			
			// TimerTask runs on the timer thread and cannot touch views, so it only posts
			// TakeoffTimer. myHandler was created with the activity on the main thread and does
			// the work there.
			UITimer.schedule(new TimerTask() {
				public void run() {
					
					myHandler.sendEmptyMessage(TakeoffTimer);//飞机起飞倒记时
					
				}
			}, 0, 50);
		
			// Runs every 100 ms on the timer thread and writes only MAVLink fields and the client,
			// except follow mode, which posts UpdateCameraPitchBar instead of moving the slider
			// itself. Nothing is sent while bReqData is set.
			myTimer.schedule(new TimerTask() {
				public void run() {
					if(bReqData) return;
					MAVLink.ch6out = (short) myPTZRoll.GetValue();
					if(!bFollowMe)
					MAVLink.ch7out = (short) myPTZPitch.GetValue();
					if (MAVLink.armed) {
						// Below 20 m in LOITER, down commands are softened: iThr 1100 gives 1500 -
						// 200 * (400 / 400) = 1300, and 1300 gives 1400. Values of 1500 and above
						// pass unchanged.
						if (MAVLink.mode == ac2modes.LOITER) {
							if (MAVLink.alt >= 20) {
								altLow = false;
								MAVLink.ch3out = (short) myAltScroll.GetValue(); //油门值
							} else {
								altLow = true;
								int iThr = myAltScroll.GetValue();
								if (iThr >= 1500)
									MAVLink.ch3out = (short) iThr;
								else 
									MAVLink.ch3out = (short) (1500 - 200 * ((1500 - iThr) / 400f)); // 最低飞行高度的油门值
							}
						} else if (MAVLink.mode == ac2modes.RTL
								|| MAVLink.mode == ac2modes.LAND) {
							myAltScroll.SetValue(1500);
							MAVLink.ch3out = 1500;		
						}

						if (bFollowMe) {
							double tg_angle = MAVLink.CalcAngle(
									pCopterPosition, pMyPosition);
							double distance_final = MAVLink.CalcDistance(
									pCopterPosition, pMyPosition);
							// Follow steering only acts when the bearing to the phone is within 15
							// degrees of the copter's HUD yaw. Outside that window ch1out and
							// ch2out keep their last values. tg_angle is in radians and myHUD.yaw
							// is taken as degrees; the difference is taken across 0/360, so 358
							// and 2 are 4 degrees apart.
							if (Math.abs((tg_angle * 180 / Math.PI
									- myHUD.yaw + 540) % 360 - 180) < 15) {
								// Stick deflection is 400 per 15 m of distance, split by the angle
								// between the bearing to the phone and the copter yaw. A phone 15
								// m straight ahead gives fo_pitch 400 and fo_roll 0, so ch2out
								// becomes 1100.
								int fo_roll = (int) ((Math
										.sin(tg_angle
												- myHUD.yaw * Math.PI
												/ 180) * distance_final / 15) * 400);
								int fo_pitch = (int) ((Math
										.cos(tg_angle
												- myHUD.yaw * Math.PI
												/ 180) * distance_final / 15) * 400);

								// The larger component is capped at plus or minus 400 and the
								// smaller one scaled by the same ratio, keeping direction.
								// Example: roll 800 and pitch 200 become roll 400 and pitch 100.
								if (Math.abs(fo_roll) > Math.abs(fo_pitch)) {
									if (Math.abs(fo_roll) > 400) {
										fo_pitch = fo_pitch * 400
												/ Math.abs(fo_roll);

										if (fo_roll > 0)
											fo_roll = 400;
										else
											fo_roll = -400;
									}
								} else {
									if (Math.abs(fo_pitch) > 400) {
										fo_roll = fo_roll * 400
												/ Math.abs(fo_pitch);

										if (fo_pitch > 0)
											fo_pitch = 400;
										else
											fo_pitch = -400;
									}
								}

								MAVLink.ch1out = (short) (1500 + fo_roll);
								MAVLink.ch2out = (short) (1500 - fo_pitch);
							}
							Message msg = Message.obtain(mHandler);
							msg.what = SHOW_TEST_VALUE;
							msg.sendToTarget();

							// Camera tilt grows with the elevation angle to the phone. Altitude 10
							// at distance 10 gives 45 degrees, so 200, and ch7out 1700. At
							// distance 0 the double division gives Infinity, atan returns pi/2 and
							// the value is 400.
							cameraPitch = Math
									.atan(MAVLink.alt / distance_final)
									/ (Math.PI / 2) * 400;
							if (cameraPitch > 400)
								cameraPitch = 400;
							// The pitch slider is a view, so its bar is moved on the UI thread
							// through myHandler instead of from here.
							myHandler.sendEmptyMessage(UpdateCameraPitchBar);
							MAVLink.ch7out = (short) (1500 + cameraPitch);
							communicationClient.SetMobileOut((float) (MAVLink.rad2deg
									* tg_angle), 0f);
						} else {
							// Manual control: stick X/Y go to ch1/ch2 and the yaw slider to ch4.
							// An RC override is sent only when some output differs from what the
							// copter last reported, which avoids resending unchanged values every
							// 100 ms.
							MAVLink.ch1out = (short) myMicroControl
									.GetValue().X;
							MAVLink.ch2out = (short) myMicroControl
									.GetValue().Y;
							MAVLink.ch4out = (short) myYawScroll.GetValue();
							if (MAVLink.ch1in != MAVLink.ch1out
									|| MAVLink.ch2in != MAVLink.ch2out
									|| MAVLink.ch3in != MAVLink.ch3out
									|| MAVLink.ch4in != MAVLink.ch4out
									|| MAVLink.ch6in != MAVLink.ch6out
									|| MAVLink.ch7in != MAVLink.ch7out)
								communicationClient.SetChannel();
						}
					} else {
						// Disarmed, no sliders are read here beyond the gimbal channels set above.
						// Values set elsewhere, such as throttle 1100, are still pushed when they
						// differ from the inputs.
						if (MAVLink.ch1in != MAVLink.ch1out
								|| MAVLink.ch2in != MAVLink.ch2out
								|| MAVLink.ch3in != MAVLink.ch3out
								|| MAVLink.ch4in != MAVLink.ch4out
								|| MAVLink.ch6in != MAVLink.ch6out
								|| MAVLink.ch7in != MAVLink.ch7out)
							communicationClient.SetChannel();
					}
				}
			}, 0, 100);

		} else {
			// Without Play services none of the map, controls or timers above are created.
			GooglePlayServicesUtil.getErrorDialog(errorCode, this, 0).show();
			// No voice is made without the services, so Say and SayA stay silent.
			ttsFlag = false;
		}
		
		
		initHandler();
		initReceiver();
		readPID();
		iv_takeoff = (ImageView) findViewById(R.id.iv_takeoff);
	}

	@Override
	protected void onPause() {
		if (mSensorManager != null && sensorListener != null)
			mSensorManager.unregisterListener(sensorListener);
		SystemUtil.resetSound(this);
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	// Rebuilds the camera with the given target, zoom, tilt and bearing. It does nothing while the
	// camera has no target.
	void setMapView(LatLng newpos, float fZoom, float fTilt, float fBearing) {
		if (myMap.getCameraPosition().target == null)
			return;

		CameraPosition cameraPosition = new CameraPosition(newpos, fZoom,
				fTilt, fBearing);
		cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
		myMap.moveCamera(cameraUpdate);
	}

	// Needs at least 6 satellites and fix status 3. It remembers the copter's current position as
	// home, arms the countdown through bTakeoff, requests AUTO only when the copter reports
	// throttle input 1100, and restarts the flight clock. The home point is saved to preferences
	// after the try block.
	private void takeOff() {  //起飞点

		if (MAVLink.satellites >= 6&& MAVLink.GPS_Fix_Status == 3) {
			try {
				btnLoiter.setEnabled(true);
				MAVLink.ch1out = 1500;
				MAVLink.ch2out = 1500;

				myAltScroll.SetValue(1100);
				MAVLink.ch3out = 1100;
				MAVLink.ch4out = 1500;
				bTakeoff = true;
				pTakeoffPosition = MAVLink.myPos; //保存并设置起飞点
				// 判断是否上锁
				if (MAVLink.ch3in == 1100) {
					communicationClient.setMode(ac2modes.AUTO);      //进入自动模式
				}
				lFlyStartTime = System.currentTimeMillis();
			} catch (Exception e) {
			}
			//将起飞点放入配置文件中
			PreferenceUtil.putString(TAKE_OFF_POSITION_LAT, pTakeoffPosition.latitude+"", getApplicationContext());
			PreferenceUtil.putString(TAKE_OFF_POSITION_LNG, pTakeoffPosition.longitude+"", getApplicationContext());
		} else {
			Toast.makeText(this, getString(R.string.can_not_takeoff_gps_is_not_enough),Toast.LENGTH_LONG).show();
			SayA(getString(R.string.can_not_takeoff_gps_is_not_enough));
		}
	}
	// Cleared when the TTS language fails or Play services are absent. Say and SayA check it
	// before every call.
	boolean ttsFlag = true;

	private Timer ParamTimer;
	// Set by the first heartbeat of a connection and cleared on disconnect or
	// device-not-available. The periodic heartbeat and the takeoff countdown run only while it is
	// true.
	protected boolean bShowConfigDialog = false;
	private AlertDialog isCommpassDialog;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	
	
	

	// Runs on the main looper. One tick of TakeoffTimer does all the periodic UI work, each part
	// with its own timestamp.
	class TimeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UpdateCameraPitchBar:
				myPTZPitch.MoveBar((short) (1500 + cameraPitch));
				break;
			case TakeoffTimer:
				// Keeps target, zoom and tilt and only replaces the bearing with the phone's
				// azimuth.
				setMapView(myMap.getCameraPosition().target,
						myMap.getCameraPosition().zoom,
						myMap.getCameraPosition().tilt, bearing);
				
				// If no armed heartbeat arrives within 5000 ms of an arm request, the arm button
				// is re-enabled and a failure is spoken. The armed heartbeat clears ArmTime first.
				if (ArmTime > 0
						&& (System.currentTimeMillis() - ArmTime) >= 5000) {
					ArmTime = 0;
					btnArm.setEnabled(true);
					SayA(getString(R.string.unlock_failure));
				}
				
				if (System.currentTimeMillis() - HeartbeatTime >= 500 && bShowConfigDialog) {
					HeartbeatTime = System.currentTimeMillis();
					communicationClient
							.sendBytesToComm(MAVLink.createMessage(Msg_heartbeat));
				}

				// Runs once per second. Trace from iTakeoff 3: the ticks give 2 ("three"), 1
				// ("two") and 0 ("one"), and the fourth tick finds it below 1 and checks the mode.
				// That is about four seconds after arming.
				if (System.currentTimeMillis() - SecondTime > 1000 && bShowConfigDialog) {
					SecondTime = System.currentTimeMillis();
					if (bTakeoff) {
						if (MAVLink.armed) {
							if (iTakeoff < 1) {
								iv_takeoff.setVisibility(View.GONE);
								SayA("take off");
								bTakeoff = false;
								// A countdown that ends in AUTO centres the sticks and leaves only
								// RTL and Land enabled. Any other mode is treated as a failed
								// takeoff and the copter is disarmed.
								if (MAVLink.mode == ac2modes.AUTO) {
									MAVLink.ch1out = 1500;
									MAVLink.ch2out = 1500;
									myAltScroll.SetValue(1500);
									MAVLink.ch3out = 1500;
									MAVLink.ch4out = 1500;

									btnTakeoff.setEnabled(false);
									btnRTL.setEnabled(true);
									btnLand.setEnabled(true);

								} else {
										btnArm.setEnabled(true);
										btnTakeoff.setEnabled(false);
										btnRTL.setEnabled(false);
										btnLand.setEnabled(false);
								
										communicationClient.doARM(false);
										Say("takeoff failure");
								}
								iTakeoff = 3;
							} else {
								iTakeoff--;
								if (iTakeoff == 2) {
									SayA(getString(R.string.three));
									iv_takeoff.setImageResource(R.drawable.takeoffthree);
									iv_takeoff.setVisibility(View.VISIBLE);
								}
								if (iTakeoff == 1) {
									SayA(getString(R.string.two));
									iv_takeoff.setImageResource(R.drawable.takeofftwo);
									iv_takeoff.setVisibility(View.VISIBLE);
								}
								if (iTakeoff == 0) {
									SayA(getString(R.string.one));
									iv_takeoff.setImageResource(R.drawable.takeoffone);
									iv_takeoff.setVisibility(View.VISIBLE);
								}
							}
						} else {
							// Losing the armed state during the countdown cancels it. iTakeoff
							// goes back to 3, so the next attempt counts down from the start.
							iTakeoff = 3;
							bTakeoff = false;
							SayA(getString(R.string.takeoff_canceled));
						}
					}
				}

				// The flight clock advances only while the throttle is above zero, measured from
				// lFlyStartTime.
				if (MAVLink.throttle > 0) {
					lFlyTime = System.currentTimeMillis() - lFlyStartTime;
					tvFlyTime.setText(sdf.format(new Date(lFlyTime)));
				}
				// Every 15 s with motors running, the target height is spoken in metres or feet
				// depending on Global.METRICCONVERSION. The minimum-height warning follows when
				// altLow is set.
				if (System.currentTimeMillis() - TTSTime2 > TTS_Interval2) {
					TTSTime2 = System.currentTimeMillis();
					if (MAVLink.throttle > 0){
						if(!Global.METRICCONVERSION)
							Say(getString(R.string.target_height_meters,Global.floatToStringA(fTargetAlt)));
						else 
							Say(getString(R.string.target_height_feet,Global.floatToStringA(fTargetAlt)));
						if (altLow)
							SayA(getString(R.string.minimum_flight_height_required));
					}
				}
				
				break;
			default:
			}
		}
	};

	// Clears PIDParamList and seeds six rate-gain keys with null. A worker thread then requests
	// the first still-null key, in fixed order, every 100 ms while Bluetooth is connected. Case 22
	// fills the values, and the loop ends once all six are non-null.
	private void readPID() {
		pidFlag = true;
		Global.PIDParamList.clear();
		Global.PIDParamList.put("RATE_PIT_P", null);
		Global.PIDParamList.put("RATE_PIT_I", null);
		Global.PIDParamList.put("RATE_PIT_D", null);

		Global.PIDParamList.put("RATE_RLL_P", null);
		Global.PIDParamList.put("RATE_RLL_I", null);
		Global.PIDParamList.put("RATE_RLL_D", null);
		new Thread(new Runnable() {
			

			@Override
			public void run() {
				while (pidFlag) {
					if (Global.BLUE_TOOTH_CONNECTION) {
						if (Global.PIDParamList.get("RATE_PIT_P") == null){
							BaFactory.ba.request_read("RATE_PIT_P");
						}
						
						else if (Global.PIDParamList.get("RATE_PIT_I") == null)
							BaFactory.ba.request_read("RATE_PIT_I");
						else if (Global.PIDParamList.get("RATE_PIT_D") == null)
							BaFactory.ba.request_read("RATE_PIT_D");
						else if (Global.PIDParamList.get("RATE_RLL_P") == null)
							BaFactory.ba.request_read("RATE_RLL_P");
						else if (Global.PIDParamList.get("RATE_RLL_I") == null)
							BaFactory.ba.request_read("RATE_RLL_I");
						else if (Global.PIDParamList.get("RATE_RLL_D") == null)
							BaFactory.ba.request_read("RATE_RLL_D");
						else
							pidFlag = false;
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	// Every menu selection removes four link and display keys from the "ElralioGCSPrefs"
	// preferences before default handling.
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		SharedPreferences settings=getSharedPreferences("ElralioGCSPrefs",MODE_PRIVATE);
        SharedPreferences.Editor editor=settings.edit();

        editor.remove("defaultModem");
        editor.remove("activeLinkType");
        editor.remove("activeProtocol");
        editor.remove("defaultOrientation");

        editor.commit();
		return super.onMenuItemSelected(featureId, item);
	}

	// Before closing the client, every data stream is asked to stop with rate0, and that request
	// is sent twice. Timers, TTS, receivers and GPS listeners registered in onCreate are then
	// released.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		communicationClient.getDatastream(MAVLink.MAV_DATA_STREAM.ALL,
				MAVLink.MAV_DATA_SPEED.rate0, 0);
		communicationClient.getDatastream(MAVLink.MAV_DATA_STREAM.ALL,
				MAVLink.MAV_DATA_SPEED.rate0, 0);
		communicationClient.onDestroy();
		if (myTTS != null)
			myTTS.shutdown();
		myTimer.cancel();
		UITimer.cancel();
		unregisterReceiver(mReceiver);
		lmGPS.removeUpdates(loclistener);
		lmGPS.removeGpsStatusListener(statusListener);
		SystemUtil.resetSound(this);
	}

	// The switch is on resultCode, not requestCode. The REQUEST_* cases therefore match only when
	// the started activity returns that constant as its result code.
	@Override
	@SuppressLint("NewApi")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		// A selected device address resets all per-connection flags and readouts and disables the
		// controls. An automatic choice always reconnects. A manual choice reconnects only when no
		// link exists; otherwise the dialog is shown and the current link is dropped.
		case Activity.RESULT_OK: {
			Message msg = communicationClient.module
					.handleOnActivityResult(this, requestCode, resultCode,
							data);
			// 连接指定的蓝牙模块
			if (msg != null
					&& msg.getData().containsKey(
							"bluetoothDeviceAddress")) {
				String address = msg.getData().getString(
						"bluetoothDeviceAddress");
				/** 开始连接指定的address */
				if (address.length() != 0) {
					bReqData = true;
					bAltFirst = true;
					bRCFirst = true;
					savemode = MAVLink.ac2modes.TOY;
					bPerTimes = 0;
					tvFlyTime.setText("");
					tvAlt.setText("");
					tvSpeed.setText("");
					tvdistance.setText("");
					batteryVolt.setText("");
					tvSatcount.setText("");
					batteryImg.setBackgroundResource(R.drawable.battery0);
					setControlEnabled(false);
					bBluetoothAutoConnect = false;
					Global.MAC = address;
					/** 判断连接成功时连接方式是自动还是手动的 */
					boolean isAutoConnect = data.getBooleanExtra(
							AutoBluetoothSearch.IS_AUTO_CONNECT_KEY, false);
					if (isAutoConnect) {
						communicationClient.reconnect(address);
					} else {
						if (!Global.BLUE_TOOTH_CONNECTION) {
							communicationClient.reconnect(address);
						} else {
							communicationClient.showBluetoothDialog();
							communicationClient.disconnect();
						}
					}
				}
			}
			break;
		}
		case CommunicationClient.REQUEST_DEVICE_PAIR: {
			startPair();
			break;
		}
		// Toggles between normal and satellite. Any other map type is left unchanged.
		case CommunicationClient.REQUEST_CHANGE_MAP: {
			int mapType = myMap.getMapType();
			if (mapType == GoogleMap.MAP_TYPE_NORMAL) {
				myMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				
			}
			else if(mapType==GoogleMap.MAP_TYPE_SATELLITE) {
				myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				
			}
			
			break;
		}
		// A non-zero choice first starts the resend timer, then writes a rate-gain preset followed
		// by shared loiter, battery failsafe and compass settings. Codes 222 and 221 write
		// identical values, and an unknown code writes only the shared settings. A choice of 0
		// only shows a toast.
		case CommunicationClient.REQUEST_GHOST_CHOICE: {
			int Choice_ghost = data.getExtras().getInt("Choice_ghost", 0);
			if (Choice_ghost != 0) {
				try {
					// 更改的是参数
					startParamTimer();
				} catch (Exception e) {
				}
				switch (Choice_ghost) {
				case 222:
					communicationClient.setParamA("RATE_PIT_P", 0.14F);
					communicationClient.setParamA("RATE_PIT_I", 0.1F);
					communicationClient.setParamA("RATE_PIT_D", 0.006F);

					communicationClient.setParamA("RATE_RLL_P", 0.14F);
					communicationClient.setParamA("RATE_RLL_I", 0.1F);
					communicationClient.setParamA("RATE_RLL_D", 0.006F);
					break;
				case 221:
					communicationClient.setParamA("RATE_PIT_P", 0.14F);
					communicationClient.setParamA("RATE_PIT_I", 0.1F);
					communicationClient.setParamA("RATE_PIT_D", 0.006F);

					communicationClient.setParamA("RATE_RLL_P", 0.14F);
					communicationClient.setParamA("RATE_RLL_I", 0.1F);
					communicationClient.setParamA("RATE_RLL_D", 0.006F);
					break;
				case 212:
					communicationClient.setParamA("RATE_PIT_P", 0.14F);
					communicationClient.setParamA("RATE_PIT_I", 0.2F);
					communicationClient.setParamA("RATE_PIT_D", 0.0025F);

					communicationClient.setParamA("RATE_RLL_P", 0.14F);
					communicationClient.setParamA("RATE_RLL_I", 0.2F);
					communicationClient.setParamA("RATE_RLL_D", 0.0025F);
					break;
				case 211:
					communicationClient.setParamA("RATE_PIT_P", 0.12F);
					communicationClient.setParamA("RATE_PIT_I", 0.12F);
					communicationClient.setParamA("RATE_PIT_D", 0.003F);

					communicationClient.setParamA("RATE_RLL_P", 0.12F);
					communicationClient.setParamA("RATE_RLL_I", 0.12F);
					communicationClient.setParamA("RATE_RLL_D", 0.003F);
					break;
				case 122:
					communicationClient.setParamA("RATE_PIT_P", 0.22F);
					communicationClient.setParamA("RATE_PIT_I", 0.14F);
					communicationClient.setParamA("RATE_PIT_D", 0.007F);

					communicationClient.setParamA("RATE_RLL_P", 0.22F);
					communicationClient.setParamA("RATE_RLL_I", 0.14F);
					communicationClient.setParamA("RATE_RLL_D", 0.007F);
					break;
				default:
					break;
				}

				communicationClient.setParamA("LOITER_LAT_D", 0.0F);
				communicationClient.setParamA("LOITER_LAT_I", 0.2F);
				communicationClient.setParamA("LOITER_LAT_IMAX", 1000F);
				communicationClient.setParamA("LOITER_LAT_P", 1.0F);
				communicationClient.setParamA("LOITER_LON_D", 0.0F);
				communicationClient.setParamA("LOITER_LON_I", 0.2F);
				communicationClient.setParamA("LOITER_LON_IMAX", 1000F);
				communicationClient.setParamA("LOITER_LON_P", 1.0F);
				communicationClient.setParamA("FS_BATT_VOLTAGE", 10.3F);
				communicationClient.setParamA("COMPASS_AUTODEC", 0.0F);
			} else {
				Toast.makeText(this, getString(R.string.can_not_choose_correct_settings), Toast.LENGTH_SHORT).show();
			}
			break;
		}
		// Values are metres and km/h. RTL_ALT and RTL_ALT_FINAL get metres * 100. WPNAV_SPEED uses
		// integer math: 36 km/h gives 1000 and 10 km/h gives 277. A zero field is neither sent nor
		// saved.
		case CommunicationClient.REQUEST_PARAM_SETTING: {
			try {
				// 更改的是参数
				startParamTimer();
			} catch (Exception e) {
			}

			int s_Land_height = data.getExtras().getInt("Land_height", 0);
			int s_Min_land_height = data.getExtras().getInt("Min_land_height", 0);
			int s_Speed = data.getExtras().getInt("Speed", 0);
			SharedPreferences preferences = getSharedPreferences("setting", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();

			if (s_Land_height != 0) {
				communicationClient.setParamA("RTL_ALT",
						(float) s_Land_height * 100);
				editor.putInt("Land_height", s_Land_height);
			}
			if (s_Min_land_height != 0) {
				communicationClient.setParamA("RTL_ALT_FINAL",
						(float) s_Min_land_height * 100);
				editor.putInt("Min_land_height", s_Min_land_height);
			}
			if (s_Speed != 0) {
				communicationClient.setParamA("WPNAV_SPEED",
						s_Speed * 1000 * 100 / 3600);
				editor.putInt("Speed", s_Speed);
			}
			editor.commit();

			break;
		}
		default:
			return;
		}

	}
	// Starts pairing and shows a dialog that can only be closed with its stop button or by the
	// pairing-finished message (type 201).
	private void startPair(){
		communicationClient.startpair();
		PairDialog =new ProgressDialog(this);
		PairDialog.setTitle(getString(R.string.prompt));
		PairDialog.setMessage(getString(R.string.start_to_bind_msg));
		PairDialog.setCancelable(false);
		PairDialog.setButton2(getString(R.string.stop),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {
						communicationClient.stoppair();
						dialog.dismiss();
						Global.IS_PUT_UP_DP = false;
					}
				});
		
		Global.IS_PUT_UP_DP = false;
		
		
		PairDialog.show();
	}

	// Whole kilometres only above 1000. 1000 gives "1000m", while 1500 and 1999 both give "1km".
	private String CalcUnit(int calcDistance) {
		return calcDistance > 1000 ? (calcDistance / 1000) + "km"
				: calcDistance + "m";
	}

	// Covers arm, takeoff, RTL, land and loiter. The follow button is managed separately.
	private void setControlEnabled(boolean b) {
		btnArm.setEnabled(b);
		btnTakeoff.setEnabled(b);
		btnRTL.setEnabled(b);
		btnLand.setEnabled(b);
		btnLoiter.setEnabled(b);
	}

	private long exitTime = 0;

	// A first back press shows a hint. A second one within 3000 ms restores the volume, finishes
	// the activity and ends the process.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if ((System.currentTimeMillis() - exitTime) > 3000) // 如果两次按键时间间隔大于3秒，则不退出
			{
				Toast.makeText(this, getString(R.string.again_to_exit),
						Toast.LENGTH_LONG).show();// 提示用户退出提示
				exitTime = System.currentTimeMillis();
			} else {
				SystemUtil.resetSound(this);
				finish();
				System.exit(0);

			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// Recent flight trail. A point is removed before adding whenever the size exceeds 20, so at
	// most 21 points are kept.
	private List<LatLng> RouteLatLngs = new ArrayList<LatLng>();

	// Ring buffer of the last 20 battery percentages used for averaging.
	private int[] tPerTimes = new int[20];
	ProgressDialog PairDialog;
	private LocationManager lmGPS;
	private List<GpsSatellite> numSatelliteList = new ArrayList<GpsSatellite>();
	// Number of satellites the phone's GPS reports. Follow mode needs more than 4.
	private int numSatellite = 0;
	private UpdateManager mUpdateManager;
	private SpeechSynthesizer mTts;
	public TextToSpeech myTTS;

	// The link implementation whose callbacks drive this screen. notifyReceivedData dispatches on
	// the MAVLink message type number.
	CommunicationClient communicationClient = new CommunicationClient(this) {
		private LatLng firstLoad;

		// Before the first heartbeat, a connection closes the connect dialog, updates the icons
		// and sends one GCS heartbeat. That heartbeat is stored so TimeHandler can repeat it
		// later.
		@Override
		public void notifyConnected() {
			if (!bShowConfigDialog) {
				if (BluetoothConnectDialog.isShowing()) {
					BluetoothConnectDialog.dismiss();
				}
				bt_status_Img.setImageResource(R.drawable.bluetooth_icons_001);
				Global.BLUE_TOOTH_CONNECTION = true;
				copter_status_Img.setImageResource(R.drawable.copter_status_img01);
				Toast.makeText(MainActivity.this,
						getString(R.string.gbox_connected_successfully),
						Toast.LENGTH_SHORT).show();
				bBluetoothAutoConnect = true;
				Msg_heartbeat = new msg_heartbeat();
				Msg_heartbeat.type = MAVLink.MAV_TYPE.GCS;
				Msg_heartbeat.autopilot = MAVLink.MAV_AUTOPILOT.GENERIC;
				sendBytesToComm(MAVLink.createMessage(Msg_heartbeat));
			}
			if (MAVLink.armed) {
				setControlEnabled(true);
			}
		}

		// Returns to the state before a connection, so the next heartbeat requests streams again
		// and the first RC and altitude values are taken over again.
		@Override
		public void notifyDisconnected() {
			bShowConfigDialog = false;
			bReqData = true;
			bAltFirst = true;
			bRCFirst = true;
			savemode = MAVLink.ac2modes.TOY;
			bPerTimes = 0;
			tvFlyTime.setText("");
			tvAlt.setText("");
			tvSpeed.setText("");
			tvdistance.setText("");
			batteryVolt.setText("");
			tvSatcount.setText("");
			batteryImg.setBackgroundResource(R.drawable.battery0);
			setControlEnabled(false);
		}

		@Override
		public void notifyDeviceNotAvailable() {
			bShowConfigDialog = false;
			Toast.makeText(MainActivity.this,
					getString(R.string.bluetooth_bridge_does_not_exist),
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void notifyReceivedData(int count, IMAVLinkMessage m) {
			switch (m.messageType) {
			// The copter icon fades on each heartbeat. After more than 5 s of silence with the
			// throttle below 5, streams, first values and the battery display are re-armed.
			case 0: // heartbeat
				copter_status_Img.startAnimation(animationSet);
				if (System.currentTimeMillis() - lastReadTime > 5000 && MAVLink.throttle < 5) {
					bReqData = true;
					bAltFirst = true;
					bRCFirst = true;
					uiBatteryPer = 100;
					bPerTimes = 0;
				}
				lastReadTime = System.currentTimeMillis();
				if (!bShowConfigDialog) {
					bShowConfigDialog = true;
					if (!MAVLink.armed) {
						// The setup prompt appears only when disarmed, when ConfigActivity has no
						// registered handler, and when ConfigActivity.isEnter is false. Declining
						// opens AutoParamSetting and sets isEnter, so the prompt is not repeated.
						Handler configHandler = HandlerFactory.handlers.get(ConfigActivity.TAG);
						if (configHandler == null && !ConfigActivity.isEnter) {
							isCommpassDialog = new AlertDialog.Builder(MainActivity.this)
									.setPositiveButton(getString(R.string.is_commpass_dialog_confirm),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													ConfigActivity.enterType = 0;
													startActivity(new Intent(
															getApplicationContext(),
															ConfigActivity.class));
												}
											})
									.setNegativeButton(getString(R.string.is_commpass_dialog_cancle),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													Message msg = Message.obtain(mHandler);
													msg.what = PUT_UP_AutoParamSetting;
													msg.sendToTarget();
													ConfigActivity.isEnter = true;
												}
											}).create();
							isCommpassDialog.setTitle(getString(R.string.dialog_title));
							isCommpassDialog.setMessage(getString(R.string.is_commpass_dialog_msg));
							isCommpassDialog.setCanceledOnTouchOutside(false);
							isCommpassDialog.show();
						}
					}
				}
				// Requests the telemetry streams once per connection or quiet period, then enables
				// arming. Clearing bReqData also releases myTimer.
				if (bReqData) {
					bReqData = false;
					lastReadTime = System.currentTimeMillis();
					getDatastream(MAVLink.MAV_DATA_STREAM.EXTENDED_STATUS, MAVLink.MAV_DATA_SPEED.rate5, 1);
					getDatastream(MAVLink.MAV_DATA_STREAM.EXTRA1, MAVLink.MAV_DATA_SPEED.rate4, 1);
					getDatastream(MAVLink.MAV_DATA_STREAM.EXTRA2, MAVLink.MAV_DATA_SPEED.rate5, 1);
					getDatastream(MAVLink.MAV_DATA_STREAM.RC_CHANNELS, MAVLink.MAV_DATA_SPEED.raterc, 1);
					btnArm.setEnabled(true);
				}
				// The tv_arm text shows which arm state was last handled, so each branch runs once
				// per transition. An arm started here enables only Takeoff. An arm found already
				// in place enables Loiter, RTL and Land.
				if (MAVLink.armed) {
					if (!tv_arm.getText().equals(getString(R.string.lock))) {
						ArmTime = 0;
						myHUD.setGroundARGB(220, 80, 144, 173);
						tv_arm.setText(getString(R.string.lock));
						btnArm.setEnabled(true);
						btnTakeoff.setEnabled(true);
						if (!bArming) {
							btnTakeoff.setEnabled(false);
							btnLoiter.setEnabled(true);
							btnRTL.setEnabled(true);
							btnLand.setEnabled(true);
						}
						SayA(getString(R.string.ready_to_takeoff));
						btnArm.setBackgroundResource(R.drawable.lock_selector);
						bArming = false;
					}
				} else if (!tv_arm.getText().equals(getString(R.string.unLock))) {
					myHUD.setGroundARGB(255, 126, 191, 203);
					tv_arm.setText(getString(R.string.unLock));
					SayA(getString(R.string.locked));
					btnTakeoff.setEnabled(false);
					btnRTL.setEnabled(false);
					btnLand.setEnabled(false);
					btnLoiter.setEnabled(false);
					btnArm.setEnabled(true);
					btnArm.setBackgroundResource(R.drawable.unlock_selector);
					bArming = false;
					myAltScroll.SetValue(1100);
					MAVLink.ch3out = 1100;
					communicationClient.setMode(ac2modes.STABILIZE);
				}
				// A mode change updates the label and speaks the mode, except AUTO. The stick is
				// shown only in LOITER and LAND, the throttle slider and follow button only in
				// LOITER.
				if (MAVLink.mode != savemode) {
					savemode = MAVLink.mode;
					tvMyMode.setText(MAVLink.GetModeStr(MAVLink.mode));
					if (MAVLink.mode != ac2modes.AUTO) {
						SayA(MAVLink.GetModeStr(MAVLink.mode));
					}
					if (MAVLink.mode != ac2modes.LOITER && MAVLink.mode != ac2modes.LAND) {
						myMicroControl.setVisibility(View.INVISIBLE);
						myAltScroll.setVisibility(View.INVISIBLE);
					} else {
						myMicroControl.setVisibility(View.VISIBLE);
						if (MAVLink.mode == ac2modes.LAND) {
							myAltScroll.setVisibility(View.INVISIBLE);
						} else {
							btnFollowMe.setEnabled(true);
							btnFollowMe.setBackgroundResource(R.drawable.followme_close);
							myAltScroll.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
			case 1: { // system status: battery voltage
				// The voltage picks the pack range. For example 11.0 V falls in the 9.0 to 13.6
				// band, so the range is 10.2 to 11.6. Readings outside every band keep the
				// previous range.
				if (MAVLink.voltage_battery > 5.0F && MAVLink.voltage_battery < 9.0F) {
					volmax = 8.2F;
					volmin = 7.0F;
				} else if (MAVLink.voltage_battery >= 9.0F && MAVLink.voltage_battery < 13.6) {
					volmax = 11.6F;
					volmin = 10.2F;
				} else if (MAVLink.voltage_battery >= 13.6 && MAVLink.voltage_battery < 17.2) {
					volmax = 16.3F;
					volmin = 14.2F;
				} else if (MAVLink.voltage_battery >= 17.2 && MAVLink.voltage_battery < 26.2) {
					volmax = 24.8F;
					volmin = 21.2F;
				}
				int batteryPer = (int) Global.valueToPer(MAVLink.voltage_battery - volmin,
						volmax - volmin);
				// A result of -1 from Global.valueToPer is discarded. The first 20 samples fill
				// the buffer, and later ones overwrite it as a ring starting at index 0.
				if (batteryPer != -1 && volmax != 0 && volmin != 0) {
					// keep the last 20 readings and average them
					if (bPerTimes < 20) {
						tPerTimes[bPerTimes] = batteryPer;
						bPerTimes++;
					} else {
						tPerTimes[v_num] = batteryPer;
						v_num++;
						if (v_num == 20) {
							v_num = 0;
						}
					}
					outbatteryPer = 0;
					for (int i = 0; i < bPerTimes; i++) {
						outbatteryPer += tPerTimes[i];
					}
					outbatteryPer = (short) (outbatteryPer
							/ bPerTimes);
					// The displayed value only goes down, and only once more than 18 samples are
					// stored, so short voltage dips under load do not jump the display.
					if (outbatteryPer < uiBatteryPer
							&& bPerTimes > 18) {
						uiBatteryPer = outbatteryPer;
					}
					if (uiBatteryPer > 100) {
						uiBatteryPer = 100;
					}
					batteryVolt.setText(String.valueOf(uiBatteryPer) + "%");
					// At most every 20 s while armed, battery state is spoken. Between 11 and 30 %
					// with voltage at or below 10.6 outside LAND, landing is suggested. From 1 to
					// 5 % the Land button is pressed automatically.
					if (System.currentTimeMillis() - TTSTime1 > TTS_Interval1) {
						TTSTime1 = System.currentTimeMillis();
						if (MAVLink.armed) {
							if (uiBatteryPer > 10 && uiBatteryPer <= 30) {
								if (MAVLink.voltage_battery <= 10.6 && MAVLink.mode != ac2modes.LAND) {
									SayA(getString(R.string.low_battery_are_you_sure_not_to_land_now));
								} else {
									SayA(getString(R.string.battery_is_less_than_thirty_percent));
								}
							} else if (uiBatteryPer < 10) {
								if (uiBatteryPer > 0 && uiBatteryPer <= 5) {
									btnLand.callOnClick();
								} else {
									SayA(getString(R.string.battery_is_less_than_ten_percent));
								}
							} else {
								SayA(getString(R.string.current_battery,
										Integer.valueOf(uiBatteryPer)));
							}
						}
					}
					if (uiBatteryPer > 90) {
						batteryImg.setBackgroundResource(R.drawable.battery90);
					} else if (uiBatteryPer > 60) {
						batteryImg.setBackgroundResource(R.drawable.battery60);
					} else if (uiBatteryPer > 30) {
						batteryImg.setBackgroundResource(R.drawable.battery30);
					} else if (uiBatteryPer > 10) {
						batteryImg.setBackgroundResource(R.drawable.battery10);
					} else {
						batteryImg.setBackgroundResource(R.drawable.battery0);
					}
				}
				break;
			}
			case 22: { // parameter value
				// param_id is a fixed byte array, so the name is trimmed before lookup.
				String ParamList_key = new String(((msg_param_value) m).param_id).trim();
				// A confirmed value is struck from Global.ParamList, which stops the resend timer
				// once the list is empty. A confirmed COMPASS_AUTODEC also writes COMPASS_DEC as
				// 0.
				if (Global.ParamList.containsKey(ParamList_key)) {
					if (ParamList_key.equals("COMPASS_AUTODEC")) {
						communicationClient.setParamA("COMPASS_DEC", 0.0F);
					}
					Global.ParamList.remove(ParamList_key);
					if (Global.ParamList.size() == 0) {
						stopParamTimer();
						Toast.makeText(MainActivity.this,
								getString(R.string.ghost_parameter_set_successful),
								Toast.LENGTH_SHORT).show();
					}
				}
				// PID values are stored for readPID's polling loop, and nothing else runs for that
				// key.
				if (Global.PIDParamList.containsKey(ParamList_key)) {
					Global.PIDParamList.put(ParamList_key, ((msg_param_value) m).param_value);
					break;
				}
				if (Global.CompassParamList.containsKey(ParamList_key)) {
					Global.CompassParamListStr = String.valueOf(Global.CompassParamListStr) + " "
							+ (int) ((msg_param_value) m).param_value + " ";
					Global.rCompassParamList.put(ParamList_key, ((msg_param_value) m).param_value);
					Global.CompassParamList.remove(ParamList_key);
				}
				break;
			}
			case 24: { // GPS raw position
				tvSatcount.setText(String.valueOf(((msg_gps_raw_int) m).satellites_visible));
				// Positions update only with fix status 3 or better. While disarmed, the takeoff
				// point keeps following the copter, so home is where it was armed.
				if (MAVLink.GPS_Fix_Status >= 3) {
					if (firstCopterPosition == null) {
						firstCopterPosition = MAVLink.myPos;
					}
					pCopterPosition = MAVLink.myPos;
					if (!MAVLink.armed) {
						pTakeoffPosition = pCopterPosition;
					}
					if (firstLoad == null) {
						firstLoad = pCopterPosition;
					}
				}
				// The camera is recentred on the copter for every GPS message, keeping the current
				// zoom, tilt and bearing.
				myCopter.setPosition(pCopterPosition);
				CameraPosition cp = new CameraPosition(pCopterPosition,
						myMap.getCameraPosition().zoom,
						myMap.getCameraPosition().tilt,
						myMap.getCameraPosition().bearing);
				cameraUpdate = CameraUpdateFactory.newCameraPosition(cp);
				myMap.moveCamera(cameraUpdate);
				int throttle = MAVLink.throttle;
				if (myTakeoffLine != null) {
					myTakeoffLine.remove();
				}
				myTakeoffLine = myMap.addPolyline(new PolylineOptions()
						.add(pTakeoffPosition, pCopterPosition)
						.width(4).color(0xFFFF0000).zIndex(0));
				tvdistance.setText(Global.getDistance((int) MAVLink.CalcDistance(
						pTakeoffPosition, pCopterPosition)));
				if (pMyPosition != null) {
					if (myLocLine != null) {
						myLocLine.remove();
					}
					myLocLine = myMap.addPolyline(new PolylineOptions()
							.add(pMyPosition, pCopterPosition)
							.width(4).color(0xFFFFFF00).zIndex(0));
				}
				if (myTargetLine != null) {
					myTargetLine.remove();
					myTargetLine = myMap.addPolyline(new PolylineOptions()
							.add(pTargetPosition, pCopterPosition)
							.width(4).color(0xFF00FF00).zIndex(0));
				}
				// A trail point is added every 1.5 s outside LAND and LOITER. Points are kept only
				// while the first recorded copter position lies within 1000.0 of the takeoff
				// point, as measured by CopterUtil.Distance.
				if (System.currentTimeMillis() - TrackTime > 1500
						&& MAVLink.mode != ac2modes.LAND && MAVLink.mode != ac2modes.LOITER) {
					TrackTime = System.currentTimeMillis();
					if (RouteLatLngs.size() > 20) {
						RouteLatLngs.remove(0);
					}
					if (firstCopterPosition != null
							&& CopterUtil.Distance(firstCopterPosition.longitude,
									firstCopterPosition.latitude,
									pTakeoffPosition.longitude,
									pTakeoffPosition.latitude) < 1000.0) {
						RouteLatLngs.add(pCopterPosition);
						if (myRouteLine != null) {
							myRouteLine.remove();
						}
						myRouteLine = myMap.addPolyline(new PolylineOptions()
								.addAll(RouteLatLngs).width(4).color(0xFFFFFFFF).zIndex(0));
					}
				}
				break;
			}
			case 27: // raw IMU: record compass samples that changed
				// A sample is recorded only if some magnetometer axis moved by more than 2 from
				// the last recorded one, which keeps repeated readings out of CompassDataList.
				if (CompassRecData
						&& (Math.abs(CompassData.xmag - ((msg_raw_imu) m).xmag) > 2
								|| Math.abs(CompassData.ymag - ((msg_raw_imu) m).ymag) > 2
								|| Math.abs(CompassData.zmag - ((msg_raw_imu) m).zmag) > 2)) {
					CompassData.xacc = ((msg_raw_imu) m).xacc;
					CompassData.yacc = ((msg_raw_imu) m).yacc;
					CompassData.zacc = ((msg_raw_imu) m).zacc;
					CompassData.xmag = ((msg_raw_imu) m).xmag;
					CompassData.ymag = ((msg_raw_imu) m).ymag;
					CompassData.zmag = ((msg_raw_imu) m).zmag;
					CompassDataList.add((msg_raw_imu) m);
				}
				break;
			case 30: // attitude
				// The HUD yaw set here is also what the follow loop compares against the bearing
				// to the phone.
				myHUD.newFlightData(((msg_attitude) m).roll, ((msg_attitude) m).pitch,
						((msg_attitude) m).yaw);
				myCopter.setBearing(((msg_attitude) m).yaw);
				ConfigActivity.YAW = ((msg_attitude) m).yaw;
				ConfigActivity.roll = ((msg_attitude) m).roll;
				ConfigActivity.pitch = ((msg_attitude) m).pitch;
				ConfigActivity.bearing = bearing;
				initdegree = ((msg_attitude) m).yaw - bearing;
				break;
			case 35: // RC channels: take over the current stick values once
				// Runs once, after the first altitude message. Outputs are copied from the
				// reported inputs, so the first SetChannel repeats the current sticks instead of
				// forcing new ones.
				if (!bAltFirst && bRCFirst) {
					bRCFirst = false;
					MAVLink.ch1out = MAVLink.ch1in;
					MAVLink.ch2out = MAVLink.ch2in;
					myAltScroll.SetValue(MAVLink.ch3in);
					MAVLink.ch3out = MAVLink.ch3in;
					MAVLink.ch4out = MAVLink.ch4in;
					MAVLink.ch5out = MAVLink.ch5in;
					MAVLink.ch6out = MAVLink.ch6in;
					MAVLink.ch7out = MAVLink.ch7in;
					MAVLink.ch8out = MAVLink.ch8in;
				}
				break;
			case 39: // mission item
				// The mission item's z value is stored in PIDParamList under TAKE_OFF_ARL.
				Global.PIDParamList.put("TAKE_OFF_ARL", ((msg_mission_item) m).z);
				break;
			case 74: // HUD: altitude and speed
				tvAlt.setText(Global.getALT((int) (((msg_vfr_hud) m).alt * 10.0F / 10.0F)));
				// Ground speed in m/s times 3.6 gives km/h. For example 5 m/s becomes 18 before
				// Global.getSpeed formats it.
				tvSpeed.setText(Global.getSpeed((int) (((msg_vfr_hud) m).groundspeed * 3.6)));
				if (bAltFirst) {
					bAltFirst = false;
				}
				// Outside GUIDED the target follows the current altitude. In GUIDED it keeps the
				// altitude the map-click waypoint was sent with.
				if (MAVLink.mode != ac2modes.GUIDED) {
					fTargetAlt = MAVLink.alt;
				}
				break;
			case 150: // sensor offsets
				Global.sensor_x = ((msg_sensor_offsets) m).mag_ofs_x;
				Global.sensor_y = ((msg_sensor_offsets) m).mag_ofs_y;
				Global.sensor_z = ((msg_sensor_offsets) m).mag_ofs_z;
				break;
			// Closes the dialog opened by startPair.
			case 201: // pairing finished
				PairDialog.dismiss();
				Toast.makeText(MainActivity.this, getString(R.string.bind_successful),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			// Checked after every message, so the link is re-armed after silence even if no
			// heartbeat arrives.
			if (System.currentTimeMillis() - lastReadTime > 5000 && MAVLink.throttle < 5) {
				bReqData = true;
				bAltFirst = true;
				bRCFirst = true;
			}
		}
	};

	private SynthesizerListener mTtsListener = new SynthesizerListener.Stub() {

		@Override
		public void onBufferProgress(int arg0) throws RemoteException {
		}

		@Override
		public void onCompleted(int arg0) throws RemoteException {
		}

		@Override
		public void onSpeakBegin() throws RemoteException {
		}

		@Override
		public void onSpeakPaused() throws RemoteException {
		}

		@Override
		public void onSpeakProgress(int arg0) throws RemoteException {
		}

		@Override
		public void onSpeakResumed() throws RemoteException {
		}
	};

	// Offers the system location settings. The request code is 0 and onActivityResult routes on
	// the result code, so the return needs no special handling.
	private void OpenGPS() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(getString(R.string.prompt));
		builder.setMessage(getString(R.string.turn_on_gps));
		builder.setPositiveButton(getString(R.string.turn_on),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivityForResult(intent, 0); // 此为设置完成后返回到获取界面
					}
				});
		builder.setNegativeButton(getString(R.string.not_now), null);
		builder.show();
	}

	// Besides stopping follow, it disables the follow button. Only a later change into LOITER
	// enables it again.
	private void closeFollowMe() {
		bFollowMe = false;
		btnFollowMe.setEnabled(false);
		btnFollowMe.setBackgroundResource(R.drawable.followme_disable);
		MAVLink.ch1out = 1500;
		MAVLink.ch2out = 1500;
	}

	private TimerTask tSetParam;

	// Every 500 ms the first entry of Global.ParamList is sent again. Entries leave the list when
	// the copter confirms them, so it retries the oldest unconfirmed parameter. Calling again
	// before stopParamTimer reschedules the same task, which Timer rejects with
	// IllegalStateException; both callers catch that.
	private void startParamTimer() throws Exception {
		
		if (ParamTimer == null)
			ParamTimer = new Timer();
		if (tSetParam == null)
			tSetParam = new TimerTask() {

				public void run() {
					if (Global.ParamList.size() > 0) {
						Iterator<Map.Entry<String, Float>> iter = Global.ParamList
								.entrySet().iterator();
						if (iter.hasNext()) {
							Map.Entry<String, Float> entry = iter.next();
							communicationClient.setParamA(entry.getKey()
									.toString(), entry.getValue());
						}
					}
				}
			};
		if(ParamTimer != null && tSetParam != null)
		ParamTimer.schedule(tSetParam, 0, 500);
	}

	// Both the timer and the task are cancelled and set to null, because a cancelled Timer or
	// TimerTask cannot be scheduled again.
	private void stopParamTimer() {

		if (ParamTimer != null) {
			ParamTimer.cancel();
			ParamTimer = null;
		}
		if (tSetParam != null) {
			tSetParam.cancel();
			tSetParam = null;
		}

	}

	// Counts the satellites in each status update into numSatelliteList, stopping past
	// getMaxSatellites. Only the count is used, by the follow-mode check.
	private final GpsStatus.Listener statusListener = new GpsStatus.Listener() {

		public void onGpsStatusChanged(int event) {
			GpsStatus gpsStatus = lmGPS.getGpsStatus(null);
			switch (event) {
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS: 
				if (gpsStatus != null) {
					int maxSatellites = gpsStatus.getMaxSatellites();
					Iterator<GpsSatellite> iters = gpsStatus.getSatellites()
							.iterator();
					numSatelliteList.clear();
					int count = 0;
					while (iters.hasNext() && count <= maxSatellites) {
						GpsSatellite s = iters.next();
						numSatelliteList.add(s);
						count++;
					}
					numSatellite = numSatelliteList.size();
				}
				break;
			default:
				break;
			}
		}
	};
}
