/* Stand-in for the Google Maps Android API (not served to this build): only the members the app calls. */
package com.google.android.gms.maps.model;

/** An image laid on the map at a position, turned by a bearing. */
public final class GroundOverlay {
	private LatLng position;
	private float bearing;

	public GroundOverlay(GroundOverlayOptions options) {
		this.position = options.position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public void setBearing(float bearing) {
		this.bearing = bearing;
	}
}
