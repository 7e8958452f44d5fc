/*
 * Drives the coach trip screen end to end under Robolectric. recordDrive starts a trip from the
 * coach home with the sensor, the network provider and the first-time flag already in place, then
 * feeds fixes and acceleration events through CoachRun and stops on the score screen. Both tests
 * read that drive back, from TripOperationsManager's last result and from the score and details
 * screens, so both depend on recordDrive leaving a drive of steady rough acceleration.
 */
package com.dalnetix.assistance.plugandmove.coach;

import static com.dalnetix.assistance.plugandmove.coach.CoachRun.clickOn;
import static com.dalnetix.assistance.plugandmove.coach.CoachRun.waitForTop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dalnetix.assistance.plugandmove.AppRun;
import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.manager.StaticPagesManager;
import com.dalnetix.assistance.plugandmove.controller.manager.TripOperationsManager;
import com.dalnetix.assistance.plugandmove.model.business.Trip;
import com.dalnetix.assistance.plugandmove.view.CoachHomeActivity;
import com.dalnetix.assistance.plugandmove.view.CoachScoreActivity;
import com.dalnetix.assistance.plugandmove.view.CoachScoreDetailsActivity;
import com.dalnetix.assistance.plugandmove.view.CoachTripActivity;
import com.dalnetix.assistance.plugandmove.view.custom.GaugeImageView;

@RunWith(RobolectricTestRunner.class)
public class CoachDriveTest
{
	/** 2 m/s² forward is 0.2 g: every sample in the third band (0.2 to 0.3 g), weight 4, score 100 - 15 / 0.63. */
	static final float ROUGH_Z = 2.0f;

	/** From the coach home, a drive with steady rough acceleration and two fixes 1 km apart; ends on the score. */
	static CoachScoreActivity recordDrive()
	{
		CoachHomeActivity home = CoachRun.openCoachTab();
		// The sensor must exist before the start tap, since without it the start shows the
		// gyroscope message instead of the trip (see CoachHomeTest).
		CoachRun.addLinearAccelerationSensor();
		shadowOf(CoachRun.locations()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// Marking the first-time pages as confirmed lets the start tap open the trip screen
		// directly, skipping the presentation and warning pages.
		StaticPagesManager.instance().setCoachFirstTimeConfirmed();
		clickOn(home, R.id.coachStartLayout);
		CoachTripActivity trip = waitForTop(CoachTripActivity.class);

		// The first release on the trip screen brings up the stop container asserted next, and the
		// second release below ends the trip and leads to the score screen.
		CoachRun.touchUp(trip);
		assertEquals(View.VISIBLE, trip.findViewById(R.id.tripStopSpinnerContainerLayout).getVisibility());
		long start = System.currentTimeMillis();
		// The second fix is 0.009 degrees of latitude further, about 1 km. feedFix dates each fix
		// one second after the previous one, so the average speed comes out above zero.
		CoachRun.feedFix(48.8566, 2.3522);
		for(int i = 0; i < 40; i++)
		{
			// Forty identical samples at 2 m/s² forward put every sample in the same band, which
			// makes the rough share 100 % and the ideal share 0 %.
			CoachRun.feedAcceleration(0.1f, 0.1f, ROUGH_Z);
		}
		CoachRun.feedFix(48.8656, 2.3522);
		// Holds back the stopping touch until more than 1.1 s of wall-clock time has passed since
		// just before the first fix.
		AppRun.waitUntil("a drive of over a second", () -> System.currentTimeMillis() - start > 1100);
		CoachRun.touchUp(trip);
		return waitForTop(CoachScoreActivity.class);
	}

	@Test
	public void driveFromFedEventsAndFixesIsScoredAndShownOnGaugeAndText()
	{
		CoachScoreActivity score = recordDrive();

		Trip result = TripOperationsManager.instance().getLastResult();
		// 100 - 15 / 0.63 is 76.1904..., which the score screen splits into "76" and ".19" and
		// shows on the bitmap_76 gauge image. The 1e-9 tolerance only absorbs double rounding.
		assertEquals(100 - 15 / 0.63, result.getFinalScore(), 1e-9);
		assertEquals(100, result.getRoughPercent());
		assertEquals(0, result.getIdealPercent());
		assertTrue("the fixes are counted: about 1 km over the drive", result.getAvgSpeed() > 0);
		// Stopping the trip must have removed every listener from the sensor service, so events
		// fed after the drive reach no one.
		assertTrue("stop unregisters the sensor listener", shadowOf(CoachRun.sensors()).getListeners().isEmpty());
		assertEquals("76", ((TextView)score.findViewById(R.id.coachScoreResultFirstTextView)).getText().toString());
		assertEquals(".19", ((TextView)score.findViewById(R.id.coachScoreResultSecondTextView)).getText().toString());
		GaugeImageView gauge = (GaugeImageView)score.findViewById(R.id.coachScoreGuageImageView);
		assertEquals(R.drawable.bitmap_76, shadowOf(gauge.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void detailsShowTheFourSharesAsBarsTheAdviceAndSaveForAnUntaggedScore()
	{
		CoachScoreActivity score = recordDrive();

		clickOn(score, R.id.coachScoreDetailsLayout);
		CoachScoreDetailsActivity details = waitForTop(CoachScoreDetailsActivity.class);

		LinearLayout bars = (LinearLayout)details.findViewById(R.id.scoreDetailsBarsLayout);
		// The bars are in display order. All samples fell in the third band, so only the third bar
		// reads 100 % and carries the sudden label.
		String[] shares = {"0 %", "0 %", "100 %", "0 %"};
		for(int i = 0; i < 4; i++)
		{
			assertEquals(shares[i], ((TextView)bars.getChildAt(i).findViewById(R.id.scoreBarProgressPercentTextView)).getText().toString());
		}
		assertEquals(details.getString(R.string.score_details_sudden), ((TextView)bars.getChildAt(2).findViewById(R.id.scoreBarProgressTextView)).getText().toString());
		assertEquals(details.getString(R.string.score_result_title2), ((TextView)details.findViewById(R.id.scoreDetailsMsgTitleTextView)).getText().toString());
		// An untagged score offers the save row while the tag header and share row stay hidden.
		// After a save under a tag, CoachResultsTest expects the reverse for the save row and the
		// tag header.
		assertEquals(View.VISIBLE, details.findViewById(R.id.scoreDetailsSaveLayout).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.scoreDetailsHeaderTagsLayout).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.scoreDetailsTagsShareLayout).getVisibility());
	}
}
