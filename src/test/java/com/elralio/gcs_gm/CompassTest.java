/*
 * Robolectric tests that drive the calibration screen, the compass check screen and the frame
 * choice against a VehicleStandIn copter reached through Link, asserting on the dialogs shown and
 * on the frames and parameters the copter receives. Screens are opened with AppState.open so that
 * tearDown can end them. Robolectric only records started activities, so each test opens the next
 * screen itself from the recorded intent and feeds results back by hand. Tests wait on conditions
 * with Link.until.
 */
package com.elralio.gcs_gm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elralio.gcs_gm.comms.AutoParamSetting;
import com.elralio.gcs_gm.comms.CommunicationClient;
import com.elralio.gcs_gm.dialog.CompassPromptDialog;
import com.elralio.gcs_gm.standin.VehicleStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Compass calibration, its check screen and the frame choice that follows. */
@RunWith(RobolectricTestRunner.class)
public class CompassTest {
	/**
	 * A field rather than a local, so the anonymous Callables can read it after it is assigned.
	 */
	private Link link;

	@After
	public void tearDown() throws Exception {
		// Runs even after a failed test, so its screens and threads never reach the next test.
		AppState.end();
	}

	private static void press(AlertDialog d, int button) {
		// Idling the main looper runs what the click posted before the next assertion.
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertOffsetsFitted() {
		// Each compass offset written to the copter must land within 3 of the expected value.
		assertEquals(-60f, link.copter.params.get("COMPASS_OFS_X"), 3f);
		assertEquals(40f, link.copter.params.get("COMPASS_OFS_Y"), 3f);
		assertEquals(-30f, link.copter.params.get("COMPASS_OFS_Z"), 3f);
	}

	@Test
	public void calibrationFromThePromptToTheFrameChoice() throws Exception {
		link = new Link(new VehicleStandIn.State());
		// With askCompass set, starting the link shows the calibration prompt checked below.
		link.askCompass = true;
		link.start();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertEquals(link.main.getString(R.string.is_commpass_dialog_msg), shadowOf(ask).getMessage().toString());
		press(ask, DialogInterface.BUTTON_POSITIVE);
		// Robolectric only records the started activity, so the test opens it from the recorded
		// intent.
		Intent started = shadowOf(link.main).getNextStartedActivity();
		final ConfigActivity cal = AppState.open(ConfigActivity.class, started);

		cal.onBackPressed();
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(cal.getString(R.string.are_you_want_to_quit), shadowOf(quit).getMessage().toString());
		// Declining the quit dialog must keep the calibration running.
		press(quit, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(cal.isFinishing());

		cal.findViewById(R.id.fg_btn_next_step).performClick();
		Link.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof CompassPromptDialog;
			}
		}, 60);
		// Samples were plotted and the fit was written before the result dialog came up.
		assertTrue(cal.drawView.xys.size() > 0);
		assertOffsetsFitted();
		Dialog result = ShadowDialog.getLatestDialog();
		// The after-calibration line reads 0%, while the before line only has to start with its
		// label.
		assertEquals(cal.getString(R.string.compass_after_text) + "0%",
				((TextView) result.findViewById(R.id.tv_after)).getText().toString());
		assertTrue(((TextView) result.findViewById(R.id.tv_before)).getText().toString().startsWith(
				cal.getString(R.string.compass_before_text)));

