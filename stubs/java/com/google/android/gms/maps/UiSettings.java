/* Stand-in for the Google Maps Android API (not served to this build): only the members the app calls. */
package com.google.android.gms.maps;

public final class UiSettings {
	/**
	 * Gestures start off here; the real default is on.
	 */
	boolean gestures, zoomControls = true, myLocationButton = true, compass = true;

	public void setAllGesturesEnabled(boolean enabled) {
		gestures = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButton = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compass = enabled;
	}
}
