/*
 * Collects app-wide helpers behind static methods and one lazily created instance. That instance
 * holds the only mutable state: the current progress dialog and two observer lists. Every change
 * to views or dialogs goes through runOnUiThread, so request threads can call showProgressDialog,
 * dismissProgressDialog, showToastMsg or startChildActivity directly, and progressDialog is only
 * replaced on the UI thread. The remaining methods are stateless conversions: the language from
 * UsersManager, microdegree points, distances, number and date formats, and pixel-to-dp
 * arithmetic.
 */
package com.dalnetix.assistance.plugandmove.controller;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.interfaces.ActivityObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.LocationsManager;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.helper.SharedPreferenceData;
import com.dalnetix.assistance.plugandmove.view.MyApplication;
import com.dalnetix.assistance.plugandmove.view.TabGroupActivity;
import com.google.android.maps.GeoPoint;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Helpers shared by the whole app: the progress dialog, toasts, child activities in the tabs, the
 * app language, preferences, formats and map arithmetic. Work on views is done on the UI thread,
 * since many callers run on request threads.
 */
public class Utilities {

	/**
	 * Created on the first call of instance() and kept in this static field from then on.
	 */
	private static Utilities utilities = null;

	private ProgressDialog progressDialog = null;
	private ArrayList<ActivityObserver> activityObservers = new ArrayList<ActivityObserver>();
	private ArrayList<ActivityObserver> loginActivityObservers = new ArrayList<ActivityObserver>();

	public static Utilities instance() {
		if (utilities == null) {
			utilities = new Utilities();
		}
		return utilities;
	}

