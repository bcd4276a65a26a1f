/*
 * Starts the app as a user would, on Robolectric with the stand-ins: the launcher screen, agree,
 * the main screen, the G-box search that finds the vehicle stand-in, the link. Then it prints the
 * main screen's status texts whenever they change, for -Dseconds=N (default 30), and ends.
 */
package com.elralio.gcs_gm.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elralio.gcs_gm.MainActivity;
import com.elralio.gcs_gm.PrecautionsActivity;
import com.elralio.gcs_gm.R;
import com.elralio.gcs_gm.comms.AutoBluetoothSearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RunApp {
	private static final String[][] STATUS = { { "mode", "tvMyMode" }, { "battery", "batteryVolt" },
			{ "satellites", "tvSatcount" }, { "altitude", "tvAlt" }, { "speed", "tvSpeed" },
			{ "distance", "tvdistance" }, { "lock", "tv_arm" } };

	@Test
	public void run() throws Exception {
		long seconds = Long.parseLong(System.getProperty("seconds", "30"));
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		BluetoothAdapter.getDefaultAdapter().enable();
		VehicleStandIn copter = new VehicleStandIn(new VehicleStandIn.State());
		copter.start();

		PrecautionsActivity precautions = Robolectric.buildActivity(PrecautionsActivity.class).setup().get();
		precautions.findViewById(R.id.btn_next).performClick();
		((CheckBox) precautions.findViewById(R.id.cb_agree)).setChecked(true);
		precautions.findViewById(R.id.btn_next).performClick();
		System.out.println("agreed to the precautions");

		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				shadowOf(precautions).getNextStartedActivity()).setup().get();
		shadowOf(main.myTTS).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		Intent searchIntent = shadowOf(main).getNextStartedActivity();
		Activity search = Robolectric.buildActivity(AutoBluetoothSearch.class, searchIntent).setup().get();
		VehicleStandIn.discover(search);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("G-box found: " + shadowOf(search).getResultIntent().getStringExtra("device_address"));
		shadowOf(main).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

		String last = "";
		for (long t = 0; t < seconds * 1000; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			StringBuilder line = new StringBuilder();
			for (String[] s : STATUS)
				line.append(s[0]).append('=').append(text(main, s[1])).append("  ");
			if (!line.toString().equals(last))
				System.out.println(last = line.toString());
			Thread.sleep(50);
		}
		copter.stop();
	}

	private static String text(MainActivity main, String field) throws Exception {
		Field f = MainActivity.class.getDeclaredField(field);
		f.setAccessible(true);
		return ((TextView) f.get(main)).getText().toString();
	}
}
