/*
 * Shows charging or service stations as markers on a map drawn inside a web view. It loads the
 * station list around the user's location, or around a fixed fallback point, and lets the user
 * search by address. A selected marker opens a details panel from which the user can rate the
 * station, add it to favorites, see promotions or start a route. In onCreate the activity
 * registers as an observer on several singleton managers, and each request it starts returns
 * through one of its success or fail callbacks, often on a non-UI thread. Those callbacks share
 * the flags isMapInitialized and isGetStationsListCalled and the selected station. Markers are
 * drawn only once the map page has finished loading.
 */
package com.dalnetix.assistance.plugandmove.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.CurrentLocationListener;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.AdsUiObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.FirstTimeDialogObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.LocationSettingsObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.LocationUpdatedListener;
import com.dalnetix.assistance.plugandmove.controller.interfaces.NokiaMapsApisObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.RatingStationUiObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.StationDetailsEventsObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.StationDetailsUiObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.StationsUiObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.TabsBackObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.TappedStationDetailsObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.VotingCriteriasUiObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.favorites.AddFavoritesStationsUiObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.FavoritesManager;
import com.dalnetix.assistance.plugandmove.controller.manager.LocationsManager;
import com.dalnetix.assistance.plugandmove.controller.manager.StaticPagesManager;
import com.dalnetix.assistance.plugandmove.controller.manager.StationsManager;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.helper.ErrorDialog;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.helper.NokiaMapsHandler;
import com.dalnetix.assistance.plugandmove.helper.RequestStatus;
import com.dalnetix.assistance.plugandmove.model.Consts;
import com.dalnetix.assistance.plugandmove.model.NavigationButtonsEnum;
import com.dalnetix.assistance.plugandmove.model.RatingsIdsConsts;
import com.dalnetix.assistance.plugandmove.model.StationsMapHandler;
import com.dalnetix.assistance.plugandmove.model.business.Ad;
import com.dalnetix.assistance.plugandmove.model.business.Station;
import com.dalnetix.assistance.plugandmove.model.business.VotingCriteria;
import com.dalnetix.assistance.plugandmove.view.custom.EditTextPlaceHolder;
import com.dalnetix.assistance.plugandmove.view.custom.MapEventsOverlay;
import com.dalnetix.assistance.plugandmove.view.custom.StationDetailsLayout;
import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.panel.Panel;

/**
 * The activity expects to be hosted inside a TabGroupActivity, because it casts getParent() to
 * that type in onResume, onPause and onDestroy. Progress and error dialogs are shown on that
 * parent.
 */