	/** Runs the task now on the UI thread, or posts it there from any other thread. */
	private static void runOnUiThread(Runnable task) {
		// Comparing loopers identifies the main thread. There the task runs at once; anywhere else
		// it is queued and runs later, so callers on other threads must not expect it to be done
		// when this returns.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			new Handler(Looper.getMainLooper()).post(task);
		}
	}

	public static boolean isNullString(String string) {
		// Only null and "" count as null; a string of spaces does not.
		return string == null || string.length() == 0;
	}

	public static Context getContext() {
		return MyApplication.getContext();
	}

	/** "en" when English is the app language, otherwise "fr". */
	public static String getLanguage() {
		return UsersManager.instance().isEnglishLanguage() ? "en" : "fr";
	}

	/** Applies the app language chosen in the settings to these resources. */
	public static void updateAppLanguageForActivities(Resources resources) {
		Locale locale = UsersManager.instance().getNewAppLocale();
		if (locale != null && resources != null) {
			Configuration config = resources.getConfiguration();
			// Locale.setDefault also changes the default for the whole process, so formats and
			// later resource lookups follow the chosen language. A null locale from UsersManager
			// leaves everything unchanged.
			Locale.setDefault(locale);
			config.locale = locale;
			resources.updateConfiguration(config, resources.getDisplayMetrics());
		}
	}

	/** Null when there is no application context yet. */
	public SharedPreferenceData getShared() {
		Context context = MyApplication.getContext();
		return context == null ? null : new SharedPreferenceData(context);
	}

	/** Degrees to a map point in microdegrees. */
	public GeoPoint getGeoPoint(double latitude, double longitude) {
		// E.g. 48.8566 gives 48856600; the cast truncates toward zero.
		return new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
	}

	/** Pushes the activity onto the parent's tab stack under this id. */
	public static void startChildActivity(final String id, final Intent intent, final Activity parent) {
		// parent must be a TabGroupActivity. The cast happens on the UI thread when the task runs,
		// not in the caller.
		runOnUiThread(new Runnable() {
			public void run() {
				((TabGroupActivity) parent).startChildActivity(id, intent);
			}
		});
	}

	/** Shows one app-wide progress dialog; a null message shows the default wait text. */
	public void showProgressDialog(final Activity activity, final String message) {
		if (activity == null) {
			return;
		}
		runOnUiThread(new Runnable() {
			public void run() {
				// Dismissing first keeps at most one dialog: a second call replaces the first
				// instead of stacking on it.
				dismissDialog();
				progressDialog = new ProgressDialog(activity);
				progressDialog.setMessage(message != null ? message : activity.getString(R.string.wait_moment));
				// Not cancellable by the user, so it stays until dismissProgressDialog or the next
				// showProgressDialog.
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		});
	}

	public void dismissProgressDialog() {
		runOnUiThread(new Runnable() {
			public void run() {
				dismissDialog();
			}
		});
	}

	private void dismissDialog() {
		if (progressDialog != null) {
			try {
				// An exception from dismiss is logged and the field is still cleared, so the next
				// show starts from nothing.
				progressDialog.dismiss();
			} catch (Exception e) {
				Logger.instance().v("dismissProgressDialog", e, false);
			}
			progressDialog = null;
		}
	}

	public boolean isProgressDialogShowing() {
		// Reads the field directly, so on a request thread it may not yet reflect a show or
		// dismiss still queued for the UI thread.
		return progressDialog != null && progressDialog.isShowing();
	}

	public static void showToastMsg(String message, int duration) {
		showToastMsg(MyApplication.getContext(), message, duration);
	}

	/** Without a context the application context shows the toast. */
	public static void showToastMsg(final Context context, final String message, final int duration) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(context != null ? context : MyApplication.getContext(), message, duration).show();
			}
		});
	}

	public void addActivityObserver(ActivityObserver observer) {
		// Removing first keeps each observer in the list only once, so repeated adds never make it
		// receive finishCurrentActivity twice.
		removeActivityFromObservers(observer);
		activityObservers.add(observer);
	}

	public void removeActivityFromObservers(ActivityObserver observer) {
		activityObservers.remove(observer);
	}

	public void addLoginActivityObserver(ActivityObserver observer) {
		removeLoginActivityFromObservers(observer);
		loginActivityObservers.add(observer);
	}

	public void removeLoginActivityFromObservers(ActivityObserver observer) {
		loginActivityObservers.remove(observer);
	}

	/**
	 * Asks every registered coach screen to close; the coach home screen ignores it, so the coach
	 * tab is back at its root.
	 */
	public void popToCoachHomeActivity() {
		// Iterating over a copy lets an observer unregister itself from activityObservers inside
		// finishCurrentActivity without disturbing the loop.
		List<ActivityObserver> observers = new ArrayList<ActivityObserver>(activityObservers);
		for (ActivityObserver observer : observers) {
			observer.finishCurrentActivity();
		}
	}

	/** An already added favourite shows the button greyed out and not clickable. */
	public static void enableAddToFavButton(View button, boolean isAlreadyAdded, int backgroundId) {
		button.setBackgroundResource(backgroundId);
		button.setEnabled(!isAlreadyAdded);
		button.setClickable(!isAlreadyAdded);
		// Half opacity shows the disabled state in addition to setEnabled and setClickable.
		button.setAlpha(isAlreadyAdded ? 0.5f : 1f);
	}

	public static void clearWebViewCache(WebView webView) {
		if (webView != null) {
			webView.clearCache(true);
		}
	}

	/** True when another application's task is now in front. */
	public static boolean isApplicationSentToBackground(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is requested. When none is reported, the method returns false and the
		// app counts as still in front.
		List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
			return !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName());
		}
		return false;
	}

	/** Great-circle distance in km, or -1 when it cannot be computed. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		try {
			float[] results = new float[1];
			Location.distanceBetween(lat1, lng1, lat2, lng2, results);
			// distanceBetween fills in metres; e.g. 1500 m gives 1.5 km.
			return results[0] / 1000.0;
		} catch (Exception e) {
			Logger.instance().v("distance", e, false);
			return -1;
		}
	}

	public static int getZoomLevel(double distance) {
		return LocationsManager.getZoomLevel(distance);
	}

	/** Numbers on result screens: at most two decimals. */
	public static DecimalFormat getResultsNumberFormat() {
		// E.g. 3.14159 prints "3.14" and 2.0 prints "2".
		return new DecimalFormat("0.##");
	}

	/** Points of a drive: whole numbers. */
	public static DecimalFormat getPointsFormat() {
		// The fraction is rounded away when printing, e.g. 12.6 prints "13".
		return new DecimalFormat("0");
	}

	public static DateFormat getDateFormat() {
		// A new instance is returned on each call, so threads never share one SimpleDateFormat. It
		// uses the default locale.
		return new SimpleDateFormat("dd/MM/yyyy HH:mm");
	}

	/** Height in px of the activity's content area. */
	public static int getActivityHeight(Activity activity) {
		// Before layout, the content view reports a height of 0.
		return activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getHeight();
	}

	public static int getScreenWidthInDp(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// E.g. 1080 px at density 3.0 gives 360 dp; the cast truncates.
		return (int) (metrics.widthPixels / metrics.density);
	}

	/** The given height in px, in dp. */
	public static int getScreenHeightInDp(Activity activity, int heightInPx) {
		return (int) (heightInPx / activity.getResources().getDisplayMetrics().density);
	}
}
