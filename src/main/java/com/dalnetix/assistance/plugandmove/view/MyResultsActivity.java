package com.dalnetix.assistance.plugandmove.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.ActivityObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.TabsBackObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.TripsListUiObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.TagsManager;
import com.dalnetix.assistance.plugandmove.controller.manager.TripManager;
import com.dalnetix.assistance.plugandmove.controller.manager.TripOperationsManager;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.helper.RequestStatus;
import com.dalnetix.assistance.plugandmove.model.NavigationButtonsEnum;
import com.dalnetix.assistance.plugandmove.model.business.ScoreTag;
import com.dalnetix.assistance.plugandmove.model.business.Trip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Class represents "My Results" Activity:
 * Contains a ListView populated with list of trips score cards
 */
public class MyResultsActivity extends ParentActivity implements ActivityObserver, TripsListUiObserver, TabsBackObserver {

    //Declare UI
    LinearLayout myResultsBackLayout;
    LinearLayout myResultsSortDateLayout;
    LinearLayout myResultsSortTagsLayout;
    TextView myResultsSortByDate1TextView;
    TextView myResultsSortByDate2TextView;
    TextView myResultsSortByTag1TextView;
    TextView myResultsSortByTag2TextView;
    ListView myResultsListView;

    //Declare class data, components and objects
    boolean isSortedByDate = true;
    /**
     * Set true only when the login screen is pushed. onResume reads it to tell "returned from
     * login" apart from a first visit.
     */
    public boolean isLoginOpened = false;
    /**
     * Stays null unless the intent carries "navigationBackBundle". With null, back() pops to root,
     * or to the coach home when there is no parent.
     */
    NavigationButtonsEnum navigationButtonsEnum = null; //Enum to get arg if activity called from My Account

    /**
     * A non-empty cached list is only re-sorted in the remembered order. A null or empty list
     * triggers a server fetch. An account with no trips therefore fetches again on every resume.
     */
    @Override
    protected void onResume() {

        super.onResume();

        Utilities.updateAppLanguageForActivities(getResources());

        // Once the login screen has been pushed, returning here without a login finishes this
        // screen. The exception is when the tab group is popping to root, which handles that
        // navigation itself.
        Logger.instance().v("MyResultsActivity", "OnResume ->isLoginOpened= " + isLoginOpened, false);

        //check if user logged out
        if ((isLoginOpened) && (!UsersManager.instance().isUserLoggedIn())) {

            //If not explicitly pressed Home Tap Button only
            if (getParent() != null && !((TabGroupActivity) getParent()).isPopingToRoot()) {

                //Finish this Activity
                finish();
            }
        } else {

            //Check if home activity observer registered
            setBackObserver();

            //Show Tab buttons
            if (HomeTabsActivity.tabsActivity != null) {
                HomeTabsActivity.tabsActivity.handleTabBarAppearance(true);
            }

            //Check if user not logged in then redirect to login screen
            if (!UsersManager.instance().isUserLoggedIn()) {

                //Push Login screen
                pushLoginScreen();
            }

            //Get user's trips list if logged in
            if (UsersManager.instance().isUserLoggedIn()) {

                //Check if trips list previously retrieved and will not call Server again
                if (TripOperationsManager.instance().getScoreResultsList() != null && TripOperationsManager.instance().getScoreResultsList().size() != 0) {

                    //Check if user selected sort by date or tag
                    if (isSortedByDate == true) {

                        //Sort by date
                        sortByDate();
                    } else {

                        //Sort by tag
                        sortByTag();
                    }
                } else {

                    //Get trips list
                    getTripsList();
                }
            }
        }
    }

