/*
 * Android creates this Application before any activity. onCreate stores the application context in
 * a static field, so getContext returns null only before onCreate has run.
 */
package com.dalnetix.assistance.plugandmove.view;

import android.app.Application;
import android.content.Context;

/**
 * The application class. It keeps the application context so that code without an activity
 * (managers, request handlers, model classes) can reach resources and services.
 */
public class MyApplication extends Application {

	private static Context context = null;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
