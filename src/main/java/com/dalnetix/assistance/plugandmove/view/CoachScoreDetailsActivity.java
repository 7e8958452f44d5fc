/*
 * Shows one trip's score breakdown: the whole and fractional score, four percentage bars (ideal,
 * fluid, rough, risky) and a feedback message picked from those percentages. The trip comes from
 * getResult(), which reads either the accumulated result chosen on the results list or the last
 * trip result. It is read in onCreate to build the views and again on each resume to choose
 * between the tagged layout (header and share shown, save hidden) and the untagged one. The same
 * tag test decides where back goes: to MyResultsActivity when tagged, otherwise a plain finish.
 * Deleting asks for confirmation and needs a logged-in user before it calls TripManager. The
 * DeleteTripUiObserver callbacks then clear the stored result and go to the results list, or
 * handle an auth or connection failure.
 */
package com.dalnetix.assistance.plugandmove.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.ActivityObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.DeleteTripUiObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.TabsBackObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.ShareManager;
import com.dalnetix.assistance.plugandmove.controller.manager.TagsManager;
import com.dalnetix.assistance.plugandmove.controller.manager.TripManager;
import com.dalnetix.assistance.plugandmove.controller.manager.TripOperationsManager;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.helper.RequestStatus;
import com.dalnetix.assistance.plugandmove.model.NavigationButtonsEnum;
import com.dalnetix.assistance.plugandmove.model.SharingData;
import com.dalnetix.assistance.plugandmove.model.business.ScoreTag;
import com.dalnetix.assistance.plugandmove.model.business.Trip;
import com.dalnetix.assistance.plugandmove.view.custom.DetailsBarView;

public class CoachScoreDetailsActivity extends ParentActivity implements ActivityObserver, TabsBackObserver, DeleteTripUiObserver
{
	LinearLayout scoreDetailsBackLayout = null;
	LinearLayout scoreDetailsSaveLayout = null;
	LinearLayout scoreDetailsBarsLayout = null;
	LinearLayout scoreDetailsHeaderTagsLayout = null;
	LinearLayout scoreDetailsTagsShareLayout = null;
	RelativeLayout scoreDetailsTagsShareFBLayout = null;
	
	ImageView scoreDetailsHomeImageView = null;
	ImageView scoreDeleteHomeImageView = null;
	
	TextView scoreDetailsResultFirstTextView = null;
	TextView scoreDetailsResultSecondTextView = null;
	
	TextView scoreDetailsMsgTitleTextView = null;
	TextView scoreDetailsMsgBodyTextView = null;
	
	DetailsBarView idealBarView = null; 
	DetailsBarView fluideBarView = null;
	DetailsBarView brusqueBarView = null;
	DetailsBarView risqueBarView = null;
	
	/**
	 * Reassigned in onCreate and in each onResume, so it can become null once the stored result
	 * has been cleared.
	 */
	Trip trip = null;
	/**
	 * Set only in onResume while trip is non-null; a non-null value makes every back path go to
	 * the results list instead of finishing.
	 */
	ScoreTag scoreTag = null;
	
	/**
	 * Chooses which TripOperationsManager result getResult() reads and which one successDeleteTrip
	 * clears.
	 */
	boolean isFromResultsView = false;
	/**
	 * Only carried through to MyResultsActivity in redirectToResults.
	 */
	NavigationButtonsEnum navigationButtonsEnum = null;
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		Utilities.updateAppLanguageForActivities(getResources());
		
		// Handle Tab Bar
		if(HomeTabsActivity.tabsActivity != null)
		{
			// Passes true here, where CoachScoreActivity passes false to the same call.
			HomeTabsActivity.tabsActivity.handleTabBarAppearance(true);
		}
		
		// When the re-read trip is null the layout visibilities are left as they were.
		trip = getResult();	
		if(trip != null)
		{
			// A null tag for the trip's tag ID selects the untagged layout, which offers save
			// instead of sharing.
			scoreTag = TagsManager.instance().getTag(trip.getTagID());
			if(scoreTag != null)
			{
				scoreDetailsHeaderTagsLayout.setVisibility(View.VISIBLE);
				scoreDetailsSaveLayout.setVisibility(View.GONE);
				scoreDetailsTagsShareLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				scoreDetailsHeaderTagsLayout.setVisibility(View.GONE);
				scoreDetailsSaveLayout.setVisibility(View.VISIBLE);
				scoreDetailsTagsShareLayout.setVisibility(View.GONE);
			}
		}
		
