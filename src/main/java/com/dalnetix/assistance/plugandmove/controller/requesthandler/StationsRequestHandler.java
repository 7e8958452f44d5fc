package com.dalnetix.assistance.plugandmove.controller.requesthandler;

import com.dalnetix.assistance.plugandmove.controller.ServerConnection;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.StationsResponseObserver;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.helper.RequestStatus;
import com.dalnetix.assistance.plugandmove.model.StationsMapHandler;
import com.dalnetix.assistance.plugandmove.model.business.Station;
import com.dalnetix.assistance.plugandmove.model.Consts;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class StationsRequestHandler. 
 * This class handles the requests to server for stations list. 
 * @see RequestHandler
 */
public class StationsRequestHandler extends RequestHandler 
{

	//Members
	private StationsResponseObserver stationsResponseObserver = null;
	private String requestUrl = "";
	/**
	 * Optional. When set, it receives the same list as the observer, and receives it before the
	 * observer is called.
	 */
	StationsMapHandler mapHandler = null;
	/**
	 * Only the bounding-box constructor sets this. Every other constructor leaves it false, and it
	 * is passed back to the observer unchanged.
	 */
	boolean isRoute = false;

	/**
	 * Instantiates a new stations request handler.
	 *
	 * @param stationsResponseObserver the stations response observer
	 * @param mapHandler the map handler that receives the stations list, may be null
	 * @param lat1 the latitude1
	 * @param long1 the longitude1
	 * @param lat2 the latitude2
	 * @param long2 the longitude2
	 * @param isRoute the is route
	 */
	public StationsRequestHandler(StationsResponseObserver stationsResponseObserver, StationsMapHandler mapHandler,  double lat1, double long1, double lat2, double long2, boolean isRoute)
	{
		this.stationsResponseObserver = stationsResponseObserver;

		this.mapHandler = mapHandler;

		serverConnection = new ServerConnection();

		// Initialize request URL
		requestUrl = Consts.SERVER_PATH + Consts.STATIONS_SERVICE + "/bbox/" + lat1 + "/" + long1 + "/" + lat2 + "/" + long2;

		// The coordinates above are joined through Double.toString, which uses exponent form below
		// 0.001. For example, 0.0001 appears in the path as "1.0E-4".
		this.isRoute = isRoute;

		initThread();
	}

	/**
	 * Instantiates a new stations request handler.
	 *
	 * @param stationsResponseObserver the stations response observer
	 * @param mapHandler the map handler that receives the stations list, may be null
	 * @param lat the latitude
	 * @param long1 the longitude
	 * @param minRadius the min radius
	 * @param maxRadius the max radius
	 */
	public StationsRequestHandler(StationsResponseObserver stationsResponseObserver, StationsMapHandler mapHandler, double lat, double long1, int minRadius, int maxRadius)
	{
		this.stationsResponseObserver = stationsResponseObserver;

		this.mapHandler = mapHandler;

		serverConnection = new ServerConnection();

		// Initialize request URL
		requestUrl = Consts.SERVER_PATH + Consts.STATIONS_SERVICE + "/around/" + lat + "/" + long1 + "/" + minRadius + "/" + maxRadius;

		initThread();
	}

	/**
	 * Instantiates a new stations request handler.
	 *
	 * @param stationsResponseObserver the stations response observer
	 * @param mapHandler the map handler that receives the stations list, may be null
	 * @param address the address
	 */
	public StationsRequestHandler(StationsResponseObserver stationsResponseObserver, StationsMapHandler mapHandler, String address)
	{
		this.stationsResponseObserver = stationsResponseObserver;

		this.mapHandler = mapHandler;

		serverConnection = new ServerConnection();

		// Initialize request URL
		try 
		{
			// UTF-8 is always available in Java, so the catch does not run in practice. Spaces
			// turn into "+", so "Rue de Paris" becomes "Rue+de+Paris".
			address = URLEncoder.encode(address, "UTF-8");
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}

		requestUrl = Consts.SERVER_PATH + Consts.STATIONS_SERVICE + "/address/" + address;

		initThread();
	}

	/**
	 * Instantiates a new stations request handler.
	 *
	 * @param stationsResponseObserver the stations response observer
	 * @param mapHandler the map handler that receives the stations list, may be null
	 * @param address the address
	 * @param maxRadius the max radius
	 */
	public StationsRequestHandler(StationsResponseObserver stationsResponseObserver, StationsMapHandler mapHandler, String address, int maxRadius)
	{
		this.stationsResponseObserver = stationsResponseObserver;

		this.mapHandler = mapHandler;

		serverConnection = new ServerConnection();

		// Initialize request URL
		requestUrl = Consts.SERVER_PATH + Consts.STATIONS_SERVICE + "/address/" + address + "/" + maxRadius;

		// In this constructor the address goes into the path as given, without the encoding that
		// the single-address constructor applies.
		initThread();
	}

