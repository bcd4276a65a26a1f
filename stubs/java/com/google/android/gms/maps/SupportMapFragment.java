/* Stand-in for the Google Maps Android API (not served to this build): only the members the app calls. */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/** The map fragment: a plain view whose taps go to the map. */
public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	public GoogleMap getMap() {
		if (map == null && getActivity() != null)
			map = new GoogleMap(getActivity());
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new MapView(inflater.getContext());
	}

	private class MapView extends View {
		MapView(Context context) {
			super(context);
			setBackgroundColor(0xFF6E8B5A);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Any lift counts as a click, even after a drag, which pans a real map.
			if (event.getAction() == MotionEvent.ACTION_UP && getMap() != null)
				map.tap(event.getX() - getWidth() / 2f, event.getY() - getHeight() / 2f);
			return true;
		}
	}
}