		// Add Tabs Back Observer
		if(getParent() != null)
		{
			((TabGroupActivity)getParent()).setTabsBackObserver(this);
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Remove Tabs Back Observer
		if(getParent() != null)
		{
			((TabGroupActivity)getParent()).setTabsBackObserver(null);	
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Utilities.updateAppLanguageForActivities(getResources());
		setContentView(R.layout.coach_score_details);
		
		Utilities.instance().addActivityObserver(this);
		TripManager.instance().addDeleteTripUiObserver(this);
		
		// Registered here as well as on resume, so back over tabs is routed here from creation on.
		if(getParent() != null)
		{
			((TabGroupActivity)getParent()).setTabsBackObserver(this);	
		}
		
		scoreDetailsBackLayout = (LinearLayout) findViewById(R.id.scoreDetailsBackLayout);
		scoreDetailsSaveLayout = (LinearLayout) findViewById(R.id.scoreDetailsSaveLayout);
		scoreDetailsBarsLayout = (LinearLayout) findViewById(R.id.scoreDetailsBarsLayout);
		scoreDetailsHeaderTagsLayout = (LinearLayout) findViewById(R.id.scoreDetailsHeaderTagsLayout);
		scoreDetailsTagsShareLayout = (LinearLayout) findViewById(R.id.scoreDetailsTagsShareLayout);
		scoreDetailsTagsShareFBLayout = (RelativeLayout) findViewById(R.id.scoreDetailsTagsShareFBLayout);
		scoreDetailsHomeImageView = (ImageView) findViewById(R.id.scoreDetailsHomeImageView);
		scoreDeleteHomeImageView = (ImageView) findViewById(R.id.scoreDeleteHomeImageView);
		scoreDetailsResultFirstTextView = (TextView) findViewById(R.id.scoreDetailsResultFirstTextView);
		scoreDetailsResultSecondTextView = (TextView) findViewById(R.id.scoreDetailsResultSecondTextView);
		scoreDetailsMsgTitleTextView = (TextView) findViewById(R.id.scoreDetailsMsgTitleTextView);
		scoreDetailsMsgBodyTextView = (TextView) findViewById(R.id.scoreDetailsMsgBodyTextView);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) 
		{
			// getBoolean yields false when the key is absent, which selects the last-result
			// source.
			isFromResultsView = bundle.getBoolean("fromResultsBundle");			
			
			if (bundle.containsKey("navigationBackBundle"))
			{
				navigationButtonsEnum = (NavigationButtonsEnum) bundle.getSerializable("navigationBackBundle");
			}
		}
		
		// Must come after the extras are read, because getResult() depends on isFromResultsView;
		// initBarsView and fillUI both use this value.
		trip = getResult();
		
		hadleButtonsEvents();
		initBarsView();
		fillUI();
	}
	
	public Trip getResult()
	{
		// The flag is read on each call, so both callers in this activity get the same source.
		return isFromResultsView ? 
		TripOperationsManager.instance().getAccResultFromResults() : 
			TripOperationsManager.instance().getLastResult();
	}
	
	private void fillUI()
	{
		// Without a trip the score, message and bars are all left empty.
		if(trip != null)
		{
			String[] pointsSplitted = 
				TripOperationsManager.getScoreText(trip.getFinalScore());
			String beforeThePointString = pointsSplitted[0];
			String fractionString = pointsSplitted[1];
			scoreDetailsResultFirstTextView.setText(Utilities.isNullString(beforeThePointString) ? "" : beforeThePointString);
			scoreDetailsResultSecondTextView.setText(Utilities.isNullString(fractionString) ? "" : fractionString);
			
			// RISQUE
			if(trip.getRiskyPercent() / 100.0 >= 0.2)
			{
				scoreDetailsMsgTitleTextView.setText(getString(R.string.score_result_title1));
				scoreDetailsMsgBodyTextView.setText(getString(R.string.score_result_msg1));
			}
			// BRUSQUE
			else if(trip.getRoughPercent() / 100.0 >= 0.5)
			{
				scoreDetailsMsgTitleTextView.setText(getString(R.string.score_result_title2));
				scoreDetailsMsgBodyTextView.setText(getString(R.string.score_result_msg2));
			}
			// IDEAL
			else if(trip.getIdealPercent() / 100.0 >= 0.7)
			{
				scoreDetailsMsgTitleTextView.setText(getString(R.string.score_result_title3));
				scoreDetailsMsgBodyTextView.setText(getString(R.string.score_result_msg3));
			}
			// IDEAL + FLUIDE
			else if((trip.getIdealPercent() + 
					trip.getFluidPercent()) / 100.0 >= 0.7)
			{
				scoreDetailsMsgTitleTextView.setText(getString(R.string.score_result_title4));
				scoreDetailsMsgBodyTextView.setText(getString(R.string.score_result_msg4));
			}
			// RISQUE + BRUSQUE
			else if((trip.getRoughPercent() +
					trip.getRiskyPercent()) / 100.0 >= 0.5)
			{
				scoreDetailsMsgTitleTextView.setText(getString(R.string.score_result_title5));
				scoreDetailsMsgBodyTextView.setText(getString(R.string.score_result_msg5));
			}
			else
			{
				scoreDetailsMsgTitleTextView.setText(getString(R.string.score_result_title6));
				scoreDetailsMsgBodyTextView.setText(getString(R.string.score_result_msg6));
			}
		}
	}
	