	/**
	 * Creates the thread that sends the request and parses the response.
	 */
	public void initThread() 
	{
		connectionThread = new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				String[] response = serverConnection.sendRequestToServer(requestUrl, null, "GET", getAuth(), "application/xml", Utilities.getLanguage());
				Logger.instance().v("response", response[0] + " " + response[1] + " " + response.length, true);

				parseStationsResponse(response);
			}

		});

	}

	/**
	 * Get stations from server.
	 */
	public void getStations() 
	{
		if(connectionThread == null)
		{
			initThread();
		}

		// A Thread can be started only once, so a second call on the same handler throws
		// IllegalThreadStateException.
		connectionThread.start();
	}

	/**
	 * Parse stations list request response.
	 *
	 * @param response the response
	 */
	public void parseStationsResponse(String[] response) 
	{
		int responseCode = -1;
		ArrayList<Station> stationsList = null;

		StationsResponseObserver observer = stationsResponseObserver;
		if(observer != null)
		{
			if(!Utilities.isNullString(response[0]))
			{
				responseCode = Integer.valueOf(response[0]);
			}

			if(!Utilities.isNullString(response[1]))
			{
				stationsList = getStationsFromResponse(response[1]);
			}

			if(mapHandler != null)
			{
				// The map handler receives null, not an empty list, when the reply had no stations
				// or could not be parsed.
				mapHandler.setStationsList(stationsList);
			}

			// This runs on the worker thread. isRoute is true only when the bounding-box
			// constructor was called with true.
			observer.serviceResponseForStationsList(responseCode, response[2], stationsList, mapHandler, isRoute);
		}

	}

	/**
	 * Get stations list from JSON string
	 *
	 * @param response the response
	 * @return the stations list from response
	 */
	public static ArrayList<Station> getStationsFromResponse(String response) 
	{
		// Build json object
		JSONObject jsonObject;
		ArrayList<Station> stationsList = null;
		if(!Utilities.isNullString(response))
		{
			try
			{
				jsonObject = new JSONObject(response);
				int statusCode = Integer.valueOf(getFromJsonObject(jsonObject, "StatusCode", Integer.class).toString());

				if(RequestStatus.isRequestSucceed(statusCode))
				{

					JSONArray stationsJsonArr = jsonObject.getJSONArray("chargingStations");

					// An empty array leaves the result null rather than an empty list. A missing
					// "chargingStations" key throws and also gives null.
					if(stationsJsonArr != null && stationsJsonArr.length() > 0)
					{
						// The list is assigned before the loop, so an exception on a later entry
						// still returns the stations parsed up to that point.
						stationsList = new ArrayList<Station>();

						for (int i = 0; i < stationsJsonArr.length(); i++) 
						{
							JSONObject stationJsonObject = stationsJsonArr.getJSONObject(i);

							String stationId = getFromJsonObject(stationJsonObject, "stationId", String.class).toString();
							double latitude = Double.valueOf(getFromJsonObject(stationJsonObject, "latitude", Double.class).toString());
							double longitude = Double.valueOf(getFromJsonObject(stationJsonObject, "longitude", Double.class).toString());
							String addressCity = getFromJsonObject(stationJsonObject, "addressCity", String.class).toString();
							String addressCountry = getFromJsonObject(stationJsonObject, "addressCountry", String.class).toString();
							String addressStreet = getFromJsonObject(stationJsonObject, "addressStreet", String.class).toString();
							int addressStreetnr = Integer.valueOf(getFromJsonObject(stationJsonObject, "addressStreetnr", Integer.class).toString());
							int addressZipcode = Integer.valueOf(getFromJsonObject(stationJsonObject, "addressZipcode", Integer.class).toString());
							int connectorsCount = Integer.valueOf(getFromJsonObject(stationJsonObject, "connectorsCount", Integer.class).toString());
							Station station = new Station(stationId, latitude, longitude, addressCity,
									addressCountry, addressStreet, addressStreetnr, addressZipcode,
									connectorsCount);
							stationsList.add(station);
						}
					}
				}
			}
			catch(JSONException jsonException)
			{
				jsonException.printStackTrace();
			}
		}
		return stationsList;
	}

	@Override
	public void disconnect() 
	{
		// Cleared before the base disconnect, so a reply that arrives later is ignored during
		// parsing.
		stationsResponseObserver = null;
		super.disconnect();
	}

}
