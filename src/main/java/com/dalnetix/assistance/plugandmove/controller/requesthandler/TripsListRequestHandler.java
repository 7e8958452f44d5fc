package com.dalnetix.assistance.plugandmove.controller.requesthandler;

import com.dalnetix.assistance.plugandmove.controller.ServerConnection;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.TripsListResponseObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.TripManager;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.helper.RequestStatus;
import com.dalnetix.assistance.plugandmove.model.business.Trip;
import com.dalnetix.assistance.plugandmove.model.Consts;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is to request handler to get The list of trips from server and parse response 
 *
 */
public class TripsListRequestHandler extends RequestHandler{

	// the observer interface
	private TripsListResponseObserver tripsListResponseObserver = null;
	private String requestUrl = ""; // the url
	
	/**
	 * Builds the connection and the thread but sends nothing; the request goes out only when
	 * getTrips() starts the thread.
	 */
	public TripsListRequestHandler(TripsListResponseObserver responseObserver) {
		// assign the tripsListResponseObserver
		tripsListResponseObserver = responseObserver;
		
		// create object of the connection manager
		serverConnection = new ServerConnection();
		
		requestUrl = Consts.SERVER_PATH + Consts.TRIPS_SERVICE;
		
		// init Thread
		initThread();
	}
	
	/** 
	 * Method to init the thread to send request to server and parse the server response
	 */
	public void initThread() {
		// Create the connection thread.
		connectionThread = new Thread(new Runnable() {
			
			// Runs on the background thread. The response array is read at indexes 0, 1 and 2, so
			// it must hold at least three entries.
			@Override
			public void run() {
				
				// send request to server and get response
				String[] response = serverConnection.sendRequestToServer(requestUrl, null, "GET", UsersManager.instance().getUserAuth(), "application/xml", Utilities.getLanguage());

				// parse the response
				Logger.instance().v("response", response[0] + " " + response[1] + " " + response.length, true);
				// The observer is therefore called on this background thread, not on the thread
				// that called getTrips().
				parseTripsResponse(response);
			}
		});
	}
	
	/**
	 * Public method to call the thread
	 */
	public void getTrips() {
		// A Thread can be started only once, so each handler sends one request; a second
		// getTrips() throws IllegalThreadStateException.
		if (connectionThread == null) {
			initThread();
		}
		connectionThread.start();
	}
	
	/**
	 * Method to parse response and notify the observer
	 * 
	 * @param response
	 */
	public void parseTripsResponse(String[] response) {
		// local variables
		int responseCode = -1;
		// Stays null, and responseCode stays -1, when the matching response entry is empty; the
		// observer is still called with them.
		ArrayList<Trip> tripsList = null;
		
		// notify the observer
		TripsListResponseObserver observer = tripsListResponseObserver;
		if (observer != null) {
			
			// get the response code
			if (!Utilities.isNullString(response[0])) {
				// get from string array response
				responseCode = Integer.valueOf(response[0]);
			}
			
			// get the tripsList
			if (!Utilities.isNullString(response[1])) {
				// get the list from message, the message is a json string
				tripsList = getTripsFromResponse(response[1]);
			} 
			
			// send the data to observer
			observer.serviceResponseForTripsList(responseCode, response[2], tripsList);
			
		}
	}
	
	/**
	 * Method to get the List of trips from response JSON message
	 * 
	 * @param message
	 * @return
	 */
	public static ArrayList<Trip>  getTripsFromResponse(String message) {
		
		// Object of the tripsList to fill it
		ArrayList<Trip> tripsList = null;
		
		// check for message
		if (!Utilities.isNullString(message)) {
			// Only JSONException is caught. If a number field's text is not an integer,
			// Integer.valueOf throws NumberFormatException out of this method.
			try { 

				// convert the message to JSON Object
				JSONObject jsonObject = new JSONObject(message);	
				
				// get the statusCode of the request
				int statusCode = Integer.valueOf(getFromJsonObject(jsonObject, "StatusCode", Integer.class).toString());
				
				// check for success to parse the array list
				if (RequestStatus.isRequestSucceed(statusCode)) {
					
					// json array to hold the trips List
					JSONArray  tripsJsonArr = jsonObject.getJSONArray("trips");
					
					// check for list
					if (tripsJsonArr != null && tripsJsonArr.length() > 0) {
						// Created only for a non-empty array, so an empty "trips" array returns
						// null, not an empty list. A JSONException part way through returns the
						// trips parsed so far.
						tripsList = new ArrayList<Trip>();
						
						// to hold each trip 
						JSONObject tripJsonObject;
						
						for (int i = 0; i < tripsJsonArr.length(); i++) {
							
							tripJsonObject = tripsJsonArr.getJSONObject(i);
							
							// get all data of trip
							
							// date of trip
							Date date = null;
							String dateStr = getFromJsonObject(tripJsonObject, "date", String.class).toString();
							
							// An empty date leaves date null, and the trip is still added.
							if (!Utilities.isNullString(dateStr)) {
								
								// convert string to date
								SimpleDateFormat format = new SimpleDateFormat(TripManager.TRIP_DATE_FORMAT);
								
								// Parsed in the default time zone with the pattern yyyy-MM-dd
								// HH:mm:ss. Text that does not match is only logged, and the trip
								// keeps a null date.
								try {
									date = format.parse(dateStr);
								}  catch (Exception exce) {
									Logger.instance().v("Invalid - Date", dateStr + " " + exce, false);

								}
							}
							
							// ideal percent
							int idealPercent = Integer.valueOf(getFromJsonObject(tripJsonObject, "idealPercent", Integer.class).toString());
							
							// fluid percent
							int fluidPercent = Integer.valueOf(getFromJsonObject(tripJsonObject, "fluidPercent", Integer.class).toString());
							
							// rough percent
							int roughPercent = Integer.valueOf(getFromJsonObject(tripJsonObject, "roughPercent", Integer.class).toString());
							
							// risky percent
							int riskyPercent = Integer.valueOf(getFromJsonObject(tripJsonObject, "riskyPercent", Integer.class).toString());
							
							// score
							int score = Integer.valueOf(getFromJsonObject(tripJsonObject, "score", Integer.class).toString());
							
							// tag Id
							int tagID = Integer.valueOf(getFromJsonObject(tripJsonObject, "idTag", Integer.class).toString());
							
							// trip id
							String tripID = getFromJsonObject(tripJsonObject, "tripId", String.class).toString();
							
							// create object of the trip and add to list
							tripsList.add(new Trip(tripID, idealPercent, fluidPercent, roughPercent, riskyPercent, score, date, tagID, null, null));
						}
						
					}
				}
				
			} catch (JSONException jsonException) {
				// The error is only printed; the caller receives null or the partial list.
				jsonException.printStackTrace();
			}
		
		}
		
		// return the trips list
		return tripsList;
	}
	
	/**
	 * Override methods
	 */
	@Override
	public void disconnect() {
		// Cleared before the base disconnect, so a response arriving later is parsed but not
		// passed to any observer.
		tripsListResponseObserver = null;
		super.disconnect();
	}

}
