package com.elralio.gcs_gm.comms;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Handler;

import com.elralio.gcs_gm.MainActivity;
import com.elralio.gcs_gm.factory.HandlerFactory;

/**
 * Passes Bluetooth link changes and a low phone battery to the main screen's handler.
 */
public class BlutetoothReceiver extends BroadcastReceiver {
	/** Phone battery level, in percent, at or below which the main screen warns. */
	public static final int LOW_BATTERY_PERCENT = 15;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		int what;
		if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
			what = MainActivity.BLUETOOTH_CONNECTION;
		} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
			what = MainActivity.BLUETOOTH_NOT_CONNECTION;
		} else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
			// -1 when the extra is missing. scale defaults to 100 so that level reads as a
			// percentage.
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			// Integer division: level 31 of scale 200 gives 15% and warns; 32 of 200 gives 16% and
			// is ignored.
			if (level < 0 || scale <= 0 || level * 100 / scale > LOW_BATTERY_PERCENT)
				return;
			what = MainActivity.BATTERY_CHANGE;
		} else {
			return;
		}
		// With no main screen handler registered, the event is dropped.
		Handler h = HandlerFactory.handlers.get(MainActivity.TAG);
		if (h != null)
			h.sendEmptyMessage(what);
	}
}
