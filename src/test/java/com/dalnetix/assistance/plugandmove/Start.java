/*
 * Drives the app from its launcher to the tabbed main screen and saves a picture of every screen
 * reached on the way. start launches through AppRun, then repeatedly asks AppRun for the next
 * started activity until one is a HomeTabsActivity, handing each screen to show. It then waits for
 * HomeActivity's static instance to exist and not be finishing before taking a last picture. show
 * numbers its files with a static counter, so within one JVM run the files sort in the order the
 * screens were reached.
 */
package com.dalnetix.assistance.plugandmove;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.dalnetix.assistance.plugandmove.view.HomeActivity;
import com.dalnetix.assistance.plugandmove.view.HomeTabsActivity;

/**
 * The start: runs the app from its launcher under Robolectric against the web-service stand-in, prints
 * each screen it reached and writes a PNG of each to target/. Run it with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	@Test
	public void start() throws IOException
	{
		System.out.println("web-service stand-in at " + AppRun.server());
		Activity screen = AppRun.launch();
		show(screen);
		while(!(screen instanceof HomeTabsActivity))
		{
			// A one-element array lets the lambda hand out the activity it found, because a lambda
			// may capture only effectively final locals; waitUntil retries until startNextActivity
			// returns something other than null.
			final Activity[] next = new Activity[1];
			AppRun.waitUntil("the next screen", () -> (next[0] = AppRun.startNextActivity()) != null);
			screen = next[0];
			show(screen);
		}
		AppRun.waitUntil("Home in the current tab", () -> HomeActivity.homeActivity != null);
		AppRun.waitUntil("the stations around Home", () -> false == HomeActivity.homeActivity.isFinishing());
		System.out.println("Home opened in the current tab: " + HomeActivity.homeActivity.getClass().getName());
		show(screen);
	}

	private static int count = 0;

	private static void show(Activity activity) throws IOException
	{
		View view = activity.getWindow().getDecorView();
		// A window that has not been laid out yet reports a size of zero, so 480 by 800 is used
		// instead and measure and draw still get a real area; for example, a view of width 0 gives
		// a 480x800 PNG.
		int width = view.getWidth() > 0 ? view.getWidth() : 480;
		int height = view.getHeight() > 0 ? view.getHeight() : 800;
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// Files are written to the parent of the working directory, not into it, and the counter
		// is pre-incremented, so the first file is numbered 1.
		File file = new File(new File(System.getProperty("user.dir")).getParentFile(), "screen-" + (++count) + "-" + activity.getClass().getSimpleName() + ".png");
		try(FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen reached: " + activity.getClass().getSimpleName() + " -> " + file);
	}
}
