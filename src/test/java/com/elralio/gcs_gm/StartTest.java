/*
 * Checks first launch under Robolectric: the precautions screen, which enables its next button
 * only once the agreement box is checked, and the main screen's starting map, HUD, welcome voice
 * and G-box search. setUp resets AppState and marks Locale.US available to TextToSpeech, so the
 * main screen can set the language it speaks in. tearDown ends AppState after each test.
 */
package com.elralio.gcs_gm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elralio.gcs_gm.comms.AutoBluetoothSearch;
import com.elralio.gcs_gm.util.PreferenceUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() {
		AppState.reset();
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
	}

	@After
	public void tearDown() throws Exception {
		AppState.end();
	}

	/** Disclaimer, precautions, OK only after agreeing, then the main screen. */
	@Test
	public void precautionsAgreementOpensMainScreen() {
		PrecautionsActivity p = AppState.open(PrecautionsActivity.class, null);
		TextView next = p.findViewById(R.id.btn_next);
		next.performClick();
		// The first click shows the second page and leaves next disabled until the agreement box
		// is checked.
		assertEquals(View.VISIBLE, p.findViewById(R.id.webView2).getVisibility());
		assertFalse(next.isEnabled());
		((CheckBox) p.findViewById(R.id.cb_agree)).setChecked(true);
		assertTrue(next.isEnabled());
		next.performClick();

		// Agreeing starts MainActivity, finishes the precautions screen and stores
		// IS_READ_Precautions_KEY as true; a false default means an absent key would fail the
		// check.
		Intent started = shadowOf(p).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(p.isFinishing());
		assertTrue(PreferenceUtil.getBoolean(PrecautionsActivity.IS_READ_Precautions_KEY, false, p));
		MainActivity main = AppState.open(MainActivity.class, started);
		// The main screen's layout must have at least three children, so index 2 is not null.
		assertNotNull(((FrameLayout) main.findViewById(R.id.hhzLayout)).getChildAt(2));
	}

	/** Map at the default take-off point, HUD and buttons, welcome voice, G-box search. */
	@Test
	public void mainScreenStartsAtDefaultPointAndSearchesForGbox() {
		MainActivity main = AppState.open(MainActivity.class, null);
		GoogleMap map = ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// Latitude is compared within 1e-9; the default take-off point comes from the app, and the
		// stub map only stores it.
		assertEquals(37.78663626259063, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
		FrameLayout layout = main.findViewById(R.id.hhzLayout);
		int huds = 0;
		for (int i = 0; i < layout.getChildCount(); i++)
			if (layout.getChildAt(i) instanceof HUDCircle)
				huds++;
		// Exactly one HUDCircle must be present, so adding the HUD twice would fail.
		assertEquals(1, huds);
		assertEquals(main.getString(R.string.initial), main.tvMyMode.getText().toString());
		// The TextToSpeech init callback is fired by hand with SUCCESS; the welcome phrase is
		// asserted only after it.
		shadowOf(main.myTTS).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("welcome to copter control", shadowOf(main.myTTS).getLastSpokenText());
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(AutoBluetoothSearch.class.getName(), search.getComponent().getClassName());
	}
}
