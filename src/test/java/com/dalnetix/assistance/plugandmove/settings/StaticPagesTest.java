/*
 * Checks the pages of StaticPagesActivity reached from Settings and from the coach tab: the legal
 * notice fetched from the server or kept offline, the presentation, and the first-drive path
 * through the warning. Screens are found through SettingsTest's helpers on top of each tab's
 * activity group. The coach path keeps a first-time flag in StaticPagesManager that changes which
 * buttons a page shows.
 */
package com.dalnetix.assistance.plugandmove.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import com.dalnetix.assistance.plugandmove.AppRun;
import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.manager.StaticPagesManager;
import com.dalnetix.assistance.plugandmove.view.CoachHomeActivity;
import com.dalnetix.assistance.plugandmove.view.CoachTripActivity;
import com.dalnetix.assistance.plugandmove.view.HomeTabsActivity;
import com.dalnetix.assistance.plugandmove.view.SettingsActivity;
import com.dalnetix.assistance.plugandmove.view.StaticPagesActivity;

@RunWith(RobolectricTestRunner.class)
public class StaticPagesTest
{
	/**
	 * The wait ends only once the body layout has children, that is, once the page's content has
	 * been filled in, not merely when the activity exists.
	 */
	static StaticPagesActivity openLegalNotice()
	{
		SettingsActivity settings = SettingsTest.openSettings(AppRun.startApp());
		settings.findViewById(R.id.settingsLegalesTextView).performClick();
		AppRun.waitUntil("the legal notice", () -> SettingsTest.topOfTab(settings) instanceof StaticPagesActivity
				&& ((LinearLayout)SettingsTest.topOfTab(settings).findViewById(R.id.staticPagesBodyLayout)).getChildCount() > 0);
		return (StaticPagesActivity)SettingsTest.topOfTab(settings);
	}

	static CoachHomeActivity openCoach(HomeTabsActivity tabs)
	{
		// Index 1 is the coach tab; CoachHomeActivity publishes itself in a static field that the
		// wait polls.
		tabs.getTabHost().setCurrentTab(1);
		AppRun.waitUntil("the coach screen", () -> CoachHomeActivity.coachActivity != null);
		return CoachHomeActivity.coachActivity;
	}

	/** The body sections' texts and whether each shows a picture. */
	static void assertPresentation(Activity page)
	{
		// Entry 0 of static_presentations is the header and entries 1 to 6 are the section bodies.
		// Sections 1 to 5 show a picture and section 6 has none: for i = 6 the image is GONE and
		// has no drawable.
		String[] texts = page.getResources().getStringArray(R.array.static_presentations);
		LinearLayout body = (LinearLayout)page.findViewById(R.id.staticPagesBodyLayout);
		assertEquals("Présentation", SettingsTest.text(page, R.id.staticHeaderTitleTextView));
		assertEquals(7, body.getChildCount());
		assertEquals(texts[0], ((TextView)body.getChildAt(0).findViewById(R.id.staticPagesHeaderTextView)).getText().toString());
		for(int i = 1; i < 7; i++)
		{
			View section = body.getChildAt(i);
			assertEquals(texts[i], ((TextView)section.findViewById(R.id.staticPagesBodyTextView)).getText().toString());
			ImageView image = (ImageView)section.findViewById(R.id.staticPagesBodyImageView);
			assertEquals(i < 6 ? View.VISIBLE : View.GONE, image.getVisibility());
			assertEquals(i < 6, image.getDrawable() != null);
		}
		// The "understood" button is hidden on the presentation and is used only on the warning
		// page.
		assertEquals(View.GONE, page.findViewById(R.id.staticPresentationUnderstandButton).getVisibility());
	}

	@Test
	public void legalNoticeShowsTheServersTextAndKeepsIt()
	{
		StaticPagesActivity legal = openLegalNotice();

		assertEquals("Mentions légales", SettingsTest.text(legal, R.id.staticHeaderTitleTextView));
		assertTrue(SettingsTest.text(legal, R.id.staticPagesBodyTextView).contains("éditée à titre de démonstration"));
		// Besides being shown, the fetched text is kept in StaticPagesManager's memory.
		assertTrue(StaticPagesManager.instance().getMentionLegalesFromMemory().contains("éditée à titre de démonstration"));
	}

