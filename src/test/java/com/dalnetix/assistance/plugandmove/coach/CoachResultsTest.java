/*
 * Follows a driver's results through the coach screens. A recorded or submitted drive is saved
 * under a tag, read back in my results, in the rankings table and in the details screen, and
 * deleted from there. Each helper opens a screen from the coach home, waits on its list or table,
 * reads it and returns home, so it starts and ends with the coach home on top. Drives come either
 * from CoachDriveTest.recordDrive, which scores 100 - 15 / 0.63, or from submit through
 * TripManager's observer. Logged-in accounts carry seeded drives whose scores the assertions add
 * up.
 */
package com.dalnetix.assistance.plugandmove.coach;

import static com.dalnetix.assistance.plugandmove.coach.CoachRun.clickOn;
import static com.dalnetix.assistance.plugandmove.coach.CoachRun.waitForTop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.dalnetix.assistance.plugandmove.AppRun;
import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.SubmitScoreUiObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.ShareManager;
import com.dalnetix.assistance.plugandmove.controller.manager.TripManager;
import com.dalnetix.assistance.plugandmove.controller.manager.TripOperationsManager;
import com.dalnetix.assistance.plugandmove.model.Consts;
import com.dalnetix.assistance.plugandmove.model.business.Trip;
import com.dalnetix.assistance.plugandmove.view.AllRankingsActivity;
import com.dalnetix.assistance.plugandmove.view.CoachHomeActivity;
import com.dalnetix.assistance.plugandmove.view.CoachScoreActivity;
import com.dalnetix.assistance.plugandmove.view.CoachScoreDetailsActivity;
import com.dalnetix.assistance.plugandmove.view.MyResultsActivity;
import com.dalnetix.assistance.plugandmove.view.SaveScoreToTagActivity;
import com.dalnetix.assistance.plugandmove.view.TabGroupActivity;

@RunWith(RobolectricTestRunner.class)
public class CoachResultsTest
{
	static String text(View view, int id)
	{
		// Casts the found view to TextView. A missing id or a non-text view fails the test with an
		// exception rather than an assertion message.
		return ((TextView)view.findViewById(id)).getText().toString();
	}

	static String points(double value)
	{
		// Expected values go through the app's own results format, so comparisons match the
		// displayed text whatever its rounding or separators.
		return Utilities.getResultsNumberFormat().format(value);
	}

	/** Rankings from the coach home, "name last total;" per driver row, then back. The stand-in keeps its drives across tests. */
	static String rankings(CoachHomeActivity home)
	{
		clickOn(home, R.id.coachClassementsLayout);
		AllRankingsActivity rankings = waitForTop(AllRankingsActivity.class);
		TableLayout table = (TableLayout)rankings.findViewById(R.id.allRankingTableLayout);
		// More than one child means at least one driver row beyond the header row.
		AppRun.waitUntil("the ranking rows", () -> table.getChildCount() > 1);
		StringBuilder rows = new StringBuilder();
		for(int i = 0; i < table.getChildCount(); i++)
		{
			View row = table.getChildAt(i);
			// The Total column, header included, shows whole inside its row.
			View total = ((ViewGroup)row).getChildAt(2);
			// Requiring a positive row width also proves the row was laid out. Without it, an
			// unmeasured row, where both values are 0, would pass the right-edge check.
			assertTrue("total cut off in row " + i + ": " + total.getRight() + " > " + row.getWidth(), row.getWidth() > 0 && total.getRight() <= row.getWidth());
			// Row 0 is the header: its layout is checked, but it holds no driver text.
			if(i == 0)
				continue;
			// Each driver row becomes "name last total;", so the result ends with ';'. Callers
			// prepend one so that any row, the first included, is matched as ";name last total;".
			rows.append(text(row, R.id.allRankingRowUserNameTextView)).append(' ').append(text(row, R.id.allRankingRowLastTripTextView))
					.append(' ').append(text(row, R.id.allRankingRowUserTotalView)).append(';');
		}
		rankings.finish();
		AppRun.waitUntil("the coach home", () -> CoachRun.top() == home);
		return rows.toString();
	}

