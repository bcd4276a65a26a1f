package com.elralio.gcs_gm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.elralio.gcs_gm.comms.CommunicationClient;
import com.elralio.gcs_gm.standin.VehicleStandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/** A main screen linked to the vehicle stand-in through the saved G-box, as on a second start. */
public class Link {
	public final VehicleStandIn copter;
	public MainActivity main;
	/** Whether the main screen may offer the compass calibration after the first heartbeat. */
	public boolean askCompass;

	public Link(VehicleStandIn.State state) {
		copter = AppState.started(new VehicleStandIn(state));
	}

	public static Link flying(VehicleStandIn.State state) throws Exception {
		Link l = new Link(state);
		l.start();
		return l;
	}

	/** Saves the stand-in as the default G-box, starts the main screen and waits for telemetry. */
	public Link start() throws Exception {
		AppState.reset();
		ConfigActivity.isEnter = !askCompass;
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(CommunicationClient.PREFS_NAME, 0).edit()
				.putString(CommunicationClient.DEFAULT_MODEM, VehicleStandIn.ADDRESS).commit();
		BluetoothAdapter.getDefaultAdapter().enable();
		copter.start();
		main = AppState.open(MainActivity.class, new Intent());
		shadowOf(main.myTTS).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return Global.BLUE_TOOTH_CONNECTION && com.MAVLink.Messages.MAVLink.myPos != null
						&& com.MAVLink.Messages.MAVLink.ch3in != 0;
			}
		});
		return this;
	}

	/** Waits for the app's next link to the stand-in, then for a new value to come over it. */
	public void relinked() throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return copter.links > 1 && Global.BLUE_TOOTH_CONNECTION;
			}
		});
		final String satellites = String.valueOf(++copter.state.satellites);
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return satellites.equals(text("tvSatcount"));
			}
		});
	}

	/** Runs the main looper, in step with the clock, until the condition holds (10 s at most). */
	public static void until(Callable<Boolean> condition) throws Exception {
		until(condition, 10);
	}

	public static void until(Callable<Boolean> condition, int seconds) throws Exception {
		for (int i = 0; i < seconds * 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call())
				return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out: bt=" + Global.BLUE_TOOTH_CONNECTION + " pos=" + com.MAVLink.Messages.MAVLink.myPos + " mode=" + com.MAVLink.Messages.MAVLink.mode);
	}

	/** Runs the main looper for this long, clock and all. */
	public static void run(long ms) throws Exception {
		for (long t = 0; t < ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/** A private field of the main screen. */
	@SuppressWarnings("unchecked")
	public <T> T field(String name) throws Exception {
		java.lang.reflect.Field f = MainActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(main);
	}

	public String text(String name) throws Exception {
		return this.<android.widget.TextView>field(name).getText().toString();
	}

	public void click(String button) throws Exception {
		this.<android.view.View>field(button).performClick();
	}

	public List<String> spoken() {
		return shadowOf(main.myTTS).getSpokenTextList();
	}
}
