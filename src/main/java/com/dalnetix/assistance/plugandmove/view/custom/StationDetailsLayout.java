/*
 * Shows one station's details in a panel that switches between three views: a summary, a read-only
 * ratings breakdown (StationVoteDetailsLayout) and a voting form (StationVotingRateLayout).
 * initWithData fills the summary from a Station and stores the station and activity that the click
 * handlers use later, so it must run before any tap. The summary's buttons forward taps to an
 * optional StationDetailsEventsObserver, which is also handed to the voting form.
 * isBackToStationDetails lets the host step back from either sub-view to the summary.
 */
package com.dalnetix.assistance.plugandmove.view.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.StationDetailsEventsObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.FavoritesManager;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.model.business.Station;
import com.dalnetix.assistance.plugandmove.view.LoginActivity;

public class StationDetailsLayout extends LinearLayout {
	 
	 // UI Elements
	 //=====================
	 TextView stationDetailsAddressTextView;
	 TextView stationDetailsVilleTextView;
	 TextView stationDetailsGPSTextView;
	 TextView stationDetailsNombreDePrisesTextView;
	 StationVoteDetailsLayout stationVoteDetails;
	 StationVotingRateLayout stationVotingRateLayout = null;
	 LinearLayout stationDetailsViewLayout;
	 LinearLayout stationDetailsVoteLayout;
	 LinearLayout stationDetailsPromosLayout;
	 LinearLayout stationDetailsAllerLayout;
	 LinearLayout stationDetailsVotesContainerLayout;
	 LinearLayout stationAddFavoritesLayout;
	 LinearLayout stationDetailsLayout;
	 RatingBar stationDetailsVoteRatingBar;
	 LinearLayout homeInnerStationDetailsLayout;
	 
	 /**
	  * Null until set; every handler checks for null first, so taps are silently ignored until an
	  * observer is set.
	  */
	 StationDetailsEventsObserver stationDetailsEventsObserver = null;
	 Station station = null;
	 Activity activity = null;
	 /**
	  * Written only inside the runnable posted by setAddToFavorite; while true, taps on the
	  * add-favorites button are dropped.
	  */
	 boolean isAddedToFavorite = false;

	 // Constructors
	 //=====================
	public StationDetailsLayout(Context context) {
		super(context);
		init();
	}
	
