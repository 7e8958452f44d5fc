/*
 * Fetches the user's favorite stations with an authenticated GET on a background thread and
 * delivers them as Station objects to a FavoritesStationsResponseObserver. getFavorites starts the
 * thread prepared in the constructor. That thread sends the request and calls
 * parseFavoritesResponse, which reads the HTTP code from response[0] and gives the JSON body in
 * response[1] to the static getFavoritesFromResponse. That parser also works on its own with any
 * body string. disconnect clears the observer so that nothing is delivered afterwards.
 */
package com.dalnetix.assistance.plugandmove.controller.requesthandler;

import com.dalnetix.assistance.plugandmove.controller.ServerConnection;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.favorites.FavoritesStationsResponseObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.helper.RequestStatus;
import com.dalnetix.assistance.plugandmove.model.business.Station;
import com.dalnetix.assistance.plugandmove.model.Consts;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesStationsRequestHandler extends RequestHandler {
	
	private FavoritesStationsResponseObserver favoritesStationsResponseObserver = null;
	private String requestUrl = "";

	public FavoritesStationsRequestHandler(FavoritesStationsResponseObserver favoritesStationsResponseObserver) {
		this.favoritesStationsResponseObserver = favoritesStationsResponseObserver;
		serverConnection = new ServerConnection();
		this.requestUrl = Consts.SERVER_PATH + Consts.FAVORITES_STATIONS_LIST_SERVICE;
		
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
				parseFavoritesResponse(response);
			}
		});
	}
	
	public void getFavorites() { 
		if(connectionThread == null)
			initThread();
		connectionThread.start();
	}

	public void parseFavoritesResponse(String [] response) {
		int responseCodeInt = -1;
		ArrayList<Station> userFavoriteStations = null;
		
		FavoritesStationsResponseObserver observer = favoritesStationsResponseObserver;
		// Without an observer the body is not parsed at all, and the local copy keeps a concurrent
		// disconnect from nulling the observer mid-call.
		if(observer != null) {
			if(!Utilities.isNullString(response[0]))
				responseCodeInt = Integer.valueOf(response[0]);
			if(!Utilities.isNullString(response[1]))
				userFavoriteStations = getFavoritesFromResponse(response[1]);
			observer.serviceResponseForFavorites(responseCodeInt, response[2], userFavoriteStations);
		}
 	}

	/**
	 * Returns null when the body is empty, when the JSON StatusCode is not a success, when the
	 * stations array is empty or when the body is not valid JSON. Otherwise it returns one Station
	 * per array element, in array order.
	 */
	public static ArrayList<Station> getFavoritesFromResponse(String responsePart1) {
		ArrayList<Station> userFavoriteStations = null;
		if(!Utilities.isNullString(responsePart1)) {
			try {
				JSONObject jsonObject = new JSONObject(responsePart1);
				int statusCode = Integer.valueOf(getFromJsonObject(jsonObject, "StatusCode", Integer.class).toString());
				
				// The StatusCode inside the body is checked separately from the HTTP code in
				// response[0], so a failing StatusCode yields null even under a successful HTTP
				// status.
				if(!RequestStatus.isRequestSucceed(statusCode)) 
					return userFavoriteStations;

				JSONArray stationsJsonArr = jsonObject.getJSONArray("stations");
				if(stationsJsonArr == null) 
					return userFavoriteStations;
	
				if(stationsJsonArr != null && stationsJsonArr.length() > 0) {	
					String stationId;
					double latitude;
					double longitude;
					String addressCity;
					String addressCountry;
					String addressStreet;
					int addressStreetnr;
					int addressZipcode;
					int connectorsCount;
					
					// The list exists before the loop, so a JSONException on a later element
					// returns the stations already added: three elements with a bad third give a
					// list of two.
					userFavoriteStations = new ArrayList<Station>();
					for(int i=0;i < stationsJsonArr.length(); i++) {
						JSONObject stationJsonObject = stationsJsonArr.getJSONObject(i);
						// Each field is fetched with its expected type and converted through its
						// string form, so numeric fields go through Double.valueOf or
						// Integer.valueOf.
						stationId = getFromJsonObject(stationJsonObject, "stationId", String.class).toString();
						latitude = Double.valueOf(getFromJsonObject(stationJsonObject, "latitude", Double.class).toString());
						longitude = Double.valueOf(getFromJsonObject(stationJsonObject, "longitude", Double.class).toString());
						addressCity = getFromJsonObject(stationJsonObject, "addressCity", String.class).toString();
						addressCountry = getFromJsonObject(stationJsonObject, "addressCountry", String.class).toString();
						addressStreet = getFromJsonObject(stationJsonObject, "addressStreet", String.class).toString();
						addressStreetnr = Integer.valueOf(getFromJsonObject(stationJsonObject, "addressStreetnr", Integer.class).toString());
						addressZipcode = Integer.valueOf(getFromJsonObject(stationJsonObject, "addressZipcode", Integer.class).toString());
						connectorsCount = Integer.valueOf(getFromJsonObject(stationJsonObject, "connectorsCount", Integer.class).toString());
						
						Station tempStation = new Station(stationId,
								latitude,
								longitude,
								addressCity,
								addressCountry,
								addressStreet,
								addressStreetnr,
								addressZipcode,
								connectorsCount);
						
						userFavoriteStations.add(tempStation);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return userFavoriteStations;
	}

	@Override
	public void disconnect() {
		favoritesStationsResponseObserver = null;
		super.disconnect();
	}
}
