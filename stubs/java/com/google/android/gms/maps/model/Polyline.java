/* Stand-in for the Google Maps Android API (not served to this build): only the members the app calls. */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A line on the map; remove() takes it off the map that holds it. */
public final class Polyline {
	private final Collection<Polyline> map;
	final List<LatLng> points;
	final int color;

	public Polyline(Collection<Polyline> map, PolylineOptions options) {
		this.map = map;
		this.points = new ArrayList<LatLng>(options.points);
		this.color = options.color;
		map.add(this);
	}

	public void remove() {
		map.remove(this);
	}
}
