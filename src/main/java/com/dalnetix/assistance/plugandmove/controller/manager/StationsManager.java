/*
 * StationsManager is one shared object that sends station, station-detail, voting-criteria, rating
 * and route requests to request handlers, which report back through the matching serviceResponse
 * callbacks. Each callback passes the outcome on to the registered UI observers, with success and
 * failure going to separate observer methods. Before an add method stores an observer, it removes
 * every observer of the same class, so a newer registration of a class replaces the older one.
 * Station lists from map-based requests are cached with their map handler, and getStationsList
 * returns that cache only while the location setting agrees with the
 * requested-from-current-location flag. Pin taps and go-to-station events are passed straight to
 * their own observer lists, and a static helper fits a map's center and zoom around a set of
 * stations.
 */
package com.dalnetix.assistance.plugandmove.controller.manager;

import com.dalnetix.assistance.plugandmove.controller.CurrentLocationListener;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.ItinerariesGoStationObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.RatingStationResponseObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.RatingStationUiObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.RouteResponseObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.RouteUiObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.StationDetailsResponseObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.StationDetailsUiObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.StationsResponseObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.StationsUiObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.TappedStationDetailsObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.VotingCriteriasResponseObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.VotingCriteriasUiObserver;
import com.dalnetix.assistance.plugandmove.controller.requesthandler.RatingStationRequestHandler;
import com.dalnetix.assistance.plugandmove.controller.requesthandler.RouteRequestHandler;
import com.dalnetix.assistance.plugandmove.controller.requesthandler.StationDetailsRequestHandler;
import com.dalnetix.assistance.plugandmove.controller.requesthandler.StationsRequestHandler;
import com.dalnetix.assistance.plugandmove.controller.requesthandler.VotingCriteriasRequestHandler;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.helper.NokiaMapsHandler;
import com.dalnetix.assistance.plugandmove.helper.RequestStatus;
import com.dalnetix.assistance.plugandmove.model.RouteLocation;
import com.dalnetix.assistance.plugandmove.model.StationsMapHandler;
import com.dalnetix.assistance.plugandmove.model.business.Route;
import com.dalnetix.assistance.plugandmove.model.business.Station;
import com.dalnetix.assistance.plugandmove.model.business.VotingCriteria;
import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Receives the results of its own requests, because every request handler is built with this
 * instance as its response observer.
 */