public class HomeActivity extends Activity implements
		StationsUiObserver, StationDetailsUiObserver, VotingCriteriasUiObserver,
		LocationSettingsObserver, StationDetailsEventsObserver,
		TappedStationDetailsObserver, FirstTimeDialogObserver, AddFavoritesStationsUiObserver,
		RatingStationUiObserver, TabsBackObserver, LocationUpdatedListener,NokiaMapsApisObserver,AdsUiObserver {

	/**
	 * Set in onCreate and cleared in onDestroy, so it holds the live instance while one exists and
	 * null otherwise.
	 */
	public static HomeActivity homeActivity = null;

	/**
	 * The full station list from the last non-search result. It survives searches, so clearing the
	 * search box can restore and redraw it.
	 */
	ArrayList<Station> stationsList = null;
	
	/**
	 * The list currently drawn as markers; a search result replaces it. It is also passed along
	 * with every station details request.
	 */
	ArrayList<Station> currentStationsList = null;

	/**
	 * Map center and zoom from the last non-search result, restored when the user clears a search.
	 */
	StationsMapHandler mainMapHandler = null;

	Panel homePanel;

	LinearLayout homeSearchLayout, homeBackLayout, homeStationDetailsHoeButton,
			homeInnerSearchLayout, homeContainerLayout;

	EditTextPlaceHolder homeSearchEditText;

	StationDetailsLayout homeStationDetailsLayout;

	ImageView homeLocatMeImageView;

	TextView homeHeaderTitleTextView;
	
	WebView homeWebView;

	TextView homeBannerMyItinerTextView, homeBannerMyTerminalTextView,
			homeBannerMyResultTextView;

	ProgressBar homeLoadingProgressBar;

	/**
	 * The search text as it was at the previous press of the search button. It is used to detect
	 * that the box was emptied after a real search.
	 */
	String lastSearchText = "";

	/**
	 * The station whose details are shown, set by showDetailsLayout and cleared by
	 * removeBlueMarker. Favorites and rating callbacks compare results against its id.
	 */
	Station station = null;

	MapEventsOverlay mapEventsOverlay = null;

	/**
	 * Runs the fallback request when no valid location arrives in time; it is null when no wait is
	 * in progress.
	 */
	Timer waitLocationTimer = null;
	
	TimerTask waitLocationTimerTask = null;
	
	/**
	 * Once true, getStationsList sends nothing. It is set by drawStationsToMap, by both station
	 * list callbacks, and by waitUntillLocationInitialized when the cached list is empty.
	 */
	boolean isGetStationsListCalled = false;
	
	/**
	 * Marks that the next station list result answers an address search, so successStationsList
	 * leaves stationsList and mainMapHandler untouched. Both callbacks reset it.
	 */
	boolean isSearch = false;
	
	/**
	 * Number of rating requests still in flight. For example, voting comfort 3, environment 0 and
	 * clean 4 sends two requests, and the dialog is dismissed only when the second result brings
	 * this back to 0.
	 */
	int requestCount = 0;
	
	NokiaMapsHandler mapsHandler=null;
	
	/**
	 * Only the first call to locationUpdated may stop the wait timer, because that call clears
	 * this flag.
	 */
	boolean isFirstTimeGettingLocation=true;
	/**
	 * Becomes true when the map page reports 100% loading progress. Until then no markers or user
	 * location are drawn.
	 */
	boolean isMapInitialized=false;

	@Override
	protected void onResume() {
		super.onResume();

		// Reapplies the app language each time the screen returns.
		Utilities.updateAppLanguageForActivities(getResources());

		// Registered here and removed in onPause, so pin-tap results reach this screen only while
		// it is in front.
		StationsManager.instance().addTappedStationDetailsObserver(this);

		// Refreshes the favorite flag of the open details panel from FavoritesManager's current
		// state on return.
		if (homeStationDetailsLayout != null && station != null) {
			homeStationDetailsLayout.setAddToFavorite(FavoritesManager
					.instance().isStationAddedToFavorite(
							station.getStationId()));
		}

		((TabGroupActivity) getParent()).setTabsBackObserver(this);
		if (HomeTabsActivity.tabsActivity != null) {
			HomeTabsActivity.tabsActivity.handleTabBarAppearance(true);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		// While a progress dialog is showing, the observer stays attached so a pending
		// tapped-station result can still arrive.
		if (!Utilities.instance().isProgressDialogShowing()) {
			StationsManager.instance().removeTappedStationDetailsFromObservers(
					this);
		}

		((TabGroupActivity) getParent()).setTabsBackObserver(null);

		
		// The web view cache is cleared on both pause and stop.
		Utilities.clearWebViewCache(homeWebView);
	}
	@Override
	protected void onStop() {
		super.onStop();

		Utilities.clearWebViewCache(homeWebView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Utilities.updateAppLanguageForActivities(getResources());
		setContentView(R.layout.home);

		// Location updates are requested only if the user has enabled location in the app.
		if (UsersManager.instance().isLocationEnabled()) {
			CurrentLocationListener.instance().registerLocation();
		}

		// Every observer added here is removed again in onDestroy.
		StationsManager.instance().addStationsUiObserver(this);
		StationsManager.instance().addStationDetailsUiObserver(this);
		StationsManager.instance().addVotingCriteriasUiObserver(this);
		LocationsManager.instance().addLocationSettingsObserver(this);
		LocationsManager.instance().addFirsTimeDialogLocationObserver(this);
		FavoritesManager.instance().addAddFavoritesUiObserver(this);
		StationsManager.instance().addRatingStationUiObserver(this);
		StaticPagesManager.instance().addAdsUiObserver(this);

		homePanel = (Panel) findViewById(R.id.homePanel);
		// Opens the panel without animation.
		homePanel.setOpen(true, false);

		homeWebView=(WebView)findViewById(R.id.homeWebView);
		
		homeLocatMeImageView = (ImageView) findViewById(R.id.homeLocatMeImageView);

		homeSearchEditText = (EditTextPlaceHolder) findViewById(R.id.homeSearchEditTextPlaceHolder);

		homeHeaderTitleTextView = (TextView) findViewById(R.id.homeHeaderTitleTextView);

		homeStationDetailsLayout = (StationDetailsLayout) findViewById(R.id.homeStationDetailsLayout);

		homeContainerLayout = (LinearLayout) findViewById(R.id.homeContainerLayout);
		homeBackLayout = (LinearLayout) findViewById(R.id.homeBackLayout);
		homeSearchLayout = (LinearLayout) findViewById(R.id.homeSearchLayout);
		homeStationDetailsHoeButton = (LinearLayout) findViewById(R.id.homeStationDetailsHoeButton);
		homeInnerSearchLayout = (LinearLayout) findViewById(R.id.homeInnerSearchLayout);
		// A semi-transparent tint: alpha 183 of 255 is about 72% opaque.
		homeInnerSearchLayout.setBackgroundColor(Color.argb(183, 23, 140, 172));

		homeStationDetailsLayout
				.setStationDetailsEventsObserver(this);

		homeBannerMyItinerTextView = (TextView) findViewById(R.id.homeBannerMyItinerTextView);
		homeBannerMyTerminalTextView = (TextView) findViewById(R.id.homeBannerMyTerminalTextView);
		homeBannerMyResultTextView = (TextView) findViewById(R.id.homeBannerMyResultTextView);

		homeLoadingProgressBar = (ProgressBar) findViewById(R.id.homeLoadingProgressBar);

		// Published before the map exists; callers that use the map must tolerate isMapInitialized
		// being false.
		homeActivity = this;

		// Must run before the WebChromeClient is set, because its progress callback reads
		// mapsHandler.
		initMapLayout();

		// Progress may reach 100 more than once. The handler's web-view-loaded flag makes the map
		// setup below run only the first time.
		homeWebView.setWebChromeClient(new WebChromeClient()
		{
			public void onProgressChanged(WebView view, int progress)
			{  
				super.onProgressChanged(view, progress);
				System.out.println("Home - WebView Progress => "+progress);
				// Map setup begins here: the loading bar is hidden and the map is marked ready.
				if(progress>=100 && !HomeActivity.this.mapsHandler.isWebViewLoaded()){
					 homeLoadingProgressBar.setVisibility(View.GONE);
					 HomeActivity.this.mapsHandler.setWebViewLoaded(true);
					 
					 isMapInitialized=true;
					 
					// For initial MAp
					 int layoutHeight = findViewById(R.id.homeHeaderBarLayout).getMeasuredHeight();
					 if (HomeTabsActivity.tabsActivity != null)
						 HomeTabsActivity.tabsActivity.getTabsHeight();
					 getWindowManager().getDefaultDisplay().getWidth();
					 // The map height is the activity height minus the header bar and a 5 pixel
					 // margin, for example 800 - 60 - 5 = 735. It is converted to dp before
					 // resizing the map frame.
					 int mapHeight = Utilities.getActivityHeight(getParent()) - layoutHeight - 5;
						
						
					mapsHandler.editFrame(Utilities.getScreenWidthInDp(getParent()), Utilities.getScreenHeightInDp(getParent(),mapHeight));
					
						// If no list request has happened yet, the location wait starts again.
						// Otherwise any list StationsManager already holds is drawn now that the
						// map can show markers.
						if(!isGetStationsListCalled)
							waitUntillLocationInitialized();
						else if(StationsManager.instance().getStationsList()!=null && StationsManager.instance().getStationsList().size()>0){
							stationsList=StationsManager.instance().getStationsList();
							currentStationsList=StationsManager.instance().getStationsList();
							drawStationsToMap();
						}
					 
					 // Now that the map is ready, location listening starts and the user marker is
					 // placed.
					 initMyLocation();
					 
					 // Fits zoom and center to the loaded stations, and uses the user's position
					 // only when location is enabled and valid.
					 if(isMapInitialized &&((stationsList!=null && stationsList.size()>0))){
							Boolean isHasLoc=false;
							if(UsersManager.instance().isLocationEnabled() && CurrentLocationListener.instance(getParent()).hasValidLocation())
								isHasLoc=true;
							
							StationsManager.handleZoomLevelAndCenterPointForMap(stationsList,mapsHandler,isHasLoc);
					 } 
					 
				}
			}
			
		});
		
		// Runs before the map has loaded. Any list drawn now waits for isMapInitialized, and the
		// progress callback draws it later.
		waitUntillLocationInitialized();
		handleButtonsEvents();

	}

	/**
	 * Reuses the list StationsManager already holds when it still fits the current location
	 * setting. Otherwise it starts the location wait.
	 */
	private void waitUntillLocationInitialized() {
		
		// not the first time to open the app
		if(LocationsManager.instance().isLocationDialogViewedBefore()){
			Logger.instance().v("waitUntillLocationInitialized",StationsManager.instance().getStationsList()==null ? "Stations is null" : StationsManager.instance().getStationsList().size(), false);
			Logger.instance().v("waitUntillLocationInitialized","__"+StationsManager.instance().isStationsListCalled()+"  "+UsersManager.instance().isLocationEnabled()+"  "+StationsManager.instance().isStationsRequestedFromCurrentLocation(), false);
		// This reduces to: a list was requested, and "requested from current location" equals
		// "location enabled". For example, a list fetched with location on, followed by location
		// being turned off (true vs false), fails the test and is fetched again.
		if ((StationsManager.instance().isStationsListCalled() 
				&& (!UsersManager.instance().isLocationEnabled()|| StationsManager.instance().isStationsRequestedFromCurrentLocation()))
				&& ((UsersManager.instance().isLocationEnabled() || !StationsManager.instance().isStationsRequestedFromCurrentLocation()))) 
		{			
			// When the cached list is empty, no new request is made; the flag only blocks later
			// ones.
			if(StationsManager.instance().getStationsList()!=null && StationsManager.instance().getStationsList().size()>0){
				stationsList=StationsManager.instance().getStationsList();
				currentStationsList=StationsManager.instance().getStationsList();
				
					drawStationsToMap();
			}
			else
				isGetStationsListCalled=true;
		}
		else
			startWaitForLocationTimer();
		}		
	}

	/**
	 * Requests the station list at once, or after a bounded wait for a first valid location.
	 */
	private void startWaitForLocationTimer(){
		
		//timer is set only if location is enabled but not valid
		if(UsersManager.instance().isLocationEnabled() && !CurrentLocationListener.instance().hasValidLocation()){
		Utilities.instance().showProgressDialog(getParent(), getString(R.string.acquiring_location));
		
		waitLocationTimer=new Timer();
		// Runs on the Timer thread. getStationsList posts its work to the UI thread.
		waitLocationTimerTask=new TimerTask() {
			
			@Override
			public void run() {
				getStationsList();
				// Passes false because the list was just requested. This call only cancels the
				// timer and dismisses the dialog.
				stopTimer(false);
			}
		};
		// Consts.MAX_WAIT_FOR_LOCATION_TIME is in seconds, so it is multiplied by 1000 for the
		// millisecond delay.
		waitLocationTimer.schedule(waitLocationTimerTask,Consts.MAX_WAIT_FOR_LOCATION_TIME * 1000);
		}
		else
		   getStationsList();
	}
	
	/**
	 * Safe to call repeatedly or with no timer running. It always dismisses the progress dialog,
	 * and passing true also requests the list.
	 */
	private void stopTimer(boolean isGetStationsList){
		if(waitLocationTimerTask!=null)
			waitLocationTimerTask.cancel();
		
		if(waitLocationTimer!=null)
			waitLocationTimer.cancel();
		
		waitLocationTimerTask=null;
		waitLocationTimer=null;
	
		Utilities.instance().dismissProgressDialog();
		
		if(isGetStationsList)
			getStationsList();
	}
	/**
	 * The dialog shown here is dismissed in successAddFavorites or failAddFavorites.
	 */
	private void addToFavorites(String stationID) {
		Logger.instance().v("Add To Fav.", "StationId = " + stationID, false);

		Utilities.instance().showProgressDialog(getParent(), null);
		FavoritesManager.instance().addToFavorites(stationID);
	}
	
	/**
	 * The result arrives in successAds or failAds, which dismiss the dialog.
	 */
	private void getAds(String stationID){
		
		Utilities.instance().showProgressDialog(getParent(), null);
		
		StaticPagesManager.instance().getAdsUpdated(stationID);
	}

	/**
	 * Posted to the UI thread because successRatingStation can call it from a network callback.
	 */
	private void doBack() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// If the details layout does not report a return to details, the current station
				// is shown again. Otherwise only the back bar is hidden and the home button
				// restored.
				if (!homeStationDetailsLayout.isBackToStationDetails()) {
					showDetailsLayout(station);
				} else {
					homeBackLayout.setVisibility(View.GONE);
					homeStationDetailsHoeButton.setVisibility(View.VISIBLE);
				}

			}
		});

	}

	private void handleButtonsEvents() {

		homeBackLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doBack();
			}

		});

		homeStationDetailsHoeButton
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Returns to the search view and deselects the station marker.
						showHomeLayout(true);
					}

				});

		homeLocatMeImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows loading and centers the map on the user, or on the default point.
				locateMe(true, true);
			}

		});

		homeSearchLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				hideKeyboard();

				String searchText = homeSearchEditText.getText().toString();

				// Search From Entered Text
				if (!Utilities.isNullString(searchText)) {
					Utilities.instance().showProgressDialog(getParent(), null);

					search(searchText);
				}

				// Nothing is entered but there is a search term
				else if (!Utilities.isNullString(lastSearchText)) {

					// Reset All the Stations List And ReDraw Them
					currentStationsList=stationsList;
					drawStationsToMap();

					if (mainMapHandler != null) {
						setCenterAndZoom(
								mainMapHandler.getMapCenterPoint(),
								mainMapHandler.getZoomLevel());
					}
				}

				// Updated on every press, so a second empty press does nothing. For example,
				// "Lyon" → "" restores the view once, and "" → "" is a no-op.
				lastSearchText = searchText;
			}

		});

		// Each banner sends a logged-out user to the login screen instead.
		homeBannerMyItinerTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!UsersManager.instance().isUserLoggedIn()) {
					Intent intent = new Intent(HomeActivity.this,
							LoginActivity.class);
					Utilities.startChildActivity("LoginActivity_Home_AddFav",
							intent, getParent());
				} else
					openMyFavorits(true);
			}

		});

		homeBannerMyTerminalTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!UsersManager.instance().isUserLoggedIn()) {
					Intent intent = new Intent(HomeActivity.this,
							LoginActivity.class);
					Utilities.startChildActivity("LoginActivity_Home_AddFav",
							intent, getParent());
				} else
					openMyFavorits(false);
			}
		});

		homeBannerMyResultTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!UsersManager.instance().isUserLoggedIn()) {
					Intent intent = new Intent(HomeActivity.this,
							LoginActivity.class);
					Utilities.startChildActivity("LoginActivity_Home_AddFav",
							intent, getParent());
				} else {
					// Closes this screen, switches to tab 1, and, if the coach screen exists,
					// opens its results view.
					finish();
					Utilities.instance().popToCoachHomeActivity();

					if (HomeTabsActivity.tabsActivity != null)
						HomeTabsActivity.tabsActivity.tabHost.setCurrentTab(1);

					if (CoachHomeActivity.coachActivity != null) {
						Utilities.instance().popToCoachHomeActivity();

						CoachHomeActivity.coachActivity
								.redirectToMyResultsActivity(NavigationButtonsEnum.FROM_HOME);
					}
				}
			}

		});

	}

	/**
	 * Closes this screen, switches to tab 2 and, if that tab's activity is alive, opens trip
	 * favorites (true) or station favorites (false).
	 */
	private void openMyFavorits(boolean isTrips) {
		finish();

		if (HomeTabsActivity.tabsActivity != null)
			HomeTabsActivity.tabsActivity.tabHost.setCurrentTab(2);

		if (MySpaceActivity.activity != null) {
			if (isTrips)
				MySpaceActivity.activity
						.openTripsFavorites(NavigationButtonsEnum.FROM_HOME);
			else
				MySpaceActivity.activity
						.openStationFavorites(NavigationButtonsEnum.FROM_HOME);
		}
	}

	/**
	 * Deselects the current station's marker and clears the selection. With no station selected,
	 * every marker is unselected.
	 */
	public void removeBlueMarker() {
		if (station != null) {
			Logger.instance().v("removeBlueMarker", station.getStationId(), false);
			mapsHandler.unselectMarker(station.getStationId());
			station=null;
		} else
			mapsHandler.unselectAllMarkers();
	}

	/**
	 * didDeselectMarker passes false, since the map has already deselected the marker itself.
	 */
	private void showHomeLayout(boolean isRemoveOldSelectedMarker) {

		if (isRemoveOldSelectedMarker)
			removeBlueMarker();

		homeInnerSearchLayout.setVisibility(View.VISIBLE);
		homePanel.setOpen(true, false);
		homeStationDetailsLayout.setVisibility(View.GONE);
		homeBackLayout.setVisibility(View.GONE);
		homeHeaderTitleTextView.setText(getString(R.string.home_title));
		// Focus moves to the header title, so the search box loses focus and the keyboard has no
		// target.
		homeHeaderTitleTextView.setFocusable(true);
		homeHeaderTitleTextView.setFocusableInTouchMode(true);
		homeSearchEditText.setSelected(false);
		homeSearchEditText.clearFocus();

		homeStationDetailsHoeButton.setVisibility(View.GONE);
	}

	/**
	 * The station is stored even when null. The panel changes only for a non-null station, on the
	 * UI thread because station details results can arrive off it.
	 */
	public void showDetailsLayout(final Station station) {

		this.station = station;

		if (station != null) {
			Logger.instance().v("showDetailsLayout - Home", station.getStationId(), false);

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					hideKeyboard();

					homeBackLayout.setVisibility(View.GONE);
					homeInnerSearchLayout.setVisibility(View.GONE);
					homePanel.setOpen(true, false);
					homeStationDetailsLayout.setVisibility(View.VISIBLE);
					homeStationDetailsLayout.initWithData(station, HomeActivity.this);
					homeHeaderTitleTextView.setText(getString(R.string.station_details_header));

					homeStationDetailsHoeButton.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the search box's window token, so it works whichever view has focus.
		imm.hideSoftInputFromWindow(homeSearchEditText.getWindowToken(),0);
	}

	private void initMapLayout() {
		
		// The handler drives the map page inside the web view. This activity receives its marker
		// selection callbacks.
		mapsHandler=new NokiaMapsHandler(homeWebView);
		mapsHandler.addNokiaMapsApiObserver(this);
	}

	/**
	 * Called once the map has loaded and again when location is enabled in settings.
	 */
	private void initMyLocation() {
		if (UsersManager.instance().isLocationEnabled()) {
			CurrentLocationListener.instance().addLocationListenerObserver(
					this);
			CurrentLocationListener.instance().registerLocation();

			// With a fix already held, the address box is filled without a loading dialog if no
			// list exists yet. Then the wait is stopped and the list is requested; the request is
			// ignored if one was already made.
			if (CurrentLocationListener.instance().hasValidLocation()) {
				Logger.instance().v("New Location", "My Location", false);
				if(stationsList==null)
					locateMe(false, true);
				
				stopTimer(true);
			}

			addMyLocationOverlay();
		}
	}
	
	private void addMyLocationOverlay() {
		
		// Clearing first keeps a single user marker on the map.
		removeMyLocation();

		Logger.instance().v("Add my location", CurrentLocationListener.instance().getLatitude()+" "+CurrentLocationListener.instance().getLongitude(), false);

		// The marker is placed only when the map is ready, the fix is valid and location is
		// enabled. Otherwise the old marker simply stays removed.
		if(isMapInitialized && CurrentLocationListener.instance().hasValidLocation() && UsersManager.instance().isLocationEnabled()){
			mapsHandler.setUserLocation(CurrentLocationListener.instance().getLatitude(),CurrentLocationListener.instance().getLongitude());
		}
	}

	private void removeMyLocation() {
		if (mapsHandler!= null) {
			mapsHandler.clearUserLocation();
		}
	}
	
	public void locateMe(boolean isDisplayLoading, boolean isSetCenter) {
		if (isDisplayLoading)
			Utilities.instance().showProgressDialog(getParent(), null);

		// The address lookup runs in the background, and the result is applied in onPostExecute.
		new CurrentAddressLoadingAsyncTask(isDisplayLoading, isSetCenter)
				.execute();
	}

	public void addPointToMap(Station station, int index) {
		
		// Markers are keyed by station id, and that same id comes back in didSelectMarker and
		// didDeselectMarker.
		mapsHandler.addMarker(station.getStationId(),station.getLatitude(),station.getLongitude());
	}
	
	public void drawStationsToMap() {
		
		// Set before drawing, so a pending timer's getStationsList will no longer send a request.
		isGetStationsListCalled=true;
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Logger.instance().v("drawStationsToMap", isMapInitialized, false);
				// Every marker is replaced by the current list. With an empty list or an unloaded
				// map the existing markers stay, but the user marker is still refreshed.
				if(currentStationsList!=null && currentStationsList.size()>0 && isMapInitialized){
					mapsHandler.removeAllMarkers();
					for (Station station : currentStationsList) {
						addPointToMap(station, -1);
					}
				}
				
				addMyLocationOverlay();
			}
		});
		
		
	}

	public void search(String address) {
		
		// Makes successStationsList treat the next result as a search result.
		isSearch=true;
		Utilities.instance().showProgressDialog(getParent(), null);
		StationsManager.instance().getStationsListUpdated(address);
	}

	public void removeAllOverlays() {
		mapsHandler.removeAllMarkers();
	}

	private void getStationsList() {
		
		// Sends at most one automatic list request per instance. The flag is also set by both
		// result callbacks.
		if(!isGetStationsListCalled){
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Utilities.instance().showProgressDialog(getParent(), null);
				// Recorded in StationsManager so a later HomeActivity can reuse the list through
				// waitUntillLocationInitialized.
				StationsManager.instance().setStationsListCalled(true);
				
				// A valid, enabled location is used as the center; otherwise the fixed coordinates
				// below are used.
				if (CurrentLocationListener.instance().hasValidLocation() && UsersManager.instance().isLocationEnabled()) {
					StationsManager.instance().getStationsListUpdated(
							CurrentLocationListener.instance().getLatitude(),
							CurrentLocationListener.instance().getLongitude(),1000, 5000);
					
					StationsManager.instance().setStationsRequestedFromCurrentLocation(true);
				} else {	
					StationsManager.instance().getStationsListUpdated(
							48.857035, 2.352739 , 1000, 5000);
					
					
					// Records whether location was enabled at request time, not whether a real fix
					// was used. That value is what waitUntillLocationInitialized compares later.
					if(UsersManager.instance().isLocationEnabled())
						StationsManager.instance().setStationsRequestedFromCurrentLocation(true);
					else
						StationsManager.instance().setStationsRequestedFromCurrentLocation(false);
				}
			}
		});
		}
	}
	
	public void getStationDetails(String id) {
		Utilities.instance().showProgressDialog(getParent(), null);

		// currentStationsList is passed along; the result arrives in successStationDetails or
		// failStationDetails.
		StationsManager.instance().getStationDetails(id, currentStationsList);
	}

	public void setCenterAndZoom(final GeoPoint centerPoint, final int zoomLevel) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				Logger.instance().v("setCenterAndZoom", centerPoint+"  "+zoomLevel, false);
				
				if (centerPoint != null) {
					// GeoPoint stores microdegrees, so dividing by 1,000,000 gives degrees; for
					// example, 45500000 becomes 45.5.
					mapsHandler.setCenter(((double)centerPoint.getLatitudeE6()/1000000),((double)centerPoint.getLongitudeE6()/1000000));
				}

				// A zoom of -1 or less leaves the current zoom unchanged.
				if (zoomLevel > -1)
					mapsHandler.setZoomLevel(zoomLevel);
			}
		});
	}

	private void rateStation(Station station, int comfortRatingNumbers,
			int enviromentRatinfNumbers, int cleanRaingNumbers) {
		if (station != null) {
			// Reset before sending, so successRatingStation and failRatingStation count only this
			// vote's requests.
			requestCount=0;
			// Criterion ids differ by app language.
			boolean isEnglish = UsersManager.instance().isEnglishLanguage();

			// A rating of 0 means the criterion was not rated, so no request is sent for it.
			if (comfortRatingNumbers > 0) {
				doStationRating(
						RatingsIdsConsts.getComforID(isEnglish),
						station.getStationId(), comfortRatingNumbers);
			}

			if (enviromentRatinfNumbers > 0) {
				doStationRating(
						RatingsIdsConsts.geEnviromentID(isEnglish),
						station.getStationId(), enviromentRatinfNumbers);
			}

			if (cleanRaingNumbers > 0) {
				doStationRating(RatingsIdsConsts.getCleanID(isEnglish),
						station.getStationId(), cleanRaingNumbers);
			}
		}
	}

	private void doStationRating(int criteriaID, String stationID,
			int ratingNumbers) {

		// Counted before sending, so a fast reply cannot bring the count to 0 too early.
		requestCount++;

		if (!Utilities.instance().isProgressDialogShowing())
			Utilities.instance().showProgressDialog(getParent(), null);

		StationsManager.instance().rateStations(criteriaID, stationID,ratingNumbers, station);
	}

	/**
	 * Handles both automatic list loads and address search results.
	 */
	public void successStationsList(ArrayList<Station> stationsList,StationsMapHandler mapHandler,boolean isRoute) {
		
		isGetStationsListCalled=true;
		
		Utilities.instance().dismissProgressDialog();
		Logger.instance().v("StationsList -Home- Success",stationsList != null ? stationsList.size() : "NULL", false);

		if (stationsList == null || stationsList.size() == 0) {
			// The message is shown, but processing continues, so currentStationsList still takes
			// the empty result.
			ErrorDialog.showMessageDialog(getString(R.string.attention),getString(R.string.msg_no_stations_found),getParent());
		}
		
		// Only non-search results become the full list and the view to restore.
		if(!isSearch)
		{
			this.stationsList = stationsList;
			mainMapHandler = mapHandler;
		}
		
		currentStationsList= stationsList;
		
		// Before the map has loaded, the list is only stored, and the web view's progress callback
		// draws it later.
		if(isMapInitialized)
			drawStationsToMap();
		
		if(isMapInitialized && stationsList != null && stationsList.size() > 0 && mapHandler != null) {
			
			// Centers and zooms only for a non-empty list that came with a map handler.
			setCenterAndZoom(mapHandler.getMapCenterPoint(), mapHandler.getZoomLevel());
		}
		

		isSearch=false;
	}

	public void failStationsList(int responseCode, String responseMessage) {
		
		isGetStationsListCalled=true;
		
		Utilities.instance().dismissProgressDialog();
		Logger.instance().v("StationsList - Fail",responseCode + "  " + responseMessage, false);

		isSearch=false;
		
		// -1 is treated as a connection failure, which gets a short toast.
		if(responseCode==-1)
			Utilities.showToastMsg(getParent(),getString(R.string.connectionerror), Toast.LENGTH_SHORT);
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				// Refits the map to whatever full list is still held, using the user's position
				// only if it is enabled and valid.
				StationsManager.handleZoomLevelAndCenterPointForMap(stationsList,mapsHandler,(UsersManager.instance().isLocationEnabled()&& CurrentLocationListener.instance(getParent()).hasValidLocation()));
				
			}
		});
		
	}

	/**
	 * Triggered by marker taps; it dismisses the loading dialog and opens the details panel.
	 */
	public void successStationDetails(Station stationDetails) {
		Utilities.instance().dismissProgressDialog();

		Logger.instance().v("StationDetails - Success", stationDetails, false);


		showDetailsLayout(stationDetails);
	}

	public void failStationDetails(int responseCode, String responseMessage) {
		Utilities.instance().dismissProgressDialog();
		Logger.instance().v("StationDetails - Fail",responseCode + "  " + responseMessage, false);
		
		if(responseCode==-1)
			Utilities.showToastMsg(getParent(),getString(R.string.connectionerror), Toast.LENGTH_SHORT);
	}

	/**
	 * Only dismisses the dialog and logs; the criteria are not used on this screen.
	 */
	public void successVotingCriterias(ArrayList<VotingCriteria> votingCriteriasList) {
		
		Utilities.instance().dismissProgressDialog();
		Logger.instance().v("VotingCriterias - Success", votingCriteriasList, false);
	}

	public void failVotingCriterias(int responseCode, String responseMessage) {
		Utilities.instance().dismissProgressDialog();
		Logger.instance().v("VotingCriterias - Fail",responseCode + "  " + responseMessage, false);

		// On an unauthorized response the user is logged out, sent to login and told why. This
		// happens only while the tabs activity exists to host the dialog.
		if (RequestStatus.isRequestUnAuthorized(responseCode)) {
			Logger.instance().v("Response-Voting Criteria", "UnAuth", false);

			if (HomeTabsActivity.tabsActivity != null) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent(HomeActivity.this,
								LoginActivity.class);
						Utilities.startChildActivity(
								"LoginActivity_Home_Fav_Crit", intent,
								getParent());
						UsersManager.instance().logout();

						ErrorDialog.showMessageDialog(
								getString(R.string.attention),
								getString(R.string.logged_out),
								HomeTabsActivity.tabsActivity);
					}
				});
			}
		}
		else if(responseCode==-1)
			Utilities.showToastMsg(getParent(),getString(R.string.connectionerror), Toast.LENGTH_SHORT);
	}

	/**
	 * Restarts location listening and the user marker.
	 */
	public void locationEnabledFromSettings() {

		Logger.instance().v("Location-Settings-Home", "Enabled", false);
		initMyLocation();

	}

	public void locationDisabledFromSettings() {

		Logger.instance().v("Location-Settings-Home", "Disabled", false);
		// Removes the user marker and stops location updates.
		removeMyLocation();
		CurrentLocationListener.instance().unregisterLocationListener();
	}

	@Override
	public void stationDetailsPinTapped(String stationID) {
		getStationDetails(stationID);
	}

	public void onTapOutStationPin() {
		// Leaves the details view only if it is showing.
		if (homeStationDetailsLayout.getVisibility() == View.VISIBLE)
			showHomeLayout(true);
	}

	public void onDetailsTapped(final Station station) {
		// Shows the back bar, so doBack can return to the station summary.
		homeBackLayout.setVisibility(View.VISIBLE);
		homeStationDetailsHoeButton.setVisibility(View.GONE);
	}

	public void onVoteTapped(Station station) {
		homeBackLayout.setVisibility(View.VISIBLE);
		homeStationDetailsHoeButton.setVisibility(View.GONE);
	}

	public void onPromotionsTapped(Station station) {
		if (station != null){
			getAds(station.getStationId());
		}
	}

	public void onGoTapped(Station station) {
		// Closes this screen and switches to tab 0 before asking StationsManager for the route.
		finish();

		if (HomeTabsActivity.tabsActivity != null)
			HomeTabsActivity.tabsActivity.tabHost.setCurrentTab(0);

		StationsManager.instance().goStationRoute(station);
	}

	public void onAddFavoritesTapped(Station station) {
		if (station != null) {

			// A logged-out user is sent to login instead of adding the favorite.
			if (!UsersManager.instance().isUserLoggedIn()) {
				Intent intent = new Intent(HomeActivity.this,LoginActivity.class);
				Utilities.startChildActivity("LoginActivity_Home_AddFav",
						intent, getParent());
			} else {
				addToFavorites(station.getStationId());
			}
		}
	}

	public void onVoteStation(Station station, int comfortRatingNumbers,
			int enviromentRatinfNumbers, int cleanRaingNumbers) {

		rateStation(station, comfortRatingNumbers, enviromentRatinfNumbers,
				cleanRaingNumbers);

	}

	/**
	 * Fields written in doInBackground are read in onPostExecute; AsyncTask makes those writes
	 * visible on the UI thread.
	 */
	class CurrentAddressLoadingAsyncTask extends
			AsyncTask<Void, Void, Void> {

		String address = "";
		double lat = 0;
		double lng = 0;
		/**
		 * A value of 0 means leave the zoom unchanged.
		 */
		int zoomLevel = 0;
		boolean isDisplayLoading = false;
		boolean isSetCenter = false;

		public CurrentAddressLoadingAsyncTask(boolean isDisplayLoading,
				boolean isSetCenter) {
			this.isDisplayLoading = isDisplayLoading;
			this.isSetCenter = isSetCenter;
		}

		@Override
		protected Void doInBackground(Void... params) {

			if (UsersManager.instance().isLocationEnabled() && CurrentLocationListener.instance().hasValidLocation()) {
				lat = CurrentLocationListener.instance().getLatitude();
				lng = CurrentLocationListener.instance().getLongitude();

				// Reverse geocoding may use the network, which is why this work runs off the UI
				// thread.
				address = LocationsManager.getLocationFromCoordinates(lat, lng);

				zoomLevel = StationsManager.MY_LOC_ZOOM_LEVEL;

			} else {
				// Without a usable fix, the StationsManager defaults supply the position, address
				// and zoom.
				lat = StationsManager.DEFAULT_LATITUDE;
				lng = StationsManager.DEFAULT_LONGITUDE;
				address = StationsManager.DEFAULT_ADDRESS;
				zoomLevel = StationsManager.DEFAULT_ZOOM_LEVEL;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The dialog is dismissed only if locateMe showed it.
			if (isDisplayLoading)
				Utilities.instance().dismissProgressDialog();

			hideKeyboard();

			// An empty address leaves the user's text in place.
			if (!Utilities.isNullString(address))
				homeSearchEditText.setText(address);

			homeSearchEditText.clearFocus();

			Logger.instance().v("ZoomLevel", zoomLevel+" "+isSetCenter , false);
			
			// mapsHandler is checked because onDestroy sets it to null while the task may still be
			// running.
			if (isSetCenter && mapsHandler!=null) {
				if (zoomLevel != 0)
					mapsHandler.setZoomLevel(zoomLevel);

				mapsHandler.setCenter(lat, lng);
			}

		}
	}

	public void successAddFavorites(String stationID) {
		
		Utilities.instance().dismissProgressDialog();
		
		Logger.instance().v("Success - AddFav.", stationID, false);

		// The panel and the cached favorites list change only if the result is for the station
		// still shown. The confirmation message is shown in every case.
		if(station != null && stationID != null && stationID.equals(station.getStationId()))
		{
			homeStationDetailsLayout.setAddToFavorite(true);
			
			// Add To Favorites Manager
			
			FavoritesManager.instance().addStationToFavList(station);	
		}

		ErrorDialog.showMessageDialog(getString(R.string.attention),
				getString(R.string.favorites_station_added),
				getParent());

	}

	public void failAddFavorites(int responseCode, String responseMessage) {
		
		Utilities.instance().dismissProgressDialog();
		Logger.instance().v("Fail - AddFav.",responseCode + "  " + responseMessage, false);

		// Unauthorized results log out and redirect; -1 gives a connection toast; any other code
		// is reported as station not found.
		if (RequestStatus.isRequestUnAuthorized(responseCode)) {
			Logger.instance().v("Response-Voting Criteria", "UnAuth", false);

			if (HomeTabsActivity.tabsActivity != null) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent(HomeActivity.this,
								LoginActivity.class);
						Utilities.startChildActivity(
								"LoginActivity_Home_Add_Fav", intent,
								getParent());
						UsersManager.instance().logout();

						ErrorDialog.showMessageDialog(
								getString(R.string.attention),
								getString(R.string.logged_out),
								HomeTabsActivity.tabsActivity);
					}
				});
			}
		}
		else if(responseCode==-1)
			Utilities.showToastMsg(getParent(),getString(R.string.connectionerror), Toast.LENGTH_SHORT);
		else
			ErrorDialog.showMessageDialog(getString(R.string.attention),
					getString(R.string.station_not_found),
					getParent());

	}

	/**
	 * Allow and deny both continue the same way. startWaitForLocationTimer checks whether location
	 * is enabled and decides whether to wait.
	 */
	@Override
	public void onAllowLocationServiceFromDialog() {
		startWaitForLocationTimer();
	}

	@Override
	public void onDenyLocationServiceFromDialog() {
		startWaitForLocationTimer();
	}

	public void successRatingStation(Station ratedStation) {

		// Results for another station are ignored, so they do not change requestCount.
		if (station != null && ratedStation != null
				&& station.getStationId().compareTo(ratedStation.getStationId()) == 0) {
			
			requestCount--;
			
			if(requestCount==0)
				Utilities.instance().dismissProgressDialog();
			
			Logger.instance().v("RatingStation - Success", "Succeeded", false);

			// Runs on every matching success, so the panel returns from the vote view.
			doBack();
		}
	}

	public void failRatingStation(int responseCode, String responseMessage) {

		// A failure carries no station: only one while this screen's votes are in flight is its own.
		if (station != null && requestCount > 0) {

			requestCount--;
			
			// The dialog stays up while other rating requests are still pending.
			if(requestCount==0)
				Utilities.instance().dismissProgressDialog();
			
			Logger.instance().v("RatingStation - Fail",responseCode + "  " + responseMessage, false);

			if (RequestStatus.isRequestUnAuthorized(responseCode)) {
				Logger.instance().v("Response-Voting Criteria", "UnAuth", false);

				if (HomeTabsActivity.tabsActivity != null) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Intent intent = new Intent(HomeActivity.this,
									LoginActivity.class);
							Utilities.startChildActivity(
									"LoginActivity_Home_Stat_Rate", intent,
									getParent());
							UsersManager.instance().logout();

							ErrorDialog.showMessageDialog(
									getString(R.string.attention),
									getString(R.string.logged_out),
									HomeTabsActivity.tabsActivity);
						}
					});
				}
			}
			else if(responseCode==-1)
				Utilities.showToastMsg(getParent(),getString(R.string.connectionerror), Toast.LENGTH_SHORT);
			else
				ErrorDialog.showMessageDialog(getString(R.string.attention),responseMessage,getParent());
		}
	}

	private void onBackKeyPressed() {
		// Search layout shown: send the app to the background
		if (homeInnerSearchLayout.getVisibility() == View.VISIBLE) {
			
				Logger.instance().v("BACK*******", "Sending the app to BG "+HomeTabsActivity.tabsActivity, false);
			
				if (HomeTabsActivity.tabsActivity != null){
					runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						HomeTabsActivity.tabsActivity.moveTaskToBack(true);
					}
					});
				}
			
		} else {
			if (!homeStationDetailsLayout.isBackToStationDetails())
				showHomeLayout(true);
		}
	}

	public void locationUpdated(Location location) {
		
		Logger.instance().v("LocationUpdated", "Home - "+location.getLatitude() + "   " + location.getLongitude(), false);
	
		// The first valid fix stops the wait. It requests the list only if none has been loaded
		// yet.
		if (isFirstTimeGettingLocation && CurrentLocationListener.instance().hasValidLocation()) {
			Logger.instance().v("New Location", "My Location", false);
			stopTimer(stationsList==null);
		}
		
		// Fills the search box with the user's address without moving the map, but only while the
		// box is empty and unfocused and no list has been requested.
		if(homeSearchEditText.getText().length()==0 && !homeSearchEditText.isFocused() && !isGetStationsListCalled)
			locateMe(false, false);
		
		addMyLocationOverlay();
		
		// Cleared after the first update whether or not that fix was valid, so later updates never
		// stop the timer.
		isFirstTimeGettingLocation=false;
	}
	
	@Override
	public void didSelectMarker(String identifier) {
		Logger.instance().v("Home-Maps", "did-SelectMarker - ID= "+identifier, false);
		
		// The identifier is the station id that addPointToMap gave the marker.
		getStationDetails(identifier);
		
	}

	/**
	 * Required by the maps observer interface; this screen draws no itineraries, so the itinerary
	 * callbacks are empty.
	 */
	@Override
	public void didFinishItinerary(long duration, long distance,String tarjet) {
		
	}

	@Override
	public void didFailToGetItinerary() {
	
	}
	@Override
	public void didDeselectMarker(String identifier) {
		Logger.instance().v("Home-Maps", "did-De-selectMarker - ID= "+identifier, false);
		// Passes false because the map has already removed the selection.
		showHomeLayout(false);
		
	}
	
	@Override
	public void successAds(Ad ad) {
		Logger.instance().v("Ads - Success", ad, false);

		Utilities.instance().dismissProgressDialog();
		
		// The ad is stored in StaticPagesManager before the ads screen starts, and a null ad is
		// stored as well.
		StaticPagesManager.instance().setAd(ad);

		if (ad == null) {
			ErrorDialog.showMessageDialog(getString(R.string.attention),
					getString(R.string.empty_promotion), getParent());
		} else {

			Intent intent = new Intent(getParent(), AdsActivity.class);
			Utilities.startChildActivity("AdsActivity_Home", intent, getParent());
		}
	}

	@Override
	public void failAds(int responseCode, String responseMessage) {
		Logger.instance().v("Ads - Fail", responseCode+" "+responseMessage, false);

		Utilities.instance().dismissProgressDialog();
		
		if(responseCode==-1)
			Utilities.showToastMsg(getParent(),getString(R.string.connectionerror), Toast.LENGTH_SHORT);
		else if (responseCode == 400) {
			ErrorDialog.showMessageDialog(getString(R.string.attention),
					getString(R.string.empty_promotion), getParent());
		} 
	}
	
	@Override
	public void backOverTabs() {
		// Called by the tab group parent, which this activity registers with in onResume and
		// unregisters from in onPause.
		Logger.instance().v("Home-Activity", "BACK "+(homeInnerSearchLayout.getVisibility() == View.VISIBLE), false);
		
		onBackKeyPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled;
		
		// The back key is always consumed here, so the default back action never runs for this
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			Logger.instance().v("Home ****", "-----BACK-----", false);
			
			onBackKeyPressed();
			isHandled = true;
		} else {
			isHandled = super.onKeyDown(keyCode, event);
		}
		
		return isHandled;
	}

	@Override
	protected void onDestroy() {
		// Releases the web view and static reference, then detaches every observer added in
		// onCreate and onResume.
		super.onDestroy();

		HomeTabsActivity.tabsActivity.isHomeOpened=false;
		homeActivity=null;
		if (homeWebView != null) 
		{
			homeWebView.clearView();
			Utilities.clearWebViewCache(homeWebView);
			homeWebView.destroyDrawingCache();
			// The web view is cleared and destroyed before the reference is dropped.
			homeWebView.destroy();
		}
		
		homeWebView = null;
		
		mapsHandler = null;

		StationsManager.instance().removeStationsFromUiObserver(this);
		StationsManager.instance().removeStationDetailsFromUiObserver(this);
		StationsManager.instance().removeVotingCriteriasFromUiObserver(this);
		LocationsManager.instance().removeLocationSettingsObserver(this);
		LocationsManager.instance().removeFirsTimeDialogLocationObserver(this);
		StationsManager.instance().removeTappedStationDetailsFromObservers(this);
		FavoritesManager.instance().removeAddFavoritesFromUiObserver(this);
		StationsManager.instance().removeRatingStationFromUiObserver(this);
		StaticPagesManager.instance().removeAdsFromUiObserver(this);
		
		((TabGroupActivity) getParent()).setTabsBackObserver(null);

		// Also detaches the location listener observer added in initMyLocation.
		CurrentLocationListener.instance().removeLocationListenerObservers(this);
		
		if(mapsHandler!=null){
		mapsHandler.removeNokiaMapsApiObserver(this);
		
		}
	}
}
