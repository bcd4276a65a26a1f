package com.elralio.gcs_gm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.Button;

import com.MAVLink.Messages.MAVLink;
import com.MAVLink.Messages.msg_mission_item;
import com.elralio.gcs_gm.comms.AutoBluetoothSearch;
import com.elralio.gcs_gm.comms.CommunicationClient;
import com.elralio.gcs_gm.standin.VehicleStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.Callable;

/** The G-box link. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {
	private Link link;

	@After
	public void tearDown() throws Exception {
		AppState.end();
	}

	@Test
	public void searchResultLinksAndIsSavedForTheNextStart() throws Exception {
		// Link is built without start(), so no address is saved. With a null intent, the main
		// screen should launch the search on its own.
		link = new Link(new VehicleStandIn.State());
		AppState.reset();
		BluetoothAdapter.getDefaultAdapter().enable();
		link.copter.start();
		final MainActivity main = link.main = AppState.open(MainActivity.class, null);
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(AutoBluetoothSearch.class.getName(), search.getComponent().getClassName());
		shadowOf(main).receiveResult(search, Activity.RESULT_OK, new Intent()
				.putExtra(AutoBluetoothSearch.EXTRA_DEVICE_ADDRESS, VehicleStandIn.ADDRESS)
				.putExtra(AutoBluetoothSearch.IS_AUTO_CONNECT_KEY, true));
		assertTrue(main.communicationClient.BluetoothConnectDialog.isShowing());
		// Waits for enough frames with ids 66 and 0 from the app to count the link as up.
		Link.until(new Callable<Boolean>() {
			public Boolean call() {
				return link.copter.count(66) >= 4 && link.copter.count(0) >= 3;
			}
		});
		assertFalse(main.communicationClient.BluetoothConnectDialog.isShowing());
		assertTrue(Global.BLUE_TOOTH_CONNECTION);
		assertEquals(main.getString(R.string.gbox_connected_successfully), ShadowToast.getTextOfLatestToast());
		assertTrue(((Button) link.field("btnArm")).isEnabled());
		// The address chosen in the search is saved under the key a later start reads.
		assertEquals(VehicleStandIn.ADDRESS, main.getSharedPreferences(CommunicationClient.PREFS_NAME, 0)
				.getString(CommunicationClient.DEFAULT_MODEM, null));
	}

	@Test
	public void savedGboxIsLinkedAtStartAndBadFramesAreDropped() throws Exception {
		link = Link.flying(new VehicleStandIn.State());
		assertNull(shadowOf(link.main).getNextStartedActivity());
		OutputStream toApp = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(VehicleStandIn.ADDRESS)
				.createRfcommSocketToServiceRecord(UUID.randomUUID())).getInputStreamFeeder();
		msg_mission_item item = new msg_mission_item();
		item.z = 42;
		byte[] bad = MAVLink.createMessage(item);
		// Changing the last byte makes this frame fail its check. The value 43, rather than 42,
		// then shows that the bad frame was dropped and the good one was read.
		bad[bad.length - 1]++;
		toApp.write(bad);
		item.z = 43;
		toApp.write(MAVLink.createMessage(item));
		Link.until(new Callable<Boolean>() {
			public Boolean call() {
				return Global.PIDParamList.get("TAKE_OFF_ARL") != null;
			}
		});
		assertEquals(43f, Global.PIDParamList.get("TAKE_OFF_ARL"), 0f);
	}

	@Test
	public void droppedLinkIsLinkedAgain() throws Exception {
		link = Link.flying(new VehicleStandIn.State());
		link.copter.dropLink();
		link.relinked();
		assertFalse(link.main.communicationClient.BluetoothConnectDialog.isShowing());
	}

	@Test
	public void closingTheMainScreenUnbindsNoServiceItNeverBound() throws Exception {
		link = Link.flying(new VehicleStandIn.State());
		// With this set, unbinding a service that was never bound throws IllegalArgumentException.
		// Closing must finish without it.
		shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
		AppState.close(link.main);
	}

	@Test
	public void lostLinkClearsTheTelemetry() throws Exception {
		link = Link.flying(new VehicleStandIn.State());
		Link.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return link.text("batteryVolt").length() > 0;
			}
		});
		link.copter.stop();
		Link.until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return link.text("batteryVolt").isEmpty() && !((Button) link.field("btnArm")).isEnabled();
			}
		});
	}
}