		result.findViewById(R.id.btn_done).performClick();
		Link.until(new Callable<Boolean>() {
			public Boolean call() {
				return cal.isFinishing();
			}
		});
		// Done finishes the calibration, and the main screen then starts the frame choice for a
		// result.
		Intent choice = shadowOf(link.main).getNextStartedActivityForResult().intent;
		assertEquals(AutoParamSetting.class.getName(), choice.getComponent().getClassName());
		AutoParamSetting frame = AppState.open(AutoParamSetting.class, choice);
		((RadioButton) frame.findViewById(R.id.setting_yt_auto)).setChecked(true);
		((RadioButton) frame.findViewById(R.id.setting_2yj_auto)).setChecked(true);
		frame.findViewById(R.id.btn_ghost_save_auto).performClick();
		assertFalse(frame.isFinishing());
		// The yt and 2yj pair is refused with a message, and the screen stays open.
		assertEquals("This setting is not available.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		((RadioButton) frame.findViewById(R.id.setting_3yj_auto)).setChecked(true);
		((RadioButton) frame.findViewById(R.id.setting_nhq_auto)).setChecked(true);
		frame.findViewById(R.id.btn_ghost_save_auto).performClick();
		assertEquals(CommunicationClient.REQUEST_GHOST_CHOICE, shadowOf(frame).getResultCode());
		// The result is not delivered automatically, so it is handed to the main screen by hand.
		shadowOf(link.main).receiveResult(choice, shadowOf(frame).getResultCode(), shadowOf(frame).getResultIntent());
		Link.until(new Callable<Boolean>() {
			public Boolean call() {
				return link.main.getString(R.string.ghost_parameter_set_successful).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The accepted choice writes 0.2 to RATE_PIT_I on the copter.
		assertEquals(0.2f, link.copter.params.get("RATE_PIT_I"), 1e-6);
	}

	@Test
	public void noToThePromptOffersTheCopterFrame() throws Exception {
		link = new Link(new VehicleStandIn.State());
		link.askCompass = true;
		// Preset rate gains on both axes, six values in all, to be read back once the prompt is
		// declined.
		for (String axis : new String[] { "PIT", "RLL" }) {
			link.copter.params.put("RATE_" + axis + "_P", 0.14f);
			link.copter.params.put("RATE_" + axis + "_I", 0.20f);
			link.copter.params.put("RATE_" + axis + "_D", 0.0025f);
		}
		link.start();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		// Waits until every PID parameter has a value.
		Link.until(new Callable<Boolean>() {
			public Boolean call() {
				return !Global.PIDParamList.containsValue(null);
			}
		});
		// At least six parameter read requests, message id 20, reached the copter.
		assertTrue(link.copter.count(20) >= 6);
		Intent choice = shadowOf(link.main).getNextStartedActivityForResult().intent;
		assertEquals(AutoParamSetting.class.getName(), choice.getComponent().getClassName());
		AutoParamSetting frame = AppState.open(AutoParamSetting.class, choice);
		// With these gains read, the choice opens with the nhq, yt and 3yj options already
		// checked.
		assertTrue(((RadioButton) frame.findViewById(R.id.setting_nhq_auto)).isChecked());
		assertTrue(((RadioButton) frame.findViewById(R.id.setting_yt_auto)).isChecked());
		assertTrue(((RadioButton) frame.findViewById(R.id.setting_3yj_auto)).isChecked());
	}

	@Test
	public void continueRestartsTheCollection() throws Exception {
		link = Link.flying(new VehicleStandIn.State());
		ConfigActivity cal = AppState.open(ConfigActivity.class, null);
		cal.findViewById(R.id.fg_btn_next_step).performClick();
		MainActivity.CompassDataList.add(new com.MAVLink.Messages.msg_raw_imu());
		CompassPromptDialog prompt = new CompassPromptDialog(cal, R.style.myDialog, 0.2, 0.15);
		prompt.show();
		assertEquals(android.view.View.VISIBLE, prompt.findViewById(R.id.btn_continue_calibration).getVisibility());
		// Data stream requests, message id 66, counted before Continue is pressed.
		final int requests = link.copter.count(66);
		prompt.findViewById(R.id.btn_continue_calibration).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prompt.isShowing());
		Link.until(new Callable<Boolean>() {
			public Boolean call() {
				return link.copter.count(66) > requests;
			}
		});
		// The new request names the RAW_SENSORS stream at position 4 and carries 1 at position 5.
		assertEquals(com.MAVLink.Messages.MAVLink.MAV_DATA_STREAM.RAW_SENSORS.getValue(), link.copter.last(66).get(4));
		assertEquals(1, link.copter.last(66).get(5));
	}

	@Test
	public void retryAfterThreeHundredSamplesStartsAgainWithoutWriting() throws Exception {
		link = Link.flying(new VehicleStandIn.State());
		final ConfigActivity cal = AppState.open(ConfigActivity.class, null);
		cal.findViewById(R.id.fg_btn_next_step).performClick();
		for (int i = 0; i < 300; i++) {
			com.MAVLink.Messages.msg_raw_imu m = new com.MAVLink.Messages.msg_raw_imu();
			// Each sample lies on a sphere of radius 500 around (60, -40, 30), truncated to short:
			// i = 0 gives a = b = 0 and so (560, -40, 30).
			double a = i * 0.1, b = i * 0.37;
			m.xmag = (short) (60 + 500 * Math.cos(a) * Math.cos(b));
			m.ymag = (short) (-40 + 500 * Math.sin(a) * Math.cos(b));
			m.zmag = (short) (30 + 500 * Math.sin(b));
			MainActivity.CompassDataList.add(m);
		}
		Link.until(new Callable<Boolean>() {
			public Boolean call() {
				return cal.btn_retry.getVisibility() == android.view.View.VISIBLE;
			}
		});
		// Parameter set frames, message id 23, counted before the retry.
		final int writes = link.copter.count(23);
		cal.btn_retry.performClick();
		assertEquals(android.view.View.GONE, cal.btn_retry.getVisibility());
		// Retry leaves fewer than the 300 samples added.
		assertTrue(MainActivity.CompassDataList.size() < 300);
		Link.run(1000);
		// A second of running sends no parameter set frame and leaves COMPASS_OFS_X at 0.
		assertEquals(writes, link.copter.count(23));
		assertEquals(0f, link.copter.params.get("COMPASS_OFS_X"), 0f);
		assertFalse(ConfigActivity.isCheck);
	}

	@Test
	public void checkScreenFitsTheOffsets() throws Exception {
		link = Link.flying(new VehicleStandIn.State());
		final TestActivity check = AppState.open(TestActivity.class, null);
		Link.until(new Callable<Boolean>() {
			public Boolean call() {
				return check.CompassDataFinish != null && check.CompassDataFinish.isShowing();
			}
		}, 60);
		assertTrue(check.drawView.xys.size() > 0);
		// Accepting the result closes the check screen.
		press(check.CompassDataFinish, DialogInterface.BUTTON_POSITIVE);
		assertTrue(check.isFinishing());
		Link.until(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the three reported offsets before checking the copter's values.
				return Global.rCompassParamList.size() == 3;
			}
		});
		assertOffsetsFitted();
		assertTrue(ConfigActivity.isCheck);
	}

