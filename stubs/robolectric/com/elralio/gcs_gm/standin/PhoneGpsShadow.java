/*
 * Stand-in for the phone's GPS status, which Robolectric refuses on SDK 35: lets
 * LocationManager.addGpsStatusListener/getGpsStatus work and lets a run report how many
 * satellites the phone sees. Registered for every run in robolectric.properties.
 */
package com.elralio.gcs_gm.standin;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

@Implements(LocationManager.class)
public class PhoneGpsShadow extends ShadowLocationManager {
	private final List<GpsStatus.Listener> listeners = new ArrayList<GpsStatus.Listener>();
	private GnssStatus status = new GnssStatus.Builder().build();

	@Implementation
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		listeners.add(listener);
		return true;
	}

	@Implementation
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		listeners.remove(listener);
	}

	@Implementation
	protected GpsStatus getGpsStatus(GpsStatus reuse) {
		// Ignores reuse and reports 0 ms to first fix, while the platform fills a given reuse.
		return GpsStatus.create(status, 0);
	}

	/** The phone now sees this many GPS satellites; listeners hear a satellite status event. */
	public void setSatellites(int count) {
		GnssStatus.Builder b = new GnssStatus.Builder();
		for (int i = 1; i <= count; i++)
			b.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 35f, 45f, 90f, true, true, true, false, 0f, false, 0f);
		status = b.build();
		for (GpsStatus.Listener l : new ArrayList<GpsStatus.Listener>(listeners))
			l.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
	}
}
