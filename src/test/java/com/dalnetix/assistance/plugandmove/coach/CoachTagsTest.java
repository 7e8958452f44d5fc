/*
 * Tests the tag screens: choosing a tag for a recorded score, naming and colouring a free tag in
 * the editor, editing an existing tag from My tags, and a submit refused for stale credentials.
 * Tag edits are checked both on screen and in the JSON string stored under "tagsListInPref", read
 * through Utilities' shared preferences. The score tests start from CoachDriveTest.recordDrive and
 * log in, if at all, only after reaching the save screen. The log-in state at the tag tap then
 * decides between the log-in screen, a submit and a logout.
 */
package com.dalnetix.assistance.plugandmove.coach;

import static com.dalnetix.assistance.plugandmove.coach.CoachRun.clickOn;
import static com.dalnetix.assistance.plugandmove.coach.CoachRun.waitForTop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dalnetix.assistance.plugandmove.AppRun;
import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.manager.TripOperationsManager;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.model.business.Trip;
import com.dalnetix.assistance.plugandmove.view.CoachHomeActivity;
import com.dalnetix.assistance.plugandmove.view.CoachScoreActivity;
import com.dalnetix.assistance.plugandmove.view.CoachScoreDetailsActivity;
import com.dalnetix.assistance.plugandmove.view.HomeActivity;
import com.dalnetix.assistance.plugandmove.view.LoginActivity;
import com.dalnetix.assistance.plugandmove.view.ModifyTagActivity;
import com.dalnetix.assistance.plugandmove.view.MyTagsActivity;
import com.dalnetix.assistance.plugandmove.view.SaveScoreToTagActivity;

@RunWith(RobolectricTestRunner.class)
public class CoachTagsTest
{
	static String savedTags()
	{
		// The stored tag list is read as one string, so tests can look for a JSON fragment with
		// name, colour and id in that key order.
		return Utilities.instance().getShared().get("tagsListInPref", String.class).toString();
	}

	/** The editor's ten colour squares, once its first row is drawn. */
	static View square(ModifyTagActivity modify, int index)
	{
		LinearLayout first = (LinearLayout)modify.findViewById(R.id.modifyTagFirstRowLayout);
		LinearLayout second = (LinearLayout)modify.findViewById(R.id.modifyTagSecondRowLayout);
		// Waits for the second row's five squares before picking one. Index 7, for example, is the
		// third square of the second row.
		AppRun.waitUntil("the colour squares", () -> second.getChildCount() == 5);
		return index < 5 ? first.getChildAt(index) : second.getChildAt(index - 5);
	}

	static SaveScoreToTagActivity saveScreen()
	{
		// No account is logged in at this point; callers that need one log in afterwards.
		CoachScoreActivity score = CoachDriveTest.recordDrive();
		clickOn(score, R.id.coachScoreSaveLayout);
		return waitForTop(SaveScoreToTagActivity.class);
	}

	@Test
	public void loggedOutATagTapOpensTheLoginScreen()
	{
		SaveScoreToTagActivity save = saveScreen();

		((LinearLayout)save.findViewById(R.id.saveScoreResultTagsLayout)).getChildAt(0).performClick();
		// With no account logged in, a tag tap asks for the log-in before any submit.
		waitForTop(LoginActivity.class);
	}

