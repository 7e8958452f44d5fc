package com.dalnetix.assistance.plugandmove.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.ActivityObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.TabsBackObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.AccelerationManager;
import com.dalnetix.assistance.plugandmove.controller.manager.ShareManager;
import com.dalnetix.assistance.plugandmove.controller.manager.StaticPagesManager;
import com.dalnetix.assistance.plugandmove.helper.ErrorDialog;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.model.NavigationButtonsEnum;

/**
 * The Coach Home Activity class which is responsible for 
 * 		showing Coach's functionalities and navigate to the related screen
 *
 */
public class CoachHomeActivity extends ParentActivity implements ActivityObserver, TabsBackObserver {
	LinearLayout coachHomeLayout, coachMentionLegalesLayout,
			coachPresentationLayout, /* Coach Presentation */	
			coachResultLayout, /* Coach Results Area*/		
			coachMyTagsLayout, /* Coach my Tags Area*/
			
			coachClassementsLayout, /* Coach Classements Area*/
			coachStartLayout; /* Start Coach Button */
	/**
	 * This holds the most recently created instance until it is destroyed, so other screens can
	 * call redirectToMyResultsActivity.
	 */
	public static CoachHomeActivity coachActivity = null;
	/** True from onPause to onResume; the delayed back-observer registration is skipped then. */
	boolean isPaused = false;
	
	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
		Utilities.updateAppLanguageForActivities(getResources());
		Logger.instance().v("Coach-Home","OnResumee", false);
		if(HomeTabsActivity.tabsActivity != null){
			// Tab 1 is marked selected each time this screen comes back to the foreground.
			HomeTabsActivity.tabsActivity.setTabSelected(1);
		}
		// The back observer is set again on every resume because onPause clears it.
		setBackObserver();
		if(HomeTabsActivity.tabsActivity != null){
			HomeTabsActivity.tabsActivity.handleTabBarAppearance(true);
		}
	}
	
	@Override
	protected void onPause() {
		// The parent's back observer is cleared while paused, so back presses over the tabs do not
		// reach this screen.
		super.onPause();
		isPaused = true;
		((TabGroupActivity)getParent()).setTabsBackObserver(null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utilities.updateAppLanguageForActivities(getResources());
		setContentView(R.layout.coach_home);
		// This screen is registered as an activity observer here and removed in onDestroy.
		Utilities.instance().addActivityObserver(this);
		coachActivity = this;
		// This is called only for its side effect; the returned instance is discarded.
		ShareManager.instance();
		
		coachMentionLegalesLayout = (LinearLayout)findViewById(R.id.coachMentionLegalesLayout);
		coachPresentationLayout = (LinearLayout)findViewById(R.id.coachPresentationLayout);
		coachResultLayout = (LinearLayout)findViewById(R.id.coachResultLayout);
		coachMyTagsLayout = (LinearLayout)findViewById(R.id.coachMyTagsLayout);
		coachClassementsLayout = (LinearLayout)findViewById(R.id.coachClassementsLayout);
		coachStartLayout = (LinearLayout)findViewById(R.id.coachStartLayout);
		coachHomeLayout = (LinearLayout)findViewById(R.id.coachHomeLayout);
		
		setBackObserver();
		handleButtonsEvents();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Logger.instance().v("Coach-Home","OnRestart", false);
	}
	
	/**
	 * Setting the Back observer in the super parent class
	 */
	public void setBackObserver(){
		final CoachHomeActivity activity = this;

		// A background thread waits 500 ms and then sets this screen as the back observer, but
		// only while the home view is not open and this screen is not paused.
		new Thread(new Runnable() {
			public void run() {
				try{
					// An interrupt just ends the wait early.
					Thread.sleep(500L);
				}catch(InterruptedException er){}
				Logger.instance().v("SetTabBack - Coach",HomeTabsActivity.tabsActivity.isHomeOpened, false);
				if(!isPaused && !HomeTabsActivity.tabsActivity.isHomeOpened){
					((TabGroupActivity)getParent()).setTabsBackObserver(activity);
				}
			}
		}).start();
	}
	
	/**
	 * Coach Home buttons
	 */
	private void handleButtonsEvents(){
		// Home
		coachHomeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(HomeTabsActivity.tabsActivity != null){
					HomeTabsActivity.tabsActivity.openHome();
				}
			}
		});
		
		// Mentions legales
		coachMentionLegalesLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CoachHomeActivity.this,StaticPagesActivity.class);
                intent.putExtra("isMentionPageBundle", true);
                Utilities.startChildActivity("StaticPagesActivity_MentionLegales", intent, getParent());
			}
		});
		
		// Presentation
		coachPresentationLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CoachHomeActivity.this,StaticPagesActivity.class);
				intent.putExtra("isPresentationBundle", true);
				Utilities.startChildActivity("StaticPagesActivity_PRESENTATION", intent, getParent());
			}
		});
		
		// Coach Result View
		coachResultLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CoachHomeActivity.this,MyResultsActivity.class);
				Utilities.startChildActivity("MyResultsActivity_Home", intent, getParent());
			}
		});
		
		// My Tags Area
		coachMyTagsLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CoachHomeActivity.this,MyTagsActivity.class);
				Utilities.startChildActivity("MyTagsActivity_Home", intent, getParent());
			}
		});
		
		coachStartLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AccelerationManager accelerationManager = AccelerationManager.instance();
				// A trip needs a gyroscope. Without one, a dialog is shown on the parent, or on
				// this screen if there is no parent.
				if (accelerationManager.hasGyroScope()){
					startCoachTrip();
				}else{
					ErrorDialog.showMessageDialog(
							getString(R.string.attention),
							getString(R.string.msgs_gyroscope),
							getParent() != null ? getParent() : CoachHomeActivity.this);
				}
			
			}
		});
		
		// Classements View
		coachClassementsLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CoachHomeActivity.this,AllRankingsActivity.class);
				Utilities.startChildActivity("AllRankingsActivity_Home", intent, getParent());
			}
		});
		
	}

	/**
	 * Starting Coach Driving Activity
	 * 	Step 1: Tutorial
	 * 	Step 2: The Trip
	 */
	private void startCoachTrip(){
		// Until the first-time page is confirmed, that page is shown instead of CoachTripActivity.
		if(!StaticPagesManager.instance().isCoachFirstTimeConfirmed()){
			Intent intent = new Intent(CoachHomeActivity.this,StaticPagesActivity.class);
			intent.putExtra("isCoachFirstTimeBundle", true);
			Utilities.startChildActivity("StaticPagesActivity_Pres_FirstTime", intent, getParent());
		}
		else{
			Intent intent = new Intent(CoachHomeActivity.this,CoachTripActivity.class);
			Utilities.startChildActivity("CoachTripActivity", intent, getParent());
		}
	}
	
	/**
	 * Redirect to Results Tab from anywhere. 
	 */
	public void redirectToMyResultsActivity(NavigationButtonsEnum navigationButton){
		Intent intent = new Intent(CoachHomeActivity.this,MyResultsActivity.class);
		// The extra is added only for a non-null button, so the results screen otherwise gets no
		// navigationBackBundle key.
		if(navigationButton!=null){
			intent.putExtra("navigationBackBundle",navigationButton);
		}
		Utilities.startChildActivity("MyResultsActivity_REDIRECT", intent, getParent());
	}


	/**
	 * On Back Key press returning to the Home tab
	 */
	private void onBackKeyPressed(){
			if(HomeTabsActivity.tabsActivity != null){
				HomeTabsActivity.tabsActivity.openHome();
			}

	}
	
	/**
	 * This screen stays open when observers are asked to finish.
	 */
	@Override
	public void finishCurrentActivity() {
		// Do nothing
	}
	
	/**
	 * Acting as OnBackAction over the tabs
	 */
	@Override
	public void backOverTabs() {
		onBackKeyPressed();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
	       // Back is consumed and goes to the home tab instead of finishing this screen.
	       if (KeyEvent.KEYCODE_BACK == keyCode){
	    	   onBackKeyPressed();
	    	   result = true;
	       }else{
	    	   result = super.onKeyDown(keyCode, event);
	       }
	       return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The observer registrations are undone here so a destroyed screen gets no more callbacks.
		Utilities.instance().removeActivityFromObservers(this);
		((TabGroupActivity)getParent()).setTabsBackObserver(null);
		// A newer instance may already have taken the field; only this one's reference is dropped.
		if(coachActivity == this){
			coachActivity = null;
		}
	}
}
