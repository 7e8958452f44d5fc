/*
 * Voting form with three rating bars and a send text; tapping the text checks that each bar is at
 * least minRate and, if so, passes the station and the three values to the observer, otherwise it
 * shows an error dialog. The host must call initWithData before the first tap, since the station,
 * activity and observer all come from it, and reset zeroes the bars between votes.
 */
package com.dalnetix.assistance.plugandmove.view.custom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.interfaces.StationDetailsEventsObserver;
import com.dalnetix.assistance.plugandmove.helper.ErrorDialog;
import com.dalnetix.assistance.plugandmove.model.business.Station;

// =================================================================
// ===== Station rate Layout
// =================================================================
public class StationVotingRateLayout extends LinearLayout {
	 
	// UI Elements
	//=====================
	RatingBar comfortVoteRatingBar;
	RatingBar enviromentVoteRatingBar;
	RatingBar cleanVoteRatingBar;
	TextView stationVoteTextView;
	Activity activity = null;
	
	Station station = null;
	
	/**
	 * Every bar must reach this value: bars at 3, 0 and 4 are rejected because 0 is below 1, while
	 * 3, 2 and 4 are accepted.
	 */
	int minRate = 1;
	 
	StationDetailsEventsObserver stationDetailsEventsObserver = null;
	
	// Constructors
	// =====================
	
	public StationVotingRateLayout(Context context) {
		super(context);
		init();
	}
	
	public StationVotingRateLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
		init();
	}
	
	
	// Methodes
	//====================
	 private void init(){
		  View v = LayoutInflater.from(getContext()).inflate(R.layout.station_rating_votes, null);
		  comfortVoteRatingBar = (RatingBar) v.findViewById(R.id.comfortDoVoteRatingBar);
		  enviromentVoteRatingBar = (RatingBar) v.findViewById(R.id.enviromentDoVoteRatingBar);
		  cleanVoteRatingBar = (RatingBar) v.findViewById(R.id.cleanVoteDoRatingBar);
		  stationVoteTextView = (TextView) v.findViewById(R.id.stationDoVoteTextView);
		  removeAllViews();
		  // Requests full width and content height for this form.
		  setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		  addView(v);
		  handleButtonEvents();
	} 
	 
	 private void handleButtonEvents()
		{
			stationVoteTextView.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					
					// Values are in raw progress units as the bars report them, not scaled to
					// stars.
					int comfort = comfortVoteRatingBar.getProgress();
					int enviroment = enviromentVoteRatingBar.getProgress();
					int clean = cleanVoteRatingBar.getProgress();
					if( comfort >= minRate && enviroment >= minRate && clean >= minRate)
					{
						if(stationDetailsEventsObserver != null){stationDetailsEventsObserver.onVoteStation(station,comfort, enviroment,clean);}
					}
					else
					{
						// Dialog texts come from the stored activity's resources, and the dialog
						// is shown on that activity's parent.
						ErrorDialog.showMessageDialog(activity.getString(R.string.attention), activity.getString(R.string.ratings_bad_rating),activity.getParent());
					}
				}});
		}
	 
	 /**
	  * Zeroing all three bars makes a vote fail the minRate check until the user sets every bar.
	  */
	 public void reset()
	 {
		comfortVoteRatingBar.setProgress(0);
		enviromentVoteRatingBar.setProgress(0);
		cleanVoteRatingBar.setProgress(0); 
	 }
	 
	 /**
	  * Only stores the references and leaves the bars as they are; with a null observer, votes
	  * that pass the check are dropped.
	  */
	 public void initWithData(Station station, Activity activity, StationDetailsEventsObserver stationDetailsEventsObserver)
	 {
		 this.activity = activity;
		 this.station = station;
		 this.stationDetailsEventsObserver = stationDetailsEventsObserver;
	 }
	
}
