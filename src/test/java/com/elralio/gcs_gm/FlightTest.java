package com.elralio.gcs_gm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.MAVLink.Messages.MAVLink;
import com.elralio.gcs_gm.standin.PhoneGpsShadow;
import com.elralio.gcs_gm.standin.VehicleStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.util.concurrent.Callable;

/** Telemetry and the flight controls against the vehicle stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FlightTest {
	/**
	 * Set by armedInMode, Link.flying or directly in each test; the callables below dereference it
	 * at call time.
	 */
	private Link link;

	/**
	 * JUnit runs this after every test, including a failed one, so each test starts from
	 * AppState's ended state.
	 */
	@After
	public void tearDown() throws Exception {
		AppState.end();
	}

	private static VehicleStandIn.State flying(float altitude) {
		VehicleStandIn.State s = new VehicleStandIn.State();
		s.lat = 37.7876;
		s.altitude = altitude;
		s.groundspeed = 5;
		s.throttle = 30;
		s.yawDeg = 90;
		return s;
	}

	private Link armedInMode(VehicleStandIn.State s, MAVLink.ac2modes mode) throws Exception {
		link = new Link(s);
		link.copter.armed = true;
		link.copter.mode = mode.getValue();
		return link.start();
	}

	private void until(Callable<Boolean> c) throws Exception {
		Link.until(c);
	}

	private Callable<Boolean> copterMode(final MAVLink.ac2modes mode) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return link.copter.mode == mode.getValue();
			}
		};
	}

	@Test
	public void telemetryIsShown() throws Exception {
		armedInMode(flying(12), MAVLink.ac2modes.STABILIZE);
		// Telemetry fills these views from separate messages, so all three must be non-empty
		// before the exact-value assertions below can run without racing the link.
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return link.text("tvAlt").length() > 0 && link.text("batteryVolt").length() > 0
						&& link.text("tvFlyTime").length() > 0;
			}
		});
		assertEquals("12 m", link.text("tvAlt"));
		assertEquals("18 km/h", link.text("tvSpeed"));
		assertEquals("100%", link.text("batteryVolt"));
		assertEquals("10", link.text("tvSatcount"));
		assertEquals("Initial", link.main.tvMyMode.getText().toString());
		assertTrue(link.spoken().contains("Initial"));
		// The distance text ends in " m", which is stripped before parsing. The check is a band of
		// 100 to 120 rather than an exact value.
		int distance = Integer.parseInt(link.text("tvdistance").replace(" m", ""));
		assertTrue(distance > 100 && distance < 120);
		assertEquals(90f, this.<HUDCircle>hud().yaw, 0.5f);
	}

	/**
	 * Generic so the caller chooses the type, as in this.<HUDCircle>hud(); Link.field casts
	 * unchecked, so a wrong type only fails where the value is used.
	 */
	private <T> T hud() throws Exception {
		return link.field("myHUD");
	}

	@Test
	public void armTakeOffAndDisarm() throws Exception {
		link = Link.flying(new VehicleStandIn.State());
		link.click("btnArm");
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Arming is taken as done when the arm button's label switches to the lock string.
				return link.text("tv_arm").equals(link.main.getString(R.string.lock));
			}
		});
		assertTrue(link.copter.armed);
		link.click("btnTakeoff");
		// The RTL button becoming enabled marks the end of the takeoff sequence.
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return ((Button) link.field("btnRTL")).isEnabled();
			}
		});
		assertEquals(MAVLink.ac2modes.AUTO.getValue(), link.copter.mode);
		assertTrue(link.spoken().containsAll(java.util.Arrays.asList("three", "two", "one", "take off")));
		assertTrue(((Button) link.field("btnLand")).isEnabled());

		// Pressing arm while armed opens a confirmation dialog. Only its positive button goes on
		// to disarm.
		link.click("btnArm");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !link.copter.armed;
			}
		});
	}

	@Test
	public void takeOffNotInAutoAtTheEndDisarms() throws Exception {
		link = Link.flying(new VehicleStandIn.State());
		link.click("btnArm");
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Both conditions must hold before takeoff is clicked: the button is enabled, and
				// the app has received the armed state.
				return ((Button) link.field("btnTakeoff")).isEnabled() && MAVLink.armed;
			}
		});
		link.click("btnTakeoff");
		until(copterMode(MAVLink.ac2modes.AUTO));
		// Changes the mode on the vehicle side without telling the app. The app is expected to
		// disarm and speak "takeoff failure".
		link.copter.mode = MAVLink.ac2modes.STABILIZE.getValue();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !link.copter.armed && link.spoken().contains("takeoff failure");
			}
		});
		assertFalse(((Button) link.field("btnRTL")).isEnabled());
	}

	@Test
	public void takeOffCancelledByADisarmCountsDownAgain() throws Exception {
		link = Link.flying(new VehicleStandIn.State());
		// Read from resources so the spoken list can be searched for the exact countdown word.
		final String three = link.main.getString(R.string.three);
		final Callable<Boolean> armed = new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return ((Button) link.field("btnTakeoff")).isEnabled() && MAVLink.armed;
			}
		};
		link.click("btnArm");
		until(armed);
		link.click("btnTakeoff");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return link.spoken().contains(three);
			}
		});
		// Disarms from the vehicle side while the countdown is running.
		link.copter.armed = false;
		until(new Callable<Boolean>() {
			public Boolean call() {
				return link.spoken().contains(link.main.getString(R.string.takeoff_canceled));
			}
		});
		link.click("btnArm");
		until(armed);
		link.click("btnTakeoff");
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The wait also stops at "take off", so a countdown that skipped "three" fails on
				// the count assertion below instead of timing out.
				return java.util.Collections.frequency(link.spoken(), three) == 2 || link.spoken().contains("take off");
			}
		});
		assertEquals(2, java.util.Collections.frequency(link.spoken(), three));
	}

	@Test
	public void armNeedsSixSatellitesAndFailsAfterFiveSeconds() throws Exception {
		VehicleStandIn.State s = new VehicleStandIn.State();
		s.satellites = 5;
		link = Link.flying(s);
		link.click("btnArm");
		assertEquals(link.main.getString(R.string.not_enough_GPS), ShadowToast.getTextOfLatestToast());
		assertEquals(0, link.copter.count(76));

		link.copter.state.satellites = 8;
		link.copter.refuseArm = true;
		until(new Callable<Boolean>() {
			public Boolean call() {
				return MAVLink.satellites == 8;
			}
		});
		link.click("btnArm");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return link.copter.count(76) > 0 && link.spoken().contains(link.main.getString(R.string.unlock_failure));
			}
		});
		assertFalse(MAVLink.armed);
	}

	@Test
	public void lowBatteryTakeOffAsksFirst() throws Exception {
		VehicleStandIn.State s = new VehicleStandIn.State();
		// Waiting for "14%" ensures the app has taken in the low voltage before takeoff is
		// clicked.
		s.voltage = 10.4f;
		link = Link.flying(s);
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return link.text("batteryVolt").equals("14%");
			}
		});
		link.click("btnTakeoff");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(link.main.getString(R.string.battery_low_asked_to_take_off),
				shadowOf(ask).getMessage().toString());
		// While the question is open, the vehicle's mode has not changed.
		assertEquals(MAVLink.ac2modes.STABILIZE.getValue(), link.copter.mode);
	}

	@Test
	public void rtlLandAndHoverSetTheMode() throws Exception {
		armedInMode(flying(12), MAVLink.ac2modes.AUTO);
		link.click("btnRTL");
		until(copterMode(MAVLink.ac2modes.RTL));
		link.click("btnLand");
		until(copterMode(MAVLink.ac2modes.LAND));
		link.click("btnLoiter");
		until(copterMode(MAVLink.ac2modes.LOITER));
	}

	/**
	 * Down and up go to the same point (100, 50) with the same timestamp, so the map sees a tap
	 * rather than a drag.
	 */
	private void tapMap() {
		View map = link.main.getSupportFragmentManager().findFragmentById(R.id.map).getView();
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 50, 0));
	}

	@Test
	public void mapTapSendsAGuidedWaypointFromTenMetres() throws Exception {
		// 5 m is under the 10 m the target needs. The tap should toast and send no frame with id
		// 39.
		armedInMode(flying(5), MAVLink.ac2modes.LOITER);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return MAVLink.alt == 5;
			}
		});
		tapMap();
		assertEquals(link.main.getString(R.string.target_requires_height_over_ten_meters), ShadowToast.getTextOfLatestToast());
		assertEquals(0, link.copter.count(39));

		// Waiting for the app's altitude to reach 15 before tapping again, so the check sees the
		// new height.
		link.copter.state.altitude = 15;
		until(new Callable<Boolean>() {
			public Boolean call() {
				return MAVLink.alt == 15;
			}
		});
		tapMap();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return link.copter.count(39) > 0;
			}
		});
		ByteBuffer wp = link.copter.last(39);
		assertEquals(2, wp.get(35));
		assertEquals(15f, wp.getFloat(24), 0f);
		// The latitude is read back as a float, so it is compared with a 0.005 tolerance rather
		// than exactly.
		assertEquals(37.7876, wp.getFloat(16), 0.005);
	}

	@Test
	public void slidersAreSentAsRcOverride() throws Exception {
		armedInMode(flying(25), MAVLink.ac2modes.LOITER);
		ElralioVScrollBar throttle = link.field("myAltScroll");
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Sliders are moved only after the app is in LOITER at 25 m, the state this test
				// needs.
				return MAVLink.mode == MAVLink.ac2modes.LOITER && MAVLink.alt == 25;
			}
		});
		throttle.SetValue(1700);
		ElralioHScrollBar yaw = link.field("myYawScroll");
		yaw.SetValue(1600);
		until(new Callable<Boolean>() {
			public Boolean call() {
				ByteBuffer rc = link.copter.last(70);
				// The latest frame with id 70 must carry both slider values, 1700 and 1600, at
				// once; a null means none has been sent yet.
				return rc != null && rc.getShort(4) == 1700 && rc.getShort(6) == 1600;
			}
		});
	}

	/**
	 * Every touch is at y = 20; only x and the action vary.
	 */
	private static void touch(View bar, int action, float x) {
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 20, 0));
	}

	@Test
	public void slidersRestWhenATouchIsCancelledAndStartFromASetValue() throws Exception {
		armedInMode(flying(25), MAVLink.ac2modes.LOITER);
		ElralioScrollBar stick = link.field("myMicroControl");
		// The rest value is recorded before any touch. A 50-pixel move right must raise X, and a
		// cancel must return X to exactly this value.
		int rest = stick.GetValue().X;
		touch(stick, MotionEvent.ACTION_DOWN, 100);
		touch(stick, MotionEvent.ACTION_MOVE, 150);
		assertTrue(stick.GetValue().X > rest);
		touch(stick, MotionEvent.ACTION_CANCEL, 150);
		assertEquals(rest, stick.GetValue().X);

		ElralioHScrollBar roll = link.field("myPTZRoll");
		touch(roll, MotionEvent.ACTION_DOWN, 100);
		touch(roll, MotionEvent.ACTION_MOVE, 150);
		// Unlike cancel, a normal release leaves the roll slider above its 1500 middle.
		touch(roll, MotionEvent.ACTION_UP, 150);
		assertTrue(roll.GetValue() > 1500);
		link.main.mHandler.sendEmptyMessage(MainActivity.CHANGE_GIMBAL_SETTING);
		// Gives the handler 20 ms of looper time to process the gimbal-setting message before the
		// next touch.
		Link.run(20);
		touch(roll, MotionEvent.ACTION_DOWN, 100);
		// A touch that does not move must now read 1500, so dragging starts from the value that
		// was set, not from the earlier release.
		touch(roll, MotionEvent.ACTION_MOVE, 100);
		assertEquals(1500, roll.GetValue());
	}

	@Test
	public void followMeNeedsThePhoneAndThenSteers() throws Exception {
		VehicleStandIn.State s = flying(5);
		s.yawDeg = 2;
		armedInMode(s, MAVLink.ac2modes.LOITER);
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return ((Button) link.field("btnFollowMe")).isEnabled() && MAVLink.throttle > 0;
			}
		});
		link.click("btnFollowMe");
		// With no phone location yet, follow-me is refused with a toast.
		assertEquals(link.main.getString(R.string.open_follow_failed), ShadowToast.getTextOfLatestToast());

		LocationManager lm = (LocationManager) link.main.getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is enabled and fed one fix. PhoneGpsShadow then reports 3 satellites,
		// and 100 ms of looper time lets the fix be delivered.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location phone = new Location(LocationManager.GPS_PROVIDER);
		phone.setLatitude(37.7882);
		phone.setLongitude(-122.4117);
		phone.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(phone);
		PhoneGpsShadow gps = Shadow.extract(lm);
		gps.setSatellites(3);
		Link.run(100);
		link.click("btnFollowMe");
		assertEquals(link.main.getString(R.string.fail_to_turn_on_auto_follow_mode), ShadowToast.getTextOfLatestToast());

		// With 6 satellites, follow-me is accepted, frames with id 200 start, and bFollowMe is
		// set.
		gps.setSatellites(6);
		link.click("btnFollowMe");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return link.copter.count(200) > 0;
			}
		});
		assertTrue(link.main.bFollowMe);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the short at offset 10 of the latest frame with id 200 reaches 1100.
				return link.copter.last(200).getShort(10) == 1100;
			}
		});
	}
}
