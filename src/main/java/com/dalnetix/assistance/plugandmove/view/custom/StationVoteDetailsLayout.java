/*
 * Read-only breakdown of a station's ratings: one bar for the overall count and three per-category
 * bars, all filled from the Station given to initWithData.
 */
package com.dalnetix.assistance.plugandmove.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.model.business.Station;

// =================================================================
// ===== Station view votes Layout
// =================================================================
public class StationVoteDetailsLayout extends LinearLayout {
	 
	 
	// UI Elements
	//=====================
	RatingBar stationDetailsVoteRatingBar;
	RatingBar comfortVoteRatingBar;
	RatingBar enviromentVoteRatingBar;
	RatingBar cleanVoteRatingBar;
	
	Station station = null;
	
	 // Constructors
	 //=====================
	public StationVoteDetailsLayout(Context context) {
		super(context);
		init();
	}
	
	public StationVoteDetailsLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
		init();
	}
	
	 // Methodes
	 //=====================
	 private void init(){
		  // Inflated without a parent and added as this view's only child, the same pattern the
		  // other panels use.
		  View v = LayoutInflater.from(getContext()).inflate(R.layout.station_rating_details, null);
		  stationDetailsVoteRatingBar = (RatingBar) v.findViewById(R.id.stationDetailsVoteRatingBar);
		  comfortVoteRatingBar = (RatingBar) v.findViewById(R.id.comfortVoteRatingBar);
		  enviromentVoteRatingBar = (RatingBar) v.findViewById(R.id.enviromentVoteRatingBar);
		  cleanVoteRatingBar = (RatingBar) v.findViewById(R.id.cleanVoteRatingBar);
		  removeAllViews();
		  addView(v);
	 } 
	 
	 /**
	  * A null station is stored, but fillUI then leaves the bars showing their previous values.
	  */
	 public void initWithData(Station station)
	 {
		 this.station = station;
		 fillUI();
	 }
	
	 private void fillUI()
	 {
		 if(station != null)
		 {
			 // Ratings are rebuilt before the four values are read; each value is set as raw
			 // progress, so how much of a bar fills depends on that bar's maximum in the layout.
			 station.initRatingsList();
			 stationDetailsVoteRatingBar.setProgress(station.getAvisCount());
			 comfortVoteRatingBar.setProgress(station.getComfortRatingNumbers());
			 enviromentVoteRatingBar.setProgress(station.getEnviromentRatinfNumbers());
			 cleanVoteRatingBar.setProgress(station.getCleanRaingNumbers());
		 }
	}
}