	@Test
	public void aFreeTagIsNamedColouredSavedInPreferencesAndTheScoreSubmittedUnderIt()
	{
		SaveScoreToTagActivity save = saveScreen();
		AppRun.logIn("lea", "watt4ever");

		((LinearLayout)save.findViewById(R.id.saveScoreResultTagsLayout)).getChildAt(2).performClick();
		// Row 2 is the free tag, so the editor shows its save row.
		ModifyTagActivity modify = waitForTop(ModifyTagActivity.class);
		assertEquals(View.VISIBLE, modify.findViewById(R.id.modifyTagSaveLayout).getVisibility());
		((EditText)modify.findViewById(R.id.modifyTagNameEditTextPlacHolder)).setText("Vacances");

		// The first colour is tag 0's: refused. The sixth is free.
		square(modify, 5).performClick();
		// The square at index 5 holds a colour another tag already uses, so the editor refuses it
		// with the duplicate-colour message.
		AppRun.waitUntil("the duplicate colour message", () -> CoachHomeTest.shows(modify.getString(R.string.msgs_tag_duplicate_color)));
		// The square at index 2 is accepted and turns the preview view to the plug_tag_sixth
		// colour.
		square(modify, 2).performClick();
		int purple = modify.getResources().getColor(R.color.plug_tag_sixth);
		assertEquals(purple, ((ColorDrawable)modify.findViewById(R.id.modifyTagColorView).getBackground()).getColor());

		clickOn(modify, R.id.modifyTagSaveLayout);
		// Saving from the editor both stores the tag and submits the score under it, then lands on
		// the details screen.
		waitForTop(CoachScoreDetailsActivity.class);
		Trip trip = TripOperationsManager.instance().getLastResult();
		assertEquals(2, trip.getTagID());
		assertFalse(Utilities.isNullString(trip.getTripID()));
		// The colour is stored as its int value, and id 2 is the row that was tapped.
		assertTrue(savedTags().contains("\"name\":\"Vacances\",\"color\":" + purple + ",\"id\":2"));
		assertEquals("no app thread died", "[]", CoachRun.crashes.toString());
	}

	@Test
	public void myTagsEditsATagWithoutSaveAndShowsItAgainOnReturn()
	{
		CoachHomeActivity home = CoachRun.openCoachTab();
		clickOn(home, R.id.coachMyTagsLayout);
		MyTagsActivity tags = waitForTop(MyTagsActivity.class);
		LinearLayout rows = (LinearLayout)tags.findViewById(R.id.myTagsTagsLayout);

		// Row 1 opens the editor for tag id 1, which is passed in the intent extra.
		rows.getChildAt(1).performClick();
		ModifyTagActivity modify = waitForTop(ModifyTagActivity.class);
		assertEquals(1, modify.getIntent().getIntExtra("tagIDInBundle", -1));
		// Opened from My tags, the editor hides its save row, so the back row is the way out.
		assertEquals(View.GONE, modify.findViewById(R.id.modifyTagSaveLayout).getVisibility());
		((EditText)modify.findViewById(R.id.modifyTagNameEditTextPlacHolder)).setText("Marché");
		square(modify, 3).performClick();
		// Leaving through the back row keeps the edits: the row and the stored list both show the
		// new name and colour.
		clickOn(modify, R.id.modifyTagsBackLayout);

		AppRun.waitUntil("my tags again", () -> CoachRun.top() == tags);
		View row = rows.getChildAt(1);
		assertEquals("Marché", ((TextView)row.findViewById(R.id.saveScoreTitleTextView)).getText().toString());
		int cyan = tags.getResources().getColor(R.color.plug_tag_seventh);
		assertEquals(cyan, ((ColorDrawable)row.findViewById(R.id.saveScoreColorView).getBackground()).getColor());
		assertTrue(savedTags().contains("\"name\":\"Marché\",\"color\":" + cyan + ",\"id\":1"));
	}

	@Test
	public void aSubmitRefusedForStaleCredentialsLogsTheDriverOut()
	{
		SaveScoreToTagActivity save = saveScreen();
		AppRun.logIn("hugo", "ampere99");
		// Only the password of the local account changes, so the next submit carries credentials
		// that are refused.
		UsersManager.instance().getAccount().setPassword("changed-elsewhere");

		((LinearLayout)save.findViewById(R.id.saveScoreResultTagsLayout)).getChildAt(0).performClick();
		AppRun.waitUntil("the logged-out message", () -> CoachHomeTest.shows(save.getString(R.string.logged_out)));
		assertFalse(UsersManager.instance().isUserLoggedIn());
		// After the logout, the app goes back to the Home screen.
		waitForTop(HomeActivity.class);
	}
}
