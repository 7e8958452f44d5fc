/*
 * Checks the station pane that Home opens when its map page reports a marker tap, and the banners
 * that lead from Home to other tabs. Every test starts from openHome, which clears the recorded
 * scripts, starts the app, loads the map page, refuses location and waits for the Paris markers,
 * so each station id used here comes from that list. Taps go through tapMarker and click. Screens
 * opened on top are read from the tab stack through HomeRun.top or from HomeTabsActivity, and
 * AppRun.logIn runs before any tap that needs a user.
 */
package com.dalnetix.assistance.plugandmove.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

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
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.view.AdsActivity;
import com.dalnetix.assistance.plugandmove.view.HomeActivity;
import com.dalnetix.assistance.plugandmove.view.HomeTabsActivity;
import com.dalnetix.assistance.plugandmove.view.ItinerariesActivity;
import com.dalnetix.assistance.plugandmove.view.LoginActivity;
import com.dalnetix.assistance.plugandmove.view.MyFavoriteActivity;
import com.dalnetix.assistance.plugandmove.view.MyResultsActivity;
import com.dalnetix.assistance.plugandmove.view.TabGroupActivity;

/** The station pane of Home: details, votes, promotions, favourite, "go", and Home's banners. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HomeRun.MapPage.class})
public class StationPaneTest
{
	// Set by openHome and replaced whenever the banner test reopens Home, because later lookups
	// must use the instance now in front.
	private HomeActivity home;

	@Before
	public void openHome()
	{
		HomeRun.MapPage.scripts.clear();
		AppRun.startApp();
		home = HomeRun.home();
		HomeRun.pageLoaded(home);
		HomeRun.answerLocationDialog(false);
		AppRun.waitUntil("the markers", () -> HomeRun.markers().size() > 0);
	}

	private String text(int id)
	{
		return ((TextView)home.findViewById(id)).getText().toString();
	}

	private float stars(int bar)
	{
		// Looks inside the view-votes layout, so the bar read is the one shown in that pane.
		return ((RatingBar)home.findViewById(R.id.stationDetailsViewVotesLayout).findViewById(bar)).getRating();
	}

	private void rate(int bar, int stars)
	{
		((RatingBar)home.findViewById(bar)).setRating(stars);
	}

	/** The page reports a tap on the station's marker; the details arrive from the stand-in. */
	private void tapMarker(String id)
	{
		// Hiding the pane first means the wait below can end only when the details for this id
		// make it visible again, not on a pane left over from an earlier tap; the wait also
		// requires the wait_moment dialog to be gone.
		home.findViewById(R.id.homeStationDetailsLayout).setVisibility(View.GONE);
		HomeRun.pageEvent(home, "js-call:didSelectMarker:" + id);
		AppRun.waitUntil("the details of " + id, () -> home.findViewById(R.id.homeStationDetailsLayout).getVisibility() == View.VISIBLE
				&& !HomeRun.shows(R.string.wait_moment));
	}

	private void click(int id)
	{
		// performClick returns true only when a click listener ran, so a view left without one
		// fails here.
		assertTrue(home.findViewById(id).performClick());
		AppRun.waitUntil("the tap handled", () -> true);
	}

	private static Activity currentTop()
	{
		// The tabs activity's current activity is the tab's TabGroupActivity, and the screen in
		// front is taken from its LocalActivityManager.
		TabGroupActivity group = (TabGroupActivity)HomeTabsActivity.tabsActivity.getCurrentActivity();
		return group.getLocalActivityManager().getCurrentActivity();
	}

	private static int currentTab()
	{
		return HomeTabsActivity.tabsActivity.getTabHost().getCurrentTab();
	}

	private static HomeActivity reopenHome()
	{
		// Callers must use the returned instance rather than an earlier reference to Home.
		HomeTabsActivity.tabsActivity.openHome();
		AppRun.waitUntil("Home again", () -> HomeActivity.homeActivity != null);
		return HomeActivity.homeActivity;
	}

	@Test
	public void aMarkerTapShowsTheStationDetailsAndViewVotesTheAverages()
	{
		tapMarker("101");

		assertEquals("5 Avenue Anatole France", text(R.id.stationDetailsAddressTextView));
		assertEquals("75007 Paris", text(R.id.stationDetailsVilleTextView));
		// The GPS line joins latitude and longitude with " - ".
		assertEquals("48.85837 - 2.29448", text(R.id.stationDetailsGPSTextView));
		assertEquals("4", text(R.id.stationDetailsNombreDePrisesTextView));
		assertEquals(home.getString(R.string.station_details_header), text(R.id.homeHeaderTitleTextView));
		// The favourite button is enabled for a station not yet in the favourites.
		assertTrue(home.findViewById(R.id.stationAddFavoritesLayout).isEnabled());

		// Viewing votes swaps the details layout for the votes layout and shows the back button;
		// the comfort bar of station 101 reads 0.
		click(R.id.stationDetailsViewLayout);
		assertEquals(View.VISIBLE, home.findViewById(R.id.stationDetailsViewVotesLayout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.stationDetailsLayout).getVisibility());
		assertEquals(0f, stars(R.id.comfortVoteRatingBar), 0f);
		assertEquals(View.VISIBLE, home.findViewById(R.id.homeBackLayout).getVisibility());
	}

	@Test
	public void aVoteSendsTheThreeCriteriaAndTheNextDetailsShowThemButACriterionAtZeroShowsTheBadRatingDialog()
	{
		AppRun.logIn("claire", "volt2024");
		tapMarker("102");
		click(R.id.stationDetailsVoteLayout);
		assertEquals(View.VISIBLE, home.findViewById(R.id.stationDetailsVotesLayout).getVisibility());

		// Only two of the three criteria are rated and the clean one stays at 0, so sending shows
		// the bad-rating dialog instead of sending the vote.
		rate(R.id.comfortDoVoteRatingBar, 4);
		rate(R.id.enviromentDoVoteRatingBar, 3);
		click(R.id.stationDoVoteTextView);
		assertTrue(HomeRun.shows(R.string.ratings_bad_rating));

		rate(R.id.cleanVoteDoRatingBar, 5);
		click(R.id.stationDoVoteTextView);
		// With all three criteria set the vote is sent; the wait ends when the details layout is
		// back and the wait dialog is gone.
		AppRun.waitUntil("the vote sent", () -> home.findViewById(R.id.stationDetailsLayout).getVisibility() == View.VISIBLE
				&& !HomeRun.shows(R.string.wait_moment));

		// A fresh tap fetches the details again. The stars now read 4, 3 and 5 for the criteria,
		// and 4 overall, which is (4 + 3 + 5) / 3.
		tapMarker("102");
		click(R.id.stationDetailsViewLayout);
		assertEquals(4f, stars(R.id.comfortVoteRatingBar), 0f);
		assertEquals(3f, stars(R.id.enviromentVoteRatingBar), 0f);
		assertEquals(5f, stars(R.id.cleanVoteRatingBar), 0f);
		assertEquals(4f, stars(R.id.stationDetailsVoteRatingBar), 0f);
	}

	@Test
	public void loggedOutTheVoteAndTheFavouriteOpenTheLoginScreen()
	{
		// Logged out, the vote button pushes LoginActivity onto Home's tab stack; finishing it
		// brings Home back to the front before the favourite button is tried.
		tapMarker("101");
		click(R.id.stationDetailsVoteLayout);
		AppRun.waitUntil("the login screen", () -> HomeRun.top(home) instanceof LoginActivity);
		HomeRun.top(home).finish();
		AppRun.waitUntil("back on Home", () -> HomeRun.top(home) == home);

		click(R.id.stationAddFavoritesLayout);
		AppRun.waitUntil("the login screen", () -> HomeRun.top(home) instanceof LoginActivity);
	}

	@Test
	public void promotionsShowTheStationsAdOrTheEmptyPromotionDialog()
	{
		tapMarker("101");
		click(R.id.stationDetailsPromosLayout);
		AppRun.waitUntil("the promotion", () -> HomeRun.top(home) instanceof AdsActivity);
		Activity ads = HomeRun.top(home);
		// Station 101's promotion fills the two titles, the text and the link of AdsActivity.
		assertEquals("Recharge offerte", ((TextView)ads.findViewById(R.id.adTitle1TextView)).getText().toString());
		assertEquals("Le week-end", ((TextView)ads.findViewById(R.id.adTitle2TextView)).getText().toString());
		assertTrue(((TextView)ads.findViewById(R.id.adTextTextView)).getText().toString().startsWith("Votre première heure"));
		TextView link = (TextView)ads.findViewById(R.id.adLinkableTextView);
		assertEquals("En savoir plus", link.getText().toString());
		// The drawable is waited for rather than asserted at once, because it may be set after the
		// screen shows.
		AppRun.waitUntil("the promotion's image", () -> ((ImageView)ads.findViewById(R.id.adImageView)).getDrawable() != null);
		link.performClick();
		// The link starts an ACTION_VIEW intent whose URL ends with the station id and "fr";
		// getNextStartedActivity takes it from the application's record of started activities.
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().endsWith("/pages/promo/101/fr"));

		// Back from the ad returns to Home. Station 102 has no promotion, so the same button shows
		// the empty-promotion dialog instead of a screen.
		ads.findViewById(R.id.adScoreBackLayout).performClick();
		AppRun.waitUntil("back on Home", () -> HomeRun.top(home) == home);
		tapMarker("102");
		click(R.id.stationDetailsPromosLayout);
		AppRun.waitUntil("the empty promotion dialog", () -> HomeRun.shows(R.string.empty_promotion));
	}

	@Test
	public void loggedInTheFavouriteIsAddedAndItsButtonTurnsOff()
	{
		AppRun.logIn("hugo", "ampere99");
		tapMarker("104");
		click(R.id.stationAddFavoritesLayout);
		AppRun.waitUntil("the added dialog", () -> HomeRun.shows(R.string.favorites_station_added));

		// FavoritesManager records 104 and the button turns off. Tapping the marker again leaves
		// it off, so the pane's state follows the favourites each time it is shown.
		assertTrue(FavoritesManager.instance().isStationAddedToFavorite("104"));
		assertFalse(home.findViewById(R.id.stationAddFavoritesLayout).isEnabled());
		tapMarker("104");
		assertFalse(home.findViewById(R.id.stationAddFavoritesLayout).isEnabled());
	}

	@Test
	public void goOpensTheItineraryWithTheStationAsDestination()
	{
		tapMarker("108");
		click(R.id.stationDetailsAllerLayout);

		// "Go" closes Home and switches to tab 0, where the Itineraries arrival field receives
		// station 108's address; only the start of that text is matched.
		AppRun.waitUntil("Home closed", () -> HomeActivity.homeActivity == null);
		assertEquals(0, currentTab());
		TextView arrival = (TextView)ItinerariesActivity.activity.findViewById(R.id.myItinerArriveEditTextPlacHolder);
		AppRun.waitUntil("the destination", () -> arrival.getText().toString().startsWith("20 Boulevard Diderot"));
	}

	@Test
	public void theBannersReachMyItinerariesMyTerminalsAndMyResults()
	{
		AppRun.logIn("lea", "watt4ever");
		click(R.id.homeBannerMyItinerTextView);
		// The itineraries banner opens tab 2 with MyFavoriteActivity. getBooleanExtra defaults to
		// true here, so the assertion passes only if the extra is present and false.
		assertEquals(2, currentTab());
		Activity trips = currentTop();
		assertTrue(trips instanceof MyFavoriteActivity);
		assertFalse(trips.getIntent().getBooleanExtra("isMyFavStationsBundle", true));

		// Home is reopened before each further banner, and home takes the instance returned.
		home = reopenHome();
		click(R.id.homeBannerMyTerminalTextView);
		Activity terminals = currentTop();
		assertTrue(terminals instanceof MyFavoriteActivity);
		// The terminals banner opens the same activity. With false as the default here, the
		// assertion passes only if the extra is present and true.
		assertTrue(terminals.getIntent().getBooleanExtra("isMyFavStationsBundle", false));

		home = reopenHome();
		click(R.id.homeBannerMyResultTextView);
		// The results banner switches to tab 1 with MyResultsActivity in front.
		assertEquals(1, currentTab());
		assertTrue(currentTop() instanceof MyResultsActivity);
	}

	@Test
	public void aVoteRefusedForBadCredentialsLogsOutAndAFailureForAnotherScreenIsLeftAlone()
	{
		AppRun.logIn("claire", "volt2024");
		tapMarker("103");
		// A 400 answer given straight to StationsManager with null as its last argument must show
		// no dialog with its message.
		StationsManager.instance().serviceResponseForRatingStation(400, "meant for another screen", null);
		AppRun.waitUntil("the failure handled", () -> true);
		assertNull(AppRun.dialog("meant for another screen"));

		// Changing the stored password makes the next vote be refused for its credentials. The app
		// then logs the user out, shows the logged-out dialog and puts the login screen on Home's
		// tab stack.
		UsersManager.instance().getAccount().setPassword("changed");
		click(R.id.stationDetailsVoteLayout);
		rate(R.id.comfortDoVoteRatingBar, 2);
		rate(R.id.enviromentDoVoteRatingBar, 2);
		rate(R.id.cleanVoteDoRatingBar, 2);
		click(R.id.stationDoVoteTextView);
		AppRun.waitUntil("the logged-out dialog", () -> HomeRun.shows(R.string.logged_out));
		assertFalse(UsersManager.instance().isUserLoggedIn());
		assertTrue(HomeRun.top(home) instanceof LoginActivity);
	}
}