	/**
	 * Runs once from onCreate; if the trip is null then, no bars are added and later resumes do
	 * not add them.
	 */
	private void initBarsView()
	{
		if(trip != null)
		{
			idealBarView = new DetailsBarView(this, getString(R.string.score_details_ideal),
					 getResources().getColor(R.color.plug_score_bar_green),
					 trip.getIdealPercent());
			fluideBarView = new DetailsBarView(this, getString(R.string.score_details_fluide),
					 getResources().getColor(R.color.plug_score_bar_yellow),
					 trip.getFluidPercent());
			brusqueBarView = new DetailsBarView(this, getString(R.string.score_details_sudden),
					 getResources().getColor(R.color.plug_score_bar_orange),
					 trip.getRoughPercent());
			risqueBarView = new DetailsBarView(this, getString(R.string.score_details_risky),
					 getResources().getColor(R.color.plug_score_bar_red),
					 trip.getRiskyPercent());
			// Fixed indices put the four bars first, in ideal, fluid, rough, risky order, ahead of
			// any children the layout already has.
			scoreDetailsBarsLayout.addView(idealBarView, 0);
			scoreDetailsBarsLayout.addView(fluideBarView, 1);
			scoreDetailsBarsLayout.addView(brusqueBarView, 2);
			scoreDetailsBarsLayout.addView(risqueBarView, 3);
		}
	}
	
	/**
	 * A logged-out user is sent to login instead, and nothing is deleted. The user has to confirm
	 * the delete again after logging in.
	 */
	private void deleteTrip(String tripID)
	{
		if(!UsersManager.instance().isUserLoggedIn())
		{
			Intent intent = new Intent(this, LoginActivity.class);
			Utilities.startChildActivity("LoginActivity_MySpace", intent, getParent());
		}
		else
		{
			// The progress dialog stays up until successDeleteTrip or failDeleteTrip dismisses it.
			Utilities.instance().showProgressDialog(getParent(), null);
			TripManager.instance().deleteTrip(tripID);
		}
	}
	
	/**
	 * Unlike CoachScoreActivity, leaving here asks nothing and just finishes.
	 */
	private void back()
	{
		finish();
	}
	
