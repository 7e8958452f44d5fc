/*
 * Shows the score of the most recent trip, lets the user file it under one of the score tags, and
 * then submits it. onCreate takes the trip from TripOperationsManager's last result and fills the
 * score and date views. onResume rebuilds one row per tag, so tag edits made on other screens
 * appear when the user comes back. Tapping a defined tag assigns it to the trip and submits it,
 * going to login first when no user is logged in. This activity registers with TripManager for a
 * single submission and unregisters in both the success and failure callbacks.
 */
package com.dalnetix.assistance.plugandmove.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.ActivityObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.SubmitScoreUiObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.TagsManager;
import com.dalnetix.assistance.plugandmove.controller.manager.TripManager;
import com.dalnetix.assistance.plugandmove.controller.manager.TripOperationsManager;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.helper.ErrorDialog;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.helper.RequestStatus;
import com.dalnetix.assistance.plugandmove.model.business.ScoreTag;
import com.dalnetix.assistance.plugandmove.model.business.Trip;

import java.util.ArrayList;

public class SaveScoreToTagActivity extends ParentActivity implements ActivityObserver, SubmitScoreUiObserver {

	/*
	 * UI Objects
	 */
	LinearLayout saveScoreBackLayout;
	LinearLayout saveScoreResultTagsLayout;
	TextView saveScoreResultFirstTextView;
	TextView coachScoreResultSecondTextView;
	TextView saveScoreResultDateTextView;

	/**
	 * Most recent trip result, read once in onCreate. fillUI, the tag clicks and the success
	 * callback all use this same instance, and it stays null when there is no last result.
	 */
	Trip trip = null;