	@Test
	public void legalNoticeOfflineShowsTheKeptTextAndTheConnectionError()
	{
		// The text is saved before the start, so it is already kept when the network fails.
		StaticPagesManager.instance().saveMentionLegales("<p>Texte gardé hors ligne</p>");
		HomeTabsActivity tabs = AppRun.startApp();
		// The start points the app at the stand-in again; the network goes away only now.
		System.setProperty("plugandmove.server", "http://127.0.0.1:9");
		SettingsActivity settings = SettingsTest.openSettings(tabs);
		settings.findViewById(R.id.settingsLegalesTextView).performClick();
		AppRun.waitUntil("the kept legal notice", () -> SettingsTest.topOfTab(settings) instanceof StaticPagesActivity
				&& ((LinearLayout)SettingsTest.topOfTab(settings).findViewById(R.id.staticPagesBodyLayout)).getChildCount() > 0);

		// trim drops the line breaks the paragraph markup leaves around the text.
		assertEquals("Texte gardé hors ligne", SettingsTest.text(SettingsTest.topOfTab(settings), R.id.staticPagesBodyTextView).trim());
		// The kept text and the connection error are both shown.
		assertEquals("Erreur de connexion. Veuillez réessayer.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void presentationFromTheCoachShowsItsSectionsAndPictures()
	{
		CoachHomeActivity coach = openCoach(AppRun.startApp());

		coach.findViewById(R.id.coachPresentationLayout).performClick();

		AppRun.waitUntil("the presentation", () -> SettingsTest.topOfTab(coach) instanceof StaticPagesActivity);
		Activity page = SettingsTest.topOfTab(coach);
		assertPresentation(page);
		// Opened from the presentation link, the page hides the row that leads on to the warning.
		assertEquals(View.GONE, page.findViewById(R.id.staticFollowLayout).getVisibility());
	}

	@Test
	public void firstCoachVisitLeadsThroughTheWarningToADrive()
	{
		SensorManager sensors = (SensorManager)RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The shadow SensorManager gets a linear-acceleration sensor before the app starts, so the
		// drive screen reached at the end runs on a device that reports one.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION));
		CoachHomeActivity coach = openCoach(AppRun.startApp());
		// On fresh state the first coach visit has not been confirmed.
		assertFalse(StaticPagesManager.instance().isCoachFirstTimeConfirmed());

		coach.findViewById(R.id.coachStartLayout).performClick();
		AppRun.waitUntil("the presentation", () -> SettingsTest.topOfTab(coach) instanceof StaticPagesActivity);
		Activity presentation = SettingsTest.topOfTab(coach);
		assertPresentation(presentation);
		assertEquals(View.VISIBLE, presentation.findViewById(R.id.staticFollowLayout).getVisibility());

		presentation.findViewById(R.id.staticFollowLayout).performClick();
		// The warning is recognised only as a different screen on top of the tab, so the wait does
		// not rely on its class.
		AppRun.waitUntil("the warning", () -> SettingsTest.topOfTab(coach) != presentation);
		Activity warning = SettingsTest.topOfTab(coach);
		assertEquals("Avertissement", SettingsTest.text(warning, R.id.staticHeaderTitleTextView));
		assertEquals(warning.getString(R.string.static_avertise), SettingsTest.text(warning, R.id.staticPagesBodyTextView));
		assertEquals(View.GONE, warning.findViewById(R.id.staticFollowLayout).getVisibility());

		// "Understood" on the warning records the confirmation and opens the drive screen.
		warning.findViewById(R.id.staticPresentationUnderstandButton).performClick();
		AppRun.waitUntil("the drive", () -> SettingsTest.topOfTab(coach) instanceof CoachTripActivity);
		assertTrue(StaticPagesManager.instance().isCoachFirstTimeConfirmed());
	}
}
