/*
 * Leads the coach tests through the app. openCoachTab reaches the coach home and starts recording
 * thread crashes. top and waitForTop read the coach tab's activity stack, and the feed methods
 * push sensor events and location fixes through Robolectric's shadow system services. Tests must
 * call openCoachTab first, because top relies on the static coach home it waits for, and
 * addLinearAccelerationSensor before feedAcceleration, which otherwise finds no sensor.
 */
package com.dalnetix.assistance.plugandmove.coach;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import com.dalnetix.assistance.plugandmove.AppRun;
import com.dalnetix.assistance.plugandmove.controller.interfaces.GetAccountUiObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.model.business.Account;
import com.dalnetix.assistance.plugandmove.view.CoachHomeActivity;
import com.dalnetix.assistance.plugandmove.view.HomeActivity;
import com.dalnetix.assistance.plugandmove.view.HomeTabsActivity;
import com.dalnetix.assistance.plugandmove.view.TabGroupActivity;

/** The coach tests' way through the app: the coach tab, the sensor and location feeds, log-in. */
final class CoachRun
{
	/**
	 * Counts the fixes fed so far. Each fix's elapsed-realtime clock is this count in seconds, so
	 * the first fix is at 1 s, the second at 2 s, and so on.
	 */
	private static long fixes = 0;

	/** What killed an app thread since the coach tab opened; on a device it ends the app. */
	static final java.util.List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<Throwable>();

	private CoachRun()
	{
	}

	/** From the app's start, the user leaves Home and taps the coach tab. */
	static CoachHomeActivity openCoachTab()
	{
		HomeTabsActivity tabs = AppRun.startApp();
		tabs.closeHome();
		tabs.redirectToCoachTab();
		// Waits for the coach home to be the tab's top activity and for the Home screen's static
		// instance to be cleared.
		AppRun.waitUntil("the coach home on top", () -> CoachHomeActivity.coachActivity != null
				&& top() == CoachHomeActivity.coachActivity && HomeActivity.homeActivity == null);
		crashes.clear();
		// Any thread without its own handler that dies from now on adds its throwable to crashes
		// instead of reaching the previous default handler.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		return CoachHomeActivity.coachActivity;
	}

	/** The screen on top of the coach tab's stack. */
	static Activity top()
	{
		// The coach home's parent is the tab's TabGroupActivity, and the current activity of its
		// LocalActivityManager is the screen on top.
		return ((TabGroupActivity)CoachHomeActivity.coachActivity.getParent()).getLocalActivityManager().getCurrentActivity();
	}

	static <T extends Activity> T waitForTop(Class<T> cls)
	{
		AppRun.waitUntil(cls.getSimpleName() + " on top", () -> cls.isInstance(top()));
		// Casts the top activity that the wait has just matched against cls.
		return cls.cast(top());
	}

	static void clickOn(Activity activity, int id)
	{
		// A missing id gives null here, and the test then fails with a NullPointerException rather
		// than a message.
		activity.findViewById(id).performClick();
	}

	/** A touch released over the screen, as the trip screen receives it. */
	static void touchUp(Activity activity)
	{
		// The event has down time and event time 0, lies at (100, 100) and carries no meta state.
		activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	static SensorManager sensors()
	{
		return (SensorManager)RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	static void addLinearAccelerationSensor()
	{
		shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION));
	}

	/** One linear-acceleration event (m/s²) to the listeners registered on the sensor service. */
	static void feedAcceleration(float x, float y, float z)
	{
		// This sensor is null unless addLinearAccelerationSensor ran first.
		Sensor sensor = sensors().getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
		shadowOf(sensors()).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {x, y, z}).build());
	}

	static LocationManager locations()
	{
		return (LocationManager)RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/** A network fix, one second after the previous one. */
	static void feedFix(double latitude, double longitude)
	{
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// The wall-clock time and the elapsed-realtime clock below advance independently: the
		// first follows the real clock, the second the fix count.
		fix.setTime(System.currentTimeMillis());
		// Pre-increment gives the first fix 1 s rather than 0.
		fix.setElapsedRealtimeNanos(++fixes * 1000000000L);
		shadowOf(locations()).simulateLocation(fix);
	}

}
