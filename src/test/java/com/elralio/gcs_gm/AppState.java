package com.elralio.gcs_gm;

import com.IxbeNex.Messages.MAVLink;
import com.IxbeNex.Messages.msg_raw_imu;
import com.elralio.gcs_gm.factory.BaFactory;
import com.elralio.gcs_gm.factory.HandlerFactory;

import java.lang.reflect.Field;
import java.util.Timer;

/** Resets the app's static state between tests and stops the threads a main screen leaves. */
public final class AppState {
	public static void reset() {
		Global.BLUE_TOOTH_CONNECTION = false;
		Global.IS_PUT_UP_DP = false;
		Global.MAC = "";
		Global.METRICCONVERSION = false;
		Global.ParamList.clear();
		Global.PIDParamList.clear();
		Global.CompassParamList.clear();
		Global.rCompassParamList.clear();
		MAVLink.armed = false;
		MAVLink.mode = null;
		MAVLink.satellites = 0;
		MAVLink.GPS_Fix_Status = 0;
		MAVLink.throttle = 0;
		MAVLink.alt = 0;
		MAVLink.myPos = null;
		MAVLink.voltage_battery = 0;
		MAVLink.ch1in = MAVLink.ch2in = MAVLink.ch3in = MAVLink.ch4in = 0;
		MAVLink.ch5in = MAVLink.ch6in = MAVLink.ch7in = MAVLink.ch8in = 0;
		MAVLink.ch1out = MAVLink.ch2out = MAVLink.ch4out = MAVLink.ch6out = MAVLink.ch7out = 1500;
		MAVLink.ch3out = MAVLink.ch5out = MAVLink.ch8out = 1100;
		HandlerFactory.handlers.clear();
		ConfigActivity.isEnter = false;
		ConfigActivity.isCheck = false;
		ConfigActivity.enterType = 0;
		MainActivity.CompassDataList.clear();
		MainActivity.CompassData = new msg_raw_imu();
		BaFactory.ba = null;
	}

	/** Ends the timers, the parameter poll and the link a main screen started. */
	public static void stop(MainActivity main) throws Exception {
		main.pidFlag = false;
		for (String name : new String[] { "myTimer", "UITimer" }) {
			Field f = MainActivity.class.getDeclaredField(name);
			f.setAccessible(true);
			((Timer) f.get(main)).cancel();
		}
		if (main.communicationClient.module != null)
			main.communicationClient.disconnect();
	}
}
