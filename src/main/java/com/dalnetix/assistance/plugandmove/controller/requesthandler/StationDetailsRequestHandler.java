/*
 * Fetches one station's details and its rating votes from the server on a background thread and
 * hands the parsed result to an observer. The constructor builds a GET URL from the station ID and
 * prepares the thread; getStationDetails starts it. The thread sends the request, logs the reply
 * and passes the response array to parseStationDetailsResponse, which reads the code, parses the
 * JSON body and calls the observer. The observer field, requestUrl and the inherited
 * serverConnection and connectionThread are shared between the caller's thread and the worker, and
 * disconnect clears the observer so a late reply is dropped.
 */
package com.dalnetix.assistance.plugandmove.controller.requesthandler;

import com.dalnetix.assistance.plugandmove.controller.ServerConnection;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.StationDetailsResponseObserver;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.helper.RequestStatus;
import com.dalnetix.assistance.plugandmove.model.business.Station;
import com.dalnetix.assistance.plugandmove.model.business.StationRating;
import com.dalnetix.assistance.plugandmove.model.Consts;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class StationDetailsRequestHandler. 
 * This class handles the requests to server for station details. 
 * @see RequestHandler
 */
public class StationDetailsRequestHandler extends RequestHandler 
{

	//Members
	private StationDetailsResponseObserver stationDetailsResponseObserver = null;
	/**
	 * Set once in the constructor and read by the worker thread when it sends the request.
	 */
	private String requestUrl = "";

	/**
	 * Instantiates a new station details request handler.
	 *
	 * @param stationDetailsResponseObserver the station details response observer
	 * @param stationID the station ID
	 */
	public StationDetailsRequestHandler(StationDetailsResponseObserver stationDetailsResponseObserver, String stationID)
	{
		this.stationDetailsResponseObserver = stationDetailsResponseObserver;

		serverConnection = new ServerConnection();

		// Initialize request URL
		requestUrl = Consts.SERVER_PATH + Consts.STATION_DETAILS_SERVICE + "/" + stationID;

		// Preparing the thread here means getStationDetails normally finds it ready; its null
		// check is only a fallback.
		initThread();
	}

	/**
	 * Creates the thread that sends the request and parses the response.
	 */
	public void initThread() 
	{
		// The thread is created but not started, and a Java Thread can be started only once, so
		// each handler supports a single getStationDetails call.
		connectionThread = new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				// The parser reads index 0 as the response code, index 1 as the JSON body and
				// index 2 as the message; this runs on the worker thread, so the observer is also
				// called from it.
				String[] response = serverConnection.sendRequestToServer(requestUrl, null, "GET", getAuth(), "application/xml", Utilities.getLanguage());
				Logger.instance().v("response", response[0] + " " + response[1] + " " + response.length, true);

				parseStationDetailsResponse(response);
			}

		});

	}

	/**
	 * Get station details from server.
	 */
	public void getStationDetails() 
	{
		if(connectionThread == null)
		{
			initThread();
		}

		connectionThread.start();
	}

	/**
	 * Parse station details request response.
	 *
	 * @param response the response
	 */
	public void parseStationDetailsResponse(String[] response) 
	{
		// Stays -1 when no code text came back.
		int responseCode = -1;
		Station stationDetails = null;

		// Copying to a local means a disconnect on another thread after the null check cannot null
		// the reference before the callback.
		StationDetailsResponseObserver observer = stationDetailsResponseObserver;
		if(observer != null)
		{
			if(!Utilities.isNullString(response[0]))
			{
				responseCode = Integer.valueOf(response[0]);
			}

			if(!Utilities.isNullString(response[1]))
			{
				stationDetails = getStationDetailsFromResponse(response[1]);
			}

			// stationDetails is null when the body is empty, the JSON fails to parse, StatusCode
			// is not a success, or neither details nor votes were found.
			observer.serviceResponseForStationDetails(responseCode, response[2], stationDetails);
		}

	}

	/**
	 * Get station details from JSON string
	 *
	 * @param response the response
	 * @return the station details from response
	 */
	private Station getStationDetailsFromResponse(String response) 
	{
		// Build json object
		JSONObject jsonObject;
		Station stationDetails = null;
		if(!Utilities.isNullString(response))
		{
			try
			{
				jsonObject = new JSONObject(response);
				// The StatusCode inside the body decides whether anything is parsed; a non-success
				// value yields null even if the transport code was fine.
				int statusCode = Integer.valueOf(getFromJsonObject(jsonObject, "StatusCode", Integer.class).toString());

				if(RequestStatus.isRequestSucceed(statusCode))
				{
					JSONObject detailsJsonObject = jsonObject.getJSONObject("details");

					if(detailsJsonObject != null)
					{

						String stationId = getFromJsonObject(detailsJsonObject, "stationId", String.class).toString();
						double latitude = Double.valueOf(getFromJsonObject(detailsJsonObject, "latitude", Double.class).toString());
						double longitude = Double.valueOf(getFromJsonObject(detailsJsonObject, "longitude", Double.class).toString());
						String addressCity = getFromJsonObject(detailsJsonObject, "addressCity", String.class).toString();
						String addressCountry = getFromJsonObject(detailsJsonObject, "addressCountry", String.class).toString();
						String addressStreet = getFromJsonObject(detailsJsonObject, "addressStreet", String.class).toString();
						int addressStreetnr = Integer.valueOf(getFromJsonObject(detailsJsonObject, "addressStreetnr", Integer.class).toString());
						int addressZipcode = Integer.valueOf(getFromJsonObject(detailsJsonObject, "addressZipcode", Integer.class).toString());
						int connectorsCount = Integer.valueOf(getFromJsonObject(detailsJsonObject, "connectorsCount", Integer.class).toString());

						stationDetails = new Station(stationId, latitude, longitude, addressCity,
								addressCountry, addressStreet, addressStreetnr, addressZipcode,
								connectorsCount);
					}

					JSONArray votesJsonArray = jsonObject.getJSONArray("votes");

					if(votesJsonArray != null && votesJsonArray.length() > 0)
					{
						ArrayList<StationRating> stationRatings = new ArrayList<StationRating>();
						for (int i = 0; i < votesJsonArray.length(); i++) 
						{
							JSONObject voteJsonObject = votesJsonArray.getJSONObject(i);

							if(voteJsonObject != null)
							{
								String criteriaId = getFromJsonObject(voteJsonObject, "criteriaId", String.class).toString();
								String name = getFromJsonObject(voteJsonObject, "name", String.class).toString();
								// The vote is read as a double and truncated toward zero, so 3.7
								// becomes 3.
								int vote = Double.valueOf(getFromJsonObject(voteJsonObject, "vote", Double.class).toString()).intValue();
								stationRatings.add(new StationRating(criteriaId, name, vote));
							}
						}

						// If every array item was null nothing was added, and no ratings list is
						// set.
						if(stationRatings.size() > 0)
						{
							if(stationDetails == null)
							{
								// Votes without details still produce a Station from the
								// no-argument constructor that carries only the ratings.
								stationDetails = new Station();
							}

							stationDetails.setRatingsList(stationRatings);
						}
					}
				}
			}
			catch(JSONException jsonException)
			{
				jsonException.printStackTrace();
			}
		}
		return stationDetails;
	}

	@Override
	public void disconnect() 
	{
		// Clearing the observer before the base disconnect makes any parse still finishing skip
		// the callback.
		stationDetailsResponseObserver = null;
		super.disconnect();
	}

}
