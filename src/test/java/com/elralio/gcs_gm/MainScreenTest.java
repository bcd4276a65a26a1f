/*
 * These tests cover the main screen's own controls. They check that the settings item forgets the
 * saved G-box so the next start searches again, and that a second back press leaves the app with
 * exit code 0. A last test checks that the precautions dialog loads its start page.
 */
package com.elralio.gcs_gm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.elralio.gcs_gm.comms.AutoBluetoothSearch;
import com.elralio.gcs_gm.comms.CommunicationClient;
import com.elralio.gcs_gm.dialog.DisclaimerDialog;
import com.elralio.gcs_gm.standin.VehicleStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/** Forgetting the G-box, leaving with back, the precautions dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private Link link;

	@After
	public void tearDown() throws Exception {
		AppState.end();
	}

	@Test
	public void forgettingTheGboxOpensTheSearchOnTheNextStart() throws Exception {
		link = Link.flying(new VehicleStandIn.State());
		// The settings item removes the saved address from preferences.
		link.main.onMenuItemSelected(0, new RoboMenuItem(R.id.action_settings));
		assertFalse(link.main.getSharedPreferences(CommunicationClient.PREFS_NAME, 0)
				.contains(CommunicationClient.DEFAULT_MODEM));
		// Ends the first screen and opens a fresh one with nothing saved; it should start the
		// search at once.
		AppState.end();
		MainActivity next = AppState.open(MainActivity.class, null);
		assertEquals(AutoBluetoothSearch.class.getName(),
				shadowOf(next).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Needed because System.setSecurityManager is deprecated for removal.
	 */
	@SuppressWarnings("removal")
	@Test
	public void backTwiceWithinThreeSecondsLeaves() throws Exception {
		link = Link.flying(new VehicleStandIn.State());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(link.main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(link.main.getString(R.string.again_to_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(link.main.isFinishing());
		// This manager allows everything except exit, which it turns into an exception carrying
		// the status. The test can then check the exit code without the JVM stopping.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			link.main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			// Reached only if the second back press never tried to exit.
			throw new AssertionError("the app did not exit");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// Removed in finally so later tests never run with exit blocked.
			System.setSecurityManager(null);
		}
		assertTrue(link.main.isFinishing());
	}

	@Test
	public void disclaimerDialogShowsThePrecautions() {
		Dialog d = new DisclaimerDialog(RuntimeEnvironment.getApplication());
		d.show();
		WebView page = d.findViewById(R.id.webView);
		assertEquals(DisclaimerDialog.START_URL, shadowOf(page).getLastLoadedUrl());
		assertTrue(d.isShowing());
	}
}