    /**
     * Function to push login activity
     */
    private void pushLoginScreen() {

        // The flag limits the push to one per activity instance. The shown code never resets it.
        // On a later resume with the user still logged out, onResume takes the finish branch
        // instead of pushing again.
        if (!isLoginOpened) {

            isLoginOpened = true;
            // The new thread only posts the push back to the UI thread. The login screen is
            // therefore started after the current onResume has returned, not in the middle of it.
            new Thread(new Runnable() {
                public void run() {
                    MyResultsActivity.this.runOnUiThread(new Runnable() {
                        public void run() {

                            //Push Login Activity
                            Intent intent = new Intent(MyResultsActivity.this, LoginActivity.class);
                            Utilities.startChildActivity("LoginActivity_MyResults", intent, getParent());
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utilities.updateAppLanguageForActivities(getResources());

        //Inflate view from XML resource
        setContentView(R.layout.my_results);

        //Init UI
        myResultsBackLayout = (LinearLayout) findViewById(R.id.myResultsBackLayout);
        myResultsSortDateLayout = (LinearLayout) findViewById(R.id.myResultsSortDateLayout);
        myResultsSortTagsLayout = (LinearLayout) findViewById(R.id.myResultsSortTagsLayout);
        myResultsSortByDate1TextView = (TextView) findViewById(R.id.myResultsSortByDate1TextView);
        myResultsSortByDate2TextView = (TextView) findViewById(R.id.myResultsSortByDate2TextView);
        myResultsSortByTag1TextView = (TextView) findViewById(R.id.myResultsSortByTag1TextView);
        myResultsSortByTag2TextView = (TextView) findViewById(R.id.myResultsSortByTag2TextView);
        myResultsListView = (ListView) findViewById(R.id.myResultsListView);

        //Set divider height '0' to set it invisible
        myResultsListView.setDividerHeight(0);

        //Check if passed Enum to get in activity from My Account
        Bundle bundle = this.getIntent().getExtras();

        // Only FROM_HOME changes the back button's label and image. Every other origin, or no
        // extra at all, keeps the layout defaults.
        if (bundle != null) {

            //Check arg key
            if (bundle.containsKey("navigationBackBundle")) {

                //Get arg which indicate where activity called from
                navigationButtonsEnum = (NavigationButtonsEnum) bundle.getSerializable("navigationBackBundle");
            }

            //Check arg come from which activity
            if (navigationButtonsEnum != null) {

                //Check if activity come from Home
                if (navigationButtonsEnum == NavigationButtonsEnum.FROM_HOME) {

                    //Set text and back btn image
                    TextView backTextView = (TextView) findViewById(R.id.myResultsBackTextView);
                    backTextView.setText(getString(R.string.home));
                    myResultsBackLayout.setBackgroundResource(R.drawable.home_button);
                }
            }
        }

        //Register to single/multi models Observers
        TripManager.instance().addTripsListUiObserver(this);

        // Both registrations are undone in onDestroy. Without that, the managers would keep
        // calling back into a destroyed activity.
        Utilities.instance().addActivityObserver(this);

        //Screen events
        handleButtonsEvents();
    }

    /**
     * Function to get trips list from server
     */
    private void getTripsList() {

        //Check if user is loggeg in
        if (UsersManager.instance().isUserLoggedIn()) {

            //Show progress dialog
            Utilities.instance().showProgressDialog(getParent(),null);

            //Get trips list updated
            TripManager.instance().getTripsListUpdated();
        }
    }

    /**
     * Function to handle UI buttons events
     */
    private void handleButtonsEvents() {

        //Initiate Back button touch event
        myResultsBackLayout.setOnClickListener(new View.OnClickListener() {
            //Handle onClick event
            @Override
            public void onClick(View v) {

                back();
            }
        });

        //Initiate Sort By Date
        myResultsSortDateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                sortByDate();
            }
        });

        //Initiate Sort By Tags
        myResultsSortTagsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                sortByTag();
            }
        });
    }

    /**
     * Function to sort results by date
     */
    private void sortByDate() {

        //Update UI
        runOnUiThread(new Runnable() {

            // From onResume or a click this runs at once, since those are already on the UI
            // thread. From the trips-list callback it is posted, so the list is sorted and the
            // adapter is set only on the UI thread.
            @Override
            public void run() {

                //Sets values
                isSortedByDate = true;
                // The cached list is a shared reference, not a copy. Reordering it here also
                // reorders what any earlier adapter holds.
                final ArrayList<Trip> resultsList = TripOperationsManager.instance().getScoreResultsList();

                //Check if not null
                if (resultsList != null) {

                    // Sorts newest first, because o2 is compared with o1. The sort is in place on
                    // the list held by TripOperationsManager, so every other reader of that list
                    // sees this order too.
                    Collections.sort(resultsList, new Comparator<Trip>() {
                        public int compare(Trip o1, Trip o2) {
                            return o2.getDate().compareTo(o1.getDate());
                        }
                    });

                    //Reset adapter
                    setAdapter(resultsList);

                    //Change background color and text color for tabs labels
                    myResultsSortByDate1TextView.setTextColor(MyResultsActivity.this.getResources().getColor(R.color.white));
                    myResultsSortByDate2TextView.setTextColor(MyResultsActivity.this.getResources().getColor(R.color.white));
                    myResultsSortByTag1TextView.setTextColor(MyResultsActivity.this.getResources().getColor(R.color.plug_my_result_gray));
                    myResultsSortByTag2TextView.setTextColor(MyResultsActivity.this.getResources().getColor(R.color.plug_my_result_gray));
                    myResultsSortDateLayout.setBackgroundColor(MyResultsActivity.this.getResources().getColor(R.color.plug_my_results_selected));
                    myResultsSortTagsLayout.setBackgroundColor(MyResultsActivity.this.getResources().getColor(R.color.plug_my_results_not_selected));
                }
            }
        });
    }

    /**
     * Function to sort results by tag
     */
    private void sortByTag() {

        //Update UI
        runOnUiThread(new Runnable() {
            // Same threading as the date sort. The flag is set before the null check, so the
            // chosen order is remembered even when there is no list yet.
            @Override
            public void run() {

                //Sets values
                isSortedByDate = false;
                final ArrayList<Trip> resultsList = TripOperationsManager.instance().getScoreResultsList();

                //Check if not null
                if (resultsList != null) {

                    //Sort
                    Collections.sort(resultsList, new Comparator<Trip>() {

                        // Sorts by ascending tag index. Collections.sort is stable, so trips
                        // sharing a tag keep the order of the previous sort. After a date sort,
                        // for example, each tag group stays newest first. Trips whose tag the
                        // tags manager does not know come last.
                        public int compare(Trip o1, Trip o2) {

                            //Get scoreTag1 object
                            ScoreTag scoreTag1 = TagsManager.instance().getTag(o1.getTagID());

                            //Get scoreTag2 object
                            ScoreTag scoreTag2 = TagsManager.instance().getTag(o2.getTagID());

                            //Compare tag indexes
                            return (Integer.valueOf(scoreTag1 != null ? scoreTag1.getIndex() : Integer.MAX_VALUE).compareTo(Integer.valueOf(scoreTag2 != null ? scoreTag2.getIndex() : Integer.MAX_VALUE)));
                        }
                    });

                    //Reset adapter
                    setAdapter(resultsList);

                    //Change background color and text color for tabs labels
                    myResultsSortByDate1TextView.setTextColor(MyResultsActivity.this.getResources().getColor(R.color.plug_my_result_gray));
                    myResultsSortByDate2TextView.setTextColor(MyResultsActivity.this.getResources().getColor(R.color.plug_my_result_gray));
                    myResultsSortByTag1TextView.setTextColor(MyResultsActivity.this.getResources().getColor(R.color.white));
                    myResultsSortByTag2TextView.setTextColor(MyResultsActivity.this.getResources().getColor(R.color.white));
                    myResultsSortDateLayout.setBackgroundColor(MyResultsActivity.this.getResources().getColor(R.color.plug_my_results_not_selected));
                    myResultsSortTagsLayout.setBackgroundColor(MyResultsActivity.this.getResources().getColor(R.color.plug_my_results_selected));
                }
            }
        });
    }

    /**
     * Function to set adapter for results cards list
     *
     * @param resultsList full results list
     */
    public void setAdapter(final ArrayList<Trip> resultsList) {

        //Create adapter object
        Adapter adapter = new Adapter(resultsList);

        //Set adapter to list
        myResultsListView.setAdapter(adapter);

        //Set list listener to handle onClick events
        myResultsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // The row position indexes the same list the adapter was built from. Re-sorting calls
            // setAdapter again, so the click handler and the adapter always share one list.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //Set selected Trip to be cabaple on Scor Details
                TripOperationsManager.instance().setAccResultFromResults(resultsList.get(position));

                //Set value: check whether to show back button
                Intent intent = new Intent(MyResultsActivity.this, CoachScoreDetailsActivity.class);
                intent.putExtra("fromResultsBundle", true);

                //Check to pass navigation arg
                if (navigationButtonsEnum != null) {

                    // The origin is forwarded so the score details screen can send the user back
                    // the same way this screen would.
                    intent.putExtra("navigationBackBundle", navigationButtonsEnum);
                }

                Utilities.startChildActivity("CoachScoreDetailsActivity_MyResults", intent, getParent());
            }
        });
    }

    /**
     * Function to set back observer
     */
    public void setBackObserver() {

        //Get the caller Activity
        final MyResultsActivity activity = this;

        new Thread(new Runnable() {
            public void run() {
                //Assign the caller Activity to be observed for navigation back
                try {

                    // This runs on a background thread and waits about 500 ms before registering
                    // with the tab group. The registration itself happens off the UI thread. An
                    // interrupt only cuts the wait short; registration still follows. While Home
                    // is being opened, or without the tab host or a tab group, no observer is
                    // registered.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }

                //Check if currently not popping to home
                if (HomeTabsActivity.tabsActivity != null && HomeTabsActivity.tabsActivity.isHomeOpened == false && getParent() != null) {

                    //Set activity to be observed by Tab group
                    ((TabGroupActivity) getParent()).setTabsBackObserver(activity);
                }
            }
        }).start();
    }

    /**
     * Method to handle showing menu depending on caller Activity
     */
    private void back() {

        //Handle depending on caller Activity
        if (navigationButtonsEnum != null) {

            //Switch between enum condition
            switch (navigationButtonsEnum) {
                // Each origin returns to where it came from. Origins not matched below pop the tab
                // group to root.
                case FROM_HOME:

                    //Pop back traces
                    if (HomeTabsActivity.tabsActivity != null) {

                        //Open Home
                        HomeTabsActivity.tabsActivity.openHome();
                    }

                    break;
                case FROM_ITINERARY:

                    //Pop back traces
                    if (HomeTabsActivity.tabsActivity != null) {

                        //Open Itinerary tab
                        HomeTabsActivity.tabsActivity.tabHost.setCurrentTab(0);
                    }

                    break;
                case FROM_MY_ACCOUNT:

                    //Pop back traces
                    if (HomeTabsActivity.tabsActivity != null) {

                        //Open My Account tab
                        HomeTabsActivity.tabsActivity.tabHost.setCurrentTab(2);
                    }

                    break;
                default:

                    ((TabGroupActivity) getParent()).popToRoot();
                    break;
            }
        } else {

            //Check if not started from coach activity
            if (getParent() == null) {

                //Pop to Coach home
                Utilities.instance().popToCoachHomeActivity();
            } else {

                ((TabGroupActivity) getParent()).popToRoot();
            }
        }

        //Set coach back observer
        if (CoachHomeActivity.coachActivity != null) {

            //Pop back
            CoachHomeActivity.coachActivity.setBackObserver();
        }
    }

    @Override
    public void successTripsList(ArrayList<Trip> tripsList) {

        // The list is stored in the shared manager first, so the next onResume uses the cache
        // instead of calling the server.
        Logger.instance().v("TripsList - Success", tripsList, false);

        //Dismiss progress dialog
        Utilities.instance().dismissProgressDialog();

        //Set trips list
        TripOperationsManager.instance().setScoreResultsList(tripsList);

        //Sort by date
        sortByDate();
    }

    @Override
    public void failTripsList(int responseCode, String responseMessage) {

        // The dialog is dismissed on every failure. Only unauthorized codes, which log the user
        // out, and -1, which shows a connection-error toast, have further handling. Other codes
        // leave the list unchanged.
        Logger.instance().v("TripsList - Fail", responseCode + "  " + responseMessage, false);

        //Dismiss progress dialog
        Utilities.instance().dismissProgressDialog();

        //Handle error response
        if (RequestStatus.isRequestUnAuthorized(responseCode)) {

            //Set unauthorized
            Logger.instance().v("Response-Results", "UnAuth", false);

            //User not logged in
            if (HomeTabsActivity.tabsActivity != null) {

                HomeTabsActivity.tabsActivity.loggedOut();
            }
        } else if (responseCode == -1) {

            //Connection error
            Utilities.showToastMsg(getParent(), getString(R.string.connectionerror), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is always consumed and routed through back(). All other keys get the
        // default handling.
        boolean preventSuper = true;

        //Catch back key to pop back stack 
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            //Navigate back
            back();
        } else {

            preventSuper = super.onKeyDown(keyCode, event);
        }

        return preventSuper;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        //Clear activity references from all observes (single/multi sources)
        Utilities.instance().removeActivityFromObservers(this);
        // This is done after super.onDestroy. A callback arriving before removal would still reach
        // this instance.
        TripManager.instance().removeTripsListFromUiObserver(this);

        //Remove back observer
        if (getParent() != null) {

            ((TabGroupActivity) getParent()).setTabsBackObserver(null);
        }

        //Dismiss progress dialog
        Utilities.instance().dismissProgressDialog();
    }

    /**
     * The back observer is cleared first, so the tab group does not keep a reference to a finished
     * activity.
     */
    @Override
    public void finishCurrentActivity() {

        //Remove back observer
        if (getParent() != null) {

            //Remove back observer
            ((TabGroupActivity) getParent()).setTabsBackObserver(null);
        }

        //Finish this Activity
        finish();
    }

    @Override
    public void backOverTabs() {

        //Can pop back all stack here
        Logger.instance().v("MyResults", "backOverTabs()", false);
        // Back pressed over the tab bar uses the same routing as the on-screen back button.
        back();
    }

    private class Adapter extends BaseAdapter {

        ArrayList<Trip> resultsList = null;

        public Adapter(ArrayList<Trip> resultsList) {

            this.resultsList = resultsList;
        }

        public int getCount() {
            // A null list shows as an empty list instead of failing.
            return ((resultsList != null)? resultsList.size() : 0);
        }

        /**
         * Returns no item. The click handler reads trips by position from the list directly, never
         * through getItem.
         */
        public Object getItem(int position) {
            return null;
        }

        /**
         * All rows report id 0, so the id argument passed to onItemClick carries no meaning.
         */
        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View view, ViewGroup parent) {

            //Get on trip object from the list delegate
            Trip result = resultsList.get(position);

            //Inflate view and views objects
            view = LayoutInflater.from(MyResultsActivity.this.getBaseContext()).inflate(R.layout.my_result_row, null);
            View colorView = view.findViewById(R.id.myResultColorView);
            TextView titleTextView = (TextView) view.findViewById(R.id.myResultTitleTextView);
            TextView scoreTextView = (TextView) view.findViewById(R.id.myResultScoreTextView);

            //Get scoreTag object
            ScoreTag scoreTag = TagsManager.instance().getTag(result.getTagID());

            //Handle null values
            if (scoreTag != null) {

                //Show color view and set its color
                colorView.setBackgroundColor(scoreTag.getColor());
                // When a trip's tag is not found, its color strip is hidden and takes no space,
                // instead of showing a stale color.
                colorView.setVisibility(View.VISIBLE);
            } else {

                //Hide view
                colorView.setVisibility(View.GONE);
            }

            //Set iem data
            titleTextView.setText(Utilities.getDateFormat().format(result.getDate()));
            // Date and score are formatted by the shared Utilities formats, so they match the rest
            // of the app.
            scoreTextView.setText(Utilities.getResultsNumberFormat().format(result.getFinalScore()));

            //Return view object
            return view;
        }
    }
}
