/*
 * Helpers shared by the Home tests: they drive the Home screen's WebView and dialogs from the test
 * side and read back what the app sent to its map page. MapPage records every javascript: URL
 * loaded into a WebView. markers() replays that record to rebuild the current marker ids, while
 * pageLoaded and pageEvent play the page's side through the WebView's chrome and view clients.
 * Dialogs are found through AppRun.dialog by their message text. Fixes go into the LocationManager
 * of HomeTabsActivity.tabsActivity, so the app must have been started first.
 */
package com.dalnetix.assistance.plugandmove.home;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import com.dalnetix.assistance.plugandmove.AppRun;
import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.interfaces.GetAccountUiObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.model.business.Account;
import com.dalnetix.assistance.plugandmove.view.HomeActivity;
import com.dalnetix.assistance.plugandmove.view.HomeTabsActivity;
import com.dalnetix.assistance.plugandmove.view.TabGroupActivity;

/** What the Home tests share: the map page's side of the WebView, the dialogs, the fix, logging in. */
final class HomeRun
{
	/** Keeps every script the app sends to the map page, in order. */
	@Implements(WebView.class)
	public static class MapPage extends ShadowWebView
	{
		/**
		 * Static and shared by every WebView, so a test clears it first; each entry has the
		 * "javascript:" prefix removed and keeps its spaces.
		 */
		static final List<String> scripts = new ArrayList<String>();

		@Implementation
		@Override
		protected void loadUrl(String url)
		{
			// Only script calls are recorded; other URLs are only passed on.
			if(url.startsWith("javascript:"))
			{
				scripts.add(url.substring("javascript:".length()));
			}
			// The call still reaches ShadowWebView, so that shadow's normal handling of the URL
			// still happens.
			super.loadUrl(url);
		}
	}


	/**
	 * Never instantiated: every member is static.
	 */
	private HomeRun()
	{
	}

	static WebView webView(Activity home)
	{
		return (WebView)home.findViewById(R.id.homeWebView);
	}

	/** The map page tells the WebView it has loaded. */
	static void pageLoaded(Activity home)
	{
		WebView view = webView(home);
		// Reporting progress 100 through the chrome client that the app set tells Home its page
		// has loaded. That client is null, and this line throws, until Home has set one.
		shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
		AppRun.waitUntil("the map set up", () -> true);
	}

	/** The map page sends one of its events, e.g. "js-call:didSelectMarker:101". */
	static void pageEvent(Activity home, String url)
	{
		WebView view = webView(home);
		// The URL goes to the WebViewClient the app set, as if the page had navigated to it; the
		// returned boolean is not used.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
	}

	/** The ids of the markers on the map page now. */
	static List<String> markers()
	{
		// Replays the record in order. removeAllMarkers empties the list, and each addMarker adds
		// the text between its 11-character prefix "addMarker('" and the next quote, so
		// "addMarker('101', ...)" adds "101". Scripts with other names leave the list unchanged.
		List<String> ids = new ArrayList<String>();
		for(String script : MapPage.scripts)
		{
			if(script.startsWith("removeAllMarkers"))
			{
				ids.clear();
			}
			else if(script.startsWith("addMarker('"))
			{
				ids.add(script.substring(11, script.indexOf('\'', 11)));
			}
		}
		return ids;
	}


	static boolean shows(int message)
	{
		// True when AppRun.dialog finds a dialog for the text of this string resource.
		return AppRun.dialog(RuntimeEnvironment.getApplication().getString(message)) != null;
	}

	/** Answers the first-start location dialog: its "yes" turns location on. */
	static void answerLocationDialog(boolean allow)
	{
		AlertDialog dialog = AppRun.dialog(RuntimeEnvironment.getApplication().getString(R.string.splash_dialog_first));
		// The negative button is the one that turns location on, as the allowing test shows, so
		// allow picks BUTTON_NEGATIVE and refusing picks BUTTON_POSITIVE. If no such dialog is
		// found, AppRun.dialog gives null and this line throws.
		dialog.getButton(allow ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.waitUntil("the answer handled", () -> true);
	}

	/** The network provider reports a fix. */
	static void fix(double latitude, double longitude)
	{
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// The fix is stamped with the current time and sent through the shadow of the tabs
		// activity's LocationManager, which must exist by then.
		location.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager)HomeTabsActivity.tabsActivity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(location);
		AppRun.waitUntil("the fix handled", () -> true);
	}

	static HomeActivity home()
	{
		// Null once Home has been finished, as the closed-Home test checks.
		return HomeActivity.homeActivity;
	}

	/** The screen on top of this screen's tab stack. */
	static Activity top(Activity child)
	{
		// The child's parent must be a TabGroupActivity or the cast throws. The result is whatever
		// its LocalActivityManager has in front, for example a LoginActivity pushed over Home.
		return ((TabGroupActivity)child.getParent()).getLocalActivityManager().getCurrentActivity();
	}

}
