/*
 * Tests the login screen of My space: logging in with remember me, the dialog for each way a login
 * can fail, the forgotten-password answers, and which login screen receives an answer when two are
 * open. Each test reaches the screen through AccountRun by tapping My space while logged out, and
 * checks the outcome through UsersManager, the dialogs shown and the screen on top of each tab.
 */
package com.dalnetix.assistance.plugandmove.account;

import static com.dalnetix.assistance.plugandmove.account.AccountRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.dalnetix.assistance.plugandmove.AppRun;
import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.manager.FavoritesManager;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.view.HomeTabsActivity;
import com.dalnetix.assistance.plugandmove.view.LoginActivity;
import com.dalnetix.assistance.plugandmove.view.MySpaceActivity;
import com.dalnetix.assistance.plugandmove.view.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginTest
{
	@Test
	public void logInWithRememberMeKeepsTheAccountAcrossStartsAndFetchesTheFavourites()
	{
		HomeTabsActivity tabs = start();
		LoginActivity login = openLogin(tabs);
		type(login, R.id.loginEmailEditTextPlacHolder, "claire.martin@mail.example");
		type(login, R.id.loginPasswordEditTextPlacHolder, "volt2024");
		((CheckBox)login.findViewById(R.id.loginRememberMeCheckBox)).setChecked(true);
		click(login, R.id.loginButton);

		MySpaceActivity mySpace = waitForTop(tabs, 2, MySpaceActivity.class);
		assertEquals("claire", text(mySpace, R.id.mySpaceNickNameTextView));
		assertEquals("Claire Martin", text(mySpace, R.id.mySpaceNameTextView));
		// Both lists are fetched after login; the test waits until both calls were made before
		// starting again, so no request from the first start is still running in the second.
		AppRun.waitUntil("both favourite lists", () -> FavoritesManager.instance().isStationsFavListCalled()
				&& FavoritesManager.instance().isTripsFavListCalled());

		// Starting again clears the app's singletons, so the account found afterwards comes from
		// what remember me kept.
		HomeTabsActivity again = start();
		tapTab(again, 2);
		MySpaceActivity remembered = waitForTop(again, 2, MySpaceActivity.class);
		assertEquals("claire", text(remembered, R.id.mySpaceNickNameTextView));
		// The kept credentials are the account's nickname and its password joined by a colon, even
		// though the email was typed to log in.
		assertEquals("claire:volt2024", UsersManager.instance().getUserAuth());
		assertNoThreadDied();
	}

	@Test
	public void emptyFieldsWrongPasswordAndNotActivatedShowTheirDialogs()
	{
		HomeTabsActivity tabs = start();
		LoginActivity login = openLogin(tabs);

		type(login, R.id.loginEmailEditTextPlacHolder, "claire.martin@mail.example");
		// Only the email is typed, so the dialog names the password field, its label stripped of "
		// *".
		click(login, R.id.loginButton);
		waitForDialog(string(R.string.msgs_empty_fields) + string(R.string.my_space_pass).replace(" *", ""));

		// The email typed before is kept, so this attempt has both fields filled but a wrong
		// password.
		type(login, R.id.loginPasswordEditTextPlacHolder, "wrong");
		click(login, R.id.loginButton);
		waitForDialog(string(R.string.bad_login_or_password));

		// This account exists but has not been activated.
		type(login, R.id.loginEmailEditTextPlacHolder, "marc.durand@mail.example");
		type(login, R.id.loginPasswordEditTextPlacHolder, "charge77");
		click(login, R.id.loginButton);
		waitForDialog(string(R.string.login_not_activated));

		assertFalse(UsersManager.instance().isUserLoggedIn());
		// None of the failed attempts moves away from the login screen.
		assertTrue(top(tabs, 2) instanceof LoginActivity);
		assertNoThreadDied();
	}

	@Test
	public void forgottenPasswordIsSentOrTheUserIsNotFound()
	{
		HomeTabsActivity tabs = start();
		LoginActivity login = openLogin(tabs);

		// With the email field still empty, the request finds no user.
		click(login, R.id.loginForgetPassButton);
		waitForDialog(string(R.string.user_not_found));

		type(login, R.id.loginEmailEditTextPlacHolder, "hugo");
		click(login, R.id.loginForgetPassButton);
		waitForDialog(string(R.string.password_sent_to_mail));

		type(login, R.id.loginEmailEditTextPlacHolder, "nobody@mail.example");
		click(login, R.id.loginForgetPassButton);
		waitForDialog(string(R.string.user_not_found));
		assertNoThreadDied();
	}

	@Test
	public void aNewLoginScreenReplacesTheOlderOneSoAnAnswerIsShownOnce()
	{
		HomeTabsActivity tabs = start();
		LoginActivity older = openLogin(tabs);
		// Tab 3 opens Settings, whose reset-password link pushes a second login screen in that tab
		// while the first one stays in tab 2.
		tapTab(tabs, 3);
		AppRun.waitUntil("the Settings screen", () -> SettingsActivity.activity != null);
		click(SettingsActivity.activity, R.id.settingsResetPasswordTextView);
		LoginActivity login = waitForTop(tabs, 3, LoginActivity.class);

		type(login, R.id.loginEmailEditTextPlacHolder, "hugo");
		click(login, R.id.loginForgetPassButton);
		waitForDialog(string(R.string.password_sent_to_mail));
		// One more pass gives a duplicate dialog for the same answer the chance to appear before
		// counting.
		AppRun.waitUntil("the main looper", () -> true);
		int shown = 0;
		// Dismissed dialogs are still listed, so the one closed by waitForDialog is counted; a
		// total of exactly 1 shows the answer reached only the newer screen.
		for(Dialog dialog : ShadowDialog.getShownDialogs())
		{
			if(dialog instanceof AlertDialog && string(R.string.password_sent_to_mail).equals(String.valueOf(shadowOf((AlertDialog)dialog).getMessage())))
			{
				shown++;
			}
		}
		assertEquals("dialogs for one forgotten password", 1, shown);

		// My space keeps its login screen while logged out; shown again, it answers its own request.
		tapTab(tabs, 2);
		assertEquals(older, top(tabs, 2));
		type(older, R.id.loginEmailEditTextPlacHolder, "hugo");
		click(older, R.id.loginForgetPassButton);
		waitForDialog(string(R.string.password_sent_to_mail));
		// The dialog's context wraps the older screen's parent group, which shows that screen
		// answered its own request.
		assertEquals("answered over", older.getParent(), ((ContextWrapper)ShadowDialog.getLatestDialog().getContext()).getBaseContext());
		assertNoThreadDied();
	}
}
