/*
 * Fetches the user's favorite trips with an authenticated GET on a background thread and delivers
 * them as FavoriteTrip objects to a FavoritesTripsResponseObserver. getFavoritesTrip starts the
 * thread built in the constructor. That thread sends the request and calls
 * parseFavoritesTripResponse, which takes the code from response[0] and turns the JSON body in
 * response[1] into trips through the static getFavoritesFromResponse. disconnect clears the
 * observer so that a late reply is dropped.
 */
package com.dalnetix.assistance.plugandmove.controller.requesthandler;

import com.dalnetix.assistance.plugandmove.controller.ServerConnection;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.favorites.FavoritesTripsResponseObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.TripManager;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.helper.RequestStatus;
import com.dalnetix.assistance.plugandmove.model.business.FavoriteTrip;
import com.dalnetix.assistance.plugandmove.model.Consts;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoritesTripRequestHandler extends RequestHandler {
	
	private FavoritesTripsResponseObserver favoritesTripResponseObserver = null;
	private String requestUrl = "";

	public FavoritesTripRequestHandler(FavoritesTripsResponseObserver favoritesTripResponseObserver) {
		this.favoritesTripResponseObserver = favoritesTripResponseObserver;
		serverConnection = new ServerConnection();
		this.requestUrl = Consts.SERVER_PATH + Consts.FAVORITES_TRIP_LIST_SERVICE;
		
		initThread();
	}
	
	public void initThread() {
		connectionThread =	 new Thread(new Runnable() {
			@Override
			public void run() { 
				String [] response =  serverConnection.sendRequestToServer(requestUrl, null,
						"GET",
						UsersManager.instance().getUserAuth(),
						"application/xml", Utilities.getLanguage());
				Logger.instance().v("response", response[0] + " " + response[1] + " " + response.length,true);
				parseFavoritesTripResponse(response);
			}
		});
	}
	
	public void getFavoritesTrip(){ 
		if(connectionThread == null)
			initThread();
		connectionThread.start();
	}

	public void parseFavoritesTripResponse(String [] response){
		int responseCodeInt = -1;
		ArrayList<FavoriteTrip> userFavoritesTrips = null;
		
		FavoritesTripsResponseObserver observer = favoritesTripResponseObserver;
		if(observer != null) {
			if(!Utilities.isNullString(response[0]))
				responseCodeInt = Integer.valueOf(response[0]);
			// Parsing happens only when an observer is set, and an empty body passes a null list
			// to the observer.
			if(!Utilities.isNullString(response[1]))
				userFavoritesTrips = getFavoritesFromResponse(response[1]);
			observer.serviceResponseForFavoritesTrip(responseCodeInt, response[2], userFavoritesTrips);
		}
 	}

	/**
	 * Returns null for an empty body, a failing JSON StatusCode, an empty trips array or text that
	 * is not valid JSON; otherwise it returns one FavoriteTrip per element in order. Every
	 * Exception is caught after the list exists, so a failure on a later element returns the trips
	 * parsed before it.
	 */
	public static ArrayList<FavoriteTrip> getFavoritesFromResponse(String responsePart1) {
		ArrayList<FavoriteTrip> userFavoritesTrips = null;
		if(!Utilities.isNullString(responsePart1)) {
			try {
				JSONObject jsonObject = new JSONObject(responsePart1);
				int statusCode = Integer.valueOf(getFromJsonObject(jsonObject, "StatusCode", Integer.class).toString());
				
				if(!RequestStatus.isRequestSucceed(statusCode)) 
					return userFavoritesTrips;

				JSONArray tripsJsonArr = jsonObject.getJSONArray("trips");
				if(tripsJsonArr == null) 
					return userFavoritesTrips;
	
				if(tripsJsonArr != null && tripsJsonArr.length() > 0) {	
					String tripId = "";
					String from = "";
					String to = "";
					String dateString = "";
                    Date date;
					
					userFavoritesTrips = new ArrayList<FavoriteTrip>();
					for(int i=0;i < tripsJsonArr.length(); i++) {
						
						JSONObject tripJsonObject = tripsJsonArr.getJSONObject(i);
						tripId = getFromJsonObject(tripJsonObject, "tripId", String.class).toString();
						// from and to are requested as Double but kept as the string form of
						// whatever getFromJsonObject returns.
						from = getFromJsonObject(tripJsonObject, "from", Double.class).toString();
						to = getFromJsonObject(tripJsonObject, "to", Double.class).toString();
						dateString = getFromJsonObject(tripJsonObject, "date", String.class).toString();
						
                        // The date is reset on each pass so that a trip with a missing or
                        // unparsable date gets null instead of the previous trip's date.
                        date = null;
                        if(!Utilities.isNullString(dateString)) {
                        	try {
                        		// A date that does not match TripManager.TRIP_DATE_FORMAT is
                        		// logged, and the trip is still added with a null date.
                        		SimpleDateFormat format = new SimpleDateFormat(TripManager.TRIP_DATE_FORMAT);
                        		date = format.parse(dateString);
							} catch (Exception e) {
								Logger.instance().v("Invalid - Date", dateString + " " + e,false);
							}
                        }
						
						FavoriteTrip tempTrip = new FavoriteTrip(tripId, from, to, date);
						userFavoritesTrips.add(tempTrip);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userFavoritesTrips;
	}

	@Override
	public void disconnect() {
		favoritesTripResponseObserver = null;
		super.disconnect();
	}
}
