/* Stand-in for the Google Maps Android API (not served to this build): only the members the app calls. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/** A camera move: a new target and zoom, with tilt and bearing kept unless given. */
public final class CameraUpdate {
	private final LatLng target;
	private final float zoom;
	private final Float tilt, bearing;

	CameraUpdate(LatLng target, float zoom, Float tilt, Float bearing) {
		this.target = target;
		this.zoom = zoom;
		this.tilt = tilt;
		this.bearing = bearing;
	}

	CameraPosition apply(CameraPosition from) {
		return new CameraPosition(target, zoom, tilt != null ? tilt : from.tilt,
				bearing != null ? bearing : from.bearing);
	}
}
