/*
 * These tests cover the G-box search screen. Devices are found through simulated discovery
 * broadcasts. They check that a single G-box is picked when the scan ends, that a tap chooses one
 * of several, that a rescan drops earlier results, and that finding none is reported.
 */
package com.elralio.gcs_gm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.elralio.gcs_gm.comms.AutoBluetoothSearch;
import com.elralio.gcs_gm.standin.VehicleStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The G-box search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private AutoBluetoothSearch search;

	/**
	 * Each test opens a fresh search screen with Bluetooth already enabled.
	 */
	@Before
	public void setUp() {
		AppState.reset();
		BluetoothAdapter.getDefaultAdapter().enable();
		search = AppState.open(AutoBluetoothSearch.class, null);
	}

	@After
	public void tearDown() throws Exception {
		AppState.end();
	}

	/**
	 * Names the device, then sends the found broadcast the search screen listens for.
	 */
	private void found(String name, String address) {
		BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(d).setName(name);
		search.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
	}

	/**
	 * The looper is idled so the screen handles the end of discovery before the test asserts.
	 */
	private void finished() {
		search.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void singleGboxIsPickedWhenTheScanEnds() {
		found("Headset", "00:11:22:33:44:01");
		VehicleStandIn.discover(search);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(search.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		Intent result = shadowOf(search).getResultIntent();
		assertEquals(VehicleStandIn.ADDRESS, result.getStringExtra(AutoBluetoothSearch.EXTRA_DEVICE_ADDRESS));
		assertTrue(result.getBooleanExtra(AutoBluetoothSearch.IS_AUTO_CONNECT_KEY, false));
		// The device name is stored in the "FlyNameList" preferences, keyed by address.
		assertEquals("ELRALIO UAV 5A", search.getSharedPreferences("FlyNameList", Context.MODE_PRIVATE)
				.getString(VehicleStandIn.ADDRESS, null));
	}

	@Test
	public void tapPicksOneOfSeveral() {
		found("ELRALIO one", "00:11:22:33:44:01");
		found("ELRALIO two", "00:11:22:33:44:02");
		// With two candidates, the screen stays open and lists both.
		finished();
		assertFalse(search.isFinishing());
		ListView list = search.findViewById(R.id.device_new);
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).populateItems();
		String row = (String) list.getAdapter().getItem(1);
		shadowOf(list).performItemClick(1);
		// A MAC address such as 00:11:22:33:44:02 is 17 characters, so the row's last 17
		// characters are the address that must be returned.
		assertEquals(row.substring(row.length() - 17),
				shadowOf(search).getResultIntent().getStringExtra(AutoBluetoothSearch.EXTRA_DEVICE_ADDRESS));
		assertTrue(search.isFinishing());
	}

	@Test
	public void aNewScanForgetsTheLastOne() {
		found("ELRALIO one", "00:11:22:33:44:01");
		found("ELRALIO two", "00:11:22:33:44:02");
		finished();
		BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
		search.findViewById(R.id.device_scan).performClick();
		VehicleStandIn.discover(search);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(search.isFinishing());
		assertEquals(VehicleStandIn.ADDRESS,
				shadowOf(search).getResultIntent().getStringExtra(AutoBluetoothSearch.EXTRA_DEVICE_ADDRESS));
	}

	@Test
	public void noGboxFoundSaysSo() {
		// Only a headset is found, so the screen stays open and toasts that none was found.
		found("Headset", "00:11:22:33:44:01");
		finished();
		assertFalse(search.isFinishing());
		assertEquals(search.getString(R.string.none_found), ShadowToast.getTextOfLatestToast());
	}
}
