package com.elralio.gcs_gm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.MAVLink.Messages.MAVLink;
import com.MAVLink.Messages.msg_raw_imu;
import com.elralio.gcs_gm.factory.BaFactory;
import com.elralio.gcs_gm.factory.HandlerFactory;
import com.elralio.gcs_gm.standin.VehicleStandIn;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

/**
 * Resets the app's static state between tests, and ends what a test started: its screens, their
 * timers, threads and posted work, and its stand-ins, so that nothing of one test runs in another.
 */
public final class AppState {
	private static final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
	private static final List<VehicleStandIn> standIns = new ArrayList<VehicleStandIn>();
	/** The threads that were running before the current test. */
	private static Set<Thread> known = new HashSet<Thread>(Thread.getAllStackTraces().keySet());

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

	/** Builds and shows a screen that end() will close, even if its start fails. */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		// Added before setup(), so a screen whose start throws is still closed by end().
		ActivityController<T> screen = Robolectric.buildActivity(type, intent);
		screens.add(screen);
		return screen.setup().get();
	}

	/** Closes one screen while the test goes on, as the system would, then ends what it left. */
	public static void close(Activity screen) throws Exception {
		for (int i = 0; i < screens.size(); i++)
			if (screens.get(i).get() == screen) {
				// Removed from the list so end() does not close it a second time.
				screens.remove(i).close();
				if (screen instanceof MainActivity)
					stop((MainActivity) screen);
				return;
			}
	}

	/** Whether a thread is running code of this class or of one nested in it. */
	public static boolean running(Class<?> type) {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement e : stack)
				if (e.getClassName().startsWith(type.getName() + "$"))
					return true;
		return false;
	}

	static VehicleStandIn started(VehicleStandIn copter) {
		standIns.add(copter);
		return copter;
	}

	/**
	 * Ends what the test started: the stand-ins first, so that no link change is answered, then
	 * each screen, newest first; then waits for the threads they started and runs what they posted.
	 */
	public static void end() throws Exception {
		for (VehicleStandIn copter : standIns)
			copter.stop();
		standIns.clear();
		for (int i = screens.size() - 1; i >= 0; i--) {
			Activity screen = screens.get(i).get();
			if (screen instanceof MainActivity)
				stop((MainActivity) screen);
			else if (screen instanceof TestActivity)
				((TestActivity) screen).compassFlag = false;
		}
		// Cleared after the screens are stopped and before they close.
		Global.BLUE_TOOTH_CONNECTION = false;
		for (int i = screens.size() - 1; i >= 0; i--)
			screens.get(i).close();
		screens.clear();
		Set<Thread> left = started();
		// Up to 500 rounds of 20 ms, about 10 s. Each round advances the looper clock and real
		// time, so both posted work and real threads can finish.
		for (int i = 0; i < 500 && !left.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
			left = started();
		}
		// Runs what the last threads posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		// Leftovers are recorded before throwing, so later tests are not blamed for them.
		known.addAll(left);
		if (!left.isEmpty())
			throw new AssertionError("still running after the test: " + left);
	}

	/** The app's threads and timers started since the last test that have not ended. */
	private static Set<Thread> started() {
		Set<Thread> now = new HashSet<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			if (!known.contains(t.getKey()) && t.getKey() != Thread.currentThread() && apps(t.getKey(), t.getValue()))
				now.add(t.getKey());
		return now;
	}

	private static boolean apps(Thread thread, StackTraceElement[] stack) {
		// A Timer thread counts whatever it runs, because an idle one has no app frames on its
		// stack.
		if (thread.getClass().getName().equals("java.util.TimerThread"))
			return true;
		for (StackTraceElement e : stack)
			if (e.getClassName().startsWith("com.elralio.") || e.getClassName().startsWith("com.MAVLink."))
				return true;
		return false;
	}

	/** Ends the timers, the parameter poll and the link a main screen started. */
	private static void stop(MainActivity main) throws Exception {
		main.pidFlag = false;
		// Both fields must hold timers, or the cast and cancel throw.
		for (String name : new String[] { "myTimer", "UITimer" }) {
			Field f = MainActivity.class.getDeclaredField(name);
			f.setAccessible(true);
			((Timer) f.get(main)).cancel();
		}
		Method stopParamTimer = MainActivity.class.getDeclaredMethod("stopParamTimer");
		stopParamTimer.setAccessible(true);
		stopParamTimer.invoke(main);
		// Removes only this screen's handler, leaving one that a newer main screen registered.
		HandlerFactory.handlers.remove(MainActivity.TAG, main.mHandler);
		// disconnect() needs a module, so a screen that never linked is skipped.
		if (main.communicationClient.module != null)
			main.communicationClient.disconnect();
	}
}
