/* Stand-in for the Google Maps Android API (not served to this build): only the members the app calls. */
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the map's state (type, camera, overlays, lines) without drawing tiles. A tap on its view
 * becomes a LatLng around the camera target; with my-location on, the phone's GPS fixes reach the
 * OnMyLocationChangeListener.
 */
public final class GoogleMap {
	public static final int MAP_TYPE_NONE = 0;
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	private final Context context;
	private final UiSettings uiSettings = new UiSettings();
	private final List<GroundOverlay> overlays = new ArrayList<GroundOverlay>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private int mapType = MAP_TYPE_NORMAL;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
	private OnMapClickListener onMapClickListener;
	private OnMyLocationChangeListener onMyLocationChangeListener;
	private LocationListener gpsListener;

	GoogleMap(Context context) {
		this.context = context;
	}

	public int getMapType() {
		return mapType;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (gpsListener != null)
			lm.removeUpdates(gpsListener);
		gpsListener = null;
		if (!enabled)
			return;
		gpsListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				if (onMyLocationChangeListener != null)
					onMyLocationChangeListener.onMyLocationChange(location);
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}
		};
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
	}

	public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
		GroundOverlay overlay = new GroundOverlay(options);
		overlays.add(overlay);
		return overlay;
	}

	public Polyline addPolyline(PolylineOptions options) {
		return new Polyline(polylines, options);
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		onMyLocationChangeListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.apply(camera);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/** A tap dx, dy pixels right of and below the view's centre (Web Mercator, 256 px tiles). */
	void tap(float dx, float dy) {
		if (onMapClickListener == null)
			return;
		// The real GoogleMap has no tap method; this stub turns view offsets into a LatLng itself.
		// For example, at zoom 2 with bearing 0 one pixel is 360/1024 ≈ 0.352°, so a tap 10 px
		// above the centre at the equator lands about 3.52° north.
		double degPerPx = 360.0 / (256 * Math.pow(2, camera.zoom));
		double b = Math.toRadians(camera.bearing);
		double east = dx * Math.cos(b) - dy * Math.sin(b);
		double north = -dx * Math.sin(b) - dy * Math.cos(b);
		double lat = camera.target.latitude + north * degPerPx * Math.cos(Math.toRadians(camera.target.latitude));
		onMapClickListener.onMapClick(new LatLng(lat, camera.target.longitude + east * degPerPx));
	}
}
