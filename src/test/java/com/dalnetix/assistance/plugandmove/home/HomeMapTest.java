/*
 * Runs the Home screen's map under Robolectric and checks which station markers end up on the map
 * page and which dialogs appear. Each test starts the app, takes Home from HomeRun, reports the
 * page as loaded and answers the first-start location dialog, in an order that matters to what it
 * checks. Markers are read back from the scripts that the WebView shadow recorded. The @Before
 * step empties that static record, so each test reads only the scripts sent during its own run.
 */
package com.dalnetix.assistance.plugandmove.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.dalnetix.assistance.plugandmove.AppRun;
import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.manager.StationsManager;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.view.HomeActivity;

/** Home's map: the stations around the fix or Paris, the search, the first-start location dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HomeRun.MapPage.class})
public class HomeMapTest
{
	// The ids Home lists around Paris, in the order their addMarker scripts are sent; the tests
	// compare whole lists, so both order and count matter.
	private static final List<String> PARIS = Arrays.asList("101", "102", "103", "104", "105", "106", "107", "108",
			"109", "110", "111", "112", "113", "114");

	@Before
	public void clearPage()
	{
		HomeRun.MapPage.scripts.clear();
	}

	@Test
	public void withoutAFixHomeListsTheStationsAroundParisAndDrawsAMarkerEach()
	{
		AppRun.startApp();
		HomeActivity home = HomeRun.home();
		HomeRun.pageLoaded(home);
		HomeRun.answerLocationDialog(false);

		// Refusing location brings up the second splash dialog rather than a wait for a fix.
		assertTrue(HomeRun.shows(R.string.splash_dialog_second));
		AppRun.waitUntil("the markers", () -> HomeRun.markers().size() > 0);
		assertEquals(PARIS, HomeRun.markers());
		// HomeRun keeps each script's spaces, so the centre is matched with a space after the
		// comma.
		assertTrue(HomeRun.MapPage.scripts.contains("setCenter(48.857035, 2.352739)"));
	}

	@Test
	public void stationsThatArriveBeforeTheMapPageAreFittedWhenItLoads()
	{
		AppRun.startApp();
		HomeActivity home = HomeRun.home();
		// Here the location answer comes before the page-loaded report. The wait makes sure the
		// list is already in StationsManager, so the markers can only come from that list being
		// drawn once the page loads.
		HomeRun.answerLocationDialog(false);
		AppRun.waitUntil("the stations", () -> StationsManager.instance().getStationsList() != null);
		HomeRun.pageLoaded(home);

		assertEquals(PARIS, HomeRun.markers());
		// The stations span about 10 km; with the margin the map is zoomed for about 15 km.
		assertTrue(HomeRun.MapPage.scripts.toString(), HomeRun.MapPage.scripts.contains("setZoomLevel(12)"));
	}

	@Test
	public void allowingLocationTurnsItOnAndTheListFollowsTheFix()
	{
		AppRun.startApp();
		HomeActivity home = HomeRun.home();
		HomeRun.pageLoaded(home);
		HomeRun.answerLocationDialog(true);

		// Both the in-memory flag and the stored settings are checked after the positive answer.
		assertTrue(UsersManager.instance().isLocationEnabled());
		assertTrue(UsersManager.instance().retrieveSavedSettings().isEnableLocation());
		// Until a fix arrives, Home shows the acquiring-location dialog; the last assertion checks
		// that it is gone once the list for the fix is drawn.
		assertTrue(HomeRun.shows(R.string.acquiring_location));
		HomeRun.fix(45.7578, 4.832);
		AppRun.waitUntil("the markers", () -> HomeRun.markers().size() > 0);
		assertEquals(Arrays.asList("201", "202"), HomeRun.markers());
		assertTrue(HomeRun.MapPage.scripts.contains("setUserLocation(45.7578, 4.832)"));
		assertFalse(HomeRun.shows(R.string.acquiring_location));
	}

	@Test
	public void searchShowsTheStationsNearAnAddressAndAnEmptyFieldBringsTheListBack()
	{
		AppRun.startApp();
		HomeActivity home = HomeRun.home();
		HomeRun.pageLoaded(home);
		HomeRun.answerLocationDialog(false);
		AppRun.waitUntil("the markers", () -> HomeRun.markers().size() > 0);

		EditText field = (EditText)home.findViewById(R.id.homeSearchEditTextPlaceHolder);
		View search = home.findViewById(R.id.homeSearchLayout);
		// Typing an address and tapping the search layout replaces the Paris markers with the
		// stations near that address, 201 and 202.
		field.setText("Place Bellecour Lyon");
		search.performClick();
		AppRun.waitUntil("the stations near the address", () -> HomeRun.markers().contains("201"));
		assertEquals(Arrays.asList("201", "202"), HomeRun.markers());

		// An empty field brings the default list back, so both the markers and StationsManager
		// again hold the 14 Paris stations.
		field.setText("");
		search.performClick();
		AppRun.waitUntil("the list back", () -> true);
		assertEquals(PARIS, HomeRun.markers());
		assertEquals(PARIS.size(), StationsManager.instance().getStationsList().size());
	}

	@Test
	public void anEmptyAnswerShowsTheNoStationsDialogAndNoConnectionAToast()
	{
		AppRun.startApp();
		HomeActivity home = HomeRun.home();
		HomeRun.pageLoaded(home);
		HomeRun.answerLocationDialog(true);
		// For this fix the service finds no stations, which gives the no-stations dialog and
		// leaves no markers.
		HomeRun.fix(46.5, -30.0);
		AppRun.waitUntil("the no-stations dialog", () -> HomeRun.shows(R.string.msg_no_stations_found));
		assertTrue(HomeRun.markers().isEmpty());

		String origin = System.getProperty("plugandmove.server");
		// The server property is pointed at an address where no service can be reached. The
		// finally block puts the old value back, so later tests reach the service again.
		System.setProperty("plugandmove.server", "http://127.0.0.1:1");
		try
		{
			((EditText)home.findViewById(R.id.homeSearchEditTextPlaceHolder)).setText("Paris");
			home.findViewById(R.id.homeSearchLayout).performClick();
			AppRun.waitUntil("the connection toast", () -> home.getString(R.string.connectionerror).equals(ShadowToast.getTextOfLatestToast()));
		}
		finally
		{
			System.setProperty("plugandmove.server", origin);
		}
	}

	@Test
	public void aClosedHomeNoLongerAnswersTheLocationDialog()
	{
		AppRun.startApp();
		// Finishing Home clears HomeActivity.homeActivity. The location dialog is still found and
		// answered afterwards, and that answer must not start a station request.
		HomeRun.home().finish();
		AppRun.waitUntil("Home closed", () -> HomeActivity.homeActivity == null);

		HomeRun.answerLocationDialog(false);
		assertFalse(StationsManager.instance().isStationsListCalled());
	}
}
