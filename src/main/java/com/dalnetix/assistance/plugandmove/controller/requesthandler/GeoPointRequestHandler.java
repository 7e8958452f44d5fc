/*
 * Looks up latitude and longitude for a free-text address, either asynchronously with a
 * GeoPointResponseObserver or synchronously through getGeoPointSync. Both paths URL-encode the
 * address into the last path segment and send a GET with getAuth credentials. Both then pass the
 * response array to the static parseGeoPointResponse, which notifies the observer if there is one
 * and returns a GeoPoint. disconnect clears the observer field, and the worker thread reads that
 * field only once the response has arrived.
 */
package com.dalnetix.assistance.plugandmove.controller.requesthandler;

import com.dalnetix.assistance.plugandmove.controller.ServerConnection;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.GeoPointResponseObserver;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.model.Consts;
import com.google.android.maps.GeoPoint;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoPointRequestHandler extends RequestHandler {

	private GeoPointResponseObserver geoPointResponseObserver = null;
	private String requestUrl = "";

	/**
	 * Constructor of the class.
	 * Construct request URL with specific address to get the geo point of this address.
	 */
	public GeoPointRequestHandler(GeoPointResponseObserver geoPointResponseObserver, String address) {
		this.geoPointResponseObserver = geoPointResponseObserver;
		serverConnection = new ServerConnection();
		try {
			// URLEncoder form-encodes, so "12 Main St" becomes "12+Main+St"; the one-argument
			// fallback uses the platform default charset.
			this.requestUrl = Consts.GEO_POINT_PATH + "/" + URLEncoder.encode(address, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			requestUrl = Consts.GEO_POINT_PATH + "/" + URLEncoder.encode(address);			
		}
		initThread();
	}

	/**
	 * Creates the thread that sends the geo point request.
	 */
	public void initThread() {
		connectionThread =	 new Thread(new Runnable() {
			@Override
			public void run() { 
				String [] response =  serverConnection.sendRequestToServer(requestUrl, null,
						"GET",
						getAuth(),
						"application/xml", Utilities.getLanguage());
				Logger.instance().v("response", response[0] + " " + response[1] + " " + response.length,true);
				// The observer field is read here, after the request returns, so a disconnect
				// before that point suppresses the callback.
				parseGeoPointResponse(response, geoPointResponseObserver);
			}
		});
	}


	public void getGeoPoint() { 
		if(connectionThread == null)
			initThread();
		connectionThread.start();
	}

	public static GeoPoint parseGeoPointResponse(String [] response, GeoPointResponseObserver geoPointResponseObserver) {
		int responseCodeInt = -1;
		GeoPoint geoPoint = null;
		double lat = 0;
		double lon = 0;
		String responseMessage = "";
		if(!Utilities.isNullString(response[0]))
			responseCodeInt = Integer.valueOf(response[0]);
		if(!Utilities.isNullString(response[1])) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(response[1]);
				
				// When the body parses, its StatusCode replaces the HTTP code from response[0]. A
				// JSONException partway through leaves later values at their defaults, such as a
				// message of "" and coordinates of 0.
				responseCodeInt = 	Integer.valueOf(getFromJsonObject(jsonObject, "StatusCode", Integer.class).toString());
				responseMessage = 	getFromJsonObject(jsonObject, "StatusMessage", String.class).toString();
				lat = 				Double.valueOf(getFromJsonObject(jsonObject, "latitude", Double.class).toString());
				lon = 				Double.valueOf(getFromJsonObject(jsonObject, "longitude", Double.class).toString());
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The observer gets the raw coordinates before any GeoPoint check, including 0 and 0 when
		// nothing was parsed.
		if(geoPointResponseObserver != null)
			geoPointResponseObserver.serviceResponseForGeoPoint(responseCodeInt, responseMessage, lat, lon);
		// Zero counts as missing, so a result with latitude 51.48 and longitude 0.0 returns null
		// even though the observer already received those values.
		if(lat != 0 && lon != 0) {
			geoPoint = Utilities.instance().getGeoPoint(lat, lon);
		}
		
		return geoPoint;
	}

	/**
	 * Blocks the calling thread for the whole request, notifies no observer and returns null when
	 * no nonzero coordinates come back.
	 */
	public static GeoPoint getGeoPointSync(String address) {
		ServerConnection serverConnection = new ServerConnection();
		String requestUrl = "";
		try {
			requestUrl = Consts.GEO_POINT_PATH + "/" + URLEncoder.encode(address, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			requestUrl = Consts.GEO_POINT_PATH + "/" + URLEncoder.encode(address);			
		}
		String [] response =  serverConnection.sendRequestToServer(requestUrl, null,
				"GET",
				getAuth(),
				"application/xml", Utilities.getLanguage());
		Logger.instance().v("response", response[0] + " " + response[1] + " " + response.length,true);
		return parseGeoPointResponse(response, null);
	}
	
	@Override
	public void disconnect() {
		geoPointResponseObserver = null;
		super.disconnect();
	}
}
