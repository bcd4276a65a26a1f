/*
 * Drives the ConfigBluetooth settings screen under Robolectric and checks how the main screen
 * reacts to what it returns. Most tests seed saved G-box names, obtain a Link, press btnConfig and
 * build the settings activity from the intent that was started. backToMain then replays that
 * activity's result code and intent into the main activity, so the test can check the relink,
 * parameter writes, map type or pair dialog that follow. The link and opened fields tie the
 * helpers together: settings() needs link.main, and backToMain needs the intent that settings()
 * last stored.
 */
package com.elralio.gcs_gm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.MAVLink.Messages.MAVLink;
import com.elralio.gcs_gm.comms.CommunicationClient;
import com.elralio.gcs_gm.comms.ConfigBluetooth;
import com.elralio.gcs_gm.comms.ConfigBluetoothSearch;
import com.elralio.gcs_gm.standin.VehicleStandIn;
import com.elralio.gcs_gm.util.PreferenceUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.Callable;

/** The settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private static final String SPARE = "00:11:22:33:44:01";
	/**
	 * Set by linked() or directly by a test; settings() and backToMain both read link.main from
	 * it.
	 */
	private Link link;
	/**
	 * Intent that started the current settings activity, replaced on every settings() call;
	 * backToMain passes it back so receiveResult can match the request.
	 */
	private Intent opened;

	/**
	 * Runs after every test, passing or failing, so AppState left by one test does not reach the
	 * next.
	 */
	@After
	public void tearDown() throws Exception {
		AppState.end();
	}

	/**
	 * The two FlyNameList names are written with a synchronous commit before Link.flying, so they
	 * are already stored when the link and the settings list read them.
	 */
	private Link linked() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("FlyNameList", Context.MODE_PRIVATE).edit()
				.putString(VehicleStandIn.ADDRESS, "ELRALIO UAV 5A").putString(SPARE, "Spare").commit();
		return link = Link.flying(new VehicleStandIn.State());
	}

	/**
	 * getNextStartedActivity consumes the intent the main screen started, so calling this again
	 * reads the next settings launch rather than the same one.
	 */
	private ConfigBluetooth settings() throws Exception {
		link.click("btnConfig");
		opened = shadowOf(link.main).getNextStartedActivity();
		return AppState.open(ConfigBluetooth.class, opened);
	}

	/**
	 * The code and intent come from the finished settings activity's shadow; the main activity
	 * sees them as if the user had returned from that screen.
	 */
	private void backToMain(Activity done) {
		shadowOf(link.main).receiveResult(opened, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/**
	 * Runs the tasks already queued on the main looper, such as work that a dialog button posts.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The most recently shown AlertDialog anywhere in the app, so every check applies to the
	 * dialog opened last.
	 */
	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Takes a DialogInterface button constant (positive, negative or neutral) for the latest
	 * dialog, then idles so its handler and the dismissal run before the next assert.
	 */
	private static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	@SuppressWarnings("unchecked")
	private static int row(ListView list, String address) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (address.equals(((HashMap<String, Object>) list.getAdapter().getItem(i)).get("ItemMacAddress")))
				return i;
		return -1;
	}

	@SuppressWarnings("unchecked")
	private static String name(ListView list, int row) {
		return ((HashMap<String, Object>) list.getAdapter().getItem(row)).get("ItemName").toString();
	}

	/**
	 * The linked G-box row shows its saved name followed by the bluetoothconnected text. Tapping
	 * that row asks before reconnecting, and only the positive button finishes the screen with
	 * RESULT_OK and the address.
	 */
	@Test
	public void gboxPageMarksTheLinkedOneAndAsksBeforeReconnecting() throws Exception {
		linked();
		ConfigBluetooth cfg = settings();
		ListView list = cfg.findViewById(R.id.device_paired);
		// Two rows, one for each FlyNameList entry written by linked().
		assertEquals(2, list.getAdapter().getCount());
		int linkedRow = row(list, VehicleStandIn.ADDRESS);
		assertTrue(name(list, linkedRow).endsWith(cfg.getString(R.string.bluetoothconnected)));
		assertEquals("Spare", name(list, row(list, SPARE)));

		shadowOf(list).performItemClick(linkedRow);
		// Tapping the linked row does not finish the screen on its own; it only opens the
		// confirmation dialog.
		assertFalse(cfg.isFinishing());
		assertEquals(cfg.getString(R.string.are_you_sure_reconnect), shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(cfg.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cfg).getResultCode());
		assertEquals(VehicleStandIn.ADDRESS, shadowOf(cfg).getResultIntent().getStringExtra(ConfigBluetooth.EXTRA_DEVICE_ADDRESS));
	}

	/**
	 * Tapping a row that is not linked finishes the screen without asking. After the relink, the
	 * main screen holds SPARE both as the current device and as the DEFAULT_MODEM preference, and
	 * no connect dialog stays open.
	 */
	@Test
	public void pickingAnotherSavedGboxLinksToIt() throws Exception {
		linked();
		ConfigBluetooth cfg = settings();
		ListView list = cfg.findViewById(R.id.device_paired);
		shadowOf(list).performItemClick(row(list, SPARE));
		assertTrue(cfg.isFinishing());
		backToMain(cfg);
		link.relinked();
		assertEquals(SPARE, link.main.communicationClient.getBlueDev());
		assertEquals(SPARE, link.main.getSharedPreferences(CommunicationClient.PREFS_NAME, 0)
				.getString(CommunicationClient.DEFAULT_MODEM, null));
		assertFalse(link.main.communicationClient.BluetoothConnectDialog.isShowing());
	}

	@Test
	public void renameAndRemoveAGbox() throws Exception {
		linked();
		ConfigBluetooth cfg = settings();
		ListView list = cfg.findViewById(R.id.device_paired);
		// Lays out the row views so getChildAt can reach them; with two rows starting at position
		// 0, the child index equals the adapter position.
		shadowOf(list).populateItems();
		int spare = row(list, SPARE);
		// The rename control opens a dialog whose view is an EditText holding the new name.
		list.getChildAt(spare).findViewById(R.id.ItemRename).performClick();
		((EditText) shadowOf(dialog()).getView()).setText("Field box");
		press(DialogInterface.BUTTON_POSITIVE);
		idle();
		// A rename updates both the row and the stored FlyNameList entry.
		assertEquals("Field box", name(list, spare));
		assertEquals("Field box", cfg.getSharedPreferences("FlyNameList", Context.MODE_PRIVATE).getString(SPARE, null));

		// The same control opened again; this time the neutral button removes the G-box, leaving
		// one row and no stored key.
		list.getChildAt(spare).findViewById(R.id.ItemRename).performClick();
		press(DialogInterface.BUTTON_NEUTRAL);
		idle();
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(cfg.getSharedPreferences("FlyNameList", Context.MODE_PRIVATE).contains(SPARE));
	}

	@Test
	public void pairingAskedWithoutALinkFinishesOnceTheScannedGboxLinks() throws Exception {
		link = new Link(new VehicleStandIn.State());
		AppState.reset();
		android.bluetooth.BluetoothAdapter.getDefaultAdapter().enable();
		link.copter.start();
		link.main = AppState.open(MainActivity.class, null);
		// Discards the first activity the main screen starts (StartTest shows it is
		// AutoBluetoothSearch), so settings() then reads the settings launch.
		shadowOf(link.main).getNextStartedActivity();
		ConfigBluetooth cfg = settings();
		cfg.findViewById(R.id.btn_other_pair).performClick();
		assertEquals(cfg.getString(R.string.please_connect_gbox), shadowOf(dialog()).getMessage().toString());
		// Confirming sets Global.IS_PUT_UP_DP and shows the Bluetooth pane, which holds the scan
		// button.
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(Global.IS_PUT_UP_DP);
		assertEquals(View.VISIBLE, cfg.findViewById(R.id.ll_blueblooth_right).getVisibility());
		cfg.findViewById(R.id.device_scan).performClick();
		Intent scan = shadowOf(cfg).getNextStartedActivity();
		ConfigBluetoothSearch search = AppState.open(ConfigBluetoothSearch.class, scan);
		VehicleStandIn.discover(search);
		idle();
		// The search screen returns REQUEST_SEARCH_BLUETOOTH_DEVICE as its result code, not
		// RESULT_OK, and this result is fed straight back to the settings screen.
		assertEquals(CommunicationClient.REQUEST_SEARCH_BLUETOOTH_DEVICE, shadowOf(search).getResultCode());
		shadowOf(cfg).receiveResult(scan, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		assertTrue(cfg.isFinishing());
		backToMain(cfg);
		Link.until(new Callable<Boolean>() {
			public Boolean call() {
				return link.main.getString(R.string.bind_successful).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(1, link.copter.count(201));
		// The condition given to Link.until is the bind_successful toast; once it appears, the
		// pair dialog must already be closed.
		assertFalse(link.main.PairDialog.isShowing());
	}

	/**
	 * One hq, yt, 2yj combination is refused with setting_is_not_available and the screen stays
	 * open. With nhq, saving returns result code 7 and stores 211 under Choice_ghost, and the main
	 * screen then writes the parameters.
	 */
	@Test
	public void framePageWritesTheParametersUntilConfirmed() throws Exception {
		linked();
		ConfigBluetooth cfg = settings();
		cfg.findViewById(R.id.btn_ghost_setting).performClick();
		assertEquals(View.VISIBLE, cfg.findViewById(R.id.ll_ghost_right).getVisibility());
		((RadioButton) cfg.findViewById(R.id.setting_hq)).setChecked(true);
		((RadioButton) cfg.findViewById(R.id.setting_yt)).setChecked(true);
		((RadioButton) cfg.findViewById(R.id.setting_2yj)).setChecked(true);
		cfg.findViewById(R.id.btn_ghost_save).performClick();
		assertFalse(cfg.isFinishing());
		assertEquals(cfg.getString(R.string.setting_is_not_available), shadowOf(dialog()).getMessage().toString());

		((RadioButton) cfg.findViewById(R.id.setting_nhq)).setChecked(true);
		cfg.findViewById(R.id.btn_ghost_save).performClick();
		assertEquals(7, shadowOf(cfg).getResultCode());
		assertEquals(211, PreferenceUtil.getInt("Choice_ghost", cfg, 0));
		backToMain(cfg);
		Link.until(new Callable<Boolean>() {
			public Boolean call() {
				return link.main.getString(R.string.ghost_parameter_set_successful).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Float parameters are compared within 1e-6, while COMPASS_DEC must be exactly 0.
		assertEquals(0.12f, link.copter.params.get("RATE_PIT_P"), 1e-6);
		assertEquals(1.0f, link.copter.params.get("LOITER_LON_P"), 1e-6);
		assertEquals(10.3f, link.copter.params.get("FS_BATT_VOLTAGE"), 1e-6);
		assertEquals(0f, link.copter.params.get("COMPASS_DEC"), 0f);
		// The parameter list the main screen fills must be empty once the write is confirmed.
		assertTrue(Global.ParamList.isEmpty());
	}

	@Test
	public void otherPageReadsAndWritesTheFlightSettings() throws Exception {
		linked();
		final ConfigBluetooth cfg = settings();
		cfg.findViewById(R.id.btn_other_setting).performClick();
		Link.until(new Callable<Boolean>() {
			public Boolean call() {
				return cfg.findViewById(R.id.setting_all).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("Return altitude 15 m", ((TextView) cfg.findViewById(R.id.copter_returnL_alt_setting_text)).getText().toString());
		assertEquals("Flight speed 18 km/h", ((TextView) cfg.findViewById(R.id.copter_speed_setting_text)).getText().toString());
		assertEquals("Take-off altitude 10 m", ((TextView) cfg.findViewById(R.id.copter_takeoff_alt_setting_text)).getText().toString());

		((SeekBar) cfg.findViewById(R.id.copter_speed_setting)).setProgress(25);
		assertEquals(cfg.getString(R.string.highspeed_msg), shadowOf(dialog()).getMessage().toString());

		// MAVLink.armed is a static flag, so it is cleared straight after the refused save to let
		// the second save through.
		MAVLink.armed = true;
		cfg.findViewById(R.id.save_setting).performClick();
		assertEquals(cfg.getString(R.string.failed), ShadowToast.getTextOfLatestToast());
		MAVLink.armed = false;
		cfg.findViewById(R.id.save_setting).performClick();
		Link.until(new Callable<Boolean>() {
			public Boolean call() {
				return cfg.getString(R.string.successful).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// 35 km/h in cm/s: 35 × 100 / 3.6 ≈ 972.22, checked to 0.01. RTL_ALT 1500 matches the 15 m
		// shown earlier, expressed in cm.
		assertEquals(35 * 100 / 3.6, link.copter.params.get("WPNAV_SPEED"), 0.01);
		assertEquals(1500f, link.copter.params.get("RTL_ALT"), 0f);
		assertEquals(1000f, link.copter.params.get("RTL_ALT_FINAL"), 0f);
	}

	@Test
	public void unconfirmedSaveEndsWithTheScreen() throws Exception {
		linked();
		ConfigBluetooth cfg = settings();
		link.copter.stop();
		cfg.findViewById(R.id.save_setting).performClick();
		Link.until(new Callable<Boolean>() {
			public Boolean call() {
				return AppState.running(ConfigBluetooth.class);
			}
		});
		// The settings screen must still be running after the wait; only AppState.close ends it.
		Link.run(500);
		AppState.close(cfg);
		Link.until(new Callable<Boolean>() {
			public Boolean call() {
				return !AppState.running(ConfigBluetooth.class);
			}
		});
	}

	/**
	 * With AppState reset and no link, the other page only shows the connect_gbox toast, and
	 * setting_all stays GONE.
	 */
	@Test
	public void otherPageNeedsALink() {
		AppState.reset();
		ConfigBluetooth cfg = AppState.open(ConfigBluetooth.class, null);
		cfg.findViewById(R.id.btn_other_setting).performClick();
		assertEquals(cfg.getString(R.string.connect_gbox), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, cfg.findViewById(R.id.setting_all).getVisibility());
	}

	/**
	 * Each settings() call opens a new settings activity from the same main screen, because each
	 * call takes the next intent that screen starts.
	 */
	@Test
	public void switchesPairingAndAbout() throws Exception {
		linked();
		ConfigBluetooth cfg = settings();
		cfg.findViewById(R.id.btn_about_setting).performClick();
		assertEquals("GHOST 1.0", ((TextView) cfg.findViewById(R.id.ghost_version)).getText().toString());

		cfg.findViewById(R.id.btn_other_metric_conversion).performClick();
		// The flag is already set by the button itself, before any dialog button is pressed; the
		// negative button then just finishes the screen.
		assertTrue(Global.METRICCONVERSION);
		assertEquals(cfg.getString(R.string.displayed_unit_is_in_feet), shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(cfg.isFinishing());

		cfg = settings();
		cfg.findViewById(R.id.btn_change_gimbal_setting).performClick();
		idle();
		assertTrue(PreferenceUtil.getBoolean(MainActivity.CHANGE_GIMBAL_SETTING_KEY, false, cfg));

		cfg = settings();
		cfg.findViewById(R.id.btn_other_map).performClick();
		backToMain(cfg);
		GoogleMap map = ((SupportMapFragment) link.main.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// StartTest shows the main map starts as MAP_TYPE_SATELLITE, so NORMAL here comes from the
		// map button's result.
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());

		cfg = settings();
		cfg.findViewById(R.id.btn_other_pair).performClick();
		// With a link present, the pair button finishes with result code 10 at once instead of
		// asking to connect, and the main screen shows PairDialog until the bind toast.
		assertEquals(10, shadowOf(cfg).getResultCode());
		backToMain(cfg);
		assertTrue(link.main.PairDialog.isShowing());
		Link.until(new Callable<Boolean>() {
			public Boolean call() {
				return !link.main.PairDialog.isShowing();
			}
		});
		assertEquals(link.main.getString(R.string.bind_successful), ShadowToast.getTextOfLatestToast());
	}
}