	public StationDetailsLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
		init();
	}
	
	
	// Methodes
	//====================
	 private void init(){
		  // Inflated with no parent, so the root's size attributes from the layout file are not
		  // applied; the tree is then added as this view's only child.
		  View v = LayoutInflater.from(getContext()).inflate(R.layout.station_details, null);
		  stationDetailsAddressTextView = (TextView) v.findViewById(R.id.stationDetailsAddressTextView);
		  stationDetailsVilleTextView= (TextView) v.findViewById(R.id.stationDetailsVilleTextView);
		  stationDetailsGPSTextView= (TextView) v.findViewById(R.id.stationDetailsGPSTextView);
		  stationDetailsNombreDePrisesTextView= (TextView) v.findViewById(R.id.stationDetailsNombreDePrisesTextView);
		  stationVoteDetails = (StationVoteDetailsLayout) v.findViewById(R.id.stationDetailsViewVotesLayout);
		  stationVotingRateLayout = (StationVotingRateLayout) v.findViewById(R.id.stationDetailsVotesLayout);
		  stationDetailsVoteRatingBar = (RatingBar) v.findViewById(R.id.stationDetailsVoteRatingBar);
		  stationDetailsViewLayout = (LinearLayout) v.findViewById(R.id.stationDetailsViewLayout);
		  stationDetailsVoteLayout= (LinearLayout) v.findViewById(R.id.stationDetailsVoteLayout);
		  stationDetailsPromosLayout = (LinearLayout) v.findViewById(R.id.stationDetailsPromosLayout);
		  stationDetailsAllerLayout = (LinearLayout) v.findViewById(R.id.stationDetailsAllerLayout);
		  stationDetailsVotesContainerLayout = (LinearLayout) v.findViewById(R.id.stationDetailsVotesContainerLayout);
		  stationAddFavoritesLayout = (LinearLayout) v.findViewById(R.id.stationAddFavoritesLayout);
		  stationDetailsLayout = (LinearLayout) v.findViewById(R.id.stationDetailsLayout);
		  homeInnerStationDetailsLayout = (LinearLayout) v.findViewById(R.id.homeInnerStationDetailsLayout);
		  // An alpha of 183 out of 255 makes the panel about 72% opaque.
		  homeInnerStationDetailsLayout.setBackgroundColor(Color.argb(183, 23, 140, 172));
		  // Consuming every touch that reaches the panel keeps it from falling through to views
		  // behind it; clickable children still get their taps, because touches are dispatched to
		  // them before this listener runs.
		  homeInnerStationDetailsLayout.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}});
		  removeAllViews();
		  addView(v);
		  
		  // Runs last because the listeners use the fields found above.
		  handleButtonsEvents();
	} 
	 
	 /**
	  * Returns true when a sub-view was showing and the summary has replaced it, and false when
	  * the summary was already up, so the caller can handle back itself. The summary is rebuilt
	  * from the stored station first; if no station was ever set, initWithData does nothing but
	  * the summary is still shown.
	  */
	 public boolean isBackToStationDetails()
	 {
		 boolean ret = false;
		 if(stationVoteDetails.getVisibility() ==View.VISIBLE || stationVotingRateLayout.getVisibility() ==View.VISIBLE )
		 {
			 initWithData(station, activity);
			 showStationDetails();
			 ret = true;
		 }
		 
		 return ret;
	 }
	 
	 private void handleButtonsEvents()
	 {
		 stationDetailsViewLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The breakdown is refilled from the stored station on each tap, so it reflects
				// the ratings at that moment.
				stationVoteDetails.initWithData(station);
				showStationViewVotes();
				
				if(getStationDetailsEventsObserver() != null){getStationDetailsEventsObserver().onDetailsTapped(station);}
			}});
		 
		 stationDetailsVoteLayout.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					 // Only logged-in users get the form; otherwise the login screen is started
					 // through the parent of the activity stored by initWithData.
					 if(UsersManager.instance().isUserLoggedIn() == true)
					 {
						// Clearing the bars means each vote starts at zero and fails the form's
						// minimum check until every bar is set; re-binding also passes in the
						// observer current at tap time.
						stationVotingRateLayout.reset();
						stationVotingRateLayout.initWithData(station, activity, stationDetailsEventsObserver);
					    showVote();
					    if(getStationDetailsEventsObserver() != null){getStationDetailsEventsObserver().onVoteTapped(station);}
					 }
					 else
					 {
						// Start login activity
						Intent intent =  new Intent(activity, LoginActivity.class);
						Utilities.startChildActivity("LoginActivity-Vote", intent, activity.getParent());
					 }		
				}});
		 
		 stationDetailsPromosLayout.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					if(getStationDetailsEventsObserver() != null){getStationDetailsEventsObserver().onPromotionsTapped(station);}
				}});
		 
		 stationDetailsAllerLayout.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					if(getStationDetailsEventsObserver() != null){getStationDetailsEventsObserver().onGoTapped(station);}
				}});
		 
		 stationAddFavoritesLayout.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Taps are dropped once the station is marked as a favorite.
					if(getStationDetailsEventsObserver() != null && isAddedToFavorite == false){getStationDetailsEventsObserver().onAddFavoritesTapped(station);}
				}});
	 }
	 
	 /**
	  * These three methods each leave exactly one of the summary, the breakdown and the voting
	  * form visible.
	  */
	 public void showStationDetails()
	 {
		 stationDetailsLayout.setVisibility(View.VISIBLE);
		 stationVoteDetails.setVisibility(View.GONE);
		 stationVotingRateLayout.setVisibility(View.GONE);
	 }
	 
	 public void showStationViewVotes()
	 {
		 stationDetailsLayout.setVisibility(View.GONE);
		 stationVoteDetails.setVisibility(View.VISIBLE);
		 stationVotingRateLayout.setVisibility(View.GONE);
	 }
	 
	 public void showVote()
	 {
		 stationDetailsLayout.setVisibility(View.GONE);
		 stationVoteDetails.setVisibility(View.GONE);
		 stationVotingRateLayout.setVisibility(View.VISIBLE);
	 }
	 
	 /**
	  * A null station is ignored, and the previous station and activity are kept.
	  */
	 public void initWithData(Station station, Activity activity)
	 {
		 if(station != null)
		 {
			 this.station = station;
			 this.activity = activity;
			 // Rebuilds the station's ratings before the count below is read.
			 station.initRatingsList();
			 stationVotingRateLayout.initWithData(station, activity, stationDetailsEventsObserver);
			 homeInnerStationDetailsLayout.setVisibility(View.VISIBLE);
			 showStationDetails();
			 stationDetailsVotesContainerLayout.setVisibility(View.VISIBLE);
			 stationDetailsVoteRatingBar.setProgress(station.getAvisCount());
			 stationDetailsAddressTextView.setText(station.getFullAddress());
			 // Zipcode and city are joined by one space.
			 stationDetailsVilleTextView.setText( station.getAddressZipcode()+" "+station.getAddressCity());
			 stationDetailsGPSTextView.setText(station.getLatitude()+" - "+station.getLongitude());
			 stationDetailsNombreDePrisesTextView.setText(String.valueOf(station.getConnectorsCount()));
			 // The favorite state is looked up by station id, and the button is updated only once
			 // the posted runnable runs.
			 setAddToFavorite(FavoritesManager.instance().isStationAddedToFavorite(station.getStationId()));
		 }
	 }
	 
	 public void setAddToFavorite(final boolean isAdded)
	 {
		 // Posting runs the update on the UI thread, so this method may be called from any thread;
		 // the flag changes only when the runnable runs, not when this method returns.
		 post(new Runnable(){
			@Override
			public void run() {
				isAddedToFavorite = isAdded;
				Utilities.enableAddToFavButton(stationAddFavoritesLayout, isAdded, R.drawable.favorite_button);
			}});
	 }
	 
	 //Setters & getters
	 //=====================
	public void setStationDetailsEventsObserver(
			StationDetailsEventsObserver stationDetailsEventsObserver) {
		// An observer set after initWithData reaches the voting form only at the next vote tap or
		// initWithData call.
		this.stationDetailsEventsObserver = stationDetailsEventsObserver;
	}

	public StationDetailsEventsObserver getStationDetailsEventsObserver() {
		return stationDetailsEventsObserver;
	} 

}