public class StationsManager implements
		StationsResponseObserver,
		StationDetailsResponseObserver,
		VotingCriteriasResponseObserver,
		RatingStationResponseObserver,
		RouteResponseObserver {

	/**
	 * Default map center and zoom; getDefaultCenterPoint reads the two coordinates, and
	 * MY_LOC_ZOOM_LEVEL is applied when only the current location is shown.
	 */
	public static double DEFAULT_LATITUDE = 48.944151;
	public static double DEFAULT_LONGITUDE = 2.316467;
	public static String DEFAULT_ADDRESS = "";
	public static int DEFAULT_ZOOM_LEVEL = 6;
	public static int MY_LOC_ZOOM_LEVEL = 10;

	/**
	 * Created on first call to instance() and returned by every later call.
	 */
	private static StationsManager _instance = null;

	/**
	 * Each observer list is created empty in the constructor and filled through its add method, so
	 * the notify loops below see a non-null list.
	 */
	ArrayList<StationsUiObserver> stationsUiObservers = null;
	ArrayList<StationDetailsUiObserver> stationDetailsUiObservers = null;
	ArrayList<VotingCriteriasUiObserver> votingCriteriasUiObservers = null;
	ArrayList<RatingStationUiObserver> ratingStationUiObservers = null;
	ArrayList<RouteUiObserver> routeUiObservers = null;

	ArrayList<TappedStationDetailsObserver> stationDetailsObservers = null;
	ArrayList<ItinerariesGoStationObserver> goStationObservers = null;

	/**
	 * Each field keeps only the handler of the latest request of its kind, because every request
	 * method replaces it with a new handler.
	 */
	StationsRequestHandler stationsRequestHandler = null;
	StationDetailsRequestHandler stationDetailsRequestHandler = null;
	VotingCriteriasRequestHandler votingCriteriasRequestHandler = null;
	RatingStationRequestHandler ratingStationRequestHandler = null;
	RouteRequestHandler routeRequestHandler = null;

	/**
	 * Cached by serviceResponseForStationsList together with mainMapHandler and returned through
	 * the location check in getStationsList.
	 */
	ArrayList<Station> stationsList = null;
	StationsMapHandler mainMapHandler = null;

	/**
	 * Set from outside through its setter and compared with UsersManager's location setting in
	 * getStationsList; isStationsListCalled is only read and written through its accessors here.
	 */
	boolean isStationsRequestedFromCurrentLocation = false;
	boolean isStationsListCalled = false;

	public StationsManager() {

		stationsUiObservers = new ArrayList<StationsUiObserver>();
		stationDetailsUiObservers = new ArrayList<StationDetailsUiObserver>();
		votingCriteriasUiObservers = new ArrayList<VotingCriteriasUiObserver>();
		ratingStationUiObservers = new ArrayList<RatingStationUiObserver>();
		routeUiObservers = new ArrayList<RouteUiObserver>();
		stationDetailsObservers = new ArrayList<TappedStationDetailsObserver>();
		goStationObservers = new ArrayList<ItinerariesGoStationObserver>();

	}

	public static StationsManager instance() {
		if (_instance == null) {
			_instance = new StationsManager();
		}
		return _instance;
	}

	public static GeoPoint getDefaultCenterPoint() {
		return Utilities.instance().getGeoPoint(DEFAULT_LATITUDE,
				DEFAULT_LONGITUDE);
	}

	/**
	 * Centers the map on the bounding box of the stations, plus the current location when
	 * locationAdded is true, and picks a zoom from the box's diagonal.
	 */
	public static void handleZoomLevelAndCenterPointForMap(ArrayList<Station> result, NokiaMapsHandler mapHandler, boolean locationAdded) {

		// A null map handler makes the call a no-op, so callers may pass one that is not ready
		// yet.
		if(mapHandler == null){
			return;
		}
		
		if(result != null && result.size() > 0){

			// The starting values are the int extremes, so the first station sets all four bounds.
			int maxLat = Integer.MIN_VALUE;
			int minLat = Integer.MAX_VALUE;
			int maxLon = Integer.MIN_VALUE;
			int minLon = Integer.MAX_VALUE;
			// Find out the maximum lat and lon, minimum lat and lon
			for (Station tempResult : result) {
				
				GeoPoint geopoint = tempResult.getGeoPoint();
			
				int latitude = geopoint.getLatitudeE6();
				int longitude = geopoint.getLongitudeE6();

				maxLat = Math.max(latitude, maxLat);
				minLat = Math.min(latitude, minLat);
				maxLon = Math.max(longitude, maxLon);
				minLon = Math.min(longitude, minLon);
			}	
			
			// The current location is folded into the same bounds, so both it and every station
			// fit on screen.
			if(locationAdded){
				
				GeoPoint geopoint = CurrentLocationListener.instance().getGeoPoint();
				
				int latitude = geopoint.getLatitudeE6();
				int longitude = geopoint.getLongitudeE6();

				maxLat = Math.max(latitude, maxLat);
				minLat = Math.min(latitude, minLat);
				maxLon = Math.max(longitude, maxLon);
				minLon = Math.min(longitude, minLon);
				
			}

			// The center is the integer mean of the E6 bounds, for example latitudes 48000000 and
			// 49000000 give 48500000, which becomes 48.5 below; the sums stay within int for any
			// valid latitude or longitude in E6 units.
			GeoPoint centerGeopoint = new GeoPoint( (maxLat + minLat) / 2, (maxLon + minLon) / 2);

		
			// The distance between the corners is scaled by 1.5, so the zoom leaves a margin
			// around the box. For example, corners 10 km apart pick the zoom for 15 km.
			double maxLatDegrees = (maxLat / 1E6);
			double maxLonDegrees = (maxLon / 1E6);

			// The distance runs from the max corner to the min corner, which is the box diagonal;
			// a single station with no location gives 0 before scaling.
			double distance = Utilities.distance( maxLatDegrees, maxLonDegrees, (minLat / 1E6), (minLon / 1E6)) * 1.5;

			int zoomLevel = Utilities.getZoomLevel(distance);

			// The center is converted from E6 integers back to degrees because setCenter takes
			// plain degrees.
			double latitude = centerGeopoint.getLatitudeE6() / 1E6;
			double longitude = centerGeopoint.getLongitudeE6() / 1E6;

			mapHandler.setCenter(latitude, longitude);
			mapHandler.setZoomLevel(zoomLevel);

			Logger.instance().v("ZoomLevel --", zoomLevel+"  ", false);
		
		}else{
			
			// With no stations the map moves only when the location is included; otherwise it is
			// left untouched.
			if(locationAdded){
				mapHandler.setCenter(CurrentLocationListener.instance()
						.getLatitude(), CurrentLocationListener.instance()
						.getLongitude());
				mapHandler.setZoomLevel(MY_LOC_ZOOM_LEVEL);
			}
			
		}

	}

	/**
	 * With isRequiredOnlyList true, no map handler is built and null is passed, so
	 * serviceResponseForStationsList will not cache the result.
	 */
	public void getStationsListUpdated(double minLatitude,
			double minLongitude, double maxLatitude, double maxLongitude,
			boolean isRequiredOnlyList) {

		StationsMapHandler stationsMapHandler = null;

		if (!isRequiredOnlyList) {
		
			stationsMapHandler = new StationsMapHandler();
			stationsMapHandler.initFromDefaultLocation(minLatitude,
					minLongitude, maxLatitude, maxLongitude);

		}

		stationsRequestHandler = new StationsRequestHandler(this,
				stationsMapHandler, minLatitude, minLongitude, maxLatitude,
				maxLongitude, isRequiredOnlyList);
		stationsRequestHandler.getStations();

	}

	/**
	 * Builds a square search box around a point from maxRadius; minRadius is not read here.
	 */
	public void getStationsListUpdated(double latitude, double longitude,
			int minRadius, int maxRadius) {

		StationsMapHandler stationsMapHandler = new StationsMapHandler();

		double distanceInMeters = maxRadius;

		// For example, a maxRadius of 11112 gives 0.1, so the box runs from latitude minus 0.2 to
		// latitude plus 0.2, and the same for longitude.
		double distanceInDegrees = distanceInMeters / 111120.0;

		double maxLatitude = latitude + 2.0 * distanceInDegrees;
		double maxLongitude = longitude + 2.0 * distanceInDegrees;

		double minLatitude = latitude - 2.0 * distanceInDegrees;
		double minLongitude = longitude - 2.0 * distanceInDegrees;

		// initFromMyLocation takes the center first and then the max corner before the min corner,
		// unlike the request handler below.
		stationsMapHandler.initFromMyLocation(latitude, longitude, maxLatitude,
				maxLongitude, minLatitude, minLongitude);

		Logger.instance().v("getStationsListUpdated",
				(distanceInDegrees + " " + maxLatitude + "  " + maxLongitude
						+ " " + minLatitude + "  " + minLongitude + "  " + maxRadius),
				false);

		// Like the bounding-box overload above, the min corner goes before the max corner.
		stationsRequestHandler = new StationsRequestHandler(this,
				stationsMapHandler, minLatitude, minLongitude, maxLatitude,
				maxLongitude, false);
		stationsRequestHandler.getStations();
	}

	/**
	 * Searches by address text; the response is cached only if the handler's isFromSearchAddress
	 * is false when it comes back.
	 */
	public void getStationsListUpdated(String address) {

		StationsMapHandler stationsMapHandler = new StationsMapHandler();
		stationsMapHandler.initFromSearchByAddress(address);
		stationsRequestHandler = new StationsRequestHandler(this,
				stationsMapHandler, address);
		stationsRequestHandler.getStations();

	}

	/**
	 * Same as the address search above, but also passes a radius to the request handler.
	 */
	public void getStationsListUpdated(String address, int radius) {

		StationsMapHandler stationsMapHandler = new StationsMapHandler();
		stationsMapHandler.initFromSearchByAddress(address);
		stationsRequestHandler = new StationsRequestHandler(this,
				stationsMapHandler, address, radius);
		stationsRequestHandler.getStations();

	}

	/**
	 * Asks the service for one station by id; the result reaches stationDetailsUiObservers through
	 * serviceResponseForStationDetails.
	 */
	public void getStationDetails(String stationId, ArrayList<Station> stationsList){

		stationDetailsRequestHandler = new StationDetailsRequestHandler(this, stationId);
		stationDetailsRequestHandler.getStationDetails();	

	}

	/**
	 * Linear search of the given list that returns the first station whose id equals stationID; a
	 * null or empty list, or no match, returns null.
	 */
	public Station getStationDetailsFromList(String stationID, ArrayList<Station> stationsList){

		if(stationsList != null && stationsList.size() > 0){

			Station result = null;

			Iterator<Station> iter = stationsList.iterator();
			while(iter.hasNext()){

				Station tempStation = iter.next();
				if(tempStation.getStationId().compareTo(stationID) == 0){
					result = tempStation;
					return result;
				}

			}
		}
		return null;

	}

	/**
	 * The criteria come back through serviceResponseForVotingCriterias.
	 */
	public void getVotingCriterias() {

		votingCriteriasRequestHandler = new VotingCriteriasRequestHandler(this);
		votingCriteriasRequestHandler.getVotingCriterias();

	}

	/**
	 * Sends one rating for one criterion; the outcome reaches ratingStationUiObservers through
	 * serviceResponseForRatingStation.
	 */
	public void rateStations(int votingCriteriaID, String stationId,
			int ratidngNumber, Station station) {

		ratingStationRequestHandler = new RatingStationRequestHandler(this,
				votingCriteriaID, stationId, ratidngNumber, station);
		ratingStationRequestHandler.ratingStation();

	}

	/**
	 * The route comes back through serviceResponseForRoute, which treats a null route as a
	 * failure.
	 */
	public void getRoute(RouteLocation source, RouteLocation destination) {

		routeRequestHandler = new RouteRequestHandler(this, source, destination);
		routeRequestHandler.getRoute();

	}

	/**
	 * Passes a pin tap to every tapped-station observer with the station's id.
	 */
	public void onStationDetailsTapped(String stationID) {

		if (stationDetailsObservers != null && stationDetailsObservers.size() > 0) {

			Iterator<TappedStationDetailsObserver> iter = stationDetailsObservers.iterator();
			while (iter.hasNext()) {
				TappedStationDetailsObserver tempObj = iter.next();
				tempObj.stationDetailsPinTapped(stationID);
			}

		}

	}
	
	/**
	 * Tells every tapped-station observer that a tap landed outside any station pin.
	 */
	public void onTapOutStationPin(){
		
		if (stationDetailsObservers != null && stationDetailsObservers.size() > 0) {

			Iterator<TappedStationDetailsObserver> iter = stationDetailsObservers.iterator();
			while (iter.hasNext()) {
				TappedStationDetailsObserver tempObj = iter.next();
				tempObj.onTapOutStationPin();
			}

		}
		
	}
	

	/**
	 * Passes the chosen station to every go-station observer.
	 */
	public void goStationRoute(Station station) {

		if (goStationObservers != null && goStationObservers.size() > 0) {

			Iterator<ItinerariesGoStationObserver> iter = goStationObservers.iterator();
			while (iter.hasNext()) {
				ItinerariesGoStationObserver tempObj = iter.next();
				tempObj.goStation(station);
			}

		}

	}

	/**
	 * Removing first means at most one observer per class stays registered after the add.
	 */
	public void addStationsUiObserver(StationsUiObserver uiObserver){

		removeStationsFromUiObserver(uiObserver);
		stationsUiObservers.add(uiObserver);

	}

	/**
	 * Every registered observer of the same class as the argument is removed, so a new instance of
	 * a screen replaces the old one. The same pattern is used by every remove method below.
	 */
	public void removeStationsFromUiObserver(StationsUiObserver uiObserver){

		// A null argument makes getClass throw; the catch ends the scan and nothing is removed.
		try{

			// Scanning a copy lets remove change the real list without breaking the iterator.
			ArrayList<StationsUiObserver> tempObservers = new ArrayList<StationsUiObserver>();
			tempObservers.addAll(stationsUiObservers);

			Iterator<StationsUiObserver> iter = tempObservers.iterator();
			while (iter.hasNext()) {

				StationsUiObserver tempObj = iter.next();

				if(tempObj.getClass().equals(uiObserver.getClass())){
					Logger.instance().v("Removed", uiObserver.getClass(), false);
					stationsUiObservers.remove(tempObj);
				}
			}
		}catch (Exception e) {}

	}

	public void addStationDetailsUiObserver(StationDetailsUiObserver uiObserver){

		removeStationDetailsFromUiObserver(uiObserver);
		stationDetailsUiObservers.add(uiObserver);

	}

	public void removeStationDetailsFromUiObserver(StationDetailsUiObserver uiObserver){

		try{

			ArrayList<StationDetailsUiObserver> tempObservers = new ArrayList<StationDetailsUiObserver>();
			tempObservers.addAll(stationDetailsUiObservers);

			Iterator<StationDetailsUiObserver> iter = tempObservers.iterator();
			while (iter.hasNext()) {

				StationDetailsUiObserver tempObj = iter.next();

				if(tempObj.getClass().equals(uiObserver.getClass())){
					Logger.instance().v("Removed", uiObserver.getClass(), false);
					stationDetailsUiObservers.remove(tempObj);
				}
			}
		}catch (Exception e) {}

	}

	public void addVotingCriteriasUiObserver(VotingCriteriasUiObserver uiObserver){

		removeVotingCriteriasFromUiObserver(uiObserver);
		votingCriteriasUiObservers.add(uiObserver);

	}

	public void removeVotingCriteriasFromUiObserver(VotingCriteriasUiObserver uiObserver){

		try{

			ArrayList<VotingCriteriasUiObserver> tempObservers = new ArrayList<VotingCriteriasUiObserver>();
			tempObservers.addAll(votingCriteriasUiObservers);

			Iterator<VotingCriteriasUiObserver> iter = tempObservers.iterator();
			while (iter.hasNext()) {

				VotingCriteriasUiObserver tempObj = iter.next();

				if(tempObj.getClass().equals(uiObserver.getClass())){
					Logger.instance().v("Removed", uiObserver.getClass(), false);
					votingCriteriasUiObservers.remove(tempObj);
				}
			}
		}catch (Exception e) {}

	}

	public void addRatingStationUiObserver(RatingStationUiObserver uiObserver){

		removeRatingStationFromUiObserver(uiObserver);
		ratingStationUiObservers.add(uiObserver);

	}

	public void removeRatingStationFromUiObserver(RatingStationUiObserver uiObserver){

		try{

			ArrayList<RatingStationUiObserver> tempObservers = new ArrayList<RatingStationUiObserver>();
			tempObservers.addAll(ratingStationUiObservers);

			Iterator<RatingStationUiObserver> iter = tempObservers.iterator();
			while (iter.hasNext()) {

				RatingStationUiObserver tempObj = iter.next();

				if(tempObj.getClass().equals(uiObserver.getClass())){
					Logger.instance().v("Removed", uiObserver.getClass(), false);
					ratingStationUiObservers.remove(tempObj);
				}
			}
		}catch (Exception e) {}

	}

	public void addRouteUiObserver(RouteUiObserver uiObserver){

		removeRouteFromUiObserver(uiObserver);
		routeUiObservers.add(uiObserver);

	}

	public void removeRouteFromUiObserver(RouteUiObserver uiObserver){

		try{

			ArrayList<RouteUiObserver> tempObservers = new ArrayList<RouteUiObserver>();
			tempObservers.addAll(routeUiObservers);

			Iterator<RouteUiObserver> iter = tempObservers.iterator();
			while (iter.hasNext()) {

				RouteUiObserver tempObj = iter.next();

				if(tempObj.getClass().equals(uiObserver.getClass())){
					Logger.instance().v("Removed", uiObserver.getClass(), false);
					routeUiObservers.remove(tempObj);
				}
			}
		}catch (Exception e) {}

	}

	public void addTappedStationDetailsObserver(TappedStationDetailsObserver tappedStationDetailsObserver){

		removeTappedStationDetailsFromObservers(tappedStationDetailsObserver);
		stationDetailsObservers.add(tappedStationDetailsObserver);

	}

	public void removeTappedStationDetailsFromObservers(TappedStationDetailsObserver tappedStationDetailsObserver){

		try{

			ArrayList<TappedStationDetailsObserver> tempObservers = new ArrayList<TappedStationDetailsObserver>();
			tempObservers.addAll(stationDetailsObservers);

			Iterator<TappedStationDetailsObserver> iter = tempObservers.iterator();
			while (iter.hasNext()) {

				TappedStationDetailsObserver tempObj = iter.next();

				if(tempObj.getClass().equals(tappedStationDetailsObserver.getClass())){
					Logger.instance().v("Removed", tappedStationDetailsObserver.getClass(), false);
					stationDetailsObservers.remove(tempObj);
				}

			}
		}catch (Exception e) {}

	}

	public void addGoStationRouteObserver(ItinerariesGoStationObserver goStationObserver){

		removeGoStationRouteFromObservers(goStationObserver);
		goStationObservers.add(goStationObserver);

	}

	public void removeGoStationRouteFromObservers(ItinerariesGoStationObserver goStationObserver){

		try{

			ArrayList<ItinerariesGoStationObserver> tempObservers = new ArrayList<ItinerariesGoStationObserver>();
			tempObservers.addAll(goStationObservers);

			Iterator<ItinerariesGoStationObserver> iter = tempObservers.iterator();
			while (iter.hasNext()) {

				ItinerariesGoStationObserver tempObj = iter.next();

				if(tempObj.getClass().equals(goStationObserver.getClass())){
					Logger.instance().v("Removed", goStationObserver.getClass(), false);
					goStationObservers.remove(tempObj);
				}

			}
		}catch (Exception e) {}

	}

	/**
	 * Caches qualifying successful lists, then notifies stations observers of success or failure,
	 * in that order.
	 */
	@Override
	public void serviceResponseForStationsList(int responseCode,
			String message, ArrayList<Station> stations, StationsMapHandler mapHandler, boolean isFromRoute) {

		if (RequestStatus.isRequestSucceed(responseCode)) {

			// The list is cached only for map-based requests: a null list, a route request, a
			// list-only request with no map handler, or an address search leaves the previous
			// cache in place.
			if(stations != null && !isFromRoute && mapHandler != null && !mapHandler.isFromSearchAddress){
				setStationsList(stations);
				setMainMapHandler(mapHandler);
			}

			if (stationsUiObservers != null
					&& stationsUiObservers.size() > 0) {

				// A copy is iterated so an observer may register or remove observers during its
				// callback.
				ArrayList<StationsUiObserver> tempObservers = new ArrayList<StationsUiObserver>();
				tempObservers.addAll(stationsUiObservers);

				Iterator<StationsUiObserver> iter = tempObservers.iterator();
				while (iter.hasNext()) {

					StationsUiObserver tempObj = iter.next();
					tempObj.successStationsList(stations, mapHandler,isFromRoute);

				}

			}

		} else {

			if (stationsUiObservers != null
					&& stationsUiObservers.size() > 0) {

				ArrayList<StationsUiObserver> tempObservers = new ArrayList<StationsUiObserver>();
				tempObservers.addAll(stationsUiObservers);

				Iterator<StationsUiObserver> iter = tempObservers.iterator();
				while (iter.hasNext()) {

					StationsUiObserver tempObj = iter.next();
					tempObj.failStationsList(responseCode, message);

				}

			}

		}

	}

	/**
	 * Sends a station detail result to stationDetailsUiObservers, success or failure.
	 */
	@Override
	public void serviceResponseForStationDetails(int responseCode,
			String message, Station station) {

		if (RequestStatus.isRequestSucceed(responseCode)) {

			if (stationDetailsUiObservers != null
					&& stationDetailsUiObservers.size() > 0) {

				ArrayList<StationDetailsUiObserver> tempObservers = new ArrayList<StationDetailsUiObserver>();
				tempObservers.addAll(stationDetailsUiObservers);

				Iterator<StationDetailsUiObserver> iter = tempObservers.iterator();
				while (iter.hasNext()) {

					StationDetailsUiObserver tempObj = iter.next();
					tempObj.successStationDetails(station);

				}

			}

		} else {

			if (stationDetailsUiObservers != null
					&& stationDetailsUiObservers.size() > 0) {

				Iterator<StationDetailsUiObserver> iter = stationDetailsUiObservers.iterator();
				while (iter.hasNext()) {

					StationDetailsUiObserver tempObj = iter.next();
					tempObj.failStationDetails(responseCode, message);

				}

			}

		}

	}

	/**
	 * Sends the voting criteria to votingCriteriasUiObservers, or the error code and message on
	 * failure.
	 */
	@Override
	public void serviceResponseForVotingCriterias(int responseCode,
			String message, ArrayList<VotingCriteria> votingCriterias) {

		if (RequestStatus.isRequestSucceed(responseCode)) {

			if (votingCriteriasUiObservers != null
					&& votingCriteriasUiObservers.size() > 0) {

				Iterator<VotingCriteriasUiObserver> iter = votingCriteriasUiObservers.iterator();
				while (iter.hasNext()) {

					VotingCriteriasUiObserver tempObj = iter.next();
					tempObj.successVotingCriterias(votingCriterias);

				}

			}

		} else {

			if (votingCriteriasUiObservers != null
					&& votingCriteriasUiObservers.size() > 0) {

				Iterator<VotingCriteriasUiObserver> iter = votingCriteriasUiObservers.iterator();
				while (iter.hasNext()) {

					VotingCriteriasUiObserver tempObj = iter.next();
					tempObj.failVotingCriterias(responseCode, message);

				}

			}

		}

	}

	/**
	 * Sends the rated station to ratingStationUiObservers, or the error code and message on
	 * failure.
	 */
	@Override
	public void serviceResponseForRatingStation(int responseCode,
			String message, Station station) {

		if (RequestStatus.isRequestSucceed(responseCode)) {

			if (ratingStationUiObservers != null
					&& ratingStationUiObservers.size() > 0) {

				Iterator<RatingStationUiObserver> iter = ratingStationUiObservers.iterator();
				while (iter.hasNext()) {

					RatingStationUiObserver tempObj = iter.next();
					tempObj.successRatingStation(station);

				}

			}

		} else {

			if (ratingStationUiObservers != null
					&& ratingStationUiObservers.size() > 0) {

				Iterator<RatingStationUiObserver> iter = ratingStationUiObservers.iterator();
				while (iter.hasNext()) {

					RatingStationUiObserver tempObj = iter.next();
					tempObj.failRatingStation(responseCode, message);

				}

			}

		}

	}

	@Override
	public void serviceResponseForRoute(int responseCode, String message,
			Route route) {

		// A success code with a null route also takes the failure branch, so failRoute may receive
		// a success code.
		if (RequestStatus.isRequestSucceed(responseCode) && route != null) {

			if (routeUiObservers != null
					&& routeUiObservers.size() > 0) {

				Iterator<RouteUiObserver> iter = routeUiObservers.iterator();
				while (iter.hasNext()) {

					RouteUiObserver tempObj = iter.next();
					tempObj.successRoute(route);

				}

			}

		} else {

			if (routeUiObservers != null
					&& routeUiObservers.size() > 0) {

				Iterator<RouteUiObserver> iter = routeUiObservers.iterator();
				while (iter.hasNext()) {

					RouteUiObserver tempObj = iter.next();
					tempObj.failRoute(responseCode, message);

				}

			}

		}

	}

	/**
	 * Passing null clears the cache, which is what getStationsList does when the location state no
	 * longer matches.
	 */
	public void setStationsList(ArrayList<Station> stationsList) {
		
		this.stationsList = stationsList;
	}

	/**
	 * Returns the cache only when the location setting and the flag agree: location on with
	 * stations from the current location, or location off with stations from elsewhere.
	 */
	public ArrayList<Station> getStationsList() {

		ArrayList<Station> tempArrayList = null;
		
		if((UsersManager.instance().isLocationEnabled() && isStationsRequestedFromCurrentLocation) || 
		   (!UsersManager.instance().isLocationEnabled() && !isStationsRequestedFromCurrentLocation)){           //When Location service is enabled and Stations are requested from current location or
		                                                                                                         //When Location service is not enabled and Stations are not requested from current location.   
			tempArrayList = stationsList;
		}else{
			// When they disagree, for example location turned off after a current-location search,
			// the cache is dropped and null is returned, so callers must fetch again.
			setStationsList(null);   //Otherwise the cached stations list is discarded.
		}
		
		return tempArrayList;
	}

	/**
	 * Stored alongside stationsList by serviceResponseForStationsList and not cleared when
	 * getStationsList drops the list.
	 */
	public void setMainMapHandler(StationsMapHandler mainMapHandler) {
		this.mainMapHandler = mainMapHandler;
	}

	public StationsMapHandler getMainMapHandler() {
		return mainMapHandler;
	}

	public boolean isStationsRequestedFromCurrentLocation() {
		return isStationsRequestedFromCurrentLocation;
	}

	/**
	 * Must be set before getStationsList is read for the location check to compare against the
	 * right request type.
	 */
	public void setStationsRequestedFromCurrentLocation(
			boolean isStationsRequestedFromCurrentLocation) {
		this.isStationsRequestedFromCurrentLocation = isStationsRequestedFromCurrentLocation;
	}

	public boolean isStationsListCalled() {
		return isStationsListCalled;
	}

	public void setStationsListCalled(boolean isStationsListCalled) {
		this.isStationsListCalled = isStationsListCalled;
	}

}
