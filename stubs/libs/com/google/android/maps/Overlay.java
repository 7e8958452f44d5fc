// Stands in for com.google.android.maps.Overlay of the Google Maps add-on library (a layer drawn
// over a MapView). Only the two callbacks the app overrides; both leave the event unhandled.
package com.google.android.maps;

import android.view.MotionEvent;

public abstract class Overlay {

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}

	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		return false;
	}
}