	/** My results from the coach home, once the list holds that many rows. */
	static ListView results(CoachHomeActivity home, int count)
	{
		clickOn(home, R.id.coachResultLayout);
		MyResultsActivity results = waitForTop(MyResultsActivity.class);
		ListView list = (ListView)results.findViewById(R.id.myResultsListView);
		// The null check keeps the condition from throwing while no adapter is set yet.
		AppRun.waitUntil(count + " results", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	static void backHome(CoachHomeActivity home)
	{
		((TabGroupActivity)home.getParent()).popToRoot();
		AppRun.waitUntil("the coach home", () -> CoachRun.top() == home);
	}

	@Test
	public void driveSavedUnderATagIsListedInMyResultsAndRankingsThenDeleted()
	{
		CoachScoreActivity score = CoachDriveTest.recordDrive();
		// The coach home is taken from the static instance that recordDrive's openCoachTab waited
		// for.
		CoachHomeActivity home = CoachHomeActivity.coachActivity;
		// Logging in after the drive and before the save tap makes the tag tap submit the score,
		// instead of opening the log-in screen as in CoachTagsTest.
		AppRun.logIn("claire", "volt2024");

		clickOn(score, R.id.coachScoreSaveLayout);
		SaveScoreToTagActivity save = waitForTop(SaveScoreToTagActivity.class);
		LinearLayout tags = (LinearLayout)save.findViewById(R.id.saveScoreResultTagsLayout);
		assertEquals(5, tags.getChildCount());
		// The first tag row is the tag with id 0, as the getTagID assertion below confirms.
		tags.getChildAt(0).performClick();
		CoachScoreDetailsActivity saved = waitForTop(CoachScoreDetailsActivity.class);
		Trip trip = TripOperationsManager.instance().getLastResult();
		assertEquals(0, trip.getTagID());
		// A non-empty trip id on the last result shows that the submit went through and set the
		// saved drive's id.
		assertFalse(Utilities.isNullString(trip.getTripID()));
		assertEquals(View.VISIBLE, saved.findViewById(R.id.scoreDetailsHeaderTagsLayout).getVisibility());
		assertEquals(View.GONE, saved.findViewById(R.id.scoreDetailsSaveLayout).getVisibility());
		// crashes holds what the default handler set by openCoachTab caught. Its string form is
		// "[]" only when no app thread died.
		assertEquals("no app thread died", "[]", CoachRun.crashes.toString());

		clickOn(saved, R.id.scoreDetailsHomeImageView);
		AppRun.waitUntil("the coach home", () -> CoachRun.top() == home);

		// Claire's two seeded drives and the new one, newest first.
		ListView list = results(home, 3);
		// getView with a null convertView builds a fresh row from the adapter, so the check does
		// not depend on what the ListView has laid out.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals(Utilities.getDateFormat().format(trip.getDate()), text(first, R.id.myResultTitleTextView));
		assertEquals(points(76), text(first, R.id.myResultScoreTextView));
		backHome(home);

		String rows = rankings(home);
		// The last column is the newest drive's score and the total is the sum, here 82 + 86 + 76
		// = 244 with the new drive.
		assertTrue(rows, (";" + rows).contains(";claire " + points(76) + " " + points(82 + 86 + 76) + ";"));
		assertTrue(rows, (";" + rows).contains(";hugo " + points(71) + " " + points(64 + 71) + ";"));
		// split drops the trailing empty piece after the final ';', so three pieces means exactly
		// three driver rows.
		assertEquals(rows, 3, rows.split(";").length);

		// The new drive's details from my results, then delete.
		deleteFirstResult(home, 3);
		backHome(home);

		assertTrue((";" + rankings(home)).contains(";claire " + points(86) + " " + points(82 + 86) + ";"));
	}

	@Test
	public void myResultsSortByTagOrdersTheDrivesByTheirTags()
	{
		CoachHomeActivity home = CoachRun.openCoachTab();
		AppRun.logIn("hugo", "ampere99");

		ListView list = results(home, 2);
		// Unsorted, the account's newest drive, 71, comes first; after the tag sort, the 64 drive
		// comes first.
		assertEquals(points(71), text(list.getAdapter().getView(0, null, list), R.id.myResultScoreTextView));
		clickOn(CoachRun.top(), R.id.myResultsSortTagsLayout);
		// The same ListView is re-read through its adapter until row 0 shows 64, because the sort
		// does not finish at once.
		AppRun.waitUntil("the tag order", () -> points(64).equals(text(list.getAdapter().getView(0, null, list), R.id.myResultScoreTextView)));
		assertEquals(points(71), text(list.getAdapter().getView(1, null, list), R.id.myResultScoreTextView));
	}

	/** Opens the first of the given number of results, deletes its drive and waits for the rest. */
	static CoachScoreDetailsActivity deleteFirstResult(CoachHomeActivity home, int count)
	{
		ListView list = results(home, count);
		// A click at position 0, with a null view and id 0, opens the first row's details.
		list.performItemClick(null, 0, 0);
		CoachScoreDetailsActivity details = waitForTop(CoachScoreDetailsActivity.class);
		clickOn(details, R.id.scoreDeleteHomeImageView);
		// The positive button of the confirmation dialog confirms the delete.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MyResultsActivity after = waitForTop(MyResultsActivity.class);
		ListView rest = (ListView)after.findViewById(R.id.myResultsListView);
		AppRun.waitUntil((count - 1) + " results", () -> rest.getAdapter() != null && rest.getAdapter().getCount() == count - 1);
		// The details screen is returned because it stays under the results screen; the
		// deleted-details test goes back to it.
		return details;
	}

	/** Saves a drive for the logged-in driver through the app's submit request. */
	static void submit(Trip trip)
	{
		// A one-element array lets the anonymous observer pass the id to the waiting lambda.
		final String[] id = new String[1];
		SubmitScoreUiObserver observer = new SubmitScoreUiObserver()
		{
			public void successSubmitScore(String tripID)
			{
				id[0] = tripID;
			}

			public void failSubmitScore(int code, String error)
			{
				// A failed submit stops the test by throwing from the callback.
				throw new AssertionError("submit failed: " + code + " " + error);
			}
		};
		// The observer is registered before submitScore so that no reply is missed, and removed
		// afterwards so that later submits in the same run do not reach it.
		TripManager.instance().addSubmitScoreUiObserver(observer);
		TripManager.instance().submitScore(trip);
		AppRun.waitUntil("the saved drive", () -> id[0] != null);
		TripManager.instance().removeSubmitScoreFromUiObserver(observer);
	}

	@Test
	public void aDriveUnderATagThisPhoneDoesNotKnowSortsAfterTheKnownTags()
	{
		CoachHomeActivity home = CoachRun.openCoachTab();
		AppRun.logIn("hugo", "ampere99");
		// Saved under tag 7, which this phone's five tags do not have.
		Date end = new Date();
		// A drive scored 58 under tag 7, submitted for the account logged in just before.
		submit(new Trip("", 50, 30, 15, 5, 58, end, 7, end, new Date(end.getTime() - 600000)));

		ListView list = results(home, 3);
		clickOn(CoachRun.top(), R.id.myResultsSortTagsLayout);
		// The known tags sort first in their tag order, so 64 and 71 lead and the drive under tag
		// 7 ends last.
		AppRun.waitUntil("the tag order", () -> points(64).equals(text(list.getAdapter().getView(0, null, list), R.id.myResultScoreTextView)));
		assertEquals(points(71), text(list.getAdapter().getView(1, null, list), R.id.myResultScoreTextView));
		assertEquals(points(58), text(list.getAdapter().getView(2, null, list), R.id.myResultScoreTextView));
	}

	@Test
	public void detailsShownAgainAfterTheirDriveWasDeletedNeitherDeleteNorShareIt()
	{
		CoachHomeActivity home = CoachRun.openCoachTab();
		AppRun.logIn("hugo", "ampere99");
		// deleteFirstResult removes the newest of the two drives and leaves its details screen
		// under the results screen.
		CoachScoreDetailsActivity details = deleteFirstResult(home, 2);

		// Back before the results screen takes the back key closes only that screen: the details
		// of the deleted drive show again.
		waitForTop(MyResultsActivity.class).finish();
		AppRun.waitUntil("the details again", () -> CoachRun.top() == details);
		clickOn(details, R.id.scoreDetailsTagsShareFBLayout);
		clickOn(details, R.id.scoreDeleteHomeImageView);
		// The delete is confirmed again, for a drive that no longer exists.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// This condition holds at once, so the call only gives the main looper the turn its
		// message names before the screen is checked.
		AppRun.waitUntil("the main looper", () -> true);
		// Neither the share tap nor the repeated delete leaves the details screen or kills an app
		// thread.
		assertSame(details, CoachRun.top());
		assertEquals("no app thread died", "[]", CoachRun.crashes.toString());
	}

	@Test
	public void aSavedScoreIsSharedAsAPostToTheSharingService() throws Exception
	{
		CoachScoreActivity score = CoachDriveTest.recordDrive();
		AppRun.logIn("lea", "watt4ever");
		clickOn(score, R.id.coachScoreSaveLayout);
		((LinearLayout)waitForTop(SaveScoreToTagActivity.class).findViewById(R.id.saveScoreResultTagsLayout)).getChildAt(0).performClick();
		CoachScoreDetailsActivity details = waitForTop(CoachScoreDetailsActivity.class);
		// Saved under a tag, the details screen shows the share row that stays hidden for the
		// untagged score in CoachDriveTest.
		assertEquals(View.VISIBLE, details.findViewById(R.id.scoreDetailsTagsShareLayout).getVisibility());

		clickOn(details, R.id.scoreDetailsTagsShareFBLayout);
		// The post is read from ShareManager's private field through field(). Waiting until that
		// field is set shows that the share request was built.
		AppRun.waitUntil("the post", () -> field(ShareManager.instance(), "faceBookSHaring") != null);
		Bundle post = (Bundle)field(field(ShareManager.instance(), "faceBookSHaring"), "parameters");
		// The name is the share title filled with the score 76.1904... in the app's points format.
		assertEquals(String.format(details.getString(R.string.score_details_share_name), Utilities.getPointsFormat().format(100 - 15 / 0.63)),
				post.getString("name"));
		assertEquals(Consts.SITE_URL, post.getString("link"));
		assertEquals(details.getString(R.string.score_details_share_caption), post.getString("caption"));
		assertEquals(details.getString(R.string.score_details_share_desc), post.getString("description"));
	}

	static Object field(Object owner, String name)
	{
		try
		{
			// getDeclaredField looks only at the object's own runtime class and not at its
			// superclasses, so the field must be declared there.
			java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		}
		catch(ReflectiveOperationException e)
		{
			// A missing or inaccessible field becomes an AssertionError, so the tests need no
			// throws clause for reflection.
			throw new AssertionError(e);
		}
	}
}