	private void hadleButtonsEvents()
	{
		scoreDetailsBackLayout.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Same rule as the back key and backOverTabs: tagged trips return to the results
				// list.
				if(scoreTag != null)
				{
					redirectToResults();
				}
				else
				{
					back();
				}
			}
		});
		
		scoreDetailsSaveLayout.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				Intent intent = new Intent(CoachScoreDetailsActivity.this, SaveScoreToTagActivity.class);
				Utilities.startChildActivity("SaveScoreToTagActivity_Details", intent, getParent());
			}
		});
		
		scoreDetailsHomeImageView.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				Utilities.instance().popToCoachHomeActivity();
			}
		});
		scoreDeleteHomeImageView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				deleteScore();
			}
		});
	}
	
	/**
	 * Has the public (View) signature an android:onClick attribute requires. Sharing runs on the
	 * UI thread, with the parent as context when embedded. With no trip, nothing is shared.
	 */
	public void shareToFb(View view)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if(trip != null)
				{
					ShareManager.instance().shareToFaceBook(
						new SharingData(trip.getFinalScore()),
						getParent() != null ? getParent() : CoachScoreDetailsActivity.this);
				}
			}
		});
	}
	
	/**
	 * A yes/no prompt; no leaves the trip and screen unchanged.
	 */
	private void deleteScore()
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(getParent() != null ? getParent() : this);
		dialog.setTitle(getString(R.string.attention));
		dialog.setMessage(getString(R.string.msgs_delete_score));
		dialog.setCancelable(true);
		dialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// A trip cleared on resume (deleted already) is not deleted again.
				if(trip != null)
				{
					deleteTrip(trip.getTripID());
				}
			}
		});
		dialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// Nothing
			}
		});
		dialog.create().show();
	}
	
	private void redirectToResults()
	{
		// Wrapped in runOnUiThread because it is also reached from successDeleteTrip, not only
		// from UI events.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Intent intent = new Intent(CoachScoreDetailsActivity.this, MyResultsActivity.class);
				intent.putExtra("isDisbaledOnAttachAnimBundle", true);
				// The navigation value is forwarded only when this activity received one.
				if(navigationButtonsEnum != null)
				{
					intent.putExtra("navigationBackBundle", navigationButtonsEnum);
				}
				Utilities.startChildActivity("MyResultsActivity_Details", intent, getParent());
			}
		});
	}

	// **************************************************
	// * DeleteTripUiObserver
	// **************************************************
	@Override
	public void successDeleteTrip()
	{
		Logger.instance().v("DeleteTrip - Success", "Succeded", false);
		// The dialog is dismissed first so it does not stay over the results screen opened below.
		Utilities.instance().dismissProgressDialog();
		
		// The trip field still holds the deleted trip here; it is refreshed only on the next
		// resume.
		TripOperationsManager.instance().removeAccResultFromList(trip);
		
		// Clears the same source getResult() reads, chosen by the same flag, so a later resume
		// finds no trip.
		if(isFromResultsView)
		{
			TripOperationsManager.instance().setAccResultFromResults(null);
		}
		else
		{
			TripOperationsManager.instance().setLastResult(null);
		}
		redirectToResults();
	}

	@Override
	public void failDeleteTrip(int responseCode, String responseMessage)
	{
		Logger.instance().v("DeleteTrip - Fail", responseCode + "  " + responseMessage, false);
		Utilities.instance().dismissProgressDialog();
		
		// An unauthorized response logs the user out through the tabs activity and pops the tab
		// group to its root.
		if (RequestStatus.isRequestUnAuthorized(responseCode))
		{
			Logger.instance().v("Response-Score Details", "UnAuth", false);
			
			if(HomeTabsActivity.tabsActivity != null) 
			{
				HomeTabsActivity.tabsActivity.loggedOut();
			}
			((TabGroupActivity)getParent()).popToRoot();
		}
		else
		{
			// Only a response code of -1 shows the connection-error toast; other codes are just
			// logged.
			if(responseCode == -1)  
			{
				Utilities.showToastMsg(getParent(), getString(R.string.connectionerror), Toast.LENGTH_SHORT);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean consumed = false;

		switch (keyCode)
		{
			// The back key is always consumed; it goes to results when tagged and finishes
			// otherwise.
			case KeyEvent.KEYCODE_BACK:
			{
				if(scoreTag != null)
				{
					redirectToResults();
				}
				else
				{
					back();
				}
				consumed = true;
			}
			break;

			default:
			{
				consumed = super.onKeyDown(keyCode, event);
			}
			break;
		}

		return consumed;
	}
	
	@Override
	protected void onDestroy()
	{
		// Removes both observers added in onCreate, along with any tab back registration.
		super.onDestroy();
		
		Utilities.instance().removeActivityFromObservers(this);
		TripManager.instance().removeDeleteTripFromUiObserver(this);
		
		// Remove Tabs Back Observer
		if(getParent() != null)
		{
			((TabGroupActivity)getParent()).setTabsBackObserver(null);	
		}
	}
	
	/**
	 * Clears the back registration before finishing so the group stops routing tab back presses
	 * here.
	 */
	@Override
	public void finishCurrentActivity()
	{
		// Remove Tabs Back Observer
		if(getParent() != null)
		{
			((TabGroupActivity)getParent()).setTabsBackObserver(null);	
		}
		
		finish();
	}
	
	//****************************************
	//*		TabsBackObserver		   		 *
	//****************************************
	@Override
	public void backOverTabs()
	{
		if(scoreTag != null)
		{
			redirectToResults();
		}
		else
		{
			back();
		}
	}
}
