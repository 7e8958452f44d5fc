/*
 * Checks the coach home's start flow and its menu by tapping layouts and waiting for the activity
 * on top of the coach tab's stack. The start test walks the first-run path: the missing-sensor
 * message, the presentation page, the warning page and then the trip. It then shows that once
 * StaticPagesManager holds the confirmation, a second start goes straight to the trip. The menu
 * test opens each entry, finishes it and waits for the coach home to be back on top before the
 * next tap.
 */
package com.dalnetix.assistance.plugandmove.coach;

import static com.dalnetix.assistance.plugandmove.coach.CoachRun.clickOn;
import static com.dalnetix.assistance.plugandmove.coach.CoachRun.waitForTop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.dalnetix.assistance.plugandmove.AppRun;
import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.manager.StaticPagesManager;
import com.dalnetix.assistance.plugandmove.view.AllRankingsActivity;
import com.dalnetix.assistance.plugandmove.view.CoachHomeActivity;
import com.dalnetix.assistance.plugandmove.view.CoachTripActivity;
import com.dalnetix.assistance.plugandmove.view.LoginActivity;
import com.dalnetix.assistance.plugandmove.view.MyTagsActivity;
import com.dalnetix.assistance.plugandmove.view.StaticPagesActivity;
import com.dalnetix.assistance.plugandmove.view.TabGroupActivity;

@RunWith(RobolectricTestRunner.class)
public class CoachHomeTest
{
	static boolean shows(String message)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// True only when the latest alert dialog exists, is showing and has exactly the given
		// message. String.valueOf turns a null message into "null", so the equals call never
		// throws.
		return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
	}

	@Test
	public void startNeedsTheSensorThenShowsPresentationAndWarningOnlyTheFirstTime()
	{
		CoachHomeActivity home = CoachRun.openCoachTab();

		clickOn(home, R.id.coachStartLayout);
		// Without a linear-acceleration sensor, the start tap shows this message and the coach
		// home stays on top.
		AppRun.waitUntil("the gyroscope message", () -> shows(home.getString(R.string.msgs_gyroscope)));
		assertSame(home, CoachRun.top());

		CoachRun.addLinearAccelerationSensor();
		// The message is dismissed before the start is retried with the sensor present.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		clickOn(home, R.id.coachStartLayout);
		StaticPagesActivity presentation = waitForTop(StaticPagesActivity.class);
		assertTrue(presentation.getIntent().getBooleanExtra("isCoachFirstTimeBundle", false));

		clickOn(presentation, R.id.staticFollowLayout);
		// The warning page is also a StaticPagesActivity, so waitForTop alone would return the
		// presentation at once. This first waits for a different instance to be on top.
		AppRun.waitUntil("the warning page", () -> CoachRun.top() != presentation);
		StaticPagesActivity warning = waitForTop(StaticPagesActivity.class);
		assertTrue(warning.getIntent().getBooleanExtra("isCoachAvertiseBundle", false));

		clickOn(warning, R.id.staticPresentationUnderstandButton);
		waitForTop(CoachTripActivity.class);
		// The confirmation is recorded by the time the trip screen opens after the understand tap.
		assertTrue(StaticPagesManager.instance().isCoachFirstTimeConfirmed());

		// Once confirmed, start goes straight to the trip.
		((TabGroupActivity)home.getParent()).popToRoot();
		// popToRoot takes the trip and the static pages off the tab's stack, leaving the coach
		// home on top for the second start.
		AppRun.waitUntil("the coach home", () -> CoachRun.top() == home);
		clickOn(home, R.id.coachStartLayout);
		waitForTop(CoachTripActivity.class);
	}

	@Test
	public void menuOpensLegalNoticeMyTagsRankingsAndResultsAskLogin()
	{
		CoachHomeActivity home = CoachRun.openCoachTab();

		clickOn(home, R.id.coachMentionLegalesLayout);
		StaticPagesActivity legal = waitForTop(StaticPagesActivity.class);
		assertTrue(legal.getIntent().getBooleanExtra("isMentionPageBundle", false));
		// Each screen is finished and the home awaited on top before the next tap, because
		// waitForTop checks only the stack's top and would otherwise see the previous screen.
		legal.finish();
		AppRun.waitUntil("the coach home", () -> CoachRun.top() == home);

		clickOn(home, R.id.coachMyTagsLayout);
		MyTagsActivity tags = waitForTop(MyTagsActivity.class);
		LinearLayout rows = (LinearLayout)tags.findViewById(R.id.myTagsTagsLayout);
		// These are the phone's five tags, the same five that the save screen lists in
		// CoachResultsTest and CoachTagsTest.
		assertEquals(5, rows.getChildCount());
		assertEquals("Domicile - Travail", ((TextView)rows.getChildAt(0).findViewById(R.id.saveScoreTitleTextView)).getText().toString());
		tags.finish();
		AppRun.waitUntil("the coach home", () -> CoachRun.top() == home);

		clickOn(home, R.id.coachClassementsLayout);
		waitForTop(AllRankingsActivity.class).finish();
		AppRun.waitUntil("the coach home", () -> CoachRun.top() == home);

		// Logged out, my results asks for the log-in first.
		clickOn(home, R.id.coachResultLayout);
		// No account is logged in after openCoachTab here, so the results entry opens the log-in
		// screen.
		waitForTop(LoginActivity.class);
	}
}
