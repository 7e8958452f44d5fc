/*
 * Shows the user's favorite stations or favorite trips in one list, chosen by a boolean extra when
 * the activity is created, inside a tab group parent. onCreate registers this activity with
 * FavoritesManager for list and delete callbacks, wires the buttons and sets the title. onResume
 * either reuses the manager's cached list or starts a load behind a progress dialog. Each success
 * callback stores the result in the manager and in this activity, then rebuilds the adapter on the
 * UI thread. A modify mode turns every row into one with a delete icon that confirms before asking
 * the manager to delete, and back handling depends on the enum passed in the extras.
 */
package com.dalnetix.assistance.plugandmove.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.TabsBackObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.favorites.DeleteFavoritesStationsUiObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.favorites.DeleteFavoritesTripsUiObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.favorites.FavoritesStationsUiObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.favorites.FavoritesTripsUiObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.FavoritesManager;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.helper.ErrorDialog;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.helper.RequestStatus;
import com.dalnetix.assistance.plugandmove.model.NavigationButtonsEnum;
import com.dalnetix.assistance.plugandmove.model.business.FavoriteTrip;
import com.dalnetix.assistance.plugandmove.model.business.Station;

import java.util.ArrayList;

/**
 * MyFavoriteActivity is used to display favorite list.
 */
