/*
 * Lists user rankings in a table that is filled asynchronously through TripManager. onCreate
 * registers this activity as a rankings observer, shows a progress dialog and asks TripManager for
 * the list. The answer arrives through successAllRankings or failAllRankings, and both of these
 * dismiss the dialog. On success the list is stored and fillUI rebuilds the rows on the UI thread,
 * one inflated row per ranking. onDestroy unregisters the observer, so later replies no longer
 * reach a finished screen.
 */
package com.dalnetix.assistance.plugandmove.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.AllRankingsUiObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.TripManager;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.model.business.UserRanking;

import java.util.ArrayList;

/**
 * This class implements Ranking list Activity
 */
public class AllRankingsActivity  extends Activity implements AllRankingsUiObserver {
	LinearLayout allRankingsBackLayout;
	TableLayout allRankingTableLayout;
	ArrayList<UserRanking> rankingsList = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utilities.updateAppLanguageForActivities(getResources());
        setContentView(R.layout.all_rankings);
        // Registration comes before the request in getAllRankings, so a reply sent to the
        // observers can reach this activity.
        TripManager.instance().addAllRankingsUiObserver(this);
        
        allRankingsBackLayout = (LinearLayout)findViewById(R.id.allRankingsBackLayout);
        allRankingTableLayout = (TableLayout)findViewById(R.id.allRankingTableLayout);
            
        handleButtonsEvents();
        getAllRankings();
   }
	
	/**
	 * Filling UI of All Rankings Activity
	 */
	public void fillUI(){
		// A null list leaves the table as it was.
		if(rankingsList!=null){
			runOnUiThread(new Runnable() {
			     @Override
			     public void run() {
			    	 // Child 0 is kept and every later row is removed, so each success replaces
			    	 // the list instead of appending to it. For example, 6 children lead to
			    	 // removeViews(1, 5), which leaves one.
			    	 if (allRankingTableLayout.getChildCount() > 1){
			    		 allRankingTableLayout.removeViews(1, allRankingTableLayout.getChildCount()-1);
			    	 }
			    	 
			    	 for (UserRanking userRanking : rankingsList){
			    		 TableLayout.LayoutParams rowLayoutParam = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			    		 // Each row gets a top margin from a dimension resource, truncated to
			    		 // whole pixels.
			    		 rowLayoutParam.setMargins(0, (int)AllRankingsActivity.this.getResources().getDimension(R.dimen.ranking_rows_padd), 0, 0);
			    		 View row = getRow(userRanking);
			    		 allRankingTableLayout.addView(row,rowLayoutParam);
			    	 }
			     }
			});
		}
	}
	
	/**
	 * Getting UI row for Rankings Information
	 * @param userRanking
	 */
	public View getRow(UserRanking userRanking){
		// The row is inflated with no root, so the params passed to addView in fillUI decide its
		// layout.
		View rowView = LayoutInflater.from(getBaseContext()).inflate(R.layout.all_ranking_row, null);
		TextView allRankingRowUserNameTextView = (TextView)rowView.findViewById(R.id.allRankingRowUserNameTextView);
		TextView allRankingRowLastTripTextView = (TextView)rowView.findViewById(R.id.allRankingRowLastTripTextView);
		TextView allRankingRowUserTotalView = (TextView)rowView.findViewById(R.id.allRankingRowUserTotalView);
		
		allRankingRowUserNameTextView.setText(userRanking.getNames());
		// Last-trip points and totals both go through the shared results number format.
		allRankingRowLastTripTextView.setText(Utilities.getResultsNumberFormat().format(userRanking.getPoints_last_trip()));
		allRankingRowUserTotalView.setText(Utilities.getResultsNumberFormat().format(userRanking.getTotal()));
		// Return the filled row
		return rowView;
	}
	
	
	/**
	 * Handling Button Events of All Rankings Activity
	 */
	private void handleButtonsEvents(){
		allRankingsBackLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing current activity
				finish();
			}
		});
		
	}
	
	/**
	 * Getting Rankings list information
	 */
	private void getAllRankings(){
		Utilities.instance().showProgressDialog(getParent(), null); //Start Action Progress Bar
		TripManager.instance().getAllRankings();
	}

	/**
	 * Update All Rankings UI on Success All Rankings response
	 * 
	 */
	@Override
	public void successAllRankings(ArrayList<UserRanking> rankingsList) {
		// Logs the list size, or "NULL" when the list is missing.
		Logger.instance().v("Success - All Rankings",(rankingsList!=null?rankingsList.size():"NULL"), false);
		Utilities.instance().dismissProgressDialog();
		// The stored list is read later by the Runnable in fillUI.
		this.rankingsList=rankingsList;
		fillUI();
	}

	/**
	 * Update All Rankings UI on Fail All Rankings response
	 * 
	 */
	@Override
	public void failAllRankings(int responseCode, String responseMessage) {
		Logger.instance().v("Fail - All Rankings",responseCode+"  "+responseMessage, false);
		Utilities.instance().dismissProgressDialog();
		// -1 means a connection error
		if(responseCode==-1){
			Utilities.showToastMsg(getParent(), getString(R.string.connectionerror), Toast.LENGTH_SHORT);
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TripManager.instance().removeAllRankingsFromUiObserver(this);
	}
	
}
