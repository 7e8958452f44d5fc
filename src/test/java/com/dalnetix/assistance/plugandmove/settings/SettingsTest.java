/*
 * Drives the real app under Robolectric from AppRun.startApp to the Settings tab and checks what
 * its actions leave behind: view text, settings and account kept by the UsersManager singleton,
 * location listeners, dialogs and toasts. The static helpers are shared with StaticPagesTest. They
 * find screens through statics the activities publish, such as SettingsActivity.activity, and
 * through each tab's activity group, which needs the parent links TabShadows restores. State such
 * as a remembered user or saved settings is written before startApp so the app finds it when it
 * starts, and every action that restarts the tabs is followed by restartedOnSettings.
 */
package com.dalnetix.assistance.plugandmove.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.dalnetix.assistance.plugandmove.AppRun;
import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.CurrentLocationListener;
import com.dalnetix.assistance.plugandmove.controller.manager.SplashManager;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.model.business.Account;
import com.dalnetix.assistance.plugandmove.model.business.Setting;
import com.dalnetix.assistance.plugandmove.model.business.Splash;
import com.dalnetix.assistance.plugandmove.view.HomeActivity;
import com.dalnetix.assistance.plugandmove.view.HomeTabsActivity;
import com.dalnetix.assistance.plugandmove.view.LoginActivity;
import com.dalnetix.assistance.plugandmove.view.SettingsActivity;
import com.dalnetix.assistance.plugandmove.view.StaticPagesActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	/** Shows the Settings tab and waits for its screen. */
	static SettingsActivity openSettings(HomeTabsActivity tabs)
	{
		// Index 3 is the Settings tab; restartedOnSettings checks that the new tabs come back on
		// the same index.
		tabs.getTabHost().setCurrentTab(3);
		// The screen publishes itself in the static SettingsActivity.activity, so the wait polls
		// that field until the tab's content has started.
		AppRun.waitUntil("the Settings screen", () -> SettingsActivity.activity != null);
		return SettingsActivity.activity;
	}

	static String text(Activity activity, int id)
	{
		// Casting lets this read any TextView subclass, including labels and edit fields; an id
		// that is missing from the screen ends in a NullPointerException.
		return ((TextView)activity.findViewById(id)).getText().toString();
	}

	/** The screen on top of the tab that holds this one. */
	static Activity topOfTab(Activity child)
	{
		// Each tab is an ActivityGroup whose LocalActivityManager stacks the screens opened inside
		// it; the current activity is the one on top, for example a login or legal page pushed
		// over Settings.
		return ((ActivityGroup)child.getParent()).getLocalActivityManager().getCurrentActivity();
	}

	/** A user who logged in earlier with "remember me": the app starts logged in. */
	static void rememberedUser(String nickname, String password)
	{
		// Gson fills only the fields named in this JSON. Nickname and password are pasted in
		// without escaping, so they must not contain quotes, and the mail address is derived from
		// the nickname.
		Account account = new Gson().fromJson("{\"nickname\":\"" + nickname + "\",\"password\":\"" + password
				+ "\",\"firstname\":\"A\",\"lastname\":\"B\",\"email\":\"" + nickname + "@mail.example\"}", Account.class);
		// Both are saved before the callers run AppRun.startApp, which is how the app starts out
		// logged in.
		UsersManager.instance().saveRememberMe(true);
		UsersManager.instance().saveAccount(account);
	}

	/** Picks an item of the language menu the way the context menu hands it to the screen. */
	static void chooseLanguage(SettingsActivity settings, int itemId)
	{
		// The PopupMenu is never shown; it only supplies an empty Menu for language_menu to be
		// inflated into, so the screen receives a real MenuItem carrying the chosen id.
		Menu menu = new PopupMenu(settings, settings.findViewById(R.id.settingslanguageLayout)).getMenu();
		settings.getMenuInflater().inflate(R.menu.language_menu, menu);
		settings.onContextItemSelected(menu.findItem(itemId));
	}

	/** Plays Android's part when the tabs restart themselves, and waits for Settings in the new tabs. */
	static SettingsActivity restartedOnSettings(HomeTabsActivity old)
	{
		// Android pauses the finished tabs, and with them the screens inside.
		assertTrue(old.isFinishing());
		// Robolectric does not pause a finishing activity on its own, so without this call the
		// pause code of the old tabs and their screens would never run.
		new Instrumentation().callActivityOnPause(old);
		// A one-element array lets the lambda keep the activity it found, since a lambda can only
		// capture effectively final locals.
		final Activity[] next = new Activity[1];
		// The lambda both polls and stores its result: it is retried until
		// AppRun.startNextActivity gives a non-null activity.
		AppRun.waitUntil("the tabs to restart", () -> (next[0] = AppRun.startNextActivity()) != null);
		assertTrue(next[0] instanceof HomeTabsActivity);
		assertNotSame(old, next[0]);
		// Two parent steps lead from Settings to its tab group and then to the tabs. A
		// SettingsActivity.activity still left over from the finished tabs fails this check, so
		// the wait ends only on the new screen.
		AppRun.waitUntil("Settings in the new tabs", () -> SettingsActivity.activity != null
				&& SettingsActivity.activity.getParent().getParent() == next[0]);
		assertEquals(3, ((HomeTabsActivity)next[0]).getTabHost().getCurrentTab());
		return SettingsActivity.activity;
	}

	static AlertDialog passwordDialog(SettingsActivity settings, String oldPass, String newPass, String verify)
	{
		// This opens the dialog only for a logged-in user, so callers first call rememberedUser;
		// when logged out, the click opens the login screen instead.
		settings.findViewById(R.id.settingsResetPasswordTextView).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		((EditText)dialog.findViewById(R.id.changePassOldEditTextPlacHolder)).setText(oldPass);
		((EditText)dialog.findViewById(R.id.changePassNewEditTextPlacHolder)).setText(newPass);
		((EditText)dialog.findViewById(R.id.changePassVerifyEditTextPlacHolder)).setText(verify);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Any toast ends this wait. Callers that use the dialog again first call
		// ShadowToast.reset, or the earlier toast would end the next wait at once.
		AppRun.waitUntil("the dialog's answer", () -> ShadowToast.getTextOfLatestToast() != null);
		return dialog;
	}

	@Test
	public void locationSwitchIsSavedAndHomeStartsAndStopsFollowingTheFix()
	{
		HomeTabsActivity tabs = AppRun.startApp();
		SettingsActivity settings = openSettings(tabs);
		LocationManager locations = (LocationManager)RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The app registers no location listener before the switch is turned on.
		assertTrue(shadowOf(locations).getRequestLocationUpdateListeners().isEmpty());

		// Clicking the label, not the checkbox, flips the switch; the second click further down
		// turns it off again.
		settings.findViewById(R.id.settingsEnableLocationTextView).performClick();

		assertTrue(((CheckBox)settings.findViewById(R.id.settingsEnableLocationCheckBox)).isChecked());
		assertTrue(UsersManager.instance().isLocationEnabled());
		// Turning the switch on registers exactly one listener with the LocationManager.
		assertEquals(1, shadowOf(locations).getRequestLocationUpdateListeners().size());
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(48.8566);
		fix.setLongitude(2.3522);
		shadowOf(locations).simulateLocation(fix);
		// The exact double comparison holds because the simulated latitude reaches
		// CurrentLocationListener unchanged.
		AppRun.waitUntil("the fix", () -> CurrentLocationListener.instance().getLatitude() == 48.8566);

		// The saved setting is only checked after Settings is paused, which is the step the
		// following assertion relies on.
		new Instrumentation().callActivityOnPause(settings);
		assertTrue(UsersManager.instance().retrieveSavedSettings().isEnableLocation());

		settings.findViewById(R.id.settingsEnableLocationTextView).performClick();
		assertFalse(UsersManager.instance().isLocationEnabled());
		// Turning the switch off removes the listener, so the list is empty again.
		assertTrue(shadowOf(locations).getRequestLocationUpdateListeners().isEmpty());
	}

	@Test
	public void englishFromTheLanguageMenuRestartsOnSettingsInEnglish()
	{
		HomeTabsActivity tabs = AppRun.startApp();
		SettingsActivity settings = openSettings(tabs);
		// With no saved settings the screen starts in French.
		assertEquals("Français", text(settings, R.id.settingsLanguageSelectedTextView));

		chooseLanguage(settings, R.id.englishMenu);
		// Choosing a language finishes the tabs and starts new ones.
		settings = restartedOnSettings(tabs);

		assertEquals("English", text(settings, R.id.settingsLanguageSelectedTextView));
		assertEquals("Log out", text(settings, R.id.settingsDisconnectTextView));
		assertEquals("Change password", text(settings, R.id.settingsResetPasswordTextView));
		Setting saved = UsersManager.instance().retrieveSavedSettings();
		assertTrue(saved.isEnglishLanguage());
		assertFalse(saved.isFrenchLanguage());
		// The splash is fetched again in the new language; the English tip text is what the server
		// sends.
		AppRun.waitUntil("the splash in English", () -> {
			Splash splash = SplashManager.instance().retrieveLastSavedSplash();
			return splash != null && splash.getTipsOfDay().contains("Check your tyre pressure once a month.");
		});

		// The legal notice kept in French was dropped: it comes again in English.
		settings.findViewById(R.id.settingsLegalesTextView).performClick();
		// The wait requires the pushed screen to be a StaticPagesActivity whose body text view
		// exists before its text is read.
		AppRun.waitUntil("the legal notice", () -> topOfTab(SettingsActivity.activity) instanceof StaticPagesActivity
				&& ((TextView)topOfTab(SettingsActivity.activity).findViewById(R.id.staticPagesBodyTextView)) != null);
		Activity legal = topOfTab(settings);
		assertEquals("Legal notice", text(legal, R.id.staticHeaderTitleTextView));
		assertTrue(text(legal, R.id.staticPagesBodyTextView).contains("published for demonstration purposes"));
	}

	@Test
	public void resetTurnsLocationOffAndComesBackInFrench()
	{
		// Saved before the start, these settings make the app open in English with location on,
		// which the reset must undo.
		Setting english = new Setting();
		english.setLanguage(false, true);
		english.setEnableLocation(true);
		UsersManager.instance().saveSettings(english);
		HomeTabsActivity tabs = AppRun.startApp();
		SettingsActivity settings = openSettings(tabs);
		assertEquals("English", text(settings, R.id.settingsLanguageSelectedTextView));
		assertTrue(((CheckBox)settings.findViewById(R.id.settingsEnableLocationCheckBox)).isChecked());

		// Reset, like a language change, restarts the tabs.
		settings.findViewById(R.id.settingsResetTextView).performClick();
		settings = restartedOnSettings(tabs);

		assertEquals("Français", text(settings, R.id.settingsLanguageSelectedTextView));
		assertEquals("Rétablir les réglages par défaut", text(settings, R.id.settingsResetTextView));
		assertFalse(((CheckBox)settings.findViewById(R.id.settingsEnableLocationCheckBox)).isChecked());
		Setting saved = UsersManager.instance().retrieveSavedSettings();
		assertFalse(saved.isEnableLocation());
		assertTrue(saved.isFrenchLanguage());
		assertFalse(saved.isEnglishLanguage());
	}

	@Test
	public void changePasswordSendsItAndKeepsTheNewOne()
	{
		rememberedUser("hugo", "ampere99");
		SettingsActivity settings = openSettings(AppRun.startApp());

		passwordDialog(settings, "ampere99", "kilowatt7", "kilowatt7");

		// A successful change updates the password in three places: the account in memory, the
		// saved account, and the nickname:password string from getUserAuth.
		assertEquals("Votre mot de passe a été modifié.", ShadowToast.getTextOfLatestToast());
		assertEquals("kilowatt7", UsersManager.instance().getAccount().getPassword());
		assertEquals("kilowatt7", UsersManager.instance().retrieveSavedAccount().getPassword());
		assertEquals("hugo:kilowatt7", UsersManager.instance().getUserAuth());
	}

	@Test
	public void changePasswordChecksTheFieldsAndShowsTheServersRefusal()
	{
		rememberedUser("lea", "watt4ever");
		SettingsActivity settings = openSettings(AppRun.startApp());

		// The old-password and verify fields are empty; the toast lists both missing fields, one
		// per line, and the dialog stays open.
		passwordDialog(settings, "", "kilowatt7", "");
		assertEquals("Veuillez remplir les champs suivants :\nAncien mot de passe\nConfirmer le nouveau mot de passe",
				ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Dismissing the dialog and clearing the toast lets the next passwordDialog call wait for
		// a new toast and pick up a new dialog.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		ShadowToast.reset();

		AlertDialog first = passwordDialog(settings, "wrong-one", "kilowatt7", "kilowatt7");
		assertEquals("L'ancien mot de passe est incorrect.", ShadowToast.getTextOfLatestToast());
		// After a wrong old password the first dialog is replaced: the latest dialog is a
		// different one, and it is showing.
		assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		ShadowToast.reset();

		passwordDialog(settings, "watt4ever", "kilowatt7", "kilowatt8");
		assertEquals("Les mots de passe ne sont pas identiques.", ShadowToast.getTextOfLatestToast());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		ShadowToast.reset();

		// The stand-in refuses passwords under 6 characters; its message is shown, nothing is kept.
		passwordDialog(settings, "watt4ever", "kw1", "kw1");
		// The assertion message is the toast itself, so a failure shows what the server said.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Password too weak"));
		// A refused change leaves the password in memory as it was.
		assertEquals("watt4ever", UsersManager.instance().getAccount().getPassword());
	}

	@Test
	public void changePasswordLoggedOutOpensTheLoginScreen()
	{
		// No user is remembered, so the app starts logged out.
		SettingsActivity settings = openSettings(AppRun.startApp());

		settings.findViewById(R.id.settingsResetPasswordTextView).performClick();

		// The login screen is pushed onto the same tab's stack.
		AppRun.waitUntil("the login screen", () -> topOfTab(settings) instanceof LoginActivity);
	}

	@Test
	public void disconnectLogsOutAndShowsHome()
	{
		rememberedUser("claire", "volt2024");
		SettingsActivity settings = openSettings(AppRun.startApp());
		// The log-out row is shown only while a user is logged in.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.settingsDisconnectLayout).getVisibility());

		settings.findViewById(R.id.settingsDisconnectTextView).performClick();

		assertFalse(UsersManager.instance().isUserLoggedIn());
		assertEquals(View.GONE, settings.findViewById(R.id.settingsDisconnectLayout).getVisibility());
		// Home must start inside Settings' own tab group, so the check compares the two parents.
		AppRun.waitUntil("Home over Settings", () -> HomeActivity.homeActivity != null
				&& HomeActivity.homeActivity.getParent() == settings.getParent());
		assertSame(HomeActivity.homeActivity, topOfTab(settings));
	}

	@Test
	public void versionShowsThePackageVersion() throws Exception
	{
		SettingsActivity settings = openSettings(AppRun.startApp());

		// Comparing with the package manager's versionName means this test needs no change when
		// the version changes.
		String versionName = settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionName;
		assertEquals(versionName, text(settings, R.id.settingsVersionTextView));
	}
}
