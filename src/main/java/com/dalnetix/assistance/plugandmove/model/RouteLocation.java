/*
 * Holds an itinerary endpoint's address and its coordinates in decimal degrees. The coordinates
 * start unresolved and can be filled by a synchronous web-service lookup of the address. Only once
 * both are non-zero can they be turned into a map GeoPoint.
 */
package com.dalnetix.assistance.plugandmove.model;

import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.requesthandler.GeoPointRequestHandler;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.google.android.maps.GeoPoint;

/**
 * One end of an itinerary: an address and its coordinates. Coordinates (0, 0) mean "not resolved
 * yet"; initLatitudeAndLongitudeFromAddress resolves them from the address.
 */
public class RouteLocation {
	/**
	 * Zero is the unresolved marker checked by hasValidLocation; a setter can write zero back to
	 * make a point unresolved again.
	 */
	double lat = 0;
	double lng = 0;
	String address = "";

	public RouteLocation() {
	}

	public RouteLocation(double lat, double lng, String address) {
		this.lat = lat;
		this.lng = lng;
		this.address = address;
	}

	/**
	 * Same convention as the rest of the app: a zero latitude or longitude is no location.
	 */
	public boolean hasValidLocation() {
		return lat != 0 && lng != 0;
	}

	/**
	 * Geocodes the address through the geo-points web service. Blocks the calling thread, so it is
	 * called from a background task. On failure the coordinates stay as they were.
	 */
	public void initLatitudeAndLongitudeFromAddress() {
		// The address is passed as it stands, even the empty default, and the result is logged
		// before it is checked.
		GeoPoint geoPoint = GeoPointRequestHandler.getGeoPointSync(address);
		Logger.instance().v("RouteLocation", address + " -> " + geoPoint, false);
		if (geoPoint != null) {
			// GeoPoint keeps integer microdegrees, so dividing by 1E6 gives degrees: 48856614
			// becomes 48.856614.
			lat = geoPoint.getLatitudeE6() / 1E6;
			lng = geoPoint.getLongitudeE6() / 1E6;
		}
	}

	/**
	 * Returns null while the location is not resolved.
	 */
	public GeoPoint getGeoPoint() {
		if (!hasValidLocation())
			return null;
		return Utilities.instance().getGeoPoint(lat, lng);
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
