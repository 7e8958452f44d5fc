/*
 * Helps Robolectric tests run the app end to end. server starts WebServiceStandIn when none is
 * running, publishes its origin in the plugandmove.server system property and nulls the static
 * fields of the listed classes. launch, startNextActivity and waitUntil then move the app forward
 * by driving the main looper and building each activity it asks for. logIn and dialog let tests
 * act and check as a user would.
 */
package com.dalnetix.assistance.plugandmove;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.dalnetix.assistance.plugandmove.controller.interfaces.GetAccountUiObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.model.business.Account;
import com.dalnetix.assistance.plugandmove.view.HomeActivity;
import com.dalnetix.assistance.plugandmove.view.HomeTabsActivity;

import server.WebServiceStandIn;

/**
 * Runs the app the way Android would under Robolectric: the web-service stand-in on loopback, the
 * setting that points the app at it, the launcher activity, and each activity the app asks for.
 */
public final class AppRun
{
	/**
	 * Shared by every test in the JVM; null until the first server call and again after startApp
	 * stops it.
	 */
	private static WebServiceStandIn server;

	/**
	 * Class names relative to com.dalnetix.assistance.plugandmove; their static reference fields
	 * are cleared on each server call, so lazily created singletons are made again and static
	 * screen pointers such as HomeActivity.homeActivity start null.
	 */
	private static final String[] SINGLETONS = {
		"controller.CurrentLocationListener", "controller.manager.AccelerationManager",
		"controller.manager.FavoritesManager", "controller.manager.LocationsManager",
		"controller.manager.ShareManager", "controller.manager.SplashManager",
		"controller.manager.StaticPagesManager", "controller.manager.StationsManager",
		"controller.manager.TagsManager", "controller.manager.TripManager",
		"controller.manager.TripOperationsManager", "controller.manager.UsersManager",
		"helper.ErrorDialog", "view.HomeTabsActivity", "view.HomeActivity", "view.ItinerariesActivity",
		"view.CoachHomeActivity", "view.SettingsActivity", "view.MySpaceActivity", "view.TabGroupActivity"};

	private AppRun()
	{
	}

	/** Starts the stand-in once, points the app at it, and forgets the previous test's singletons. */
	public static String server()
	{
		if(server == null)
		{
			server = WebServiceStandIn.start(0);
		}
		// Set on every call, before the singletons are cleared, so the property is in place before
		// any of them is created again.
		System.setProperty("plugandmove.server", server.origin());
		for(String name : SINGLETONS)
		{
			clearStatics("com.dalnetix.assistance.plugandmove." + name);
		}
		return server.origin();
	}

	private static void clearStatics(String className)
	{
		try
		{
			for(Field field : Class.forName(className).getDeclaredFields())
			{
				int mod = field.getModifiers();
				// Only static, non-final reference fields are nulled, since finals cannot be
				// reassigned and primitives cannot hold null; static booleans and ints keep the
				// previous test's values.
				if(Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isPrimitive())
				{
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		catch(ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper and waits for the app's threads until the condition holds. */
	public static void waitUntil(String what, BooleanSupplier condition)
	{
		// The deadline is 20 seconds. Each round runs the tasks queued on the main looper, such as
		// runOnUiThread posts, then checks the condition, then sleeps 20 ms so the app's own
		// threads can advance.
		long end = System.currentTimeMillis() + 20000;
		while(true)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if(condition.getAsBoolean())
			{
				return;
			}
			if(System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out waiting for " + what);
			}
			try
			{
				Thread.sleep(20);
			}
			catch(InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
	}

	/** Plays Android's part: builds the next activity the app asked for, or null if none. */
	public static Activity startNextActivity()
	{
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Taking an intent removes it from Robolectric's queue, so intents without a component,
		// such as ACTION_VIEW links or the camera, are used up and give null.
		if(intent == null || intent.getComponent() == null)
		{
			return null;
		}
		try
		{
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() takes the activity through create, start and resume, so onResume code such
			// as the login push runs here.
			return Robolectric.buildActivity(cls, intent).setup().get();
		}
		catch(ClassNotFoundException e)
		{
			throw new AssertionError(e);
		}
	}

	/** Launches the manifest's launcher activity. */
	public static Activity launch()
	{
		// server() runs first, so the launcher activity starts with the property set and the
		// singletons cleared.
		server();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		try
		{
			Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, launcher).setup().get();
		}
		catch(ClassNotFoundException e)
		{
			throw new AssertionError(e);
		}
	}

	/** From the launcher to the home tabs with Home open in the current tab, on a fresh stand-in. */
	public static HomeTabsActivity startApp()
	{
		if(server != null)
		{
			server.stop();
			server = null;
		}
		launch();
		final Activity[] next = new Activity[1];
		// The one-element array lets the lambda store the activity it built; the loop below skips
		// screens built before HomeTabsActivity.
		waitUntil("the splash to open the next screen", () -> (next[0] = startNextActivity()) != null);
		while(!(next[0] instanceof HomeTabsActivity))
		{
			waitUntil("the home tabs", () -> (next[0] = startNextActivity()) != null);
		}
		// server() nulled homeActivity, so a non-null value comes from this run.
		waitUntil("Home in the current tab", () -> HomeActivity.homeActivity != null);
		return (HomeTabsActivity)next[0];
	}

	/** Logs a seeded driver in the way the login screen does, through UsersManager against the stand-in. */
	public static void logIn(String nickname, String password)
	{
		final Account[] account = new Account[1];
		GetAccountUiObserver observer = new GetAccountUiObserver()
		{
			public void successGetAccount(Account a)
			{
				account[0] = a;
			}

			public void failGetAccount(int code, String error)
			{
				throw new AssertionError("log-in failed: " + code + " " + error);
			}
		};
		// Registered before the request, so the reply cannot arrive unobserved, and removed once
		// the account is in.
		UsersManager.instance().addGetAccountUiObserver(observer);
		UsersManager.instance().getAccount(nickname, password);
		waitUntil("the account", () -> account[0] != null);
		UsersManager.instance().removeGetAccountFromUiObserver(observer);
		// setPassword comes before setAccount, so the stored account carries the password used to
		// log in.
		account[0].setPassword(password);
		UsersManager.instance().setAccount(account[0]);
	}

	/** The dialog on screen that shows this message, or null. */
	public static AlertDialog dialog(String message)
	{
		for(Dialog dialog : ShadowDialog.getShownDialogs())
		{
			// Looks in each dialog for the standard message view; isShowing skips shown dialogs
			// that have since been dismissed.
			TextView text = (TextView)dialog.findViewById(android.R.id.message);
			if(dialog.isShowing() && text != null && message.equals(text.getText().toString()))
			{
				return (AlertDialog)dialog;
			}
		}
		return null;
	}
}
