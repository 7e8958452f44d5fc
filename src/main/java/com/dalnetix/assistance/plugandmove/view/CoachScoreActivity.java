/*
 * Shows the most recent trip score from TripOperationsManager as a whole part, a fraction part and
 * an animated gauge, and leads on to saving the score to a tag or to the details screen. The
 * activity runs as a child of a TabGroupActivity. While resumed, it registers as the group's back
 * observer so that a tab-level back press reaches back(). That registration is cleared on pause,
 * destroy and finishCurrentActivity. Each way back goes through a yes/no prompt: yes opens the
 * save screen as a child activity, and no pops to the coach home.
 */
package com.dalnetix.assistance.plugandmove.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.ActivityObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.TabsBackObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.TripOperationsManager;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.model.business.Trip;
import com.dalnetix.assistance.plugandmove.view.custom.GaugeImageView;

public class CoachScoreActivity extends ParentActivity implements ActivityObserver, TabsBackObserver
{
	LinearLayout coachScoreBackLayout = null;
	LinearLayout coachScoreSaveLayout = null;
	LinearLayout coachScoreDetailsLayout = null;
	
	TextView coachScoreResultFirstTextView = null;
	TextView coachScoreResultSecondTextView = null;
	TextView coachScoreDetailsTextView = null;
	
	GaugeImageView coachScoreGuageImageView = null;	
	
	/**
	 * Registers as the group's back observer on every resume, because onPause clears it; without a
	 * parent nothing is registered.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		
		Utilities.updateAppLanguageForActivities(getResources());
		
		// Handle Tab Bar
		if(HomeTabsActivity.tabsActivity != null)
		{
			// Passes false here; CoachScoreDetailsActivity passes true to the same call on resume.
			HomeTabsActivity.tabsActivity.handleTabBarAppearance(false);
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
		setContentView(R.layout.coach_score);
		
		// Paired with removeActivityFromObservers in onDestroy, so the registration spans the
		// activity's whole life.
		Utilities.instance().addActivityObserver(this);
		
		coachScoreBackLayout = (LinearLayout) findViewById(R.id.coachScoreBackLayout);
		coachScoreSaveLayout = (LinearLayout) findViewById(R.id.coachScoreSaveLayout);
		coachScoreDetailsLayout = (LinearLayout) findViewById(R.id.coachScoreDetailsLayout);
		coachScoreGuageImageView = (GaugeImageView) findViewById(R.id.coachScoreGuageImageView);
		coachScoreResultFirstTextView = (TextView) findViewById(R.id.coachScoreResultFirstTextView);
		coachScoreResultSecondTextView = (TextView) findViewById(R.id.coachScoreResultSecondTextView);
		coachScoreDetailsTextView = (TextView) findViewById(R.id.coachScoreDetailsTextView);
		
		handleButtonEvents();
		// The score is read only here, so a result set later is not shown until the activity is
		// created again.
		fillUI();
	}
	
	private void fillUI()
	{
		// With no last result nothing is filled: the views keep their layout text and the gauge is
		// not animated.
		Trip result = TripOperationsManager.instance().getLastResult();
		if(result != null)
		{
			// getScoreText must return at least two elements: index 0 feeds the first text view
			// and index 1 the second, and a null-like part shows as empty text.
			String[] pointsSplitted = 
				TripOperationsManager.getScoreText(result.getFinalScore());
			String beforeThePointString = pointsSplitted[0];
			String fractionString = pointsSplitted[1];
			coachScoreResultFirstTextView.setText(Utilities.isNullString(beforeThePointString) ? "" : beforeThePointString);
			coachScoreResultSecondTextView.setText(Utilities.isNullString(fractionString) ? "" : fractionString);

			// The int cast drops any fractional part, so a score of 7.8 would animate the gauge to
			// 7.
			coachScoreGuageImageView.animateCircle((int)result.getFinalScore());
		}
	}
	
	/**
	 * Used by the back button, the back key and the tab group's back callback, so every way back
	 * asks about saving; this activity is never finished here.
	 */
	private void back()
	{
		// Uses the tab-group parent as the dialog's context when there is one, otherwise this
		// activity.
		AlertDialog.Builder dialog = new AlertDialog.Builder(getParent() != null ? getParent() : this);
		dialog.setTitle(getString(R.string.attention));
		dialog.setMessage(getString(R.string.msgs_save_score));
		dialog.setCancelable(true);
		dialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				Intent intent = new Intent(CoachScoreActivity.this, SaveScoreToTagActivity.class);
				Utilities.startChildActivity("SaveScoreToTagActivity_Score", intent, getParent());
			}
		});
		
		dialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				// No leaves without saving by popping back to the coach home screen.
				Utilities.instance().popToCoachHomeActivity();
			}
		});
		dialog.create().show();
	}
	
	private void handleButtonEvents()
	{
		coachScoreBackLayout.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				back();
			}
		});
		
		coachScoreSaveLayout.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Save and both details entries do nothing without a last result; the back
				// prompt's yes option has no such check.
				if(TripOperationsManager.instance().getLastResult() != null)
				{
					Intent intent = new Intent(CoachScoreActivity.this, SaveScoreToTagActivity.class);
					Utilities.startChildActivity("SaveScoreToTagActivity_Score2", intent, getParent());
				}
			}
		});
		
		coachScoreDetailsLayout.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				if(TripOperationsManager.instance().getLastResult() != null)
				{
					Intent intent = new Intent(CoachScoreActivity.this, CoachScoreDetailsActivity.class);
					Utilities.startChildActivity("CoachScoreDetailsActivity_Score", intent, getParent());
				}
			}
		});	
		
		// Opens the same screen as the details layout, under its own child id.
		coachScoreDetailsTextView.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				if(TripOperationsManager.instance().getLastResult() != null)
				{
					Intent intent = new Intent(CoachScoreActivity.this, CoachScoreDetailsActivity.class);
					Utilities.startChildActivity("CoachScoreDetailsActivity_Score2", intent, getParent());
				}
			}
		});
	}

	/**
	 * The back key is always consumed and sent to the save prompt; other keys get the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean consumed = false;
		
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				Logger.instance().v("onKeyDown - Score", "BACK", false);
				back();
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
		super.onDestroy();
		
		Utilities.instance().removeActivityFromObservers(this);
		
		// Remove Tabs Back Observer
		if(getParent() != null)
		{
			((TabGroupActivity)getParent()).setTabsBackObserver(null);	
		}
	}

	/**
	 * Clears the back registration before finishing so the group stops routing tab back presses to
	 * a closing activity.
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
		back();
	}
}
