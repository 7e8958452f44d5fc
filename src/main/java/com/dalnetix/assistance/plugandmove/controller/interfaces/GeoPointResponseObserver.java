/*
 * Receives the geo point service result: status code, error text, latitude and longitude.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

public interface GeoPointResponseObserver {
	public void serviceResponseForGeoPoint(int statusCode, String error, double latitude, double longitude);
}
