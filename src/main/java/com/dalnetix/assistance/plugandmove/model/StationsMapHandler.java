package com.dalnetix.assistance.plugandmove.model;

import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.manager.LocationsManager;
import com.dalnetix.assistance.plugandmove.model.business.Station;
import com.google.android.maps.GeoPoint;

import java.util.ArrayList;

/**
 * Holds the inputs for one of three map modes: my location, default towns, or address search.
 * Flags are checked in that order and never cleared, so once a higher mode is set, later inits of
 * lower modes are ignored.
 */
public class StationsMapHandler {

	
	/**
	 * To handle the zoom level in map view for two locations far from each
	 * other.
	 */
	int zoomLevel = 0;

	/**
	 * To handle the center point of the map, that will make the route covered
	 * by the zoom level view.
	 */
	GeoPoint centerGeoPoint = null;

	/**
	 * To handle when taking my location in the page make sure my location is
	 * founded and be valid.
	 */
	public boolean isFromMyLocation = false;

	/**
	 * to handle the optimize fastly latitude of my location in the app.
	 */
	double myLocLat = 0;

	/**
	 * to handle the optimize fastly longitude of my location in the app.
	 */
	double myLocLng = 0;

	/**
	 * to handle the optimize fastly latitude of my location in the app.
	 */
	double myLocLat1 = 0;

	/**
	 * to handle the optimize fastly longitude of my location in the app.
	 */
	double myLocLng1 = 0;

	/**
	 * to handle the optimize fastly latitude of my location in the app.
	 */
	double myLocLat2 = 0;

	/**
	 * to handle the optimize fastly longitude of my location in the app.
	 */
	double myLocLng2 = 0;

	/**
	 * To handle when having towns for both locations to guarantee that the
	 * default locations has got without any errors of not getting the
	 * reference.
	 */
	public boolean isFromDefaultLocation = false;

	/**
	 * to handle the optimize fastly towns latitude in the app.
	 */
	double defaultLat1 = 0;

	/**
	 * to handle the optimize fastly towns longitude in the app.
	 */
	double defaultLng1 = 0;

	/**
	 * to handle the optimize fastly towns latitude in the app.
	 */
	double defaultLat2 = 0;

	/**
	 * to handle the optimize fastly towns longitude in the app.
	 */
	double defaultLng2 = 0;

	/**
	 * To handle when searching about location of an address.
	 */
	public boolean isFromSearchAddress = false;

	/**
	 * To handle the information of address search.
	 */
	String searchText = "";

	/**
	 * Holds the list of stations found.
	 */
	ArrayList<Station> stationsList = null;
	
	
	/**
	 * @brief To initialize the data for my location search.
	 * @param latitude
	 *            - latitude of your location, used as the map center.
	 * @param longitude
	 *            - longitude of your location, used as the map center.
	 * @param latitude1
	 *            - To handle optimizing latitude for first geo point of your
	 *            location object get on compound view.
	 * @param longitude1
	 *            - To handle optimizing longitude for first geo point of your
	 *            location object get on compound view.
	 * @param latitude2
	 *            - To handle optimizing latitude for second geo point of your
	 *            location object get on compound view.
	 * @param longitude2
	 *            - To handle optimizing longitude for second geo point of your
	 *            location object get on compound view.
	 */
	public void initFromMyLocation(double latitude, double longitude,
			double latitude1, double longitude1,double latitude2, double longitude2) {
		// Stays true for the object's lifetime. It overrides any default-location or address setup
		// in both getters.
		isFromMyLocation = true;
		myLocLat = latitude;
		myLocLng = longitude;
		myLocLat1 = latitude1;
		myLocLng1 = longitude1;
		myLocLat2 = latitude2;
		myLocLng2 = longitude2;
	}

	/**
	 * @brief To initialize the data for default locations search.
	 * @param latitude1
	 *            - To handle optimizing latitude for first geo point of route
	 *            for two locations or the current position.
	 * @param longitude1
	 *            - To handle optimizing longitude for first geo point of route
	 *            for two locations or the current position.
	 * @param latitude2
	 *            - To handle optimizing latitude for second geo point of route
	 *            for two locations, but for single city searching will equal
	 *            the first point.
	 * @param longitude2
	 *            - To handle optimizing longitude for second geo point of route
	 *            for two locations, but for single city searching will equal
	 *            the first point.
	 */
	public void initFromDefaultLocation(double latitude1, double longitude1,
			double latitude2, double longitude2) {
		// Ignored while isFromMyLocation is true.
		isFromDefaultLocation = true;
		defaultLat1 = latitude1;
		defaultLng1 = longitude1;
		defaultLat2 = latitude2;
		defaultLng2 = longitude2;
	}

	/**
	 * @brief To initialize the data for Address Search.
	 * @param searchText
	 *            - to handle the address for searching
	 */
	public void initFromSearchByAddress(String searchText) {
		// Used only when neither other flag is set.
		isFromSearchAddress = true;
		this.searchText = searchText;
	}

