/*
 * Tests the favourite stations and trips lists of My space against the server's own record of
 * them, and the logout that follows an unauthorized answer. The favourite tests add entries
 * through FavoritesManager and poll the server directly with serverList until the entries are
 * stored. They then open the list from My space, delete one row in modify mode through its
 * confirmation, and tap the remaining row to check what the itinerary tab was given. count gives
 * the number of entries by counting a JSON key in the server's raw answer.
 */
package com.dalnetix.assistance.plugandmove.account;

import static com.dalnetix.assistance.plugandmove.account.AccountRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.dalnetix.assistance.plugandmove.AppRun;
import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.manager.FavoritesManager;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.model.NavigationButtonsEnum;
import com.dalnetix.assistance.plugandmove.view.HomeActivity;
import com.dalnetix.assistance.plugandmove.view.HomeTabsActivity;
import com.dalnetix.assistance.plugandmove.view.ItinerariesActivity;
import com.dalnetix.assistance.plugandmove.view.MyFavoriteActivity;
import com.dalnetix.assistance.plugandmove.view.MySpaceActivity;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest
{
	/** What the stand-in holds for lea (whose favourites no other test touches) under this user path. */
	static String serverList(String path)
	{
		try
		{
			// The base address comes from the plugandmove.server system property; the request
			// sends Basic credentials for the same account the test logs in with, so it reads that
			// user's lists.
			HttpURLConnection c = (HttpURLConnection)new URL(System.getProperty("plugandmove.server") + "/ws/2.0/user/" + path).openConnection();
			c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("lea:watt4ever".getBytes(StandardCharsets.UTF_8)));
			try(InputStream in = c.getInputStream())
			{
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		catch(java.io.IOException e)
		{
			// Network errors are rethrown as an AssertionError, which fails the test.
			throw new AssertionError(e);
		}
	}

	static int count(String json, String key)
	{
		// Splitting with limit -1 keeps trailing empty pieces, so n occurrences always give n + 1
		// pieces: two "stationId" keys give 3 pieces and a count of 2, even when the last match
		// ends the string.
		return json.split("\"" + key + "\"", -1).length - 1;
	}

	static MyFavoriteActivity openList(HomeTabsActivity tabs, MySpaceActivity mySpace, int row, int rows)
	{
		click(mySpace, row);
		MyFavoriteActivity list = waitForTop(tabs, 2, MyFavoriteActivity.class);
		ListView view = (ListView)list.findViewById(R.id.myFavoritesListView);
		// The adapter is checked for null before its count is read, since the list may not have
		// one yet.
		AppRun.waitUntil(rows + " rows", () -> view.getAdapter() != null && view.getAdapter().getCount() == rows);
		return list;
	}

	/** Modify, the first row's delete icon, then yes in the confirmation. */
	static void deleteFirstRow(MyFavoriteActivity list, int rowsLeft)
	{
		click(list, R.id.myFavoritesModifyLayout);
		ListView view = (ListView)list.findViewById(R.id.myFavoritesListView);
		// populateItems creates the row views, so getChildAt(0) is not null even though nothing
		// has laid the list out.
		shadowOf(view).populateItems();
		view.getChildAt(0).findViewById(R.id.myFavRowModifyImageView).performClick();
		// The latest dialog is the confirmation the delete icon has just opened.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.waitUntil(rowsLeft + " rows left", () -> view.getAdapter().getCount() == rowsLeft);
		// OK leaves modify mode once the row is gone.
		click(list, R.id.myFavoritesOkLayout);
	}

	static void tapFirstRow(MyFavoriteActivity list)
	{
		ListView view = (ListView)list.findViewById(R.id.myFavoritesListView);
		shadowOf(view).populateItems();
		// Clicking position 0 with id 0 runs the list's item-click listener as a user's tap would.
		view.performItemClick(view.getChildAt(0), 0, 0);
		AppRun.waitUntil("the main looper", () -> true);
	}

	@Test
	public void favouriteStationsAreListedDeletedAndOpenTheirDetailsInTheItineraryTab() throws Exception
	{
		HomeTabsActivity tabs = start();
		MySpaceActivity mySpace = logIn(tabs, "lea", "watt4ever");
		FavoritesManager.instance().addToFavorites("101");
		// The wait is on the server's list, not the app's, so the second add starts only after the
		// first one is stored.
		AppRun.waitUntil("the first favourite", () -> count(serverList("chargingStations"), "stationId") == 1);
		FavoritesManager.instance().addToFavorites("102");
		AppRun.waitUntil("the second favourite", () -> count(serverList("chargingStations"), "stationId") == 2);

		MyFavoriteActivity list = openList(tabs, mySpace, R.id.mySpaceMyFavStationTextView, 2);
		deleteFirstRow(list, 1);
		// The remaining entry must be 102, which shows that the top row deleted was 101.
		assertEquals(1, count(serverList("chargingStations"), "stationId"));
		assertTrue(serverList("chargingStations").contains("\"102\""));

		tapFirstRow(list);
		// Tapping a favourite switches to tab 0, and the itinerary screen keeps the station id
		// until its map is ready.
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		assertEquals("102", itineraries("waitingStationID"));
		assertNoThreadDied();
	}

	/** What the itinerary screen was asked for (a station is kept until its map is loaded). */
	static Object itineraries(String field) throws Exception
	{
		// Reads a private field of the current ItinerariesActivity by reflection; a wrong field
		// name throws NoSuchFieldException.
		Field f = ItinerariesActivity.class.getDeclaredField(field);
		f.setAccessible(true);
		return f.get(ItinerariesActivity.activity);
	}

	@Test
	public void favouriteTripsAreListedDeletedAndOpenTheirRouteInTheItineraryTab() throws Exception
	{
		HomeTabsActivity tabs = start();
		MySpaceActivity mySpace = logIn(tabs, "lea", "watt4ever");
		FavoritesManager.instance().addToFavoritesTrip("Paris", "Lyon");
		AppRun.waitUntil("the first trip", () -> count(serverList("favoriteTrips"), "tripId") == 1);
		FavoritesManager.instance().addToFavoritesTrip("Rouen", "Caen");
		AppRun.waitUntil("the second trip", () -> count(serverList("favoriteTrips"), "tripId") == 2);

		MyFavoriteActivity list = openList(tabs, mySpace, R.id.mySpaceMyFavTripTextView, 2);
		deleteFirstRow(list, 1);
		assertEquals(1, count(serverList("favoriteTrips"), "tripId"));

		tapFirstRow(list);
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		// A trip row hands the itinerary screen the favourite-route mode instead of a station id.
		assertEquals(NavigationButtonsEnum.FROM_FAVORITES_ROUTES, itineraries("navigationButtonsEnum"));
		assertNoThreadDied();
	}

	@Test
	public void anUnauthorizedAnswerLogsOutAndSaysSo()
	{
		HomeTabsActivity tabs = start();
		MySpaceActivity mySpace = logIn(tabs, "hugo", "ampere99");
		// The password was changed elsewhere: the one the app keeps is refused.
		UsersManager.instance().getAccount().setPassword("changed");

		// Opening the trips list is what sends that request.
		click(mySpace, R.id.mySpaceMyFavTripTextView);
		waitForDialog(string(R.string.logged_out));
		assertFalse(UsersManager.instance().isUserLoggedIn());
		// The user ends on Home under the dialog, as on the other 401 paths.
		waitForTop(tabs, 2, HomeActivity.class);
		assertNoThreadDied();
	}
}
