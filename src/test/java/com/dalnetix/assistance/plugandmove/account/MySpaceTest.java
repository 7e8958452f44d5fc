/*
 * Tests what My space shows and does once logged in: the account's text, a new camera photo sent
 * to the server, a gallery picture without a path, and where its rows lead. Photo results go
 * through AccountRun's media-store provider and its delivery of results to the tab group.
 * Navigation is checked through the screen on top of a tab or through the intents Robolectric
 * records.
 */
package com.dalnetix.assistance.plugandmove.account;

import static com.dalnetix.assistance.plugandmove.account.AccountRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import com.dalnetix.assistance.plugandmove.AppRun;
import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.model.Consts;
import com.dalnetix.assistance.plugandmove.view.HomeTabsActivity;
import com.dalnetix.assistance.plugandmove.view.MyFavoriteActivity;
import com.dalnetix.assistance.plugandmove.view.MyResultsActivity;
import com.dalnetix.assistance.plugandmove.view.MySpaceActivity;

@RunWith(RobolectricTestRunner.class)
public class MySpaceTest
{
	@Test
	public void mySpaceShowsTheAccountAndSendsANewPhotoFromTheCamera() throws Exception
	{
		HomeTabsActivity tabs = start();
		MySpaceActivity mySpace = logIn(tabs, "claire", "volt2024");
		assertEquals("claire", text(mySpace, R.id.mySpaceNickNameTextView));
		assertEquals("Claire Martin", text(mySpace, R.id.mySpaceNameTextView));

		click(mySpace, R.id.mySpaceIvatarImageView);
		// Choosing the camera starts an image-capture intent; the EXTRA_OUTPUT Uri the app put on
		// it is the row that photoComesBack then gives the file.
		mySpace.onContextItemSelected(new RoboMenuItem(R.id.takePhotoFromCameraMenu));
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera result carries no data, so null is delivered and the app has to rely on the
		// output Uri it chose.
		photoComesBack(tabs, output, photo("camera.jpg"), null);

		ImageView avatar = (ImageView)mySpace.findViewById(R.id.mySpaceIvatarImageView);
		AppRun.waitUntil("the new photo", () -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable)avatar.getDrawable()).getBitmap().getWidth() == 40);
		// The stand-in now serves claire's (uid 1000) photo.
		HttpURLConnection image = (HttpURLConnection)new URL(System.getProperty("plugandmove.server") + "/images/account/1000").openConnection();
		assertEquals(200, image.getResponseCode());
		assertNoThreadDied();
	}

	@Test
	public void aGalleryPhotoWithoutAFilePathSendsNothing()
	{
		HomeTabsActivity tabs = start();
		MySpaceActivity mySpace = logIn(tabs, "claire", "volt2024");

		click(mySpace, R.id.mySpaceIvatarImageView);
		mySpace.onContextItemSelected(new RoboMenuItem(R.id.takePhotoFromGalleryMenu));
		// Only the absence of a thread failure is checked here.
		photoWithoutPathComesBack(tabs);
		assertNoThreadDied();
	}

	@Test
	public void itsRowsOpenTheFavouritesTheCoachResultsAndTheInfoPage()
	{
		HomeTabsActivity tabs = start();
		MySpaceActivity mySpace = logIn(tabs, "claire", "volt2024");
		Application app = RuntimeEnvironment.getApplication();

		// Draining the queue of started activities discards what the login started, so the next
		// entry read is the one the info click starts.
		while(shadowOf(app).getNextStartedActivity() != null)
		{
		}
		click(mySpace, R.id.mySpaceMyCoachInfoFooterTextView);
		Intent info = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, info.getAction());
		// The info row opens a view intent on the French info URL constant rather than a screen in
		// the tab.
		assertEquals(Consts.MY_SPACE_INFO_URL_FR, info.getDataString());

		click(mySpace, R.id.mySpaceMyFavStationTextView);
		MyFavoriteActivity stations = waitForTop(tabs, 2, MyFavoriteActivity.class);
		assertEquals(string(R.string.my_space_my_terminals_title), text(stations, R.id.myFavoritesTitleTextView));
		click(stations, R.id.myFavoritesBackLayout);
		// Back returns to the same My space instance, not a new one.
		assertSame(mySpace, waitForTop(tabs, 2, MySpaceActivity.class));

		click(mySpace, R.id.mySpaceMyFavTripTextView);
		MyFavoriteActivity trips = waitForTop(tabs, 2, MyFavoriteActivity.class);
		assertEquals(string(R.string.my_space_my_itiner), text(trips, R.id.myFavoritesTitleTextView));
		click(trips, R.id.myFavoritesBackLayout);
		waitForTop(tabs, 2, MySpaceActivity.class);

		click(mySpace, R.id.mySpaceMyCoachTextView);
		// The coach row switches to tab 1 and shows the results there.
		assertEquals(1, tabs.getTabHost().getCurrentTab());
		waitForTop(tabs, 1, MyResultsActivity.class);
		assertNoThreadDied();
	}
}
