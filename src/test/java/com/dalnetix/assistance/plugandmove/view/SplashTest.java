/*
 * Follows the splash screens: a first start fetches two splash images and a tip into
 * SplashManager's cache, and a later launch shows the saved image and tip, then moves through
 * Splash2Activity to the home tabs. The second test checks that backing out of either splash
 * cancels its timer, so nothing starts later.
 */
package com.dalnetix.assistance.plugandmove.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import com.dalnetix.assistance.plugandmove.AppRun;
import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.manager.SplashManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashTest
{
	@Test
	public void theFetchedSplashShowsWithItsTipAtTheNextStartThenTheSecondSplashOpensTheTabs()
	{
		// Both cached images are deleted first, so any files found afterwards come from this run's
		// fetch.
		File image1 = new File(SplashManager.CACHE_DIR, SplashManager.SPLASH_1);
		File image2 = new File(SplashManager.CACHE_DIR, SplashManager.SPLASH_2);
		image1.delete();
		image2.delete();
		AppRun.startApp();
		AppRun.waitUntil("the new splash images", () -> image1.exists() && image2.exists());

		// A second launch, made after the images exist, shows the saved splash.
		final Activity splash = AppRun.launch();
		AppRun.waitUntil("the saved splash's tip", () -> splash.findViewById(R.id.splashTipsLayout).getVisibility() == View.VISIBLE);
		assertTrue(((TextView)splash.findViewById(R.id.splashTipsTextView)).getText().length() > 0);
		// The saved image, decoded from its file under the start's native graphics, is the background.
		BitmapDrawable shown = (BitmapDrawable)splash.findViewById(R.id.splashContainerLayout).getBackground();
		// Native graphics mode decodes real pixels, so one pixel of the background is compared
		// with a fresh decode of the saved file.
		assertEquals(BitmapFactory.decodeFile(image1.getPath()).getPixel(1, 1), shown.getBitmap().getPixel(1, 1));

		final Activity[] next = new Activity[1];
		// Each splash starts the next activity on a timer; the waits retry until that start shows
		// up.
		AppRun.waitUntil("the second splash", () -> (next[0] = AppRun.startNextActivity()) != null);
		assertEquals(Splash2Activity.class, next[0].getClass());
		AppRun.waitUntil("the home tabs", () -> (next[0] = AppRun.startNextActivity()) != null);
		assertEquals(HomeTabsActivity.class, next[0].getClass());
		AppRun.waitUntil("Home in the current tab", () -> HomeActivity.homeActivity != null);
	}

	@Test
	public void leavingEitherSplashBeforeItsTimerEndsOpensNothingAfterwards() throws Exception
	{
		AppRun.server();
		ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class).setup();
		first.get().onBackPressed();
		first.pause().stop().destroy();
		ActivityController<Splash2Activity> second = Robolectric.buildActivity(Splash2Activity.class).setup();
		second.get().onBackPressed();
		second.pause().stop().destroy();

		// Past the first splash's progress (about 3.5 s) and the second's 3 s.
		Thread.sleep(4500);
		// Running the main looper lets any timer callbacks that are now overdue fire before the
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		// No activity was started after either splash was left.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