	/*
	 * Lifecycle Methods
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Redrawn on every resume rather than only in onCreate, so a tag defined in
		// ModifyTagActivity shows its new name and colour when this screen comes back.
		drawTagsViews();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utilities.updateAppLanguageForActivities(getResources());
		setContentView(R.layout.save_score);
		// Registering here lets Utilities close this screen through finishCurrentActivity;
		// onDestroy removes the registration again.
		Utilities.instance().addActivityObserver(this);

		// UI Objects
		saveScoreBackLayout = (LinearLayout) findViewById(R.id.saveScoreBackLayout);
		saveScoreResultTagsLayout = (LinearLayout) findViewById(R.id.saveScoreResultTagsLayout);
		saveScoreResultFirstTextView = (TextView) findViewById(R.id.saveScoreResultFirstTextView);
		coachScoreResultSecondTextView = (TextView) findViewById(R.id.coachScoreResultSecondTextView);
		saveScoreResultDateTextView = (TextView) findViewById(R.id.saveScoreResultDateTextView);

		trip = TripOperationsManager.instance().getLastResult();

		handleButtonEvents();

		fillUI();
	}

	private void drawTagsViews() {
		ArrayList<ScoreTag> scoreTagsList = TagsManager.instance().getTagsList();

		// A null or empty list leaves the layout untouched, so any rows from an earlier draw stay
		// on screen.
		if ((scoreTagsList != null) && (scoreTagsList.size() > 0))
		{
			// Cleared before re-adding so that repeated onResume calls don't stack duplicate rows.
			saveScoreResultTagsLayout.removeAllViews();

			for (int tagIndex = 0; tagIndex < scoreTagsList.size(); tagIndex++)
			{
				final ScoreTag scoreTag = scoreTagsList.get(tagIndex);

				LayoutInflater vi = LayoutInflater.from(getBaseContext());
				View v = vi.inflate(R.layout.tag_row, null);

				View scoreColorView = v.findViewById(R.id.saveScoreColorView);
				TextView scoreTitleTextView = (TextView) v.findViewById(R.id.saveScoreTitleTextView);

				scoreColorView.setBackgroundColor(scoreTag.getColor());
				scoreTitleTextView.setText(scoreTag.getName());

				// Handling Events
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Logger.instance().v("scoreTag.isModified()", (scoreTag.isModified()) + "  " + scoreTag.isEmptyTag(), false);

						// An empty tag that was never modified has nothing to file the score
						// under, so the user is sent to define it first; in this branch the score
						// is neither assigned nor submitted.
						if ((scoreTag.isModified() == false) && (scoreTag.isEmptyTag() == true))
						{
							Intent i = new Intent(SaveScoreToTagActivity.this, ModifyTagActivity.class);
							i.putExtra("tagIDInBundle", scoreTag.getId());
							i.putExtra("isModifyTagsBundle", true); // Modify Tags
							Utilities.startChildActivity("ModifyTagActivity_SaveScore", i, SaveScoreToTagActivity.this.getParent());
						}
						else
						{
							// The tag is tied to the trip before the call, so the trip that gets
							// submitted already carries its tag.
							TagsManager.instance().assignTag(scoreTag, trip);
							submitCoachScore(trip);
						}
					}
				});

				saveScoreResultTagsLayout.addView(v);
			}
		}
	}

	private void fillUI() {
		if (trip != null)
		{
			// getScoreText splits the final score into two display parts at index 0 and 1. A part
			// that Utilities.isNullString flags is shown as empty text.
			String scoreFirstAndSecondPart[] = TripOperationsManager.getScoreText(trip.getFinalScore());

			String scoreFirstPart = scoreFirstAndSecondPart[0];
			String scoreSecondPart = scoreFirstAndSecondPart[1];

			saveScoreResultFirstTextView.setText(Utilities.isNullString(scoreFirstPart) ? "" : scoreFirstPart);
			coachScoreResultSecondTextView.setText(Utilities.isNullString(scoreSecondPart) ? "" : scoreSecondPart);

			// Without a date, the date view keeps whatever text the layout gives it.
			if (trip.getDate() != null)
				saveScoreResultDateTextView.setText(Utilities.getDateFormat().format(trip.getDate()));
		}
	}

	private void submitCoachScore(Trip trip) {
		// When nobody is logged in, only the login screen is opened and nothing is submitted, so
		// the user has to tap a tag again afterwards.
		if (UsersManager.instance().isUserLoggedIn() == false)
		{
			// First Login then submit
			Intent intent = new Intent(SaveScoreToTagActivity.this, LoginActivity.class);
			Utilities.startChildActivity("LoginActivity_SaveScore", intent, getParent());
		}
		else
		{
			// Add Observer --> TripManager::SubmitScore()
			TripManager.instance().addSubmitScoreUiObserver(this);

			// Show loading
			Utilities.instance().showProgressDialog(getParent(), null);

			TripManager.instance().submitScore(trip);
		}
	}

	private void handleButtonEvents() {
		saveScoreBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/*
	 * Submit score UIO Implementation
	 */
	@Override
	public void successSubmitScore(String tripID) {
		Logger.instance().v("SubmitScore - Success", tripID + "--", false);

		Utilities.instance().dismissProgressDialog();

		// The ID from the callback is stored on the trip before the trip is added to the results
		// list.
		trip.setTripID(tripID);

		TripOperationsManager.instance().addAccResultToList(trip);

		// Remove Observer --> TripManager::SubmitScore()
		TripManager.instance().removeSubmitScoreFromUiObserver(this);

		// finish and the child-activity start are UI work, so they are posted through
		// runOnUiThread, which works on whichever thread delivers the callback.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finish();

				Intent intent = new Intent(SaveScoreToTagActivity.this.getParent(), CoachScoreDetailsActivity.class);
				Utilities.startChildActivity("CoachScoreDetailsActivity_SAVE", intent, SaveScoreToTagActivity.this.getParent());
			}
		});
	}

	@Override
	public void failSubmitScore(int responseCode, String responseMessage) {
		Logger.instance().v("SubmitScore - Fail", responseCode + "  " + responseMessage, false);

		Utilities.instance().dismissProgressDialog();

		// Failures are handled in order. An unauthorized code logs the user out through the tabs
		// activity, -1 shows the connection error toast, and any other code shows the response
		// message in a dialog. A failure with an empty message shows nothing beyond closing the
		// progress dialog.
		if (RequestStatus.isRequestUnAuthorized(responseCode))
		{
			Logger.instance().v("Response-Score", "UnAuth", false);

			if (HomeTabsActivity.tabsActivity != null)
				HomeTabsActivity.tabsActivity.loggedOut();
		}
		else if (responseCode == -1)
			Utilities.showToastMsg(getParent(), getString(R.string.connectionerror), Toast.LENGTH_SHORT);
		else if (!Utilities.isNullString(responseMessage))
			ErrorDialog.showMessageDialog(getString(R.string.attention), responseMessage, getParent());

		// Remove Observer --> TripManager::SubmitScore()
		TripManager.instance().removeSubmitScoreFromUiObserver(this);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		Utilities.instance().removeActivityFromObservers(this);
	}

	@Override
	public void finishCurrentActivity() {
		finish();
	}
}
