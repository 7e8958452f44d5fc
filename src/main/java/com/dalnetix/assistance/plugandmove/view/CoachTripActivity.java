/*
 * Runs a start/stop trip screen where each finger lift on the activity toggles a trip through
 * TripOperationsManager. Starting swaps in the stop layout, resets the spinner image and starts a
 * Timer. On its background thread the Timer steps the image's rotation, with each step posted to
 * the UI thread. Stopping cancels the Timer, stops the trip, stores the trip as the last result
 * and opens the score screen as a child activity. The isStarted and isStoped flags are shared by
 * the touch handler and onResume, so returning after a stop brings back the start layout with the
 * image upright.
 */
package com.dalnetix.assistance.plugandmove.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.ActivityObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.TripOperationsManager;
import com.dalnetix.assistance.plugandmove.helper.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class CoachTripActivity extends ParentActivity implements ActivityObserver {
	
	LinearLayout coachMentionLegalesLayout;
	RelativeLayout tripStartSpinnerContainerLayout;
	RelativeLayout tripStopSpinnerContainerLayout;
	ImageView tripStopSpinnerImageView;
	
	/**
	 * Rotation added per tick: 360 / 22.5 gives 16 ticks per full turn, and at 187 ms per tick a
	 * turn takes 16 × 187 = 2992 ms, about three seconds.
	 */
	private float SPINNER_ANGLE = 22.5f;
	/**
	 * Start and end angles of the last rotation, carried from tick to tick so each animation
	 * begins where the previous one held the image.
	 */
	float fromDegree = 0;
	float toDegree = 0;
	
	/**
	 * Null whenever no animation is running; stopSpinnerAnimation always leaves it null.
	 */
	Timer animationTimer = null;
	
	/**
	 * isStarted decides whether the next touch starts or stops a trip; isStoped tells onResume
	 * that a trip ended and the start layout should be restored.
	 */
	boolean isStarted = false;
	boolean isStoped = false;
	
	@Override
	protected void onResume() {
		super.onResume();
		Utilities.updateAppLanguageForActivities(getResources());
		if(HomeTabsActivity.tabsActivity != null)
			HomeTabsActivity.tabsActivity.handleTabBarAppearance(false);
		
		// Reached when coming back from the score screen opened by stopTrip.
		if(isStoped == true){
			resetSpinnerRotation();
			viewStopLayout();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Utilities.updateAppLanguageForActivities(getResources());
		
		setContentView(R.layout.trip);
		
		Utilities.instance().addActivityObserver(this);
		
		tripStartSpinnerContainerLayout = (RelativeLayout) findViewById(R.id.tripStartSpinnerContainerLayout);
		tripStopSpinnerContainerLayout = (RelativeLayout) findViewById(R.id.tripStopSpinnerContainerLayout);
		coachMentionLegalesLayout = (LinearLayout) findViewById(R.id.coachMentionLegalesLayout);
		tripStopSpinnerImageView = (ImageView) findViewById(R.id.tripStopSpinnerImageView);
		
		handleButtonsEvents();
		
	}
	
	public void startSpinnerAnimation(){
		animationTimer = new Timer();
		// First tick after 187 ms, then every 187 ms, on the Timer's own thread rather than the UI
		// thread.
		animationTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				animateTheSpinner();
			}
		}, 187, 187);
	}
	
	public void stopSpinnerAnimation(){
		if(animationTimer != null){
			animationTimer.cancel();
			// purge drops the cancelled task from the Timer's queue.
			animationTimer.purge();
		}
		animationTimer = null;
	}
	
	/**
	 * A 0-to-0 rotation with fill-after replaces the angle held by the last tick, so the image
	 * snaps back upright.
	 */
	public void resetSpinnerRotation(){
		fromDegree = 0;
		toDegree = 0;
		RotateAnimation anim = new RotateAnimation(fromDegree, toDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setFillAfter(true);
		tripStopSpinnerImageView.startAnimation(anim);
	}
	
	private void animateTheSpinner(){
		runOnUiThread(new Runnable() {
            public void run() {
            	// Worked sequence: 0→22.5, 22.5→45, and so on up to 337.5→360. Then both angles
            	// become 0, and fromDegree = toDegree keeps 0, so the next tick is 0→22.5 with no
            	// visible jump, since 360 and 0 look the same.
            	toDegree = toDegree + SPINNER_ANGLE;
            	System.out.println(fromDegree+" "+toDegree);
        		// Pivot at half the image's width and height, so it turns about its centre;
        		// setFillAfter keeps the end angle after the animation.
        		RotateAnimation anim = new RotateAnimation(fromDegree, toDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        		anim.setFillAfter(true);
        		tripStopSpinnerImageView.startAnimation(anim);
        		if(toDegree >= 360){
        			fromDegree = 0;
        			toDegree = 0;
        		}
        		fromDegree = toDegree;
        	}
		});
	}
	
	private void handleButtonsEvents() {
		coachMentionLegalesLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the legal-mentions layout closes this screen.
				finish();
			}
		});
		
	}
	
	private void startTrip(){
		
		isStarted = true;
		isStoped = false;
		
		// The image is set upright and the layouts swapped before the trip starts; the spinner
		// starts last, after startTrip returns.
		resetSpinnerRotation();
		
		tripStopSpinnerContainerLayout.setVisibility(View.VISIBLE);
		tripStartSpinnerContainerLayout.setVisibility(View.GONE);
		
		TripOperationsManager.instance().startTrip();
		
		startSpinnerAnimation();
		
	}
	
	private void stopTrip(){
		
		isStarted = false;
		isStoped = true;
		
		stopSpinnerAnimation();
		
		TripOperationsManager.instance().stopTrip();
		// The finished trip is stored as the last result before the score screen is launched.
		TripOperationsManager.instance().setLastResult(TripOperationsManager.instance().getTrip());
		
		Intent scoreIntent = new Intent(this, CoachScoreActivity.class);
		scoreIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		scoreIntent.putExtra("isDisbaledOnAttachAnimBundle", true);
		Utilities.startChildActivity("CoachScoreActivity_Trip",scoreIntent, getParent());
	}
	
	private void viewStopLayout(){
		tripStartSpinnerContainerLayout.setVisibility(View.VISIBLE);
		tripStopSpinnerContainerLayout.setVisibility(View.GONE);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP acts, so one tap toggles once. Returning true for every action, including
		// ACTION_DOWN, is what makes Android deliver the later UP event here.
		int action=event.getAction();
		switch(action){
			case MotionEvent.ACTION_UP:
				Logger.instance().v("onTouchEvent", "Touched - UP", false);
				if(isStarted)
					stopTrip();
				else
					startTrip();
				break;
		}
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopSpinnerAnimation();
		// The trip is stopped whenever the screen is destroyed, even if it is not running.
		TripOperationsManager.instance().stopTrip();
		Utilities.instance().removeActivityFromObservers(this);
	}

	@Override
	public void finishCurrentActivity() {
		finish();
	}
	
}
