/*
 * Checks the spoken warnings that telemetry and phone state trigger on the main screen. said(id)
 * builds a condition true once the link's spoken text includes the string resource, and each test
 * waits on such conditions. TTSTime1 and TTSTime2 are set to 0 just before each awaited phrase.
 */
package com.elralio.gcs_gm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Vibrator;

import com.MAVLink.Messages.MAVLink;
import com.elralio.gcs_gm.standin.VehicleStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The voice warnings. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
	private Link link;

	@After
	public void tearDown() throws Exception {
		AppState.end();
	}

	private Callable<Boolean> said(final int id) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return link.spoken().contains(link.main.getString(id));
			}
		};
	}

	@Test
	public void batteryBandsWarnAndLandAutomatically() throws Exception {
		VehicleStandIn.State s = new VehicleStandIn.State();
		// 10.5 V is shown as 21%; further down, 10.25 V is shown as 3%, the band where the copter
		// lands.
		s.voltage = 10.5f;
		link = new Link(s);
		link.copter.armed = true;
		link.start();
		Link.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return link.text("batteryVolt").equals("21%");
			}
		});
		link.main.TTSTime1 = 0;
		Link.until(said(R.string.low_battery_are_you_sure_not_to_land_now));

		link.copter.state.voltage = 10.25f;
		Link.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return link.text("batteryVolt").equals("3%");
			}
		});
		link.main.TTSTime1 = 0;
		Link.until(new Callable<Boolean>() {
			public Boolean call() {
				// At the lowest band, the copter switches to LAND mode without any user input.
				return link.copter.mode == MAVLink.ac2modes.LAND.getValue();
			}
		});
	}

	@Test
	public void targetHeightAndPhoneBatteryAreSpoken() throws Exception {
		VehicleStandIn.State s = new VehicleStandIn.State();
		s.altitude = 12;
		s.throttle = 30;
		link = Link.flying(s);
		Link.until(new Callable<Boolean>() {
			public Boolean call() {
				return MAVLink.throttle > 0;
			}
		});
		link.main.TTSTime2 = 0;
		Link.until(new Callable<Boolean>() {
			public Boolean call() {
				return link.spoken().contains("Target height 12 metres");
			}
		});
		// A level of 10 on a scale of 100 is 10% phone battery, enough to raise
		// smartphone_low_battery and start the vibrator.
		link.main.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 10).putExtra(BatteryManager.EXTRA_SCALE, 100));
		Link.until(said(R.string.smartphone_low_battery));
		assertTrue(shadowOf((Vibrator) link.main.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}
}
