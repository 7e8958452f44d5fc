/*
 * UI side of the geo point request: latitude and longitude, or a code and error.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

public interface GeoPointUiObserver {
	public void successGeoPoint(double latitude, double longitude);
	public void failGeoPoint(int code, String error);
}
