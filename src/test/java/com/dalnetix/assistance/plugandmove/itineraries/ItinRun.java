/*
 * Helpers shared by the Itineraries tests: they start the app through Home's first-start dialog,
 * open the Itineraries tab and play the map page's side of that tab's WebView. MapPage records
 * every javascript: script with its spaces removed, and markers, sent and script read that record
 * back. Geocoding answers every reverse-geocoding call with the lines a test has set. Both keep
 * their state in static fields, so reset must run before each test. openTab clears the record once
 * the tab's page is loaded, so a test sees only scripts sent after that.
 */
package com.dalnetix.assistance.plugandmove.itineraries;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import com.dalnetix.assistance.plugandmove.AppRun;
import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.interfaces.GetAccountUiObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.StationsManager;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.model.business.Account;
import com.dalnetix.assistance.plugandmove.view.HomeTabsActivity;
import com.dalnetix.assistance.plugandmove.view.ItinerariesActivity;
import com.dalnetix.assistance.plugandmove.view.TabGroupActivity;

/** What the Itineraries tests share: the map page's side of the WebView, the tab, the dialogs, the fix. */
final class ItinRun
{
	/** Keeps every script the app sends to the map page, in order. */
	@Implements(WebView.class)
	public static class MapPage extends ShadowWebView
	{
		/**
		 * The list is synchronized and iterated under its own lock below, so the test's reads do
		 * not collide with scripts added while the app runs. Each entry loses the "javascript:"
		 * prefix and every space, so a script such as "setCenter(1, 2)" is kept as
		 * "setCenter(1,2)".
		 */
		static final List<String> scripts = Collections.synchronizedList(new ArrayList<String>());

		@Implementation
		@Override
		protected void loadUrl(String url)
		{
			if(url.startsWith("javascript:"))
			{
				scripts.add(url.substring("javascript:".length()).replace(" ", ""));
			}
			super.loadUrl(url);
		}
	}


