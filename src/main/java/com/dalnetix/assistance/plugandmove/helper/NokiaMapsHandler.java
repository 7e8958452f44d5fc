/*
 * Drives a map page loaded into a WebView. Java calls become javascript: URLs that invoke page
 * functions for centering, zoom, markers, the user location and an itinerary. The page reports
 * back by navigating to js-call: URLs, which WebViewRedirectHandler intercepts, parses and passes
 * to the registered NokiaMapsApisObserver instances. Flags record whether markers, a user location
 * or an itinerary were sent, so the matching clear methods only issue a script when something was
 * set. The loaded flag is only stored here, through its setter and getter.
 */
package com.dalnetix.assistance.plugandmove.helper;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.NokiaMapsApisObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.controller.requesthandler.RequestHandler;
import com.dalnetix.assistance.plugandmove.model.Consts;
import com.dalnetix.assistance.plugandmove.view.HomeTabsActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NokiaMapsHandler {
	WebView webView = null;
	ArrayList<NokiaMapsApisObserver> nokiaMapsobservers = null;
	/**
	 * Stored only; nothing in this class reads it apart from its getter.
	 */
	boolean isWebViewLoaded = false;
	private  String TAG = "NOKIA-MAPS_HANDLER";
	
	/**
	 * Set by the add or set calls and reset by the clear calls, whether or not the script actually
	 * ran in the page.
	 */
	boolean isMarkersAdded = false;
	boolean isUserLocationAdded = false;
	boolean isItinerarySet = false;
	
	
	
	public NokiaMapsHandler(WebView webView_) {
		nokiaMapsobservers = new ArrayList<NokiaMapsApisObserver>();

		webView = webView_;
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false);

		// Exposes this object to page scripts under the name "js-call"; page events still arrive
		// as js-call: navigations handled by WebViewRedirectHandler.
		webView.addJavascriptInterface(this, "js-call");

		webView.setScrollbarFadingEnabled(true);
	
		
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(false);
		// Every navigation the page attempts goes through this client, which is how the page's
		// callbacks reach the observers.
		webView.setWebViewClient(new WebViewRedirectHandler());
		
		// The static UsersManager flag makes the cache clear happen once per process, shared by
		// every handler instance.
		if(!UsersManager.isWebViewCachCleared){
			Utilities.clearWebViewCache(webView);
		}
		
		try {
			// Any exception from loading or from changing the settings is printed and the
			// constructor carries on, so the object is still built.
			webView.loadUrl(Consts.NOKIA_MAPS_URL);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		
		// Set even if the load above threw, so the cache is not cleared again later.
		UsersManager.isWebViewCachCleared = true;
	}

	/**
	 * Escapes a value so it can be placed inside a single-quoted JavaScript string.
	 */
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first so the backslashes added for quotes are not doubled again;
		// for example a'b becomes a\'b. Null stays null and is concatenated as the text null.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	public void setCenter(double latitude, double longitude) {

		Logger.instance().v(TAG, "javascript:setCenter(" + latitude + ", "
				+ longitude + ")", false);
		if (webView != null) {
			webView.loadUrl("javascript:setCenter(" + latitude + ", "
					+ longitude + ")");	
		}
	}

	public void setZoomLevel(int zoomLevel) {

		Logger.instance().v(TAG, "javascript:setZoomLevel(" + zoomLevel + ")", false);
		if (webView != null) {
			webView.loadUrl("javascript:setZoomLevel(" + zoomLevel + ")");
		}
	}
	
	public void setUserLocation(double latitude, double longitude) {
		// A coordinate of exactly 0 counts as no location, so (0, 2.35) is ignored and the flag
		// stays unchanged.
		if (latitude != 0 && longitude != 0) {
			isUserLocationAdded = true;
			Logger.instance().v(TAG, "javascript:setUserLocation(" + latitude + ", "+ longitude + ")", false);
			if (webView != null) {
				webView.loadUrl("javascript:setUserLocation(" + latitude + ", "+ longitude + ")");	
			}
		}
	}

	/**
	 * Only sends the script if a location was sent since the last clear, so repeated calls issue
	 * one script at most.
	 */
	public void clearUserLocation() {
		if (isUserLocationAdded) {
			isUserLocationAdded = false;
	        Logger.instance().v(TAG, "javascript:clearUserLocation()", false);
			if (webView != null) {
				webView.loadUrl("javascript:clearUserLocation()");	
			}
		}
		
	}

	public void addMarker(String markerId, double latitude, double longitude) {
		isMarkersAdded = true;
		Logger.instance().v(TAG, "javascript:addMarker('" + markerId + "' ,"
				+ latitude + " , " + longitude + " )", false);
		if (webView != null) {

			// The id is escaped because it is placed inside a single-quoted JavaScript string
			// literal.
			webView.loadUrl("javascript:addMarker('" + escapeJs(markerId) + "' ,"
					+ latitude + ", " + longitude + " )");	
		}
	}

	public void removeMarker(String markerId) {
		Logger.instance().v(TAG, "javascript:removeMarker('" + markerId + "')", false);
		if (webView != null) {
			webView.loadUrl("javascript:removeMarker('" + escapeJs(markerId) + "')");
		}
	}
	
	/**
	 * Like the other clear methods, this runs only after an addMarker call; the flag tracks
	 * whether any marker was added, not how many remain.
	 */
	public void removeAllMarkers() {
		if (isMarkersAdded) {
			isMarkersAdded = false;
	        Logger.instance().v(TAG, "javascript:removeAllMarkers()", false);
			if (webView != null) {
				webView.loadUrl("javascript:removeAllMarkers()");	
			}
		}
	}

	public void selectMarker(String markerId) {

		Logger.instance().v(TAG, "javascript:selectMarker('" + markerId + "')", false);

		if (webView != null) {
			webView.loadUrl("javascript:selectMarker('" + escapeJs(markerId) + "')");	
		}
		
	}

	public void unselectMarker(String markerId) {

		Logger.instance().v(TAG, "javascript:unselectMarker('" + markerId + "')", false);

		if (webView != null) {
			webView.loadUrl("javascript:unselectMarker('" + escapeJs(markerId) + "')");	
		}
		
	}
	
	public void unselectAllMarkers() {

		Logger.instance().v(TAG, "javascript:unselectAllMarkers()", false);

		if (webView != null) {
			webView.loadUrl("javascript:unselectAllMarkers()");	
		}
		
	}

	public void setItinerary(double fromLatitude, double fromLongitude,
			double toLatitude, double toLongitude) {
		isItinerarySet = true;
		Logger.instance().v(TAG, "javascript:setItinerary("+ fromLatitude + " ," + fromLongitude + " , "
				+ toLatitude + ", " + toLongitude + " )", false);
		if (webView != null) {
			webView.loadUrl("javascript:setItinerary("+ fromLatitude + " ," + fromLongitude + " , "
					+ toLatitude + ", " + toLongitude + " )");	
		}
	}
	
	public void clearItinerary() {
		if (this.isItinerarySet) {
			this.isItinerarySet = false;
	        Logger.instance().v(TAG, "javascript:clearItinerary()", false);
			if (webView != null) {
				webView.loadUrl("javascript:clearItinerary()");	
			}
		}
	}
	

	/**
	 * Unlike the other script calls, this has no null check on the WebView.
	 */
	public void editFrame(int x,int y) {
		Logger.instance().v(TAG, "javascript:editFrame(" + x+ " , " + y+" )", false);
		webView.loadUrl("javascript:editFrame(" + x + " , " + y+ " )");
	}

	/**
	 * Called by the redirect handler with the id taken from the URL. Empty or null ids, as judged
	 * by Utilities.isNullString, are dropped.
	 */
	public void didSelectMarker(String identifier) {
		Logger.instance().v("didSelectMarker",identifier, false);
		if (!Utilities.isNullString(identifier)) {
			callObserversDidSelect(identifier);
		}

	}

	public void didDeselectMarker(String identifier) {
		Logger.instance().v("did-De-selectMarker",identifier, false);
		if (!Utilities.isNullString(identifier)) {
			callObserversDeSelected(identifier);
		}

	}

	/**
	 * Any existing observer of the same runtime class is removed first, so at most one observer
	 * per class is registered.
	 */
	public void addNokiaMapsApiObserver(NokiaMapsApisObserver nokiaMapsApisObserver) {
		removeNokiaMapsApiObserver(nokiaMapsApisObserver);
		nokiaMapsobservers.add(nokiaMapsApisObserver);
	}

	public void removeNokiaMapsApiObserver(NokiaMapsApisObserver nokiaMapsApisObserver) {
		try
		{
		ArrayList<NokiaMapsApisObserver> uiObservers = new ArrayList<NokiaMapsApisObserver>();
		uiObservers.addAll(nokiaMapsobservers);
		for (NokiaMapsApisObserver observer_ : uiObservers) {
			// Observers are matched by class rather than identity, so a different instance of the
			// same class is removed as well. Exceptions are swallowed.
			if (observer_.getClass().equals(nokiaMapsApisObserver.getClass())) {
				Logger.instance().v("Removed", nokiaMapsApisObserver.getClass(), false);
				nokiaMapsobservers.remove(observer_);
			}
		}
		}
		catch(Exception ex)
		{
			
		}
	}

	public void callObserversDidSelect(String identifier) {
		if (nokiaMapsobservers == null || nokiaMapsobservers.size() <= 0) {
			return;
		} else {
			// Loops over a copy so an observer can add or remove observers during its callback
			// without a ConcurrentModificationException.
			ArrayList<NokiaMapsApisObserver> uiObservers = new ArrayList<NokiaMapsApisObserver>();
			uiObservers.addAll(nokiaMapsobservers);
			for (NokiaMapsApisObserver observer_ : uiObservers) {
				observer_.didSelectMarker(identifier);
			}
		}
	}

	public void callObserversDidFinishItinerary(long duration, long distance,
			String tarjet) {
		if (nokiaMapsobservers == null || nokiaMapsobservers.size() <= 0) {
			return;
		} else {
			ArrayList<NokiaMapsApisObserver> uiObservers = new ArrayList<NokiaMapsApisObserver>();
			uiObservers.addAll(nokiaMapsobservers);
			for (NokiaMapsApisObserver observer_ : uiObservers) {
				observer_.didFinishItinerary(duration, distance, tarjet);
			}
		}
	}

	public void callObserversDidFailToGetItinerary() {
		if (nokiaMapsobservers == null || nokiaMapsobservers.size() <= 0) {
			return;
		} else {
			ArrayList<NokiaMapsApisObserver> uiObservers = new ArrayList<NokiaMapsApisObserver>();
			uiObservers.addAll(nokiaMapsobservers);
			for (NokiaMapsApisObserver observer_ : uiObservers) {
				observer_.didFailToGetItinerary();
			}
		}
	}

	public void callObserversDeSelected(String identifier) {
		if (nokiaMapsobservers == null || nokiaMapsobservers.size() <= 0) {
			return;
		} else {
			ArrayList<NokiaMapsApisObserver> uiObservers = new ArrayList<NokiaMapsApisObserver>();
			uiObservers.addAll(nokiaMapsobservers);
			for (NokiaMapsApisObserver observer_ : uiObservers) {
				observer_.didDeselectMarker(identifier);
			}
		}
	}

	public void setWebViewLoaded(boolean isWebViewLoaded) {
		this.isWebViewLoaded = isWebViewLoaded;
	}

	public boolean isWebViewLoaded() {
		return isWebViewLoaded;
	}
	
	public boolean isItinerarySet() {
		return isItinerarySet;
	}

	/**
	 * Decodes each URL, routes the js-call: callbacks to the matching observer notifications, and
	 * sends map-site links to an external viewer.
	 */
	public class WebViewRedirectHandler extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.instance().v("shouldOverrideUrlLoading", url, false);
			if (!Utilities.isNullString(url)) 
			{
				try {
					url = URLDecoder.decode(url, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String identifier = "";
				// Links with this prefix open in another app through an ACTION_VIEW intent,
				// started from the tabs activity when one exists.
				if (url.startsWith("http://maps.nokia.com/"))
				{
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					if(HomeTabsActivity.tabsActivity!=null)
						HomeTabsActivity.tabsActivity.startActivity(i);
				}
				else if (url.startsWith("js-call:didSelectMarker")) {
					// Strips the prefix, so js-call:didSelectMarker:42 yields the id 42.
					identifier = url.replaceAll("js-call:didSelectMarker:","").trim();
					didSelectMarker(identifier);

				} else if (url.startsWith("js-call:didDeselectMarker")) {
					identifier = url.replaceAll("js-call:didDeselectMarker:", "").trim();
					didDeselectMarker(identifier);

				} else if (url.startsWith("js-call:didFailToGetItinerary")) {
					callObserversDidFailToGetItinerary();

				} else if (url.startsWith("js-call:didFinishItinerary")) {
					// The rest of the URL is a JSON object with the keys DISTANCE, DUREE and
					// TRAJET. On a JSONException, any values not yet read stay at 0, 0 and an
					// empty string, and the observers are still notified.
					url = url.replaceAll("js-call:didFinishItinerary:", "");
					long duration = 0;
					long distance = 0;
					String tarjet = "";

					try {
						JSONObject jsonObject = new JSONObject(url);
						distance = Long.valueOf(RequestHandler.getFromJsonObject(jsonObject, "DISTANCE", Long.class).toString());
						duration = Long.valueOf(RequestHandler.getFromJsonObject(jsonObject, "DUREE", Long.class).toString());
						tarjet = RequestHandler.getFromJsonObject(jsonObject, "TRAJET", String.class).toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					callObserversDidFinishItinerary(duration,distance, tarjet);
				}

				Logger.instance().v("Redirect", url + "  ID= " + identifier, false);
			}
			// Always returns true, so the WebView never loads any of these URLs itself, including
			// ones that match no branch.
			return true;
		}

	}

}
