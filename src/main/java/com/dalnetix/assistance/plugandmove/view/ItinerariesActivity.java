/*
 * Drives the itineraries tab: a WebView map run through NokiaMapsHandler, a departure/arrival
 * search form, a route summary and a station details panel, all in one activity. Work is requested
 * from singleton managers (StationsManager, LocationsManager, FavoritesManager,
 * StaticPagesManager) and results come back through the observer methods this class implements.
 * Map work is gated on isNokiaMapLoaded. That flag is set when the WebView reports full progress.
 * A station or route asked for before then is parked in the waiting fields and replayed by
 * invokeWaitingRequests. onCreate registers the long-lived observers and wires the views, and
 * onResume registers the screen-level observers and loads the map. onPause and onDestroy undo
 * those registrations.
 */
package com.dalnetix.assistance.plugandmove.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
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
import com.dalnetix.assistance.plugandmove.controller.interfaces.GeoPointUiObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.ItinerariesGoStationObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.LocationSettingsObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.LocationUpdatedListener;
import com.dalnetix.assistance.plugandmove.controller.interfaces.NokiaMapsApisObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.RatingStationUiObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.RouteUiObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.StationDetailsEventsObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.StationDetailsUiObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.StationsUiObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.TabsBackObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.TappedStationDetailsObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.favorites.AddFavoritesStationsUiObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.favorites.AddFavoritesTripsUiObserver;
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
import com.dalnetix.assistance.plugandmove.model.RouteLocation;
import com.dalnetix.assistance.plugandmove.model.StationsMapHandler;
import com.dalnetix.assistance.plugandmove.model.business.Ad;
import com.dalnetix.assistance.plugandmove.model.business.FavoriteTrip;
import com.dalnetix.assistance.plugandmove.model.business.Route;
import com.dalnetix.assistance.plugandmove.model.business.Station;
import com.dalnetix.assistance.plugandmove.view.custom.EditTextPlaceHolder;
import com.dalnetix.assistance.plugandmove.view.custom.MapEventsOverlay;
import com.dalnetix.assistance.plugandmove.view.custom.StationDetailsLayout;
import com.google.android.maps.GeoPoint;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.panel.Panel;

/**
 * Many UI-changing paths are wrapped in runOnUiThread because they are also reached from the Timer
 * thread, the back-observer thread and manager callbacks. Visibility of the search, route-summary
 * and details layouts doubles as the screen's navigation state.
 */
