/*
 * Gets a driving route from the directions service and turns it into a Route of map points. The
 * constructor builds the query from the two places and the app language, then creates
 * connectionThread; getRoute starts it. The thread sends a plain GET, and parseRouteResponse hands
 * the result of getRouteFromJson to the observer. getRouteFromJson takes the first route and leg,
 * and decodePolyline rebuilds the path from the encoded overview line as microdegree GeoPoints.
 */
package com.dalnetix.assistance.plugandmove.controller.requesthandler;

import com.dalnetix.assistance.plugandmove.controller.ServerConnection;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.RouteResponseObserver;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.model.Consts;
import com.dalnetix.assistance.plugandmove.model.RouteLocation;
import com.dalnetix.assistance.plugandmove.model.business.Route;
import com.google.android.maps.GeoPoint;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the directions service (Consts.ROUTE_PATH) for the driving route between two places. It
 * is not the app's web service, so no credentials are sent.
 */
public class RouteRequestHandler extends RequestHandler {

	private RouteResponseObserver routeResponseObserver = null;
	private String requestUrl = "";

	public RouteRequestHandler(RouteResponseObserver routeResponseObserver, RouteLocation source, RouteLocation destination) {
		super();
		this.routeResponseObserver = routeResponseObserver;
		serverConnection = new ServerConnection();
		// sensor=false is a fixed parameter and the language follows the app. Origin and
		// destination come from getPlace, already URL-ready.
		requestUrl = Consts.ROUTE_PATH + "?origin=" + getPlace(source) + "&destination=" + getPlace(destination)
				+ "&sensor=false&language=" + Utilities.getLanguage();
		initThread();
	}

	/** "lat,lng" when the place has coordinates, else its address, URL-encoded. */
	private static String getPlace(RouteLocation location) {
		if (location.hasValidLocation()) {
			// Coordinates are inserted unencoded, e.g. "48.85,2.35".
			return location.getLat() + "," + location.getLng();
		}
		try {
			return URLEncoder.encode(location.getAddress(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// The fallback uses the platform's default encoding. Spaces become "+" either way,
			// e.g. "Main Street" gives "Main+Street".
			return URLEncoder.encode(location.getAddress());
		}
	}

	public void initThread() {
		connectionThread = new Thread(new Runnable() {
			@Override
			public void run() {
				String[] response = serverConnection.sendRequestToServer(requestUrl, null, "GET", null,
						"application/json", Utilities.getLanguage());
				Logger.instance().v("response", response[0] + " " + response[1] + " " + response.length, true);
				parseRouteResponse(response);
			}
		});
	}

	public void getRoute() {
		if (connectionThread == null)
			initThread();
		connectionThread.start();
	}

	/** Hands the HTTP code, the message and the route (null when none was found) to the observer. */
	public void parseRouteResponse(String[] response) {
		int responseCode = -1;
		Route route = null;
		// Read once so a concurrent disconnect cannot make it null mid-way. The callback runs on
		// the connection thread.
		RouteResponseObserver observer = routeResponseObserver;
		if (observer != null) {
			if (!Utilities.isNullString(response[0])) {
				responseCode = Integer.valueOf(response[0]);
			}
			if (!Utilities.isNullString(response[1])) {
				route = getRouteFromJson(response[1]);
			}
			observer.serviceResponseForRoute(responseCode, response[2], route);
		}
	}

	/**
	 * Reads the first route of an answer whose status is "OK": its summary, the first leg's
	 * distance (metres) and duration (seconds, turned into minutes), and the points of its
	 * overview polyline.
	 */
	public static Route getRouteFromJson(String response) {
		Route route = null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			if ("OK".equals(getFromJsonObject(jsonObject, "status", String.class).toString())) {
				// An empty or missing routes or legs array throws JSONException, which ends in a
				// null route.
				JSONObject routeJson = jsonObject.getJSONArray("routes").getJSONObject(0);
				JSONObject legJson = routeJson.getJSONArray("legs").getJSONObject(0);
				int distance = legJson.getJSONObject("distance").getInt("value");
				// Integer division truncates: 1250 s gives 20 minutes.
				int duration = legJson.getJSONObject("duration").getInt("value") / 60;
				String summary = getFromJsonObject(routeJson, "summary", String.class).toString();
				String points = routeJson.getJSONObject("overview_polyline").getString("points");
				route = new Route(decodePolyline(points), duration, distance, summary);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return route;
	}

	/**
	 * Decodes an encoded polyline: each coordinate is a zig-zag encoded difference from the
	 * previous one in 1e-5 degrees, written in 5-bit groups offset by 63.
	 */
	public static ArrayList<GeoPoint> decodePolyline(String encoded) {
		ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
		int index = 0;
		int lat = 0;
		int lng = 0;
		// Latitude and longitude deltas come in pairs and are added to running totals, so every
		// point depends on all the points before it.
		while (index < encoded.length()) {
			int[] delta = new int[2];
			for (int i = 0; i < 2; i++) {
				int shift = 0;
				int result = 0;
				int b;
				do {
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					// A group of 0x20 or more has its continuation bit set, so another 5 bits
					// follow at the next shift.
					shift += 5;
				} while (b >= 0x20);
				// Zig-zag decoding: an odd result is negative. E.g. in "A@", 'A' gives 2, which is
				// even, so the delta is +1; '@' gives 1, which is odd, so the delta is ~0 = -1.
				delta[i] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
			}
			lat += delta[0];
			lng += delta[1];
			// Multiplying by 10 turns 1e-5 degrees into microdegrees, so "A@" from the start
			// yields GeoPoint(10, -10).
			points.add(new GeoPoint(lat * 10, lng * 10));
		}
		return points;
	}

	@Override
	public void disconnect() {
		routeResponseObserver = null;
		super.disconnect();
	}
}