	/**
	 * @brief getMapCenterPoint is usd to get the center point depending on the
	 *        search route for users, then will be used to defined the center
	 *        point of the map, according to searching location.
	 * @return to handle the center point of the map, that will make the route
	 *         covered by the zoom level view.
	 */
	public GeoPoint getMapCenterPoint() {
		// Returns null in default mode when the station list is null or empty. In address mode it
		// returns null when geocoding fails and there are no stations.
		GeoPoint centerPoint = null;
		if (isFromMyLocation) // when the map is getting center point from my
								// location.
			centerPoint = Utilities.instance().getGeoPoint(myLocLat, myLocLng);
		else if (isFromDefaultLocation) {
			// when getting center point from the two points within provided
			// town
			if (getStationsList() != null && getStationsList().size() > 0) {
				// Picks the middle element by index: 5 stations give index 2, and 4 stations also
				// give index 2. The result depends on the list's order.
				Station station = getStationsList()
						.get(getStationsList().size() / 2);
				centerPoint = Utilities.instance().getGeoPoint(
						station.getLatitude(), station.getLongitude());
			}
		} else if (isFromSearchAddress) {
			// when getting center point from the single location
			// according to address.
			centerPoint = LocationsManager.getPointOfAddress(searchText);
			// When the address cannot be geocoded, falls back to the middle station, like default
			// mode.
			if (centerPoint == null) {
				/*
				 * if the centerPoint not founded and the list contents at least
				 * one station, that mean some address are not covered element
				 * in the google maps api.
				 */
				if (getStationsList() != null && getStationsList().size() > 0) {
					Station station = getStationsList()
							.get(getStationsList().size() / 2);
					centerPoint = Utilities.instance().getGeoPoint(
							station.getLatitude(), station.getLongitude());
				}
			}
		}
		return centerPoint;
	}

	/**
	 * @brief getZoomLevel is used to get the zoom level depending on the search
	 *        route, when there are at least two points geographical points to
	 *        be used to calculate the zoom level for rendering the map.
	 * @return the zoom level, or -1 when it can not be calculated.
	 */
	public int getZoomLevel() {
		// Stays -1 when fewer than two points are available or the distance cannot be computed.
		int zoom = -1;
		GeoPoint firstPoint = null;
		GeoPoint secondPoint = null;
		if (isFromMyLocation) {
			// when getting the zoom level from my location.
			firstPoint = Utilities.instance().getGeoPoint(myLocLat1, myLocLng1);
			secondPoint = Utilities.instance().getGeoPoint(myLocLat2, myLocLng2);
		} else if (isFromDefaultLocation) {
			// when getting the zoom level from towns.
			firstPoint = Utilities.instance().getGeoPoint(defaultLat1,
					defaultLng1);
			// For a single-town search the second point equals the first, so the distance is 0.
			secondPoint = Utilities.instance().getGeoPoint(defaultLat2,
					defaultLng2);
		} else if (isFromSearchAddress) {
			// when getting the zoom level from single location.
			if (getStationsList() != null && getStationsList().size() >= 2) {
				// Uses the first and last stations as the span to fit. With a single station the
				// address mode yields -1.
				Station station1 = getStationsList().get(0);
				Station station2 = getStationsList()
						.get(getStationsList().size() - 1);
				firstPoint = Utilities.instance().getGeoPoint(
						station1.getLatitude(), station1.getLongitude());
				secondPoint = Utilities.instance().getGeoPoint(
						station2.getLatitude(), station2.getLongitude());
			}
		}
		if (firstPoint != null && secondPoint != null) {
			// GeoPoint stores micro-degrees, so dividing by 1e6 converts back, e.g. 48856000
			// becomes 48.856.
			double distance = Utilities.distance(
					firstPoint.getLatitudeE6() / 1e6,
					firstPoint.getLongitudeE6() / 1e6,
					secondPoint.getLatitudeE6() / 1e6,
					secondPoint.getLongitudeE6() / 1e6);
			// -1 from Utilities.distance is treated as a failed calculation, and no zoom is
			// computed.
			if (distance != -1) {
				// Added to the distance before the zoom lookup. At 0 it changes nothing.
				int EXTRA_KM_FOR_NETWORK_ERRORS = 0;
				zoom = LocationsManager.getZoomLevel(distance
						+ EXTRA_KM_FOR_NETWORK_ERRORS);
			}
		}

		return zoom;
	}

	/**
	 * @brief To set the new list for stations
	 * @param stationsList
	 *            - holds the list for charging stations.
	 */
	public void setStationsList(ArrayList<Station> stationsList) {
		// Keeps the caller's list reference, so later changes to that list affect the center and
		// zoom results.
		this.stationsList = stationsList;
	}

	/**
	 * @brief to return the list of stations found.
	 * @return to handle the list of stations found.
	 */
	public ArrayList<Station> getStationsList() {
		// Null until setStationsList is called.
		return stationsList;
	}
	
}