public class ItinerariesActivity extends Activity implements RouteUiObserver, LocationSettingsObserver, StationDetailsEventsObserver,
										                     StationDetailsUiObserver, TappedStationDetailsObserver, ItinerariesGoStationObserver, StationsUiObserver,
										                     FirstTimeDialogObserver, AddFavoritesStationsUiObserver, AddFavoritesTripsUiObserver, RatingStationUiObserver,
										                     TabsBackObserver, LocationUpdatedListener, NokiaMapsApisObserver, GeoPointUiObserver, AdsUiObserver{
										                     
	/*
	 * Variables 
	 */
	WebView webView = null;
	/**
	 * Station details panel; whether it is visible decides what doBack and onBackKeyPressed do.
	 */
	StationDetailsLayout itinerStationDetailsLayout = null;
	/**
	 * Latest station list shown by this screen. Null means none has arrived yet, which
	 * initMyLocation and locationUpdated use to decide whether to fetch or locate.
	 */
	ArrayList<Station> currentStationsList = null;
	/**
	 * List whose markers are currently on the map; drawStationsToMap removes these markers by
	 * station id before drawing a new list.
	 */
	ArrayList<Station> stationsOnMapList = null;
	/**
	 * Center and zoom data from the last successful station list, applied once the map has
	 * finished loading.
	 */
	StationsMapHandler mapHandler = null;
	boolean isSearchAvailable = true;
	/**
	 * Last route received; when non-null, onResume refreshes the add-trip-to-favourites button for
	 * the current texts.
	 */
	Route route = null;
	int  stationIndexInOverlays = -1;
	/**
	 * Station whose details are shown. Its marker is unselected when another station or the search
	 * view replaces it, and rating and favourite callbacks are matched against its id.
	 */
	Station station = null;
	MapEventsOverlay mapEventsOverlay = null;
	/**
	 * Route endpoints are usually replaced with new objects rather than edited, by
	 * setFromAdToAddress and the async tasks; invert is the exception and swaps fields in place.
	 */
	RouteLocation fromLocation = null;
	RouteLocation toLocation = null;
	/**
	 * At most one location wait is pending: startWaitForLocationTimer cancels any earlier one
	 * through stopTimer first.
	 */
	Timer waitLocationTimer = null;
	TimerTask waitLocationTimerTask = null;
	/**
	 * Guards getStationsList so one request is issued per load cycle; onResume resets it when a
	 * reload is needed and drawStationsToMap sets it.
	 */
	boolean isGetStationsListCalled = false;
	/**
	 * True between onPause and onResume; checked by delayed work and callbacks so dialogs and
	 * fetches are skipped while the screen is hidden.
	 */
	boolean isPaused = false;
	/**
	 * Remembers whether the route summary was showing when station details opened, so back returns
	 * to the summary instead of the search form.
	 */
	boolean isRouteLayoutBeforeDetails = false;
	/**
	 * Number of rating requests still awaiting a callback; the progress dialog is dismissed when
	 * it returns to 0.
	 */
	int requestCount = 0;
	public static ItinerariesActivity activity = null;
	NokiaMapsHandler mapsHandler = null;
	/**
	 * Makes locationUpdated do its stop-timer and recenter work only on the first fix received.
	 */
	boolean isFirstTimeGettingLocation = true;
	/**
	 * Set in the WebChromeClient once the page reports 100 percent and cleared in onDestroy; most
	 * map calls are skipped while it is false.
	 */
	boolean isNokiaMapLoaded = false;
	/**
	 * True once a non-empty list has been drawn; onResume uses it to choose between reloading and
	 * keeping the markers.
	 */
	boolean isStationsDrawedToMap = false;
	/**
	 * Station id asked for before the map loaded, replayed by invokeWaitingRequests.
	 */
	String waitingStationID = null;
	/**
	 * Route endpoints from doRoute held until the map has loaded; both must be non-null for the
	 * route to be replayed.
	 */
	RouteLocation waitingFromLocation = null;
	RouteLocation waitingToLocation = null;
	/**
	 * Set by the location settings callbacks and consumed by the next onResume, which redraws and
	 * recenters.
	 */
	boolean isLocationChanged = false;
	/**
	 * Screen that sent the user here; handleNavigationsFromFavouritesList uses it to return there
	 * and then clears it.
	 */
	NavigationButtonsEnum navigationButtonsEnum = null;
	/**
	 * Address last resolved for the user's position; onResume compares the departure text to it
	 * when location is toggled.
	 */
	String currentLocation = "";
	
	
	/*
	 * Widgets
	 */
	LinearLayout itinerBackLayout;
	LinearLayout itinerStartLayout;
	ProgressBar itineraryLoadingProgressBar;
	TextView itineraryTitleTextView;
	EditTextPlaceHolder myItinerDepartEditText;
	EditTextPlaceHolder myItinerArriveEditText;
	LinearLayout myItinerInnerSearchLayout;
	LinearLayout myItinerValidLayout;
	Panel myItinerPanel;
	LinearLayout myItinerHomeLayout;
	LinearLayout myItinerInnerDetailsLayout;
	LinearLayout myItinerDetailsModifyLayout;
	TextView myItinerDetailsArriveTextView;
	TextView myItinerDetailsDepartTextView;
	TextView myItinerDetailsDistTextView;
	TextView myItinerDetailsDurationTextView;
	TextView myItinerDetailsTripTextView;
	LinearLayout myItinerMyFavLayout;
	LinearLayout myItinerAddFavoritesLayout;
	ImageView myItinerInvertImageView;
	ImageView myItinerLocateMeImageView;
	
	/******************************************* LifeCycle *************************************************/
	/*
	 * Activity Life Cycle
	 */
	@Override
	protected void onResume() {
		// onResume re-registers the screen observers, refreshes favourite buttons, decides whether
		// stations must be reloaded and starts the map on first use.
		super.onResume();
		
		/*
		 * Update Language
		 */
		Utilities.updateAppLanguageForActivities(getResources());
		// Cleared first so the back-observer thread and callbacks below see the screen as active.
		isPaused = false;
		
		/*
		 *    Stations Manager
		 */
		StationsManager.instance().addTappedStationDetailsObserver(this);
		StationsManager.instance().addStationDetailsUiObserver(this);
		StationsManager.instance().addStationsUiObserver(this);
		
		/*
		 * Add Observer
		 */
		StaticPagesManager.instance().addAdsUiObserver(this);
		
		Logger.instance().v("Itirneraries", "OnResume ", false);
		
		// Returning to the tab starts a fresh navigation, so back no longer leads to the
		// favourites screen.
		navigationButtonsEnum = null;
		
		/*
		 * Update Add to favorite option
		 */
		if(itinerStationDetailsLayout != null && station != null){
			// Favourite state may have changed on another tab while this screen was hidden.
			itinerStationDetailsLayout.setAddToFavorite(FavoritesManager.instance().isStationAddedToFavorite(station.getStationId()));
		}
		
		if(route != null){
			String from = myItinerDepartEditText.getText().toString();
			String to = myItinerArriveEditText.getText().toString();
			// The trip's favourite state is looked up by the current from and to texts, not by a
			// stored trip id.
			Utilities.enableAddToFavButton(myItinerAddFavoritesLayout, FavoritesManager.instance().isTripAddedToFavorite(from, to), R.drawable.favorite_button);
	    }
		
		if(HomeTabsActivity.tabsActivity != null){
			HomeTabsActivity.tabsActivity.setTabSelected(0);
		}
		
		// While the home overlay is open, the back registration and station loading are skipped.
		if(!HomeTabsActivity.tabsActivity.isHomeOpened){
			
			setBackObserver();
			
			Logger.instance().v("ITINER - Sett", UsersManager.instance().isLocationEnabled()+"   "+StationsManager.instance().isStationsRequestedFromCurrentLocation() , false);
						
			// Reload when no list was ever requested, or when the location setting no longer
			// matches how the last list was fetched. Example: location now enabled but the last
			// list came from the fixed area, so the second term is true and a reload starts.
			if(!StationsManager.instance().isStationsListCalled() 
					|| (UsersManager.instance().isLocationEnabled() 
							&& !StationsManager.instance().isStationsRequestedFromCurrentLocation()) 
					|| (!UsersManager.instance().isLocationEnabled() 
							&& StationsManager.instance().isStationsRequestedFromCurrentLocation())){
				// Reset so getStationsList will issue a new request.
				isGetStationsListCalled = false;
				
				/*
		    	 * Refresh stations on map
		    	 */
		        if(isStationsDrawedToMap && mapsHandler != null){
		        	// Old markers are removed so the reloaded list does not stack on top of them.
		        	currentStationsList = null;
		        	isStationsDrawedToMap = false;
		        	mapsHandler.removeAllMarkers();
		        }
		        
				initLists();
			}
			
			// Nothing is drawn yet: prefill the departure text, then load stations if the map is
			// ready, or create the map first. setMyAddress does nothing until the map has loaded.
			if(!isStationsDrawedToMap){
				if(myItinerDepartEditText.getText().length() == 0){
					setMyAddress(false, false);
				}
				
				if(isNokiaMapLoaded){
					initLists();
				}else{
					init();
				}
			}else{
				// Markers are already shown, so the flag is only reset to allow a later request.
				isGetStationsListCalled = false;
			}
		}
		
		
		
		// Location was toggled in settings while the screen was away: redraw the manager's list
		// and recenter with or without the user's fix.
		if(isNokiaMapLoaded && isLocationChanged){
			
			isLocationChanged = false;
			
			Logger.instance().v("Location CHanged", StationsManager.instance().getStationsList() != null ? StationsManager.instance().getStationsList().size(): "NULL" , false);
			
			currentStationsList = StationsManager.instance().getStationsList();
	        
	        drawStationsToMap();
	        
	        StationsManager.handleZoomLevelAndCenterPointForMap(currentStationsList, mapsHandler, UsersManager.instance().isLocationEnabled() && CurrentLocationListener.instance(getParent()).hasValidLocation());
	        
	        // The departure text is cleared only if it still holds the auto-filled address, so a
	        // typed address is kept; with location on, the saved address is restored.
	        if(!UsersManager.instance().isLocationEnabled() &&
	        								!Utilities.isNullString(currentLocation)
											&& myItinerDepartEditText.getText().length() > 0
											&& myItinerDepartEditText.getText().toString().equals(currentLocation)){
	        	myItinerDepartEditText.setText("");
	        }else if(UsersManager.instance().isLocationEnabled() && !Utilities.isNullString(currentLocation)){
	        	myItinerDepartEditText.setText(currentLocation);
	        }
	        
		}
		
		// Forces the map WebView to redraw after returning to the screen.
		reInitWebView();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Same redraw when the activity restarts from stopped.
		reInitWebView();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stopping clears the WebView cache through Utilities.
		Utilities.clearWebViewCache(webView);
	}
	
	/**
	 * Registers this screen with the parent TabGroupActivity so tab-level back presses reach
	 * backOverTabs.
	 */
	public void setBackObserver(){
		//Back Button
		final ItinerariesActivity activity = this;
		
		// Registration is delayed by 500 ms on a background thread and skipped if the home screen
		// opened, or this screen was paused, in the meantime.
		new Thread(new Runnable() {
			@Override
			public void run() {
				//Wait
				try {
					// An interrupt only ends the wait early; the check below still runs.
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
				
				// Rechecked after the wait because onPause sets the back observer to null and must
				// not be overridden by this late registration.
				if(!isPaused && !HomeTabsActivity.tabsActivity.isHomeOpened){
					((TabGroupActivity)getParent()).setTabsBackObserver(activity);
				}
			}
		}).start();
	}
	
	/**
	 * Resolves the user's address and fills the departure text. Until the map is loaded it does
	 * nothing, including showing no dialog.
	 */
	private void setMyAddress(final boolean isDisplayLoading, final boolean isSetCenter){
		
		if(isNokiaMapLoaded){
			if(isDisplayLoading){
				Utilities.instance().showProgressDialog(getParent(), null);
			}
			
			// Reverse geocoding runs off the UI thread; the dialog shown above is dismissed in the
			// task's onPostExecute.
			new CurrentAddressLoadingAsyncTask(isDisplayLoading, isSetCenter).execute();
			
		}
	}
	
	
	/**
	 * Does nothing until the first-time location dialog was seen; the dialog callbacks call this
	 * again afterwards.
	 */
	private void initLists(){
		if(LocationsManager.instance().isLocationDialogViewedBefore()){
			
			/*
			 * Update Stations list from Stations Manager
			 */
			 currentStationsList = StationsManager.instance().getStationsList();
			 
			 // An empty list starts the wait for a location fix, unless home is open. Otherwise
			 // the list is drawn, and an empty one leaves only the user marker.
			 if(!HomeTabsActivity.tabsActivity.isHomeOpened 
			 		&& 
			 (currentStationsList == null || currentStationsList.size() == 0)){
				 startWaitForLocationTimer();
			 }else{
				 drawStationsToMap();
			 }
		}	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
		
		Logger.instance().v("Itirneraries", "OnPause"+Utilities.instance().isProgressDialogShowing()+" "+HomeActivity.homeActivity, false);
		
		if(!Utilities.instance().isProgressDialogShowing()
				||
		   HomeActivity.homeActivity != null){
				StationsManager.instance().removeTappedStationDetailsFromObservers(this);
				StationsManager.instance().removeStationDetailsFromUiObserver(this);
				StationsManager.instance().removeStationsFromUiObserver(this);
				
				/*
				 * Remove AdsUi-observer
				 */
				StaticPagesManager.instance().removeAdsFromUiObserver(this);
		}
		
		/*
		 * Remove Back Observer
		 */
		((TabGroupActivity)getParent()).setTabsBackObserver(null);
		
		if(isNokiaMapLoaded){
			Utilities.clearWebViewCache(webView);
		}
	}
	
	
	/*
	 * On Create
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/*
		 * Update Language
		 */
		Utilities.updateAppLanguageForActivities(getResources());
		
		setContentView(R.layout.itineraries);
		
		isPaused = false;
		
		
		/*
		 * Add Observers
		 */
		StationsManager.instance().addRouteUiObserver(this);
		LocationsManager.instance().addLocationSettingsObserver(this);
		LocationsManager.instance().addFirsTimeDialogLocationObserver(this);
		
		/*
		 * Add Observer (Go Station Request)
		 */
		StationsManager.instance().addGoStationRouteObserver(this);
		
		/*
		 * Add Observer (Add Stations To Favorites)
		 */
		FavoritesManager.instance().addAddFavoritesUiObserver(this);
		
		/*
		 * Add Observer (Add Trip To Favorites)
		 */
		FavoritesManager.instance().addAddFavoritesTripUiObserver(this);
		
		/*
		 * Add Observer (Rating)
		 */
		StationsManager.instance().addRatingStationUiObserver(this);
		
		LocationsManager.instance().addGeoPointUiObserver(this);
		
		activity = this;
		
		fromLocation = new RouteLocation();
		toLocation = new RouteLocation();
		
		
		/*
		 * Get component references
		 */
		webView = (WebView) findViewById(R.id.webView);
		myItinerHomeLayout = (LinearLayout) findViewById(R.id.myItinerHomeLayout);
		myItinerInnerSearchLayout = (LinearLayout) findViewById(R.id.myItinerInnerSearchLayout);
		myItinerValidLayout = (LinearLayout) findViewById(R.id.myItinerValidLayout);
		myItinerMyFavLayout = (LinearLayout) findViewById(R.id.myItinerMyFavLayout);
		myItinerAddFavoritesLayout = (LinearLayout) findViewById(R.id.myItinerAddFavoritesLayout);
		myItinerDepartEditText = (EditTextPlaceHolder) findViewById(R.id.myItinerDepartEditTextPlacHolder);
		myItinerArriveEditText = (EditTextPlaceHolder) findViewById(R.id.myItinerArriveEditTextPlacHolder);
		myItinerInvertImageView = (ImageView) findViewById(R.id.myItinerInvertImageView);
		myItinerLocateMeImageView = (ImageView) findViewById(R.id.myItinerLocateMeImageView);
		myItinerPanel = (Panel) findViewById(R.id.myItinerPanel);
		itinerStationDetailsLayout = (StationDetailsLayout) findViewById(R.id.itinerStationDetailsLayout);
		myItinerDetailsDepartTextView = (TextView) findViewById(R.id.myItinerDetailsDepartTextView);
		myItinerDetailsArriveTextView = (TextView) findViewById(R.id.myItinerDetailsArriveTextView);
		myItinerDetailsTripTextView = (TextView) findViewById(R.id.myItinerDetailsTripTextView);
		myItinerDetailsDistTextView = (TextView) findViewById(R.id.myItinerDetailsDistTextView);
		myItinerDetailsDurationTextView = (TextView) findViewById(R.id.myItinerDetailsDurationTextView);
		itineraryTitleTextView = (TextView) findViewById(R.id.itineraryTitleTextView);
		myItinerDetailsModifyLayout = (LinearLayout) findViewById(R.id.myItinerDetailsModifyLayout);
		myItinerInnerDetailsLayout = (LinearLayout) findViewById(R.id.myItinerInnerDetailsLayout);
		itinerBackLayout = (LinearLayout) findViewById(R.id.itinerBackLayout);
		itinerStartLayout = (LinearLayout) findViewById(R.id.itinerStartLayout);
		itineraryLoadingProgressBar = (ProgressBar) findViewById(R.id.itineraryLoadingProgressBar);
		
		/*
		 * Set Transparent part of the map layout
		 */
		myItinerInnerSearchLayout.setBackgroundColor(Color.argb(183, 23, 140, 172));
		myItinerInnerDetailsLayout.setBackgroundColor(Color.argb(183, 23, 140, 172));
		
		/*
		 * Station events
		 */
		itinerStationDetailsLayout.setStationDetailsEventsObserver(this);
		
		/*
		 * Open Panel by Default
		 */
		myItinerPanel.setOpen(true, false);
		
		
		handleSearchAndRouteView(true, true);
		
    /*
     * Buttons Events 
     */
    handleButtonsEvents();	
	}
	
	/**
	 * Creates the map handler and its progress listener once; later calls after loading do
	 * nothing.
	 */
	private void init(){
		if(!isNokiaMapLoaded){
			//Init Layout
			initMapLayout();
			
			// The page load progress tells when the map page is usable; the one-time setup runs
			// inside this callback.
			webView.setWebChromeClient(new WebChromeClient() {
				
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					
					super.onProgressChanged(view, newProgress);
					
					System.out.println("Itiner - WebView Progress => "+newProgress);
					
					// isWebViewLoaded makes the setup run once even if progress reports 100 again.
					if(newProgress >= 100
							&& !mapsHandler.isWebViewLoaded()){
						
						isNokiaMapLoaded = true;
						itineraryLoadingProgressBar.setVisibility(View.GONE);
						mapsHandler.setWebViewLoaded(true);
						
						//Layout Dimensions
						int headerHeight = findViewById(R.id.itinerariesHeaderLayout).getMeasuredHeight();
						// Map height is the activity height minus the header and 5 more pixels,
						// for example 800 - 100 - 5 = 695, then passed through
						// getScreenHeightInDp.
						int height = Utilities.getActivityHeight(getParent())-headerHeight-5;
						
						mapsHandler.editFrame(Utilities.getScreenWidthInDp(getParent()), Utilities.getScreenHeightInDp(getParent(), height));
						
						// Location is set up first so a fix can stop the wait timer before
						// initLists chooses between drawing and waiting.
						initMyLocation();
						 
						initLists();
						
						// A list that arrived before loading finished gets its center and zoom
						// applied now.
						if(mapHandler != null){
							setCenterAndZoom(mapHandler.getMapCenterPoint(), mapHandler.getZoomLevel());
						}
					}
				}
			});
			
			// Called at once as well; drawing inside drawStationsToMap is skipped until the map
			// has loaded.
			initLists();
		}
	}
	
	/**
	 * Asks for a station's details, remembering where the request came from. Before the map loads
	 * the id is parked and replayed later.
	 */
	public void getStationDetails(String id, NavigationButtonsEnum navigationButtonsEnum){
		
		this.navigationButtonsEnum = navigationButtonsEnum;
		
		if(isNokiaMapLoaded){
			this.waitingStationID = null;
			/*
			 * Request Station Details
			 */
			Utilities.instance().showProgressDialog(getParent(), null);
			
			// The answer arrives in successStationDetails or failStationDetails, which dismiss the
			// dialog.
			StationsManager.instance().getStationDetails(id, currentStationsList);
		}else{
			this.waitingStationID = id;
		}
	}
	
	/**
	 * A parked station takes precedence over a parked route. Each request clears its own waiting
	 * fields, so with both parked the route waits for the next call. Called after stations are
	 * drawn and after a list failure.
	 */
	private void invokeWaitingRequests(){
		if(isNokiaMapLoaded){
			if(!Utilities.isNullString(waitingStationID)){
				getStationDetails(waitingStationID, navigationButtonsEnum);
			}else if(waitingFromLocation != null && waitingToLocation != null){
				getRoute(waitingFromLocation, waitingToLocation);
			}	
		}
	}
	
	/**
	 * Replaces the markers on the map with currentStationsList and adds the user marker, then
	 * replays parked requests.
	 */
	public void drawStationsToMap(){
		// Set before posting, even if the map is not loaded, so getStationsList will not send
		// another request meanwhile.
		isGetStationsListCalled = true;
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(isNokiaMapLoaded){
					// Markers come off by id from the previously drawn list, not the new one.
					if(stationsOnMapList != null && stationsOnMapList.size() > 0){
						for (Station station : stationsOnMapList) {
							mapsHandler.removeMarker(station.getStationId());
						}
					}
					stationsOnMapList = null;
					
					
					if(currentStationsList != null && currentStationsList.size() > 0){
						
						isStationsDrawedToMap = true;
						
						// Each station is added with index -1; addPointToMap ignores the index.
						for (Station station : currentStationsList) {
							addPointToMap(station, -1);
						}
					}

					addMyLocationOverlay();
					
					
					// Parked requests run only after the markers exist so the selected station can
					// be highlighted.
					invokeWaitingRequests();
					
					stationsOnMapList = currentStationsList;
				}
			}
		});

	}
	
	/**
	 * When location is on but there is no fix yet, shows a dialog and waits up to
	 * Consts.MAX_WAIT_FOR_LOCATION_TIME seconds before fetching anyway. A fix arriving sooner ends
	 * the wait through stopTimer(true).
	 */
	private void startWaitForLocationTimer(){
		if(UsersManager.instance().isLocationEnabled() && !CurrentLocationListener.instance().hasValidLocation()){
			// A wait started by an earlier call is cancelled, so only one timer runs.
			stopTimer(false);
			Utilities.instance().showProgressDialog(getParent(), getString(R.string.acquiring_location));
			waitLocationTimer = new Timer();
			waitLocationTimerTask = new TimerTask() {
				
				@Override
				public void run() {
					// Runs on the Timer thread; getStationsList posts its work to the UI thread.
					getStationsList();
					stopTimer(false);
				}
			};
			// The constant is in seconds, so N seconds becomes N × 1000 milliseconds.
			waitLocationTimer.schedule(waitLocationTimerTask, Consts.MAX_WAIT_FOR_LOCATION_TIME * 1000);
		}else{
			getStationsList();
		}
	}
	
	/**
	 * Cancels any pending wait and drops both references, then dismisses the progress dialog. The
	 * dismissal happens even when no wait was pending. With true it also fetches stations.
	 */
	private void stopTimer(boolean isGetStationsList){
		if(waitLocationTimerTask != null){
			waitLocationTimerTask.cancel();
		}
		if(waitLocationTimer != null){
			waitLocationTimer.cancel();
		}
		
		waitLocationTimerTask = null;
		waitLocationTimer = null;
		
		Utilities.instance().dismissProgressDialog();
		
		if(isGetStationsList){
			getStationsList();
		}
	}
	
	/**
	 * Fetches stations at most once per cycle. With a fix the request is around the user's
	 * position; otherwise it covers a fixed pair of corner coordinates.
	 */
	private void getStationsList(){
		if(!isGetStationsListCalled){
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					
					// Set on the UI thread inside the runnable; the outer check stops later calls
					// once it is true.
					isGetStationsListCalled = true;
					
					if(UsersManager.instance().isLocationEnabled() && CurrentLocationListener.instance().hasValidLocation()){
						
						Utilities.instance().showProgressDialog(getParent(), null);
						
						StationsManager.instance().getStationsListUpdated(CurrentLocationListener.instance().getLatitude(),
																		  CurrentLocationListener.instance().getLongitude(),
																		  1000,
																		  5000);
						
						// Records how the list was fetched so onResume can detect a changed
						// location setting.
						StationsManager.instance().setStationsRequestedFromCurrentLocation(true);
					}else{
						getStationsList(49.553726, -1.419433, 43.516689, 6.402833,
										false);

						// With location on but no fix yet, the fixed-area list is still marked as
						// from current location. The next onResume therefore does not reload on
						// that ground alone.
						if(UsersManager.instance().isLocationEnabled()){
							StationsManager.instance().setStationsRequestedFromCurrentLocation(true);
						}else{
							StationsManager.instance().setStationsRequestedFromCurrentLocation(false);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Requests stations for two corner points; isRoute is echoed back to successStationsList,
	 * which then skips recentering.
	 */
	private void getStationsList(final double lat1, 
								 final double lng1,
								 final double lat2,
								 final double lng2,
								 final boolean isRoute){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				// A dialog is shown only if none is showing, so one dismissal in the callback
				// closes it.
				if(!Utilities.instance().isProgressDialogShowing()){
					Utilities.instance().showProgressDialog(getParent(), null);	
				}
				
				StationsManager.instance().getStationsListUpdated(lat1, lng1, lat2, lng2, isRoute);
			}
		});
	}
	
	
	/******************************************* Map Handler ****************************************/
	/*
	 * Add Point
	 */
	public void addPointToMap(Station station, int index){
		//Put marker
		mapsHandler.addMarker(station.getStationId(), station.getLatitude(), station.getLongitude());
	}

	
	/******************************************** Map Layout Initialization ******************************************/
	/*
	 * Add WebView
	 */
	private void initMapLayout(){
		//Init Map handler
		mapsHandler = new NokiaMapsHandler(webView);
		
		/*
		 * Add Observers
		 */
		mapsHandler.addNokiaMapsApiObserver(this);
		
	}
	
	
	/******************************************* Location User Overlay **********************************/
	/*
	 *	My Location 
	 */
	private void initMyLocation(){
		// With location enabled this registers for updates. If a fix already exists it fills the
		// address when no list is loaded yet, and ends any wait so stations are fetched.
		if(UsersManager.instance().isLocationEnabled()){
			
			//Add Location Observer
			CurrentLocationListener.instance().addLocationListenerObserver(this);
			
			//Register location
			CurrentLocationListener.instance().registerLocation();
			
			// A fix already present at map load is treated like an early locationUpdated.
			if(CurrentLocationListener.instance().hasValidLocation()){
				Logger.instance().v("New Location", "My Location ", false);
				
				if(currentStationsList == null){
					//Locate me
					locateMe(false, false, true);
				}
				
			    /*	 
				 * Stop timer (and get stations) if waiting for location
				 */
				if(!isPaused){
				   // Skipped while paused so no fetch and dialog happen behind another screen.
				   stopTimer(true);
				}
			}
			
			//Update My Location
			addMyLocationOverlay();
		}
	}
	
	/**
	 * Always clears the old user marker first, so disabling location or losing the fix leaves none
	 * behind.
	 */
	private void addMyLocationOverlay(){
		/*
		 * Remove current Overlay
		 */
		removeMyLocation();
		
		Logger.instance().v("Add my location", CurrentLocationListener.instance().getLatitude()+" "+CurrentLocationListener.instance().getLongitude(), false);
		
		// The marker is placed only when the map is ready, a fix exists, location is enabled and
		// the handler exists.
		if(isNokiaMapLoaded
				&&
		   CurrentLocationListener.instance().hasValidLocation() 
				&& 
		   UsersManager.instance().isLocationEnabled()
				&&
		   mapsHandler != null){
			/*
			 * Add Overlay
			 */
			
			mapsHandler.setUserLocation(CurrentLocationListener.instance().getLatitude(), CurrentLocationListener.instance().getLongitude());
			
			
		}
	}
	
	/**
	 * Tolerates a missing handler, as before the map is created or after onDestroy.
	 */
	private void removeMyLocation(){
		if(mapsHandler != null){
			mapsHandler.clearUserLocation();
		}
	}
	
	/******************************************* Handlers *********************************************/
	/*
	 * Locate Me
	 */
	public void locateMe(boolean isGetAddress, boolean isShowProgressDialog, boolean isSetCenter){
		/*
		 * Get address from coordinates
		 */
		setMyAddress(isShowProgressDialog, isSetCenter);
	}
	
	/**
	 * Hides the keyboard, shows progress and resolves any missing coordinates in the background.
	 * The dialog is dismissed by didFinishItinerary, didFailToGetItinerary or the task itself when
	 * it cannot draw.
	 */
	public void getRoute(RouteLocation fromLocation, RouteLocation toLocation){
		/*
		 * Hide Keyboard
		 */
		hideKeyboard();
		
		/*
		 * Show Loading
		 */
		Utilities.instance().showProgressDialog(getParent(), null);
		
		/* 
		 * Execute Get Route Process
		 * And Draw Directions in Async Task
		 */
		new GetRouteAsyncTask(fromLocation, toLocation).execute();
		
		// The parked route is cleared so invokeWaitingRequests will not send it again.
		waitingToLocation = null;
		waitingFromLocation = null;
	}
	
	/**
	 * Switches between the search form (enableSearch true) and the route summary (false);
	 * isRemoveRouteLayout also erases the drawn itinerary. Calls used here: (true, true) resets,
	 * (true, false) edits while keeping the route, (false, false) shows the summary.
	 */
	public void handleSearchAndRouteView(final boolean enableSearch, final boolean isRemoveRouteLayout){
		Logger.instance().v("handleSearchAndRouteView - Itiner", enableSearch+"  "+isRemoveRouteLayout , false);
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Any view switch closes details, so the remembered origin is reset.
				isRouteLayoutBeforeDetails = false;
				
				/*
				 * Focus on top-layout 
				 * To close the keyboard
				 */
				((LinearLayout)findViewById(R.id.myItinerPanelLayout)).setFocusable(true);
				((LinearLayout)findViewById(R.id.myItinerPanelLayout)).setFocusableInTouchMode(true);
				
				// The title may have been changed to the details header by showDetailsLayout.
				itineraryTitleTextView.setText(getString(R.string.my_itiner_title));
				
				if(isRemoveRouteLayout){
					//Remove Route Overlay
					if(mapsHandler != null){
						// Clears the itinerary drawn by setItinerary.
						mapsHandler.clearItinerary();
					}
				}
				
				//Hide Details Layout
				itinerStationDetailsLayout.setVisibility(View.GONE);
				
				if(enableSearch){
					/*
					 * Open Panel
					 */
					myItinerPanel.setOpen(true, false);
					
					/*
					 * Appear the handle
					 */
					myItinerPanel.appearTheHandle(false);
					
					/*
					 * Redraw points after Get route
					 */
					if(myItinerInnerDetailsLayout.getVisibility() == View.VISIBLE
							&& isNokiaMapLoaded
							&& isRemoveRouteLayout
							&& StationsManager.instance().getStationsList() != null
							&& StationsManager.instance().getStationsList().size() > 0){
						
						//Stations Manager
						currentStationsList = StationsManager.instance().getStationsList();
						// The route flow replaced currentStationsList with stations between the
						// endpoints. Leaving a shown summary with the route cleared redraws the
						// manager's list and restores the main map's center and zoom.
						drawStationsToMap();
						if(StationsManager.instance().getMainMapHandler() != null){
							setCenterAndZoom(StationsManager.instance().getMainMapHandler().getMapCenterPoint(), StationsManager.instance().getMainMapHandler().getZoomLevel());
						}
					}
					
					// The station whose details were open loses its marker highlight.
					if(station != null && mapsHandler != null){
						mapsHandler.unselectMarker(station.getStationId());
					}
					
					// Search mode: search form and home button visible; back, start and summary
					// hidden.
					myItinerInnerDetailsLayout.setVisibility(View.GONE);
					myItinerInnerSearchLayout.setVisibility(View.VISIBLE);
					itinerBackLayout.setVisibility(View.GONE);
					itinerStartLayout.setVisibility(View.GONE);
					myItinerHomeLayout.setVisibility(View.VISIBLE);
					
				}else{
					/*
					 * Appear the handle
					 */
					myItinerPanel.appearTheHandle(true);
					
					// Route mode: summary with back and start buttons; search form and home button
					// hidden.
					myItinerInnerDetailsLayout.setVisibility(View.VISIBLE);
					myItinerInnerSearchLayout.setVisibility(View.GONE);
					itinerBackLayout.setVisibility(View.VISIBLE);
					itinerStartLayout.setVisibility(View.VISIBLE);
					myItinerHomeLayout.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/*
	 * Show Details
	 */
	public void showDetailsLayout(final Station stationDetails){
		
		// Ignores null. Pops child screens of the tab group and shows the station's details over
		// the map, highlighting its marker.
		if(stationDetails != null){
			
			Logger.instance().v("showDetailsLayout - Itiner", stationDetails.getStationId(), false);
			
			((TabGroupActivity)getParent()).popToRoot();
			
			/*
			 * Change Back destination to Route or Search
			 */
			if(itinerStationDetailsLayout.getVisibility() != View.VISIBLE){
				// Recorded only when details were not already open, so moving from one station to
				// another keeps the first origin.
				isRouteLayoutBeforeDetails = myItinerInnerDetailsLayout.getVisibility() == View.VISIBLE;
			}
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					//Add Marker To Map
					addPointToMap(stationDetails, -1);
					
					// Unselect the previous station before the field is replaced, or its highlight
					// would stay.
					if(station != null && mapsHandler != null){
						mapsHandler.unselectMarker(station.getStationId());
					}
					
					
					station = stationDetails;
					
					itinerBackLayout.setVisibility(View.VISIBLE);
					myItinerHomeLayout.setVisibility(View.GONE);
					itinerStartLayout.setVisibility(View.GONE);
					myItinerInnerDetailsLayout.setVisibility(View.GONE);
					myItinerInnerSearchLayout.setVisibility(View.GONE);
					itinerStationDetailsLayout.setVisibility(View.VISIBLE);
					
					//Add Details View
					itinerStationDetailsLayout.initWithData(stationDetails,ItinerariesActivity.this);
					
					itineraryTitleTextView.setText(getString(R.string.station_details_header));
					
					/*
					 * Appear the handle
					 */
					myItinerPanel.appearTheHandle(true);
					
					//Open Panel
					myItinerPanel.setOpen(true,false);
					
					
					// The marker is added above before it is selected, so a station missing from
					// the list still shows.
					if(mapsHandler != null){
						mapsHandler.selectMarker(stationDetails.getStationId());
					}
				}
			});
		}
	}

	/**
	 * The result comes back in successAddFavorites or failAddFavorites.
	 */
	private void addToFavorites(String stationID){
		Utilities.instance().showProgressDialog(getParent(), null);
		
		FavoritesManager.instance().addToFavorites(stationID);
	}
	
	/**
	 * The result comes back in successAddFavoritesTrip or failAddFavoritesTrip.
	 */
	private void addTripToFavorites(String from, String to){
		Utilities.instance().showProgressDialog(getParent(), null);
		
		FavoritesManager.instance().addToFavoritesTrip(from, to);
	}

	
	/**
	 * The result comes back in successAds or failAds.
	 */
	private void getAds(String stationID){
		Utilities.instance().showProgressDialog(getParent(), null);
		
		StaticPagesManager.instance().getAdsUpdated(stationID);
	}
	
	/**
	 * Handles the on-screen back button. From details, unless the details layout handles back
	 * itself, it unselects the marker, returns to a favourites screen if that was the origin, then
	 * shows route or search. From any other view it resets to search.
	 */
	private void doBack(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Logger.instance().v("Back-Itiner", (itinerStationDetailsLayout.getVisibility() == View.VISIBLE)+"  "+isRouteLayoutBeforeDetails+"  "+navigationButtonsEnum, false);
				
				if(itinerStationDetailsLayout.getVisibility() == View.VISIBLE){
					// isBackToStationDetails lets the details layout consume back for its own
					// sub-pages; then the screen stays as is.
					if(!itinerStationDetailsLayout.isBackToStationDetails()){
						
						if(station != null && mapsHandler != null){
							mapsHandler.unselectMarker(station.getStationId());
						}
						
						// Favourites navigation is done before the view switch, so the map is
						// reset behind the other tab.
						handleNavigationsFromFavouritesList();
						
						if(isRouteLayoutBeforeDetails){
							handleSearchAndRouteView(false, false);
						}else{
							handleSearchAndRouteView(true, true);
						}
					}
				}else{
					handleSearchAndRouteView(true, true);
					
					handleNavigationsFromFavouritesList();	
				}
			}
		});
	}
	
	/**
	 * For each favourites origin, switches to tab 2 and opens station or trip favourites in the
	 * matching mode, provided MySpaceActivity exists. Other origins do nothing. The origin is
	 * cleared afterwards so it applies once.
	 */
	private void handleNavigationsFromFavouritesList(){
		if(navigationButtonsEnum != null){
			switch (navigationButtonsEnum) {
				case FROM_FAVORITES_TERMINALS:
					if(MySpaceActivity.activity != null){
						HomeTabsActivity.tabsActivity.tabHost.setCurrentTab(2);
						MySpaceActivity.activity.openStationFavorites(null);
					}
					break;
					
				case FROM_FAVORITES_ROUTES:
					if(MySpaceActivity.activity != null){
						HomeTabsActivity.tabsActivity.tabHost.setCurrentTab(2);
						MySpaceActivity.activity.openTripsFavorites(null);
					}
					break;
					
				case FROM_FAVORITES_TERMINALS_HOME:
					if(MySpaceActivity.activity != null){
						HomeTabsActivity.tabsActivity.tabHost.setCurrentTab(2);
						MySpaceActivity.activity.openStationFavorites(NavigationButtonsEnum.FROM_HOME);
					}
					break;
					
				case FROM_FAVORITES_ROUTES_HOME:
					if(MySpaceActivity.activity != null){
						HomeTabsActivity.tabsActivity.tabHost.setCurrentTab(2);
						MySpaceActivity.activity.openTripsFavorites(NavigationButtonsEnum.FROM_HOME);
					}
					break;
					
				case FROM_FAVORITES_ROUTES_ITINERARY:
					if(MySpaceActivity.activity != null){
						HomeTabsActivity.tabsActivity.tabHost.setCurrentTab(2);
						MySpaceActivity.activity.openTripsFavorites(NavigationButtonsEnum.FROM_ITINERARY);
					}
					break;
					

				default:
					break;
			}	
		}
		
		// Cleared even with no match, so a later back stays on this screen.
		navigationButtonsEnum = null;
	}
	
	/******************************************** Buttons Behaviour *******************************************/
	/*
	 * Handle Buttons Events
	 */
	private void handleButtonsEvents(){
		/*
		 * Home Button
		 */
		myItinerHomeLayout.setOnClickListener(new View.OnClickListener() {
			
			// Tab activity may be absent; the click then does nothing.
			@Override
			public void onClick(View v) {
				//Navigate to Home
				if(HomeTabsActivity.tabsActivity != null){
					HomeTabsActivity.tabsActivity.openHome();
				}
			}
		});
		
		/*
		 * My Itineraries Valid Button
		 */
		myItinerValidLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Both fields are checked and missing labels are joined: with both empty the
				// message reads "please enter" followed by the depart label, a comma and the
				// arrive label.
				String src = myItinerDepartEditText.getText().toString();
				String dest = myItinerArriveEditText.getText().toString();
				String errorMsg = "";
				
				if(Utilities.isNullString(src)){
					errorMsg = getString(R.string.my_itiner_depart);
				}
				
				if(Utilities.isNullString(dest)){
					// The comma is added only when the departure label is already in the message.
					errorMsg = (!Utilities.isNullString(errorMsg) ? errorMsg+", " : "") + getString(R.string.my_itiner_arrive);
				}
				
				/*
				 * Check validation for Depart & Arrive Points before get route
				 */
				if(Utilities.isNullString(errorMsg)){
					
					/*
					 * Set From and To Address
					 */
					setFromAdToAddress(src, dest);
					
					/*
					 * Navigate to Get Route
					 */
					getRoute(fromLocation, toLocation);
				}else{
					/*
					 * Show Dialog to Enter Required Fields
					 */
					ErrorDialog.showMessageDialog(getString(R.string.attention), getString(R.string.msgs_please_enter)+" "+errorMsg, getParent());
				}
				
			}
		});
		
		/*
		 * Invert Button
		 */
		myItinerInvertImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Syncs the locations with the texts first, then swaps both the location objects
				// and the texts, so coordinates stay with their addresses.
				String src = myItinerDepartEditText.getText().toString();
				String dest = myItinerArriveEditText.getText().toString();
				
				/*
				 * Set From and To Address
				 */
				setFromAdToAddress(src, dest);
				
				/*
				 * Invert // put arrival instead of departure for example
				 */
				invert();
				
				/*
				 * Invert the addresses
				 */
				myItinerDepartEditText.setText(dest);
				// Texts are swapped after invert, matching the swapped locations.
				myItinerArriveEditText.setText(src);
			}
		});
		
		/*
		 * Locate Me Button
		 */
		myItinerLocateMeImageView.setOnClickListener(new View.OnClickListener() {
			
			// Shows progress and recenters on the user's position; no station reload is started.
			@Override
			public void onClick(View v) {
				//Locate me without update station list
				locateMe(true, true, true);
			}
		});
		
		/*
		 * Modify Button
		 */
		myItinerDetailsModifyLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Edit the search while keeping the drawn route; the favourites origin is dropped.
				navigationButtonsEnum = null;
				handleSearchAndRouteView(true, false);
			}
		});
		
		/*
		 * Back Layout
		 */
		itinerBackLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same handling as the hardware back while the search form is hidden.
				doBack();
			}
		});
		
		/*
		 * Start Button Clicked
		 */
		itinerStartLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Open the route in an external maps application
				try {
					
					// Both addresses are URL-encoded so spaces and accents survive in the query.
					// UTF-8 is always supported by Java, so the catch is not reached in practice.
					String srcAddress = URLEncoder.encode(myItinerDepartEditText.getText().toString(), "UTF-8");
					String destAddress = URLEncoder.encode(myItinerArriveEditText.getText().toString(), "UTF-8");
					
					// The route opens in whatever app handles this Google Maps URL through
					// ACTION_VIEW.
					Uri uri = Uri.parse("http://maps.google.com/maps?&saddr="+srcAddress+"&daddr="+destAddress);
					Intent it = new Intent(Intent.ACTION_VIEW,uri);
					startActivity(it);
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
		
		/*
		 * My Favorites
		 */
		myItinerMyFavLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Guests are sent to LoginActivity inside the tab group instead of favourites.
				if(!UsersManager.instance().isUserLoggedIn()){
					Intent intent = new Intent(getParent(), LoginActivity.class);
					Utilities.startChildActivity("LoginActivity_Itinera", intent, getParent());
				}else{
					openMyFavorits();
				}
			}
		});
		
		/*
		 * Add Favorites
		 */
		myItinerAddFavoritesLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Adding a trip needs a logged-in user; guests go to login first.
				if(!UsersManager.instance().isUserLoggedIn()){
					Intent intent = new Intent(getParent(), LoginActivity.class);
					Utilities.startChildActivity("LoginActivity_Itinera", intent, getParent());
				}else{
					// The trip is saved from the current texts, not from the resolved locations.
					String from = myItinerDepartEditText.getText().toString();
					String to = myItinerArriveEditText.getText().toString();
					
					/*
					 * Add trip to favorites
					 */
					addTripToFavorites(from, to);
				}
			}
		});
	}
	
	
	/******************************************** Utilities ******************************************/
	/*
	 * Go Route
	 */
	public void doRoute(String src, String dest, NavigationButtonsEnum navigationButtonsEnum){
		
		// Entry point used by other screens to show a route between two addresses; the origin lets
		// back return to them.
		this.navigationButtonsEnum = navigationButtonsEnum;
		
		/*
		 * Back to Itineraries Activity, pop sub pages
		 */
		((TabGroupActivity)getParent()).popToRoot();
		
		/*
		 * Update address
		 */
		myItinerDepartEditText.setText(src);
		
		// The texts are set before setFromAdToAddress so the locations match what the user sees.
		myItinerArriveEditText.setText(dest);
		
		/*
		 * Show Search View
		 */
		handleSearchAndRouteView(true, true);
		
		/*
		 * Set From and To Address
		 */
		setFromAdToAddress(src, dest);
		
		/*
		 * Navigate to Get Route
		 */
		if(isNokiaMapLoaded){
			getRoute(fromLocation, toLocation);
		}else{
			// Map not ready: the route is parked and replayed by invokeWaitingRequests after
			// stations are drawn.
			waitingFromLocation = fromLocation;
			waitingToLocation = toLocation;
		}
	}
	
	/**
	 * Switches to tab 2 and opens trip favourites in itinerary mode; each step is skipped if its
	 * activity is missing.
	 */
	private void openMyFavorits(){
		if(HomeTabsActivity.tabsActivity != null){
			HomeTabsActivity.tabsActivity.tabHost.setCurrentTab(2);
		}
		if(MySpaceActivity.activity != null){
			MySpaceActivity.activity.openTripsFavorites(NavigationButtonsEnum.FROM_ITINERARY);
		}
	}
	
	/**
	 * Keeps a location, and its resolved coordinates, only when its address equals the text.
	 * Otherwise it becomes (0, 0, text) so the route tasks geocode it. Example: from "Lyon"
	 * unchanged keeps its coordinates; changed to "Nice" becomes (0, 0, "Nice").
	 */
	private void setFromAdToAddress(String src, String dest){
		
		/*
		 * Clear previous Lat, Lng, Address for To,From
		 */
		if(Utilities.isNullString(fromLocation.getAddress()) || fromLocation.getAddress().compareTo(src) != 0){
			fromLocation = new RouteLocation(0.0, 0.0, src);
		}
		
		if(Utilities.isNullString(toLocation.getAddress()) || toLocation.getAddress().compareTo(dest) != 0){
			toLocation = new RouteLocation(0.0, 0.0, dest);
		}
	}
	
	/**
	 * Swaps latitude, longitude and address between the two location objects in place.
	 */
	public void invert(){
		double lat = fromLocation.getLat();
		fromLocation.setLat(toLocation.getLat());
		toLocation.setLat(lat);
		
		double lng = fromLocation.getLng();
		fromLocation.setLng(toLocation.getLng());
		toLocation.setLng(lng);
		
		String address = fromLocation.getAddress();
		fromLocation.setAddress(toLocation.getAddress());
		toLocation.setAddress(address);
	}
	
	/**
	 * Posted to the UI thread because callbacks calling it may arrive from other threads.
	 */
	public void openPanel(final boolean isOpen, final boolean isAnimate){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				myItinerPanel.setOpen(isOpen, isAnimate);
			}
		});
	}
	
	/**
	 * Draw directions for itineraries between two points
	 * @param lat1
	 * @param lng1
	 * @param lat2
	 * @param lng2
	 */
	public void drawDirections(final double lat1, final double lng1, final double lat2, final double lng2){
		// Asks the map to compute and draw an itinerary between two coordinate pairs.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mapsHandler.setItinerary(lat1, lng1, lat2, lng2);
			}
		});
	}
	
	/**
	 * Handle Zoom Level for Route
	 * @param routePointsList
	 */
	public void handleZoomLevelForRoute(ArrayList<GeoPoint> routePointsList){
		// Needs more than 3 route points. Zoom comes from the straight distance between first and
		// last point, centered on the middle point. Example: 7 points gives 7 / 2 = 3 in integer
		// division before ceil, so index 3.
		GeoPoint firstPoint = null;
		GeoPoint lastPoint = null;
		GeoPoint middleGeoPoint = null;
		
		if(routePointsList != null && routePointsList.size() > 3){
			firstPoint = routePointsList.get(0);
			lastPoint = routePointsList.get(routePointsList.size()-1);
			
			middleGeoPoint = routePointsList.get((int)Math.ceil(routePointsList.size()/2));
			
			// E6 values are divided by 1E6 to degrees, e.g. 48856600 becomes 48.8566.
			double longDistance = Utilities.distance(firstPoint.getLatitudeE6()/1E6, firstPoint.getLongitudeE6()/1E6, lastPoint.getLatitudeE6()/1E6, lastPoint.getLongitudeE6()/1E6);
			
			// A distance of -1 is skipped, leaving the map unchanged.
			if(longDistance != -1){
				// No extra margin is added, so zoom is based on the straight distance alone.
				int EXTRA_KM_FOR_NETWORK_ERRORS = 0;
				
				int zoomLevel = LocationsManager.getZoomLevel(EXTRA_KM_FOR_NETWORK_ERRORS+longDistance);
				
				Logger.instance().v("initZoom()", zoomLevel+"   "+longDistance, false);
				
				setCenterAndZoom(middleGeoPoint, zoomLevel);
			}
		}
	}
	
	private void hideKeyboard(){
		// Uses the departure field's window token to close the soft keyboard.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(myItinerDepartEditText.getWindowToken(), 0);
	}
	
	/**
	 * Fills the route summary from the texts (upper-cased) and the route's summary, distance and
	 * duration.
	 */
	private void fillRouteViewPart(final Route route){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Logger.instance().v("Summary", route.getSummary()+"--", false);
				
				myItinerDetailsDepartTextView.setText(myItinerDepartEditText.getText().toString().toUpperCase());
				myItinerDetailsArriveTextView.setText(myItinerArriveEditText.getText().toString().toUpperCase());
				myItinerDetailsTripTextView.setText(route.getSummary());
				myItinerDetailsDistTextView.setText(String.valueOf(route.getLocalizedDistance()));
				myItinerDetailsDurationTextView.setText(route.getDurationString());
			}
		});
	}
	
	/**
	 * Rate Station
	 * @param station
	 * @param comfortRatingNumbers
	 * @param enviromentRatinfNumbers
	 * @param cleanRaingNumbers
	 */
	private void rateStation(Station station,
			 				 int comfortRatingNumbers,
			 				 int enviromentRatinfNumbers,
			 				 int cleanRaingNumbers){
		
		// Sends one request per criterion with a positive rating. Example: ratings 4, 0 and 2 send
		// two requests and leave requestCount at 2. All zero sends none and shows no dialog.
		if(station != null){
			
			// Reset before counting so leftovers from an earlier vote do not delay the dismissal.
			requestCount = 0;
			
			// Criterion ids differ by app language, so the current language picks them.
			boolean isEnglish = UsersManager.instance().isEnglishLanguage();
			
			//Rate comfort
			if(comfortRatingNumbers > 0){
				doStationRating(RatingsIdsConsts.getComforID(isEnglish), station.getStationId(), comfortRatingNumbers);
			}
			
			//Rate Environment
			if(enviromentRatinfNumbers > 0){
				doStationRating(RatingsIdsConsts.geEnviromentID(isEnglish), station.getStationId(), enviromentRatinfNumbers);
			}
			
			//Rate Clean
			if(cleanRaingNumbers > 0){
				doStationRating(RatingsIdsConsts.getCleanID(isEnglish), station.getStationId(), cleanRaingNumbers);
			}	
		}
	}
	
	
	/**
	 * Set Center to map
	 * 
	 * @param centerPoint
	 * @param zoomLevel
	 */
	public void setCenterAndZoom(final GeoPoint centerPoint, final int zoomLevel){
		// Null center keeps the current center and a negative zoom keeps the current zoom; any
		// exception while posting is ignored.
		try {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Logger.instance().v("setCenterAndZoom", centerPoint+"  "+zoomLevel, false);
					
					if(centerPoint != null){
						mapsHandler.setCenter(centerPoint.getLatitudeE6()/1E6,
											  centerPoint.getLongitudeE6()/1E6);
					}
					
					if(zoomLevel > -1){
						mapsHandler.setZoomLevel(zoomLevel);
					}
				}
			});
		} catch (Exception e) {
			//Do nothing
		}
		
	}
	
	
	/**
	 * Counts one pending request, shows a dialog if none is up and sends the rating; the callbacks
	 * decrement the count.
	 */
	private void doStationRating(final int criteriaID, 
							     final String stationID,
							     final int ratingNumbers){
		
		++requestCount;
		
		if(!Utilities.instance().isProgressDialogShowing()){
			Utilities.instance().showProgressDialog(getParent(), null);
		}
		
		//Request station Ratings
		StationsManager.instance().rateStations(criteriaID, stationID, ratingNumbers, station);
	}
	
	
	/******************************************************* Observers Implementation ************************************/
	/*
	 * Implement RouteUiObserver
	 */
	@Override
	public void successRoute(Route route) {
		
		// Route result from StationsManager: stores it, refreshes the favourite button, draws it,
		// shows the summary and zooms. Then stations between the first and last points are
		// requested; that request's dialog ends in successStationsList.
		openPanel(true, false);
		
		Logger.instance().v("Success - Route", route, false);
		
		this.route =  route;
		
		if(route != null){
			
			/*
			 * Add To Favorite
			 */
			String from = myItinerDepartEditText.getText().toString();
			String to = myItinerArriveEditText.getText().toString();
			Utilities.enableAddToFavButton(myItinerAddFavoritesLayout, FavoritesManager.instance().isTripAddedToFavorite(from, to), R.drawable.favorite_button);
			
			/*
			 * Draw Route Points On Map
			 */
			new DrawRouteAsyncTask(fromLocation, toLocation, false).execute();
			
			// The summary is filled before the view is switched to it.
			fillRouteViewPart(route);
			
			//Show Route View
			handleSearchAndRouteView(false, false);
			
			/*
			 * Handle Zoom Level For Route
			 */
			handleZoomLevelForRoute(route.getRoutePoints());
			
			/**
			 * Get List
			 */
			GeoPoint firstGeoPoint = route.getFirstPoint();
			GeoPoint lastGeoPoint = route.getLastPoint();
			
			// Without both endpoints no station request is sent, so the dialog is dismissed here.
			if(firstGeoPoint != null && lastGeoPoint != null){
				//Request list with small area
				getStationsList(firstGeoPoint.getLatitudeE6()/1E6, firstGeoPoint.getLongitudeE6()/1E6,
								lastGeoPoint.getLatitudeE6()/1E6, lastGeoPoint.getLongitudeE6()/1E6,
								true);
			}else{
				Utilities.instance().dismissProgressDialog();
			}
			
		}else{
			Utilities.instance().dismissProgressDialog();
		}
	}

	@Override
	public void failRoute(int responseCode, String responseMessage) {
		
		openPanel(true, false);
		
		Utilities.instance().dismissProgressDialog();
		
		Logger.instance().v("Fail - Route", responseCode+" "+responseMessage, false);
		
		// -1 shows the connection toast and 200 shows the invalid-address dialog; other codes are
		// only logged.
		if(responseCode == -1){
			Utilities.showToastMsg(getParent(), getString(R.string.connectionerror), Toast.LENGTH_SHORT);
		}else if(responseCode == 200){
			ErrorDialog.showMessageDialog(getString(R.string.attention), getString(R.string.invalid_address), getParent());
		}
	}
	
	@Override
	public void successStationDetails(Station stationDetails) {
    	// The dialog from getStationDetails is closed before the panel opens.
    	Utilities.instance().dismissProgressDialog();
		
		Logger.instance().v("StationDetails - Success", stationDetails, false);
		
		/*
		 * Show Details Layout
		 */
		showDetailsLayout(stationDetails);
	}

	@Override
	public void failStationDetails(int responseCode, String responseMessage) {
		Utilities.instance().dismissProgressDialog();
		
		Logger.instance().v("StationDetails - Fail", responseCode+"  "+responseMessage, false);
		
		// The toast is shown only for -1 and only while the screen is active.
		if(responseCode == -1 && !isPaused){
			Utilities.showToastMsg(getParent(), getString(R.string.connectionerror), Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Pin taps pass no origin, so back stays within this screen.
	 */
	@Override
	public void stationDetailsPinTapped(String stationID) {
		//Get Station Details
		getStationDetails(stationID, null);
	}
	
	
	@Override
	public void onTapOutStationPin() {
		/*
         * Display Map Controls
         */
		if(itinerStationDetailsLayout.getVisibility() == View.VISIBLE){
	        // Tapping the map away from pins closes an open details panel; otherwise nothing
	        // changes.
	        handleSearchAndRouteView(true, true);	
        }
	}


	@Override
	public void locationEnabledFromSettings() {
		
		// Marks the change for the next onResume and starts updates at once.
		isLocationChanged = true;
		
		Logger.instance().v("Location-Settings-Itern", "Enabled", false);
		
		//Update
		initMyLocation();
		// Registers for updates again, even when initMyLocation did not because the user setting
		// is still off.
		CurrentLocationListener.instance().registerLocation();
	}

	@Override
	public void locationDisabledFromSettings() {
		
		// Marks the change for the next onResume, which clears an auto-filled departure text.
		isLocationChanged = true;
		
		Logger.instance().v("Location-Settings-Itern", "Disabled", false);

		//Update
		CurrentLocationListener.instance().unregisterLocationListener();
		// Removes the user marker right away.
		removeMyLocation();
	}
	
	
	@Override
	public void onDetailsTapped(Station station) {
		
		// Opening details or voting shows the back button so the user can leave that sub-view.
		itinerBackLayout.setVisibility(View.VISIBLE);
		
	}

	
	@Override
	public void onVoteTapped(Station station) {
		itinerBackLayout.setVisibility(View.VISIBLE);
	}

	
	@Override
	public void onPromotionsTapped(Station station) {
		// Promotions are requested by station id; successAds opens them.
		if(station != null){
			/*
			 * Request Ads
			 */
			getAds(station.getStationId());
		}
	}
	
	/**
	 * Hands the station to StationsManager's go-station request.
	 */
	@Override
	public void onGoTapped(Station station) {
		//Go Station Route
		StationsManager.instance().goStationRoute(station);
	}
	
	@Override
	public void onAddFavoritesTapped(Station station) {
		// Guests are sent to login; otherwise the station is added to favourites.
		if(station != null){
			if(!UsersManager.instance().isUserLoggedIn()){
				Intent intent = new Intent(this, LoginActivity.class);
				Utilities.startChildActivity("LoginActivity_Home_AddFav", intent, getParent());
			}else{
				/*
				 * Execute Add To Favorites Functionality
				 */
				addToFavorites(station.getStationId());
			}
		}
	}

	@Override
	public void onVoteStation(Station station,
							  int comfortRatingNumbers,
							  int enviromentRatinfNumbers,
							  int cleanRaingNumbers) {
		// Forwards the three criterion ratings for the station.
		rateStation(station, comfortRatingNumbers, enviromentRatinfNumbers, cleanRaingNumbers);
	}

	
	/*
	 * Add Favorites
	 */
	@Override
	public void successAddFavorites(String stationID) {
		// The panel and local favourites list are updated only when the id matches the shown
		// station; the confirmation dialog is always shown.
		Utilities.instance().dismissProgressDialog();
		
		Logger.instance().v("Success - AddFav.", stationID, false);
		
		if(station != null && stationID != null && stationID.equals(station.getStationId())){
			itinerStationDetailsLayout.setAddToFavorite(true);
			FavoritesManager.instance().addStationToFavList(station);
		}
		
		ErrorDialog.showMessageDialog(getString(R.string.attention), getString(R.string.favorites_station_added), getParent());
	}
	
	@Override
	public void failAddFavorites(int responseCode, String responseMessage) {
		Utilities.instance().dismissProgressDialog();
		Logger.instance().v("Fail - AddFav.", responseCode+"  "+responseMessage, false);
		
		
		// The not-found dialog is shown for every failure, before the unauthorized and connection
		// handling.
		ErrorDialog.showMessageDialog(getString(R.string.attention), getString(R.string.station_not_found), getParent());
		
		// An unauthorized answer logs the user out, but only while this screen is active.
		if(RequestStatus.isRequestUnAuthorized(responseCode) && !isPaused){
			
			Logger.instance().v("Response-Add Fav. Itiner", "UnAuth", false);
			
			if(HomeTabsActivity.tabsActivity != null){
				HomeTabsActivity.tabsActivity.loggedOut();
			}
		}else if(responseCode == -1 && !isPaused){
			Utilities.showToastMsg(getParent(), getString(R.string.connectionerror), Toast.LENGTH_SHORT);
		}
	}
	
	/*
	 * Go Station
	 */
	@Override
	public void goStation(Station station) {
		
		// Resolves both addresses in the background, then fills the fields and shows the search
		// form; no route is requested here.
		if(station != null){
			
			if(!Utilities.instance().isProgressDialogShowing()){
				Utilities.instance().showProgressDialog(getParent(), null);
			}
			
			new AddressLoadingAsyncTask(station).execute();
			
		}
	}
	
	
	@Override
	public void successStationsList(ArrayList<Station> stationsList,
									StationsMapHandler mapHandler,
									boolean isRoute) {
		
		// An empty or null list shows the no-stations dialog when active, yet is still stored and
		// drawn, which removes the old markers.
		Utilities.instance().dismissProgressDialog();
		
		Logger.instance().v("StationsList -Itirner- Success", (stationsList != null ? stationsList.size() : "NULL")+"  "+isRoute, false);
		
		
		if(!isPaused && (stationsList == null 
						|| stationsList.size() == 0)){
			
			/*
			 * Show no stations found dialog
			 */
			ErrorDialog.showMessageDialog(getString(R.string.attention), getString(R.string.msg_no_stations_found), getParent());
			
			
		}
		
		currentStationsList = stationsList;
		this.mapHandler = mapHandler;
		
		//WebView map is loaded
		if(isNokiaMapLoaded){
			drawStationsToMap();
		}
		
    	// Route-corridor lists do not recenter, so the route zoom from handleZoomLevelForRoute is
    	// kept.
    	if(isNokiaMapLoaded && !isRoute && mapHandler != null){
    		setCenterAndZoom(mapHandler.getMapCenterPoint(), mapHandler.getZoomLevel());
    	}
	}

	@Override
	public void failStationsList(int responseCode, String responseMessage) {
		// Failure still recenters on whatever list is present and replays parked requests, so they
		// are not lost.
		Utilities.instance().dismissProgressDialog();
		
		Logger.instance().v("StationsList - Fail", responseCode+"  "+responseMessage, false);
		
		if(!isPaused && responseCode == -1){
			Utilities.showToastMsg(getParent(), getString(R.string.connectionerror), Toast.LENGTH_SHORT);
		}
		
        runOnUiThread(new Runnable() {
			@Override
			public void run() {
		    	StationsManager.handleZoomLevelAndCenterPointForMap(currentStationsList, mapsHandler, UsersManager.instance().isLocationEnabled() && CurrentLocationListener.instance(getParent()).hasValidLocation());
			}
		});
		
		/*
		 * Invoke requests that are waiting to be executed
		 */
		invokeWaitingRequests();
	}
	
	@Override
	public void onAllowLocationServiceFromDialog() {
		
		// After the first-time dialog is answered, initLists passes its gate and loads stations
		// whatever the choice.
		if(!isPaused){
		   initLists();
		}
		
	}

	@Override
	public void onDenyLocationServiceFromDialog() {
		
		if(!isPaused){
		   initLists();
		}
	}

	@Override
	public void successAddFavoritesTrip(String tripID) {
		// Records the trip locally with the current time so the button and favourites list update
		// without another request.
		Utilities.instance().dismissProgressDialog();
		
		Logger.instance().v("Success - AddFavoritesTrip", tripID, false);
		
		/*
		 * Add To Local Favorites (Image-Button) To avoid recalling API
		 */
		String from = myItinerDepartEditText.getText().toString();
		String to = myItinerArriveEditText.getText().toString();
		
		// The trip stores the texts as they are now, which are the ones just sent.
		FavoriteTrip favoriteTrip = new FavoriteTrip(tripID, from, to, Calendar.getInstance().getTime());
		FavoritesManager.instance().addTripToFavList(favoriteTrip);
		
		ErrorDialog.showMessageDialog(getString(R.string.attention), getString(R.string.favorites_trip_added), getParent());
		
		// The button is set to the added state without looking up the favourites list.
		Utilities.enableAddToFavButton(myItinerAddFavoritesLayout, true, R.drawable.favorite_button);
		
	}

	@Override
	public void failAddFavoritesTrip(int responseCode, String responseMessage) {
		// Failure dismisses the dialog; unauthorized logs out and -1 shows the connection toast
		// while active.
		Utilities.instance().dismissProgressDialog();
		
		Logger.instance().v("Fail - AddFavoritesTrip", responseCode+"  "+responseMessage, false);
		
		if(RequestStatus.isRequestUnAuthorized(responseCode) && !isPaused){
			
			Logger.instance().v("Response-Add Trip Itiner", "UnAuth", false);
			
			if(HomeTabsActivity.tabsActivity != null){
				HomeTabsActivity.tabsActivity.loggedOut();
			}
		}else if(responseCode == -1 && !isPaused){
			Utilities.showToastMsg(getParent(), getString(R.string.connectionerror), Toast.LENGTH_SHORT);
		}
		
	}
	
	@Override
	public void successRatingStation(Station station) {
		
		
		// Counts only callbacks for the shown station. The last one closes the dialog and goes
		// back. Example: two votes take requestCount from 2 to 1 to 0.
		if(this.station != null
				&& station != null
				&& this.station.getStationId().compareTo(station.getStationId()) == 0){
			--requestCount;
			
			if(requestCount == 0){
				Utilities.instance().dismissProgressDialog();
				doBack();
			}
			Logger.instance().v("RatingStation - Success", "Succeeded", false);
		}
		
	}

	@Override
	public void failRatingStation(int responseCode, String responseMessage) {
		
		// A failure carries no station: only one while this screen's votes are in flight is its own.
		if(this.station != null
				&& requestCount > 0){
			// The error is reported once, when the last pending rating ends, so several failures
			// show one message.
			--requestCount;
			
			if(requestCount == 0){
				Utilities.instance().dismissProgressDialog();
				
				if(RequestStatus.isRequestUnAuthorized(responseCode) && !isPaused){
					
					Logger.instance().v("Response- Rate Itiner", "UnAuth", false);
					
					if(HomeTabsActivity.tabsActivity != null){
						HomeTabsActivity.tabsActivity.loggedOut();
					}
				}else if(responseCode == -1 && !isPaused){
					Utilities.showToastMsg(getParent(), getString(R.string.connectionerror), Toast.LENGTH_SHORT);
				}else{
					// Any other code shows the server's message text in a dialog.
					ErrorDialog.showMessageDialog(getString(R.string.attention), responseMessage, getParent());
				}
			}
			
			Logger.instance().v("RatingStation - Fail", responseCode+"  "+responseMessage, false);	
		}
		
	}
	
	/**
	 * Builds route endpoints for a station. The geocoding runs in the background and also writes
	 * the activity's fromLocation and toLocation. onPostExecute then fills the texts.
	 */
	class AddressLoadingAsyncTask extends AsyncTask<Void, Void, Void>{
		
		String toAddress = "";
		String fromAddress = "";
		Station station = null;
		
		public AddressLoadingAsyncTask(Station station) {
			this.station = station;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			// The station's own address is preferred; reverse geocoding is used only when it is
			// empty.
			toAddress = station.getAvailableAddress();
			
			/*
			 * Update Location
			 */
			if(Utilities.isNullString(toAddress)){
				toAddress = LocationsManager.getLocationFromCoordinates(station.getLatitude(), station.getLongitude());
			}
			
			fromAddress = "";
			
			// From is the user's position when location is on and fixed, else StationsManager's
			// default point and address.
			if(UsersManager.instance().isLocationEnabled() && CurrentLocationListener.instance().hasValidLocation()){
				double lat = CurrentLocationListener.instance().getLatitude();
				double lng = CurrentLocationListener.instance().getLongitude();
				fromAddress = LocationsManager.getLocationFromCoordinates(lat,lng);
				
				//Update From External Location
				fromLocation = new RouteLocation(lat, lng, fromAddress);
				
			}else{
				double lat = StationsManager.DEFAULT_LATITUDE;
				double lng = StationsManager.DEFAULT_LONGITUDE;
				fromAddress = StationsManager.DEFAULT_ADDRESS;
				
				//Update From External Location
				fromLocation = new RouteLocation(lat, lng, fromAddress);
				
			}
			
			// The destination keeps the station's coordinates, so no geocoding is needed for it
			// later.
			toLocation = new RouteLocation(station.getLatitude(),
										   station.getLongitude(),
										   toAddress);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// Closes the dialog shown by goStation.
			Utilities.instance().dismissProgressDialog();
			
			//Update Arrive ET
			myItinerArriveEditText.setText(toAddress);
			
			//Update From Address
			if(!Utilities.isNullString(fromAddress)){
				// An empty from address leaves the departure text unchanged.
				myItinerDepartEditText.setText(fromAddress);
			}
			
			//Show itinerary
			handleSearchAndRouteView(true, true);
		}
	}
	
	/**
	 * Resolves the user's address, or StationsManager's default, in the background and sets
	 * fromLocation. onPostExecute then updates the field and optionally the map center.
	 */
	class CurrentAddressLoadingAsyncTask extends AsyncTask<Void, Void, Void>{
		
		String address = "";
		double lat = 0;
		double lng = 0;
		boolean isDisplayLoading = false;
		int zoomLevel = 0;
		boolean isSetCenter = false;
		
		public CurrentAddressLoadingAsyncTask(boolean isDisplayLoading, boolean isSetCenter){
			this.isDisplayLoading = isDisplayLoading;
			this.isSetCenter = isSetCenter;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			// With a fix, the zoom is MY_LOC_ZOOM_LEVEL around the user; otherwise
			// DEFAULT_ZOOM_LEVEL around the default point.
			if(UsersManager.instance().isLocationEnabled() && CurrentLocationListener.instance().hasValidLocation()){
				lat = CurrentLocationListener.instance().getLatitude();
				lng = CurrentLocationListener.instance().getLongitude();
				
				address = LocationsManager.getLocationFromCoordinates(lat,lng);
				
				zoomLevel = StationsManager.MY_LOC_ZOOM_LEVEL;
			}else{
				lat = StationsManager.DEFAULT_LATITUDE;
				lng = StationsManager.DEFAULT_LONGITUDE;
				address = StationsManager.DEFAULT_ADDRESS;
				
				zoomLevel = StationsManager.DEFAULT_ZOOM_LEVEL;
			}
			
			//Update From External Location
			fromLocation = new RouteLocation(lat, lng, address);
			// The field values are read in onPostExecute on the UI thread.
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
        	// Any exception while updating the views is printed and ignored.
        	try {
        		
        		// The dialog is dismissed only when setMyAddress showed one.
        		if(isDisplayLoading){
        			Utilities.instance().dismissProgressDialog();
        		}
					
				if(!Utilities.isNullString(address)){
					myItinerDepartEditText.setText(address);
					// Saved so onResume can tell whether the departure text is still the
					// auto-filled one.
					currentLocation = address;
				}
				
				Logger.instance().v("ZoomLevel", zoomLevel+" "+isSetCenter, false);
				
				// Centering is optional; the automatic prefill in onResume passes false.
				if(isSetCenter){
					setCenterAndZoom(Utilities.instance().getGeoPoint(lat, lng), zoomLevel);
				}
				
				// Ends in the search view with any route cleared.
				handleSearchAndRouteView(true, true);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
            
		}
	}
	
	/**
	 * Geocodes whichever endpoint lacks valid coordinates. It then writes both back to the
	 * activity and asks the map to compute the itinerary; the dialog stays up for the map's
	 * answer.
	 */
	class GetRouteAsyncTask extends AsyncTask<Void, Void, Void>{
		
		RouteLocation fromLocation = null;
		RouteLocation toLocation = null;
		
		public GetRouteAsyncTask(RouteLocation fromLocation, RouteLocation toLocation){
			this.fromLocation = fromLocation;
			this.toLocation = toLocation;
		}

		@Override
		protected Void doInBackground(Void... params) {
			/*
			 * Get From Lat & Lng
			 */
			if(fromLocation != null && !fromLocation.hasValidLocation()){
				// Only missing coordinates are looked up, so unchanged addresses from
				// setFromAdToAddress skip the network call.
				fromLocation.initLatitudeAndLongitudeFromAddress();
			}
			
			/*
			 * Get To Lat & Lng
			 */
			if(toLocation != null && !toLocation.hasValidLocation()){
				toLocation.initLatitudeAndLongitudeFromAddress();
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Written back on the UI thread so later route and station requests reuse the resolved
			// coordinates.
			ItinerariesActivity.this.fromLocation = fromLocation;
			ItinerariesActivity.this.toLocation = toLocation;
			
			/*
			 * Draw Direction on Map
			 */
			if(mapsHandler != null && fromLocation != null && toLocation != null){
				// The coordinates are sent even if geocoding left them invalid.
				mapsHandler.setItinerary(fromLocation.getLat(),
						 fromLocation.getLng(),
						 toLocation.getLat(),
						 toLocation.getLng());
			}else{
				// Without a handler or locations no itinerary is computed, so the dialog is closed
				// here.
				Utilities.instance().dismissProgressDialog();
			}
		}
	}
	
	/**
	 * Like GetRouteAsyncTask it geocodes missing endpoints, but it draws only when both are valid.
	 * With isRemoveProgressDialog false, as in successRoute, the dialog is left open.
	 */
	class DrawRouteAsyncTask extends AsyncTask<Void, Void, Void>{
		
		RouteLocation fromLocation = null;
		RouteLocation toLocation = null;
		boolean isRemoveProgressDialog = false;
		
		public DrawRouteAsyncTask(RouteLocation fromLocation, RouteLocation toLocation, boolean isRemoveProgressDialog){
			this.fromLocation = fromLocation;
			this.toLocation = toLocation;
			this.isRemoveProgressDialog = isRemoveProgressDialog;
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			/*
			 * Get From Lat & Lng
			 */
			if(fromLocation != null && !fromLocation.hasValidLocation()){
				fromLocation.initLatitudeAndLongitudeFromAddress();
			}
			
			/*
			 * Get To Lat & Lng
			 */
			if(toLocation != null && !toLocation.hasValidLocation()){
				toLocation.initLatitudeAndLongitudeFromAddress();
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
	    	if(isRemoveProgressDialog){
	    		Utilities.instance().dismissProgressDialog();
	    	}
	    	
			// Invalid coordinates on either end skip the drawing and only log.
			if(fromLocation.hasValidLocation() && toLocation.hasValidLocation()){
				drawDirections(fromLocation.getLat(),
						 fromLocation.getLng(),
						 toLocation.getLat(),
						 toLocation.getLng());
			}else{
				Logger.instance().v("Drawing Route", "Empty Lat & Lng Coordinates", false);
			}

		}
	}
	
	/******************************************** my override event *******************************************/
	private void reInitWebView() {
		// Redraw is only forced once the map has loaded and the WebView still exists.
		Logger.instance().v("reInitWebView", isNokiaMapLoaded, false);
		
		// Refresh, invalidate and postInvalidate together request a redraw from this thread and
		// through the view's queue.
		if(isNokiaMapLoaded && webView != null){
			webView.refreshDrawableState();
			webView.invalidate();
			webView.postInvalidate();
		}
		
	}
	
	/**
	 * Hardware and tab back. With home open, the whole task goes to the background. From details
	 * or the summary it returns like doBack without marker or favourites handling. From the search
	 * form it opens home.
	 */
	private void onBackKeyPressed(){
		Logger.instance().v("Itiner-Activity", "BACK "+(myItinerInnerSearchLayout.getVisibility() == View.VISIBLE), false);
		/*
		 * Close the activity if coming from Home Tab
		 */
		if(HomeTabsActivity.tabsActivity.isHomeOpened){
			if(HomeTabsActivity.tabsActivity != null){
	    		HomeTabsActivity.tabsActivity.moveTaskToBack(true);	
	    	}
		}else{
			/*
			 * If you are in Search pane just open home tab
			 */
			if(myItinerInnerSearchLayout.getVisibility() != View.VISIBLE){
				// Details layout can consume back for its own sub-pages, so nothing changes then.
				if(itinerStationDetailsLayout.getVisibility() == View.VISIBLE){
					if(!itinerStationDetailsLayout.isBackToStationDetails()){
						if(isRouteLayoutBeforeDetails){
							handleSearchAndRouteView(false, false);
						}else{
							handleSearchAndRouteView(true, true);
						}
					}
				}else{
					handleSearchAndRouteView(true, true);
				}
				
			}else if(HomeTabsActivity.tabsActivity != null){
				if(HomeTabsActivity.tabsActivity != null){
					HomeTabsActivity.tabsActivity.openHome();
				}
			}
		}
	}

	@Override
	public void locationUpdated(Location location) {
		Logger.instance().v("LocationUpdated", "Itiner - "+location.getLatitude()+"   "+location.getLongitude(), false);
		
		if(isFirstTimeGettingLocation 
				&& CurrentLocationListener.instance().hasValidLocation()){
			
			Logger.instance().v("New Location", "My Location", false);
			
			// Example: a fix arriving while the wait timer runs with no list cancels the timer and
			// fetches at once; with a list already present it only cancels.
			stopTimer(!isPaused && currentStationsList == null);
			
			if(isNokiaMapLoaded && currentStationsList != null && currentStationsList.size() > 0){
				StationsManager.handleZoomLevelAndCenterPointForMap(currentStationsList, mapsHandler, UsersManager.instance().isLocationEnabled() && CurrentLocationListener.instance(getParent()).hasValidLocation());
			}
			
		}
		
		// The address is not filled while the user is typing in either field.
		if(myItinerDepartEditText.getText().length() == 0 
				&& !myItinerDepartEditText.isFocused()
				&& !myItinerArriveEditText.isFocused()){
			locateMe(true, false, false);
		}
		
		//Update My Location
		addMyLocationOverlay();
		
		// Cleared after the first update so later fixes only refresh the marker and address.
		isFirstTimeGettingLocation = false;
	}

	@Override
	public void didSelectMarker(String identifier) {
		// Marker taps on the map open that station's details with no origin.
		Logger.instance().v("Home-Maps", "did-SelectMarker - ID= "+identifier, false);
		
		/*
		 * Get Station Details
		 */
		getStationDetails(identifier, null);
	}

	@Override
	public void didDeselectMarker(String identifier) {
		// Deselecting a marker returns to the search form and clears the route.
		Logger.instance().v("Home-Maps", "did-De-selectMarker - ID= "+identifier, false);
		
        /*
         * Display Map Controls
         */
        handleSearchAndRouteView(true, true);	
	}

	@Override
	public void backOverTabs() {
		// Tab-level back presses from TabGroupActivity use the same handling as the hardware key.
		onBackKeyPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back is handled here and returns true so the key is marked consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			
			Logger.instance().v("Itiner --->", "-----BACK-----", false);
			
			onBackKeyPressed();
		
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		Logger.instance().v("Itiner --->", "BACK", false);
		
		// After the screen's own handling, the default back behaviour runs as well.
		onBackKeyPressed();
		
		super.onBackPressed();
		
	}
	
	@Override
	protected void onDestroy() {
		// Tears down the map and unregisters from all managers, the location listener and the tab
		// group.
		super.onDestroy();
		
		// Cleared first so runnables still queued skip their map work.
		isNokiaMapLoaded = false;
		
		// A pending wait for location must not fetch stations after destroy.
		if(waitLocationTimer != null){
			waitLocationTimer.cancel();
		}
		
		if(webView != null){
			// The WebView is cleared, its cache emptied and then destroyed; the references are
			// dropped after.
			webView.clearView();
			Utilities.clearWebViewCache(webView);
			webView.destroyDrawingCache();
			webView.destroy();
		}
		
		// Later calls guarded by mapsHandler or webView checks now do nothing.
		webView = null;
		mapsHandler = null;
		
		/*
		 * Remove Observers
		 */
		StationsManager.instance().removeRouteFromUiObserver(this);
		// The observers added in onCreate are removed here, not in onPause.
		LocationsManager.instance().removeLocationSettingsObserver(this);
		LocationsManager.instance().removeFirsTimeDialogLocationObserver(this);
		LocationsManager.instance().removeGeoPointFromUiObserver(this);
		StationsManager.instance().removeStationDetailsFromUiObserver(this);
		StationsManager.instance().removeTappedStationDetailsFromObservers(this);
		// onPause keeps these two while a progress dialog shows.
		StationsManager.instance().removeStationsFromUiObserver(this);
		StaticPagesManager.instance().removeAdsFromUiObserver(this);
		
		/*
		 * Remove Observer (Go Station Request)
		 */
		StationsManager.instance().removeGoStationRouteFromObservers(this);
		
		/*
		 * Remove Observer (Add Station To Favorites)
		 */
		FavoritesManager.instance().removeAddFavoritesFromUiObserver(this);
		
		/*
		 * Remove Observer (Add Trip To Favorites)
		 */
		FavoritesManager.instance().removeAddFavoritesTripFromUiObserver(this);
		
		/*
		 * Remove Observer (Rating)
		 */
		StationsManager.instance().removeRatingStationFromUiObserver(this);
		
		//Back Button
		((TabGroupActivity)getParent()).setTabsBackObserver(null);
		
		/*
		 * Remove Observer
		 */
		CurrentLocationListener.instance().removeLocationListenerObservers(this);
		
		/*
		 * Remove Observer
		 */
		if(mapsHandler != null){
			mapsHandler.removeNokiaMapsApiObserver(this);
		}
		
	}
	
	

	@Override
	public void didFinishItinerary(final long duration, final long distance, final String tarjet) {
		
		// Map-computed route: builds a Route from duration, distance and target and updates the
		// screen like successRoute. Stations are then requested between the resolved from and to
		// locations.
		Logger.instance().v("didFinishItinerary", duration+" "+distance+"   "+tarjet, false);
		
		// Closes the dialog left open by getRoute and GetRouteAsyncTask.
		Utilities.instance().dismissProgressDialog();

		/*
		 * Close Panel
		 */
		runOnUiThread(new Runnable() {
					
			@Override
			public void run() {
				myItinerPanel.setOpen(false, false);
			}
		});
		
		// Duration and distance are cast from long to int, which keeps only the low 32 bits of
		// very large values.
		final Route route = new Route(null, (int)duration, (int)distance, tarjet);
		
		Logger.instance().v("Success - Route", route, false);
	
		// The panel is closed on the UI queue and then reopened, so it ends up open.
		openPanel(true, false);
		
		this.route =  route;
		
			
			/*
			 * Add To Favorite
			 */
			String from = myItinerDepartEditText.getText().toString();
			String to = myItinerArriveEditText.getText().toString();
			Utilities.enableAddToFavButton(myItinerAddFavoritesLayout, FavoritesManager.instance().isTripAddedToFavorite(from, to), R.drawable.favorite_button);
			
			fillRouteViewPart(route);
			
			//Show Route View
			handleSearchAndRouteView(false, false);
			
			/*
			 * Handle Zoom Level For Route
			 */
			handleZoomLevelForRoute(route.getRoutePoints());
			
			/**
			 * Get List
			 */
			GeoPoint firstGeoPoint = fromLocation.getGeoPoint();
			// Endpoints come from the resolved locations because this Route carries no points of
			// its own.
			GeoPoint lastGeoPoint = toLocation.getGeoPoint();
			
			if(firstGeoPoint != null && lastGeoPoint != null){
				//Request list with small area
				getStationsList(firstGeoPoint.getLatitudeE6()/1E6, firstGeoPoint.getLongitudeE6()/1E6,
								lastGeoPoint.getLatitudeE6()/1E6, lastGeoPoint.getLongitudeE6()/1E6,
								true);
			}else{
				Utilities.instance().dismissProgressDialog();
			}
		
		
	}

	@Override
	public void successAds(Ad ad) {
		
		// A non-null ad is stored in StaticPagesManager and AdsActivity is opened in the tab
		// group; a null ad shows the empty-promotion dialog.
		Logger.instance().v("Ads - Success", ad, false);
		
		Utilities.instance().dismissProgressDialog();
		
		//Set Ad object to Static Pages Manager
		StaticPagesManager.instance().setAd(ad);
		
		if(ad == null){
			ErrorDialog.showMessageDialog(getString(R.string.attention), getString(R.string.empty_promotion), getParent());
		}else{
			
	    	/*
	    	 * Hide Keyboard
	    	 */
	    	if(HomeTabsActivity.tabsActivity != null){
	    		// The keyboard is hidden before the new screen opens.
	    		HomeTabsActivity.tabsActivity.hideKeyboard();
	    	}
			
			//Open Ads Activity
			Intent intent = new Intent(getParent(), AdsActivity.class);
			Utilities.startChildActivity("AdsActivity_Itiner", intent, getParent());
		}
		
	}

	@Override
	public void failAds(int responseCode, String responseMessage) {
		
		Logger.instance().v("Ads - Fail", responseCode+" "+responseMessage, false);
		
		Utilities.instance().dismissProgressDialog();
		
		// -1 shows the connection toast and 400 shows the empty-promotion dialog; other codes are
		// only logged.
		if(responseCode == -1){
			Utilities.showToastMsg(getParent(), getString(R.string.connectionerror), Toast.LENGTH_SHORT);
		}else if(responseCode == 400){
			ErrorDialog.showMessageDialog(getString(R.string.attention), getString(R.string.empty_promotion), getParent());
		}
	}

	@Override
	public void didFailToGetItinerary() {
		
		// The map could not compute a route: closes the dialog and shows the invalid-address
		// message.
		Utilities.instance().dismissProgressDialog();
		
		ErrorDialog.showMessageDialog(getString(R.string.attention), getString(R.string.invalid_address), getParent());
	}

	/**
	 * Registered as a geo-point observer in onCreate, but both callbacks ignore their results.
	 */
	@Override
	public void successGeoPoint(double latitude, double longitude) {
	}

	@Override
	public void failGeoPoint(int responseCode, String responseMessage) {
	}
	
}