public class MyFavoriteActivity extends Activity implements FavoritesStationsUiObserver, FavoritesTripsUiObserver,
        DeleteFavoritesTripsUiObserver, DeleteFavoritesStationsUiObserver, TabsBackObserver {

    /**
     * View references looked up once in onCreate after setContentView; onResume and the click
     * handlers use them without null checks, so they rely on onCreate having run first.
     */
    TextView myFavoritesTitleTextView;
    LinearLayout myFavoritesBackLayout;
    LinearLayout myFavoritesModifyLayout;
    LinearLayout myFavoritesOkLayout;
    LinearLayout myFavoriteDeleteStationDetailsLayout;
    ListView myFavoritesListView;

    /**
     * Picks stations (true) or trips (false) for the whole screen: the title, which list
     * handleLists loads, which list the adapter reads and what a row tap does. It is read only in
     * onCreate and stays false, meaning trips, when the intent has no extras.
     */
    boolean isMyFavoriteStations = false;
    /**
     * Edit mode flag toggled by the modify and OK buttons. The adapter reads it in every getView
     * to choose the plain row or the row with the delete icon, which is why each toggle calls
     * notifyDataSetChanged.
     */
    boolean isModify = false;
    
    /**
     * Rows shown in stations mode, taken from the manager's cache, a load result or the manager's
     * list after a delete; getCount treats null as zero rows.
     */
    ArrayList<Station> stationsList = null;
    /**
     * Rows shown in trips mode, filled the same way as stationsList from the trip-side manager
     * calls.
     */
    ArrayList<FavoriteTrip> tripsList = null;

    /**
     * Replaced by a new instance on every setAdapter call; the modify and OK handlers refresh it
     * only when it is non-null, which covers taps before the first list has arrived.
     */
    Adapter adapter = null;
    /**
     * Set false in onCreate and onResume, true in onPause. It gates the connection-error toasts
     * and the delayed back-observer registration.
     */
    boolean isPaused = true;

    /**
     * Where the screen was opened from, read from the navigationBackBundle extra. It selects the
     * back behaviour in onBackKeyPressed and the navigation value passed on when a row is tapped;
     * it stays null when the extra is absent, and back then pops to the tab root.
     */
    NavigationButtonsEnum navigationButtonsEnum = null;

    @Override
    protected void onResume() {
        super.onResume();

        Utilities.updateAppLanguageForActivities(getResources());
        // Runs on every resume: a usable cached list in FavoritesManager is redrawn at once,
        // otherwise a service call starts and the result arrives through the success or fail
        // callbacks below.
        handleLists();
        // isPaused is cleared before setBackObserver so the delayed thread, which reads it after
        // its wait, can register this screen.
        isPaused = false;
        setBackObserver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Setting isPaused first stops a pending setBackObserver thread from registering once the
        // screen has gone; the parent's observer is then cleared so back presses stop reaching
        // this activity.
        isPaused = true;
        ((TabGroupActivity) getParent()).setTabsBackObserver(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utilities.updateAppLanguageForActivities(getResources());

        setContentView(R.layout.my_favorites);
        isPaused = false;

        // Registered in onCreate and removed only in onDestroy, so manager callbacks can reach
        // this activity while it is paused; that is why the connection-error toasts check
        // isPaused.
        FavoritesManager.instance().addGetFavoritesUiObserver(this);
        FavoritesManager.instance().addGetFavoritesTripUiObserver(this);
        FavoritesManager.instance().addDeleteFavoritesTripUiObserver(this);
        FavoritesManager.instance().addDeleteFavoritesUiObserver(this);

        myFavoritesTitleTextView = (TextView) findViewById(R.id.myFavoritesTitleTextView);
        myFavoritesBackLayout = (LinearLayout) findViewById(R.id.myFavoritesBackLayout);
        myFavoritesModifyLayout = (LinearLayout) findViewById(R.id.myFavoritesModifyLayout);
        myFavoritesOkLayout = (LinearLayout) findViewById(R.id.myFavoritesOkLayout);
        myFavoriteDeleteStationDetailsLayout = (LinearLayout) findViewById(R.id.myFavoriteDeleteStationDetailsLayout);
        myFavoritesListView = (ListView) findViewById(R.id.myFavoritesListView);

        myFavoritesListView.setDividerHeight(0);

        // Extras are optional; without them the screen shows trips and keeps the default back
        // button.
        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {

            // Bundle.getBoolean returns false for a missing key, so a bundle without this key also
            // means the trips list.
            this.isMyFavoriteStations = bundle.getBoolean("isMyFavStationsBundle");


            if (bundle.containsKey("navigationBackBundle")) {
                navigationButtonsEnum = (NavigationButtonsEnum) bundle.getSerializable("navigationBackBundle");
                // Only FROM_HOME restyles the back button, relabelling it as home, which matches
                // onBackKeyPressed opening the home screen for that same value.
                if (navigationButtonsEnum != null && navigationButtonsEnum == NavigationButtonsEnum.FROM_HOME) {
                    ((TextView) findViewById(R.id.myFavoritesBackTextView)).setText(getString(R.string.home));
                    myFavoritesBackLayout.setBackgroundResource(R.drawable.home_button);

                }
            }

        }

        // Click handlers and the title are set up here, while the list itself is loaded in
        // onResume, which runs after onCreate.
        this.handleButtonsEvents();

        this.fillUI();
        // onResume calls setBackObserver too, so a first start queues two delayed registrations;
        // both set the same observer.
        setBackObserver();
    }

    public void setBackObserver(){
        // Nothing is registered for a logged-out user, so back presses from the tab group do not
        // reach this activity in that case.
        if (UsersManager.instance().isUserLoggedIn()){

            final MyFavoriteActivity activity = this;

            //set my favorites back observer only if the home is not opened!
            new Thread(new Runnable() {

                @Override
                public void run() {
            try {
                // An interrupt ends the wait early, and the flag check below still runs.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }

                    // Runs on a worker thread after a 500 ms wait and registers only while the
                    // home screen is not open and this screen is not paused. The flags are read
                    // once, after the wait, so a home screen opened later does not undo the
                    // registration.
                    if (!isPaused && !HomeTabsActivity.tabsActivity.isHomeOpened){
                        ((TabGroupActivity) getParent()).setTabsBackObserver(activity);
                    }
                }
            }).start();
        }
    }

    /**
     * this is used to call service or use the list stored in the favorites
     * manager
     */
    private void handleLists() {

        // A cached list is reused only when the manager says it was fetched and it holds at least
        // one item. A null or empty cache triggers a new service call on every resume; for
        // example, after the last trip is deleted, the next resume calls getFavoritesTrip again.
        if (this.isMyFavoriteStations) {
            if (FavoritesManager.instance().isStationsFavListCalled()
                    && FavoritesManager.instance().getStationsFavoritesList() != null
                    && FavoritesManager.instance().getStationsFavoritesList().size() != 0) {
                this.stationsList = FavoritesManager.instance().getStationsFavoritesList();
                this.setAdapter();
            } else {
                this.getFavorites();
            }

        } else {
            if (FavoritesManager.instance().isTripsFavListCalled()
                    && FavoritesManager.instance().getTripsFavoritesList() != null
                    && FavoritesManager.instance().getTripsFavoritesList().size() != 0) {
                tripsList = FavoritesManager.instance().getTripsFavoritesList();
                this.setAdapter();
            } else {
                this.getFavoritesTrip();
            }
        }

        // Runs before any service result arrives, so on a fresh load the buttons reflect the
        // manager's previous state; setAdapter runs this again when the result comes in.
        this.handleModifyButtonAppearance();
    }

    /**
     * this is used to handle the appearance of the modify button because it
     * depends on whether the favorites is empty or not
     */
    private void handleModifyButtonAppearance() {
        // Judged on the manager's list rather than this activity's field. With items present,
        // isModify picks which of the two buttons shows; with a null or empty list both are hidden
        // but isModify keeps its value, so edit mode returns if items come back.
        if ((this.isMyFavoriteStations && FavoritesManager.instance().getStationsFavoritesList() != null && FavoritesManager
                .instance().getStationsFavoritesList().size() > 0)
                || (!this.isMyFavoriteStations && FavoritesManager.instance().getTripsFavoritesList() != null && FavoritesManager
                        .instance().getTripsFavoritesList().size() > 0)) {

            if (this.isModify == false) {
                myFavoritesModifyLayout.setVisibility(View.VISIBLE);
                myFavoritesOkLayout.setVisibility(View.GONE);
            } else {
                myFavoritesModifyLayout.setVisibility(View.GONE);
                myFavoritesOkLayout.setVisibility(View.VISIBLE);
            }
        } else {
            myFavoritesModifyLayout.setVisibility(View.GONE);
            myFavoritesOkLayout.setVisibility(View.GONE);
        }

    }

    /**
     * this is used to fill the UI according to the list tag
     */
    private void fillUI() {
        // Posted to the UI thread; in stations mode the layout that opens the home screen is shown
        // as well, and in trips mode it is hidden.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (MyFavoriteActivity.this.isMyFavoriteStations) {
                    myFavoritesTitleTextView.setText(MyFavoriteActivity.this.getString(R.string.my_space_my_terminals_title));
                    myFavoriteDeleteStationDetailsLayout.setVisibility(View.VISIBLE);
                } else {
                    myFavoritesTitleTextView.setText(MyFavoriteActivity.this.getString(R.string.my_space_my_itiner));
                    myFavoriteDeleteStationDetailsLayout.setVisibility(View.GONE);
                }

            }
        });

    }

    /**
     * this is used to handle buttons click events
     */
    private void handleButtonsEvents() {

        myFavoritesBackLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The on-screen back button shares onBackKeyPressed with the hardware back key and
                // backOverTabs, so all three navigate the same way.
                MyFavoriteActivity.this.onBackKeyPressed();
            }
        });

        myFavoritesModifyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Visibility is set directly here instead of through handleModifyButtonAppearance;
                // notifyDataSetChanged makes each visible row run getView again and pick up the
                // new isModify.
                isModify = true;
                myFavoritesOkLayout.setVisibility(View.VISIBLE);
                myFavoritesModifyLayout.setVisibility(View.GONE);

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        myFavoritesOkLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaving edit mode hides every row's delete icon on the refresh below.
                isModify = false;
                myFavoritesOkLayout.setVisibility(View.GONE);
                myFavoritesModifyLayout.setVisibility(View.VISIBLE);

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        myFavoriteDeleteStationDetailsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The home tabs are reached through a static reference, checked for null before
                // openHome is called.
                if (HomeTabsActivity.tabsActivity != null){
                    HomeTabsActivity.tabsActivity.openHome();
                }
            }
        });

    }

    /**
     * a dialog to display when deleting a favorite
     */
    private void deleteFavoriteConfirmationDialog(final String favoriteID, final boolean isTrip) {
        // prepare the dialog box
        AlertDialog.Builder dialog = new AlertDialog.Builder(getParent());

        // set title
        dialog.setTitle(getString(R.string.attention));

        // set the massage to display
        dialog.setMessage(getString(R.string.favorites_delete_msg));

        // make the dialog cancelable
        dialog.setCancelable(true);

        // if button is clicked, send request of deleting the favorite
        dialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            // Sends the id to the station or the trip delete call; the progress dialog that call
            // opens stays up until the matching delete callback dismisses it.
            public void onClick(DialogInterface dialog, int whichButton) {

                if (!isTrip) {
                    deleteFavorites(favoriteID);
                } else {
                    deleteTripFavorites(favoriteID);
                }

            }
        });

        // if button is clicked, do nothing
        dialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            // No does nothing; because the dialog is cancelable, dismissing it with back or an
            // outside touch also leaves the favorite in place.
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        // create alert dialog
        AlertDialog alertDialog = dialog.create();

        // show it
        alertDialog.show();
    }

    /**
     * this is used to call favorites service
     */
    private void getFavorites() {
        // Shows a spinner on the parent, then asks the manager to load; successFavoritesList or
        // failFavoritesList dismisses it.
        Utilities.instance().showProgressDialog(this.getParent(), null);
        FavoritesManager.instance().getFavorites();

    }

    /**
     * this is used to call favorites trip service
     */
    private void getFavoritesTrip() {
        // Same pattern for trips; successFavoritesTripList or failFavoritesTripList closes the
        // spinner.
        Utilities.instance().showProgressDialog(this.getParent(), null);
        FavoritesManager.instance().getFavoritesTrip();

    }

    /**
     * this is used to call delete favorites trip service
     */
    private void deleteTripFavorites(String tripID) {
        // Spinner opened here is closed by successDeleteFavoritesTrip or failDeleteFavoritesTrip.
        Utilities.instance().showProgressDialog(this.getParent(), null);
        FavoritesManager.instance().deleteFavoritesTrip(tripID);
    }

    /**
     * this is used to call delete favorites service
     */
    private void deleteFavorites(String stationID) {
        // Spinner opened here is closed by successDeleteFavorites or failDeleteFavorites.
        Utilities.instance().showProgressDialog(this.getParent(), null);
        FavoritesManager.instance().deleteFavorites(stationID);
    }

    /**
     * Every refresh path ends here: it rechecks the modify and OK buttons, replaces the adapter
     * with a new one that reads the current stationsList or tripsList, and binds the row click
     * again. The work is posted to the UI thread so the manager callbacks can call it.
     */
    public void setAdapter() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // set modify button visibility according to the list existence
                handleModifyButtonAppearance();

                adapter = new Adapter();
                myFavoritesListView.setAdapter(adapter);

                myFavoritesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // A station tap switches to tab 0 and asks the itinerary screen for that
                        // station's details, passing a value that records whether the list was
                        // opened from home.
                        if (isMyFavoriteStations) {
                            NavigationButtonsEnum navButtonsEnum;

                            // FROM_HOME maps to the home variant; any other value, null included,
                            // maps to FROM_FAVORITES_TERMINALS.
                            if (navigationButtonsEnum == NavigationButtonsEnum.FROM_HOME) {
                                navButtonsEnum = NavigationButtonsEnum.FROM_FAVORITES_TERMINALS_HOME;
                            } else {
                                navButtonsEnum = NavigationButtonsEnum.FROM_FAVORITES_TERMINALS;
                            }

                            // position indexes stationsList directly, which lines up with rows
                            // because getCount uses the same list.
                            Station entry = stationsList.get(position);
                            if (HomeTabsActivity.tabsActivity != null){
                                HomeTabsActivity.tabsActivity.tabHost.setCurrentTab(0);
                            }

                            if (ItinerariesActivity.activity != null && entry != null){
                                ItinerariesActivity.activity.getStationDetails(entry.getStationId(), navButtonsEnum);

                            }


                        } else {
                            NavigationButtonsEnum navButtonsEnum;
                            // Trips have three outcomes: FROM_HOME, FROM_ITINERARY, and everything
                            // else including null.
                            if (navigationButtonsEnum == NavigationButtonsEnum.FROM_HOME) {
                                navButtonsEnum = NavigationButtonsEnum.FROM_FAVORITES_ROUTES_HOME;
                            } else if (navigationButtonsEnum == NavigationButtonsEnum.FROM_ITINERARY) {
                                navButtonsEnum = NavigationButtonsEnum.FROM_FAVORITES_ROUTES_ITINERARY;
                            } else {
                                navButtonsEnum = NavigationButtonsEnum.FROM_FAVORITES_ROUTES;
                            }

                            FavoriteTrip entry = tripsList.get(position);
                            if (HomeTabsActivity.tabsActivity != null){
                                HomeTabsActivity.tabsActivity.tabHost.setCurrentTab(0);
                            }
                                if (ItinerariesActivity.activity != null){
                               // The trip's from and to values are passed to doRoute together with
                               // the navigation value.
                               ItinerariesActivity.activity.doRoute(entry.getFrom(), entry.getTo(), navButtonsEnum);

                            }
                            
                        }

                    }
                });

            }
        });
    }

    @Override
    public void successFavoritesList(ArrayList<Station> favoritesList) {
        // Dismissed first so the spinner closes whatever the result, including a null list.
        Utilities.instance().dismissProgressDialog();
        Logger.instance().v("Success - Fav. List", favoritesList != null ? favoritesList.size() : "NULL", false);

        // The cache and its flag are updated before redrawing. A null or empty result is stored
        // too, but handleLists fetches again on the next resume because it requires a non-empty
        // list.
        FavoritesManager.instance().setStationsFavoritesList(favoritesList);
        FavoritesManager.instance().setStationsFavListCalled(true);
    
        stationsList = favoritesList;
        this.setAdapter();

    }

    @Override
    public void failFavoritesList(int responseCode, String responseMessage) {
        Utilities.instance().dismissProgressDialog();
        Logger.instance().v("Fail - Fav. List", responseCode + "  " + responseMessage, false);

        // Unauthorized responses pop the tab stack to its root on the UI thread and tell the home
        // tabs the user has logged out. A code of -1 shows the connection-error toast only while
        // the screen is visible, and any other code is only logged.
        if (RequestStatus.isRequestUnAuthorized(responseCode)) {
            Logger.instance().v("Response-My Fav. List", "UnAuth", false);
            //handle unauthorized clients --> must relogin
            runOnUiThread(new Runnable() { public void run() { ((TabGroupActivity) getParent()).popToRoot(); } });
            if (HomeTabsActivity.tabsActivity != null){
                HomeTabsActivity.tabsActivity.loggedOut();
            }
        } else if (responseCode == -1 && !isPaused) {
            Utilities.showToastMsg(getParent(), getString(R.string.connectionerror), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void successFavoritesTripList(ArrayList<FavoriteTrip> favoritesTripList) {
        Utilities.instance().dismissProgressDialog();
        Logger.instance().v("Success - FavoritesTripList", favoritesTripList != null ? favoritesTripList.size() : "NULL",
                false);

        // Same caching as the stations handler: the flag and list are stored before setAdapter
        // reads tripsList.
        FavoritesManager.instance().setTripsFavListCalled(true);
        FavoritesManager.instance().setTripsFavoritesList(favoritesTripList);
    
        tripsList = favoritesTripList;
        this.setAdapter();
    }

    @Override
    public void failFavoritesTripList(int responseCode, String responseMessage) {
        Utilities.instance().dismissProgressDialog();
        Logger.instance().v("Fail - FavoritesTripList", responseCode + "  " + responseMessage, false);

        // Same three-way handling as failFavoritesList: unauthorized, -1 while visible, or log
        // only.
        if (RequestStatus.isRequestUnAuthorized(responseCode)) {
            Logger.instance().v("Response-My Trip Fav. List", "UnAuth", false);
            //handle unauthorized clients --> must relogin
            runOnUiThread(new Runnable() { public void run() { ((TabGroupActivity) getParent()).popToRoot(); } });
            if (HomeTabsActivity.tabsActivity != null){
                HomeTabsActivity.tabsActivity.loggedOut();
            }
        } else if (responseCode == -1 && !isPaused) {
            Utilities.showToastMsg(getParent(), getString(R.string.connectionerror), Toast.LENGTH_SHORT);
        }

    }

    @Override
    public void successDeleteFavoritesTrip(String tripID) {

        Utilities.instance().dismissProgressDialog();
        Logger.instance().v("Success - DeleteFavoritesTrip", tripID, false);

        // The item is removed from the manager's list and tripsList is then read back from it, so
        // the screen and the cache stay in step. Removing the last trip leaves an empty list,
        // which hides both the modify and OK buttons.
        FavoritesManager.instance().removeTripFromList(tripID);
    
        tripsList = FavoritesManager.instance().getTripsFavoritesList();
        setAdapter();
    }

    @Override
    public void failDeleteFavoritesTrip(int responseCode, String responseMessage) {
        Utilities.instance().dismissProgressDialog();
        Logger.instance().v("Fail - DeleteFavoritesTrip", responseCode + "  " + responseMessage, false);

        // Handled like the load failures: unauthorized forces the logout path, -1 toasts only
        // while visible, and other codes are only logged.
        if (RequestStatus.isRequestUnAuthorized(responseCode)) {
            Logger.instance().v("Response-Del Trip", "UnAuth", false);
            //handle unauthorized clients --> must relogin
            runOnUiThread(new Runnable() { public void run() { ((TabGroupActivity) getParent()).popToRoot(); } });
            if (HomeTabsActivity.tabsActivity != null){
                HomeTabsActivity.tabsActivity.loggedOut();
            }
        } else if (responseCode == -1 && !isPaused) {
            Utilities.showToastMsg(getParent(), getString(R.string.connectionerror), Toast.LENGTH_SHORT);
        }

    }

    @Override
    public void successDeleteFavorites(String stationID) {
        Utilities.instance().dismissProgressDialog();
        Logger.instance().v("Success - DeleteFav.", stationID, false);

        // Same as the trip delete: the manager's list is updated first and stationsList is then
        // read back from it before redrawing.
        FavoritesManager.instance().removeStationFromList(stationID);
        stationsList = FavoritesManager.instance().getStationsFavoritesList();
        this.setAdapter();

    }

    @Override
    public void failDeleteFavorites(int responseCode, String responseMessage) {
        Utilities.instance().dismissProgressDialog();
        Logger.instance().v("Fail - DeleteFav.", responseCode + "  " + responseMessage, false);

        // Unauthorized responses take the same logout path as the other failure handlers.
        if (RequestStatus.isRequestUnAuthorized(responseCode)) {
            Logger.instance().v("Response-Delete Fav.", "UnAuth", false);
            //handle unauthorized clients --> must relogin
            runOnUiThread(new Runnable() { public void run() { ((TabGroupActivity) getParent()).popToRoot(); } });
            if (HomeTabsActivity.tabsActivity != null){
                HomeTabsActivity.tabsActivity.loggedOut();
            }
        } else if (responseCode == -1 && !isPaused) {
            // Unlike the other failure handlers, every other code here shows the
            // station-not-found dialog. A connection error while paused shows nothing.
            Utilities.showToastMsg(getParent(), getString(R.string.connectionerror), Toast.LENGTH_SHORT);
        } else if (responseCode != -1) {

            ErrorDialog.showMessageDialog(getString(R.string.attention), getString(R.string.station_not_found),
                    getParent());

        }

    }

    /**
     * Reads the activity's fields directly, so each getView uses the list and mode that are
     * current at that moment; setAdapter still replaces it after every list change.
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {

            // A null list counts as zero rows, so the list view calls getView only for positions
            // that exist in the list.
            int count = 0;

            if (isMyFavoriteStations) {
                if (stationsList != null) {
                    count = stationsList.size();
                }
            } else {
                if (tripsList != null) {
                    count = tripsList.size();
                }
            }

            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View recycledView, ViewGroup parent) {

            // At most one of these is set, according to isMyFavoriteStations; the title code below
            // treats a null station as the trip case.
            Station rowStation = null;
            FavoriteTrip rowTrip = null;

            if (isMyFavoriteStations) {
                rowStation = stationsList.get(position);
            }

            if (!isMyFavoriteStations) {
                rowTrip = tripsList.get(position);
            }

            // A fresh row is inflated for each call. Both title views get the same text so the
            // plain layout and the edit layout show the same label.
            View row = LayoutInflater.from(getBaseContext()).inflate(R.layout.my_fav_row, null);

            LinearLayout myFavRowLayout = (LinearLayout) row.findViewById(R.id.myFavRowLayout);
            LinearLayout myFavRowModifyLayout = (LinearLayout) row.findViewById(R.id.myFavRowModifyLayout);
            TextView myFavRowTitleTextView = (TextView) row.findViewById(R.id.myFavRowTitleTextView);
            TextView myFavRowModifyTitleTextView = (TextView) row.findViewById(R.id.myFavRowModifyTitleTextView);
            ImageView myFavRowModifyImageView = (ImageView) row.findViewById(R.id.myFavRowModifyImageView);

            // set the row title from the station or the trip
            if (rowStation != null) {
                String text = rowStation.getAddressText();
                myFavRowTitleTextView.setText(text);
                myFavRowModifyTitleTextView.setText(text);
            } else {
                String text = rowTrip.getText();
                myFavRowTitleTextView.setText(text);
                myFavRowModifyTitleTextView.setText(text);
            }

            // In edit mode the plain layout is hidden and the edit layout with the delete icon is
            // shown. The icon's listener keeps this row's station or trip in the final copies
            // below.
            if (isModify == true) {
                myFavRowLayout.setVisibility(View.GONE);
                myFavRowModifyLayout.setVisibility(View.VISIBLE);
                final Station station = rowStation;
                final FavoriteTrip trip = rowTrip;
                myFavRowModifyImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A station row sends its station id; a trip row sends its favorite-trip
                        // id and sets isTrip so the dialog picks the trip delete call.
                        boolean isTrip = false;

                        String favoriteID = "";

                        if (station != null) {
                            favoriteID = station.getStationId();
                        } else {
                            isTrip = true;
                            favoriteID = trip.getFavoriteTripId();
                        }

                        deleteFavoriteConfirmationDialog(favoriteID, isTrip);
                    }
                });
            } else {
                myFavRowLayout.setVisibility(View.VISIBLE);
                myFavRowModifyLayout.setVisibility(View.GONE);
            }

            return row;
        }

    }
    
    /**
     * the on back key pressed
     */
    private void onBackKeyPressed() {
        // FROM_HOME reopens the home screen, FROM_ITINERARY switches to tab 0, and any other value
        // or null pops this tab's stack to its root.
        Logger.instance().v("BACK_IS_FROM_HOME_BUNDLE", navigationButtonsEnum, false);
        if (navigationButtonsEnum != null) {
            switch (navigationButtonsEnum) {
            case FROM_HOME:
                if (HomeTabsActivity.tabsActivity != null){
                    HomeTabsActivity.tabsActivity.openHome();
                }
                break;
            case FROM_ITINERARY:
                if (HomeTabsActivity.tabsActivity != null){
                    HomeTabsActivity.tabsActivity.tabHost.setCurrentTab(0);
                }
                break;
            default:
                ((TabGroupActivity) getParent()).popToRoot();
                break;
            }
        } else {
            ((TabGroupActivity) getParent()).popToRoot();
        }
    }

    @Override
    public void backOverTabs() {
        // Called by the tab group for back presses once setBackObserver has registered this
        // activity.
        onBackKeyPressed();
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back is always consumed here, so the superclass's back handling never runs; other keys
        // go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackKeyPressed();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the four registrations made in onCreate.
        FavoritesManager.instance().removeGetFavoritesFromUiObserver(this);
        FavoritesManager.instance().removeGetFavoritesTripFromUiObserver(this);
        FavoritesManager.instance().removeDeleteFavoritesTripFromUiObserver(this);
        FavoritesManager.instance().removeDeleteFavoritesFromUiObserver(this);

        // Closes a spinner that a pending request may have left open.
        Utilities.instance().dismissProgressDialog();
        
        ((TabGroupActivity) getParent()).setTabsBackObserver(null);
       
        // Passes back handling to the MySpace screen through its setBackObserver, only for a
        // logged-in user and only when that screen's static reference is set.
        if (UsersManager.instance().isUserLoggedIn() && MySpaceActivity.activity != null){
        	MySpaceActivity.activity.setBackObserver();
        }
    }

}