	/** Turns the craft through four headings in one attitude, as the check screen reads them. */
	private static void turn(int xacc, int zacc, int[][] mags) throws Exception {
		for (int[] m : mags) {
			// Each heading is held for 400 ms of running so the screen reads it; xacc and zacc fix
			// the attitude.
			MainActivity.CompassData.xacc = (short) xacc;
			MainActivity.CompassData.zacc = (short) zacc;
			MainActivity.CompassData.xmag = (short) m[0];
			MainActivity.CompassData.ymag = (short) m[1];
			MainActivity.CompassData.zmag = (short) m[2];
			Link.run(400);
		}
	}

	@Test
	public void checkScreenStartsWithNoDirectionReached() throws Exception {
		// No Link here: state is reset and the connection flag is set by hand, since a cleared
		// flag makes the screen report a lost link.
		AppState.reset();
		Global.BLUE_TOOTH_CONNECTION = true;
		int[][] level = { { 0, 100, 0 }, { 0, -100, 0 }, { -100, 0, 0 }, { 100, 0, 0 } };
		int[][] headDown = { { 0, 100, 0 }, { 0, -100, 0 }, { 0, 0, 100 }, { 0, 0, -100 } };
		TestActivity first = AppState.open(TestActivity.class, null);
		turn(0, -1000, level);
		// The first message line turns opaque green after the level turns.
		assertEquals(0xFF00FF00, ((TextView) first.findViewById(R.id.copter_test_msg1)).getCurrentTextColor());
		first.findViewById(R.id.test_back_btn).performClick();
		// Closing it ends what the first screen left running before the second one opens.
		AppState.close(first);

		TestActivity second = AppState.open(TestActivity.class, null);
		turn(-1000, 0, headDown);
		// Head-down turns alone on the new screen give no result, so the first screen's level
		// turns did not carry over.
		assertEquals(null, second.CompassDataFinish);
		turn(0, -1000, level);
		assertTrue(second.CompassDataFinish.isShowing());
	}

	@Test
	public void checkScreenReportsALostLinkAndGoesBack() throws Exception {
		link = Link.flying(new VehicleStandIn.State());
		final TestActivity check = AppState.open(TestActivity.class, null);
		// Dropping the flag mid-test acts as a lost link.
		Global.BLUE_TOOTH_CONNECTION = false;
		Link.until(new Callable<Boolean>() {
			public Boolean call() {
				return check.errorDialog != null;
			}
		});
		assertEquals("Bluetooth disconnected, please try again.", shadowOf(check.errorDialog).getMessage().toString());
		check.findViewById(R.id.test_back_btn).performClick();
		// The back button finishes the screen while the error is shown.
		assertTrue(check.isFinishing());
	}
}
