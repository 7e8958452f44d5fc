/*
 * Exercises the Itineraries tab end to end under Robolectric, with ItinRun's MapPage and Geocoding
 * shadows in place. Each test resets the shared records, starts the app through Home's first-start
 * dialog and opens the tab. It then types, taps or sends page events, and reads the results from
 * recorded scripts, the tab's views, dialogs and started intents. Map scripts are compared without
 * spaces because MapPage strips them. The route helper gives every test that needs a finished
 * route the same start.
 */
package com.dalnetix.assistance.plugandmove.itineraries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.dalnetix.assistance.plugandmove.AppRun;
import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.manager.FavoritesManager;
import com.dalnetix.assistance.plugandmove.controller.manager.StationsManager;
import com.dalnetix.assistance.plugandmove.view.HomeTabsActivity;
import com.dalnetix.assistance.plugandmove.view.ItinerariesActivity;
import com.dalnetix.assistance.plugandmove.view.LoginActivity;
import com.dalnetix.assistance.plugandmove.view.MyFavoriteActivity;
import com.dalnetix.assistance.plugandmove.view.MySpaceActivity;

/** The Itineraries tab: its stations, a route between two addresses, locate me, invert, start, favourites. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ItinRun.MapPage.class, ItinRun.Geocoding.class})
public class ItinerariesTest
{
	// Fix positions as {latitude, longitude}, passed to ItinRun's start methods.
	private static final double[] BORDEAUX = {44.8378, -0.5792};
	private static final double[] RIVOLI = {48.8606, 2.3376};
	private static final String FROM = "99 Rue de Rivoli, Paris";
	private static final String TO = "Avenue Anatole France 75007";
	/** setItinerary with the stand-in's points of FROM and TO. */
	private static final String FROM_TO = "setItinerary(48.86059,2.33756,48.85837,2.29448)";

	@Before
	public void clearPage()
	{
		ItinRun.reset();
	}

	// The page's didFinishItinerary event carries a JSON object with DISTANCE 12000, DUREE 75 and
	// TRAJET. The helper waits for the route pane to show before the test reads it.
	private static ItinerariesActivity route()
	{
		ItinRun.start(false, null);
		ItinerariesActivity screen = ItinRun.openTab();
		assertEquals(FROM_TO, ItinRun.askRoute(screen, FROM, TO));
		ItinRun.pageEvent(screen, "js-call:didFinishItinerary:{\"DISTANCE\":12000,\"DUREE\":75,\"TRAJET\":\"Quai des Tuileries\"}");
		AppRun.waitUntil("the route pane", () -> screen.findViewById(R.id.myItinerInnerDetailsLayout).getVisibility() == View.VISIBLE);
		return screen;
	}

	@Test
	public void theTabListsTheStationsAroundTheFix()
	{
		// Home starts without the service. The tab, opened once the service is back, shows the two
		// stations 205 and 206 for this fix, and StationsManager holds the same two.
		ItinRun.startWithoutService(true, BORDEAUX);
		ItinRun.openTab();

		AppRun.waitUntil("the markers", () -> !ItinRun.markers().isEmpty());
		assertEquals(Arrays.asList("205", "206"), ItinRun.markers());
		assertEquals(2, StationsManager.instance().getStationsList().size());
	}

	@Test
	public void withoutAFixTheTabListsTheStationsInTheFranceBox()
	{
		// Without a fix the list covers a wider area: it includes 101, 205, 207 and 217 but not
		// 208 or 209.
		ItinRun.startWithoutService(false, null);
		ItinRun.openTab();

		AppRun.waitUntil("the markers", () -> !ItinRun.markers().isEmpty());
		assertTrue(ItinRun.markers().containsAll(Arrays.asList("101", "205", "207", "217")));
		assertFalse(ItinRun.markers().contains("208"));
		assertFalse(ItinRun.markers().contains("209"));
	}

	@Test
	public void aRouteShowsItsEndsDistanceDurationAndTheStationsBetween()
	{
		ItinerariesActivity screen = route();

		// Both ends are shown upper-cased. A DISTANCE of 12000 shows as "12 km" and a DUREE of 75
		// as "1h15", one hour and fifteen minutes.
		assertEquals(FROM.toUpperCase(), ItinRun.text(screen, R.id.myItinerDetailsDepartTextView));
		assertEquals(TO.toUpperCase(), ItinRun.text(screen, R.id.myItinerDetailsArriveTextView));
		assertEquals("Quai des Tuileries", ItinRun.text(screen, R.id.myItinerDetailsTripTextView));
		assertEquals("12 km", ItinRun.text(screen, R.id.myItinerDetailsDistTextView));
		assertEquals("1h15", ItinRun.text(screen, R.id.myItinerDetailsDurationTextView));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.itinerStartLayout).getVisibility());
		// The stations between the ends are waited for, and must be exactly 101, 102 and 103 in
		// that order.
		AppRun.waitUntil("the stations between", () -> ItinRun.markers().equals(Arrays.asList("101", "102", "103")));
	}

	@Test
	public void anEmptyEndAsksForItAndAnAddressThePageCannotRouteIsInvalid()
	{
		ItinRun.start(false, null);
		ItinerariesActivity screen = ItinRun.openTab();

		// With only the departure typed, Validate shows a dialog joining the please-enter text, a
		// space and the arrival label, and sends no setItinerary.
		ItinRun.type(screen, R.id.myItinerDepartEditTextPlacHolder, FROM);
		screen.findViewById(R.id.myItinerValidLayout).performClick();
		AppRun.waitUntil("the dialog", () -> true);
		assertNotNull(AppRun.dialog(ItinRun.string(R.string.msgs_please_enter) + " " + ItinRun.string(R.string.my_itiner_arrive)));
		assertNull(ItinRun.script("setItinerary("));

		// A route the page cannot compute is reported through didFailToGetItinerary; the app
		// answers with the invalid-address dialog and keeps the route pane hidden.
		ItinRun.askRoute(screen, FROM, "Place du Capitole, Toulouse");
		ItinRun.pageEvent(screen, "js-call:didFailToGetItinerary");
		AppRun.waitUntil("the invalid address dialog", () -> AppRun.dialog(ItinRun.string(R.string.invalid_address)) != null);
		assertEquals(View.GONE, screen.findViewById(R.id.myItinerInnerDetailsLayout).getVisibility());
	}

	@Test
	public void locateMeWritesTheAddressOfTheFixAsDeparture()
	{
		ItinRun.start(true, RIVOLI);
		ItinerariesActivity screen = ItinRun.openTab();
		ItinRun.Geocoding.lines = new String[] {"99 Rue de Rivoli", "75001 Paris"};
		ItinRun.type(screen, R.id.myItinerDepartEditTextPlacHolder, "Gare de Lyon");

		screen.findViewById(R.id.myItinerLocateMeImageView).performClick();

		AppRun.waitUntil("the address", () -> ItinRun.text(screen, R.id.myItinerDepartEditTextPlacHolder).startsWith("99"));
		// The departure becomes the two address lines, each followed by ", ", in place of the
		// typed "Gare de Lyon", and the map is centred on the fix at zoom 10.
		assertEquals("99 Rue de Rivoli, 75001 Paris, ", ItinRun.text(screen, R.id.myItinerDepartEditTextPlacHolder));
		assertTrue(ItinRun.sent("setCenter(48.8606,2.3376)"));
		assertTrue(ItinRun.sent("setZoomLevel(10)"));
	}

	@Test
	public void locateMeWithoutAFixCentresOnTheDefaultPoint()
	{
		ItinRun.start(false, null);
		ItinerariesActivity screen = ItinRun.openTab();
		ItinRun.type(screen, R.id.myItinerDepartEditTextPlacHolder, "Gare de Lyon");

		screen.findViewById(R.id.myItinerLocateMeImageView).performClick();

		// With no fix, locate me centres the map on its default point at zoom 6 and leaves the
		// typed departure as it was.
		AppRun.waitUntil("the default point", () -> ItinRun.sent("setZoomLevel(6)"));
		assertTrue(ItinRun.sent("setCenter(48.944151,2.316467)"));
		assertEquals("Gare de Lyon", ItinRun.text(screen, R.id.myItinerDepartEditTextPlacHolder));
	}

	@Test
	public void invertSwapsTheEndsWithTheirCoordinates()
	{
		ItinRun.start(false, null);
		ItinerariesActivity screen = ItinRun.openTab();
		ItinRun.askRoute(screen, FROM, TO);

		// Invert swaps the two text fields.
		screen.findViewById(R.id.myItinerInvertImageView).performClick();

		assertEquals(TO, ItinRun.text(screen, R.id.myItinerDepartEditTextPlacHolder));
		assertEquals(FROM, ItinRun.text(screen, R.id.myItinerArriveEditTextPlacHolder));
		ItinRun.MapPage.scripts.clear();
		screen.findViewById(R.id.myItinerValidLayout).performClick();
		AppRun.waitUntil("setItinerary", () -> ItinRun.script("setItinerary(") != null);
		// Compared with FROM_TO, the two coordinate pairs trade places, so TO's point
		// 48.85837,2.29448 now comes first.
		assertEquals("setItinerary(48.85837,2.29448,48.86059,2.33756)", ItinRun.script("setItinerary("));
	}

	@Test
	public void startOpensTheMapsAppWithBothAddresses()
	{
		ItinerariesActivity screen = route();

		screen.findViewById(R.id.itinerStartLayout).performClick();

		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Start launches an ACTION_VIEW intent with both typed addresses URL-encoded as saddr and
		// daddr: spaces become "+" and the comma becomes "%2C".
		assertEquals("http://maps.google.com/maps?&saddr=99+Rue+de+Rivoli%2C+Paris&daddr=Avenue+Anatole+France+75007",
				intent.getDataString());
	}

	@Test
	public void theTripGoesToTheFavouritesOnceLoggedIn()
	{
		ItinerariesActivity screen = route();
		View add = screen.findViewById(R.id.myItinerAddFavoritesLayout);

		// Logged out, the add button pushes the login screen; finishing it returns to the route
		// screen.
		add.performClick();
		AppRun.waitUntil("the login screen", () -> ItinRun.top(screen) instanceof LoginActivity);
		ItinRun.top(screen).finish();
		AppRun.waitUntil("back to the route", () -> ItinRun.top(screen) == screen);

		// Once logged in, the same button adds the FROM to TO trip, shows the trip-added dialog
		// and then turns itself off.
		AppRun.logIn("claire", "volt2024");
		add.performClick();
		AppRun.waitUntil("the trip added", () -> AppRun.dialog(ItinRun.string(R.string.favorites_trip_added)) != null);
		assertTrue(FavoritesManager.instance().isTripAddedToFavorite(FROM, TO));
		AppRun.waitUntil("the button shows it added", () -> !add.isEnabled());
	}

	@Test
	public void myFavouritesOpensTheFavouriteTripsOnceLoggedIn()
	{
		ItinRun.start(false, null);
		ItinerariesActivity screen = ItinRun.openTab();

		// Logged out, My favourites first pushes the login screen onto this tab's stack.
		screen.findViewById(R.id.myItinerMyFavLayout).performClick();
		AppRun.waitUntil("the login screen", () -> ItinRun.top(screen) instanceof LoginActivity);
		ItinRun.top(screen).finish();
		AppRun.waitUntil("back to the tab", () -> ItinRun.top(screen) == screen);

		// Logged in, the button switches to tab 2 with MyFavoriteActivity in front of My Space's
		// stack. The extra, read with a default of true, must be present and false.
		AppRun.logIn("claire", "volt2024");
		screen.findViewById(R.id.myItinerMyFavLayout).performClick();
		AppRun.waitUntil("the favourites", () -> MySpaceActivity.activity != null
				&& ItinRun.top(MySpaceActivity.activity) instanceof MyFavoriteActivity);
		assertEquals(2, ((android.widget.TabHost)HomeTabsActivity.tabsActivity.findViewById(android.R.id.tabhost)).getCurrentTab());
		Activity favourites = ItinRun.top(MySpaceActivity.activity);
		assertFalse(favourites.getIntent().getBooleanExtra("isMyFavStationsBundle", true));
	}

	@Test
	public void aMarkerOfTheItineraryMapOpensTheStationDetails()
	{
		ItinRun.start(false, null);
		ItinerariesActivity screen = ItinRun.openTab();

		// A marker tap on this tab's page shows the station pane inside the screen under the
		// details header; assertSame checks that nothing was pushed onto the tab stack.
		ItinRun.pageEvent(screen, "js-call:didSelectMarker:101");

		AppRun.waitUntil("the details", () -> screen.findViewById(R.id.itinerStationDetailsLayout).getVisibility() == View.VISIBLE);
		assertEquals(ItinRun.string(R.string.station_details_header), ItinRun.text(screen, R.id.itineraryTitleTextView));
		AppRun.waitUntil("the address", () -> ItinRun.text(screen, R.id.stationDetailsAddressTextView).contains("Avenue Anatole France"));
		assertSame(screen, ItinRun.top(screen));
	}
}