	/** The device's reverse geocoding: answers every position with the address lines the test set. */
	@Implements(Geocoder.class)
	public static class Geocoding
	{
		/**
		 * Empty means no address is found, and getFromLocation then returns an empty list.
		 */
		static String[] lines = new String[0];

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults)
		{
			// The lines fill indexes 0, 1 and so on in order, and the address takes the queried
			// coordinates. maxResults is not used, and at most one address comes back.
			Address address = new Address(Locale.FRANCE);
			for(int i = 0; i < lines.length; i++)
			{
				address.setAddressLine(i, lines[i]);
			}
			address.setLatitude(latitude);
			address.setLongitude(longitude);
			return lines.length == 0 ? new ArrayList<Address>() : Collections.singletonList(address);
		}
	}

	private ItinRun()
	{
	}

	static void reset()
	{
		// Clears both static fields; ItinerariesTest calls this before each test.
		MapPage.scripts.clear();
		Geocoding.lines = new String[0];
	}

	/** Starts the app, answers the first-start location dialog, gives the fix if any, and waits for Home's list. */
	static void start(boolean allowLocation, double[] fix)
	{
		AppRun.startApp();
		homeAnswers(allowLocation, fix);
	}

	/** The same start while the web service cannot be reached; it comes back before the test goes on. */
	static void startWithoutService(boolean allowLocation, double[] fix)
	{
		AppRun.startApp();
		String origin = System.getProperty("plugandmove.server");
		// The server points at an unreachable address only while Home answers its dialog and fix.
		// The finally block restores it, so the tab opened later gets its stations from the
		// service.
		System.setProperty("plugandmove.server", "http://127.0.0.1:1");
		try
		{
			homeAnswers(allowLocation, fix);
		}
		finally
		{
			System.setProperty("plugandmove.server", origin);
		}
	}

	private static void homeAnswers(boolean allowLocation, double[] fix)
	{
		// The negative button is the one that turns location on, so allowLocation picks
		// BUTTON_NEGATIVE.
		answer(R.string.splash_dialog_first, allowLocation ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE);
		// fix is a {latitude, longitude} pair; null sends no fix.
		if(fix != null)
		{
			fix(fix[0], fix[1]);
		}
		// Ends either when Home's list is in StationsManager or when the latest toast is the
		// connection error, which is what a start without the service produces.
		AppRun.waitUntil("Home's stations", () -> StationsManager.instance().getStationsList() != null
				|| string(R.string.connectionerror).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps the Itineraries tab over Home and lets the map page load. */
	static ItinerariesActivity openTab()
	{
		TabHost host = (TabHost)HomeTabsActivity.tabsActivity.findViewById(android.R.id.tabhost);
		// Index 0 of the tab widget is the Itineraries tab; a down and an up touch at (1, 1), both
		// at the same time, make the tap.
		View tab = host.getTabWidget().getChildAt(0);
		long now = SystemClock.uptimeMillis();
		tab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		tab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		final ItinerariesActivity screen = ItinerariesActivity.activity;
		// Waits until Itineraries is in front of its tab stack and its WebView has a chrome
		// client, which the load report below needs.
		AppRun.waitUntil("the Itineraries screen in front", () -> top(screen) == screen && shadowOf(webView(screen)).getWebChromeClient() != null);
		// Cleared just before the page-loaded report, so the record holds only what the tab sends
		// once its page is up.
		MapPage.scripts.clear();
		WebView view = webView(screen);
		shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
		AppRun.waitUntil("the map set up", () -> true);
		return screen;
	}

	static WebView webView(Activity screen)
	{
		return (WebView)screen.findViewById(R.id.webView);
	}

	/** The map page sends one of its events, e.g. "js-call:didFailToGetItinerary". */
	static void pageEvent(Activity screen, String url)
	{
		WebView view = webView(screen);
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
	}

	static List<String> markers()
	{
		List<String> ids = new ArrayList<String>();
		synchronized(MapPage.scripts)
		{
			// Replays the record in order. removeAllMarkers empties the list. "removeMarker('" is
			// 14 characters, so "removeMarker('205')" removes "205". "addMarker('" is 11 and adds
			// its id the same way. Other scripts are skipped.
			for(String script : MapPage.scripts)
			{
				if(script.startsWith("removeAllMarkers"))
				{
					ids.clear();
				}
				else if(script.startsWith("removeMarker('"))
				{
					ids.remove(script.substring(14, script.indexOf('\'', 14)));
				}
				else if(script.startsWith("addMarker('"))
				{
					ids.add(script.substring(11, script.indexOf('\'', 11)));
				}
			}
		}
		return ids;
	}

	static boolean sent(String script)
	{
		// An exact match against a recorded entry, so the expected text must be written without
		// spaces.
		return MapPage.scripts.contains(script);
	}

	static void type(Activity screen, int field, String text)
	{
		((EditText)screen.findViewById(field)).setText(text);
	}

	static String text(Activity screen, int view)
	{
		return ((TextView)screen.findViewById(view)).getText().toString();
	}

	/** Types both ends, presses Validate and waits for the route sent to the page. */
	static String askRoute(Activity screen, String from, String to)
	{
		type(screen, R.id.myItinerDepartEditTextPlacHolder, from);
		type(screen, R.id.myItinerArriveEditTextPlacHolder, to);
		// Cleared after typing and before the press, so the setItinerary found is the one for
		// these two ends; the whole script is returned, coordinates included.
		MapPage.scripts.clear();
		screen.findViewById(R.id.myItinerValidLayout).performClick();
		AppRun.waitUntil("setItinerary", () -> script("setItinerary(") != null);
		return script("setItinerary(");
	}

	static String script(String prefix)
	{
		// Returns the first recorded script with this prefix, or null when there is none.
		synchronized(MapPage.scripts)
		{
			for(String script : MapPage.scripts)
			{
				if(script.startsWith(prefix))
				{
					return script;
				}
			}
		}
		return null;
	}


	static String string(int id)
	{
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static void answer(int message, int button)
	{
		// Throws if no dialog with this message is found, since AppRun.dialog then returns null.
		AppRun.dialog(string(message)).getButton(button).performClick();
		AppRun.waitUntil("the answer handled", () -> true);
	}

	/** The network provider reports a fix. */
	static void fix(double latitude, double longitude)
	{
		// The fix is stamped with the current time and sent through the tabs activity's
		// LocationManager, which must exist by then.
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager)HomeTabsActivity.tabsActivity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(location);
		AppRun.waitUntil("the fix handled", () -> true);
	}

	/** The screen on top of this screen's tab stack. */
	static Activity top(Activity child)
	{
		// The child's parent must be a TabGroupActivity; the result is the screen in front of that
		// tab's stack.
		return ((TabGroupActivity)child.getParent()).getLocalActivityManager().getCurrentActivity();
	}

}
