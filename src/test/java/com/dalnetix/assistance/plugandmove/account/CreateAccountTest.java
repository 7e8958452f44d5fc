/*
 * Tests the account-creation form reached from the login screen of My space. The cases are a
 * gallery photo uploaded with the new account, a picked picture that has no file path, each
 * validation dialog, and the answers for a taken nickname or an already registered email. Each
 * test starts the app afresh with AccountRun.start, drives the form through fill and click, waits
 * for the screen or dialog that should follow, and ends by checking that no thread died.
 */
package com.dalnetix.assistance.plugandmove.account;

import static com.dalnetix.assistance.plugandmove.account.AccountRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import com.dalnetix.assistance.plugandmove.AppRun;
import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.view.CreateAccountActivity;
import com.dalnetix.assistance.plugandmove.view.HomeTabsActivity;
import com.dalnetix.assistance.plugandmove.view.LoginActivity;
import com.dalnetix.assistance.plugandmove.view.MySpaceActivity;
import com.dalnetix.assistance.plugandmove.view.StaticPagesActivity;

@RunWith(RobolectricTestRunner.class)
public class CreateAccountTest
{
	/**
	 * Account creation is opened through the login screen's button, so the form is pushed on top
	 * of the login screen in tab 2.
	 */
	static CreateAccountActivity openCreateAccount(HomeTabsActivity tabs)
	{
		click(openLogin(tabs), R.id.loginCreateAccountButton);
		return waitForTop(tabs, 2, CreateAccountActivity.class);
	}

	/**
	 * Every field is set on each call, so a later fill fully replaces what an earlier one typed;
	 * the first and last names are fixed, and verify goes into the confirmation field.
	 */
	static void fill(Activity form, String email, String nickname, String password, String verify, boolean terms)
	{
		type(form, R.id.registerEmailEditTextPlacHolder, email);
		type(form, R.id.registerFirstNameEditTextPlacHolder, "Nina");
		type(form, R.id.registerLastNameEditTextPlacHolder, "Roux");
		type(form, R.id.registerNickNameEditTextPlacHolder, nickname);
		type(form, R.id.registerPasswordEditTextPlacHolder, password);
		type(form, R.id.loginPasswordConfirmEditTextPlacHolder, verify);
		((CheckBox)form.findViewById(R.id.registerTermsCheckBox)).setChecked(terms);
	}

	@Test
	public void createAccountWithAGalleryPhotoReturnsToLoginAndTheAccountHasThePhoto() throws Exception
	{
		HomeTabsActivity tabs = start();
		CreateAccountActivity form = openCreateAccount(tabs);

		// Clicking the avatar registers its context menu; the menu choice is then handed to
		// onContextItemSelected through a RoboMenuItem instead of being tapped.
		click(form, R.id.registerAvatarImageView);
		form.onContextItemSelected(new RoboMenuItem(R.id.takePhotoFromGalleryMenu));
		Uri picked = Uri.parse("content://media/external/images/media/42");
		// The picked Uri is both the media row given the file and the data of the result, so the
		// form's lookup of that row finds the JPEG.
		photoComesBack(tabs, picked, photo("gallery.jpg"), new Intent().setData(picked));
		// The delete button is enabled once the form holds a photo, which makes it the test's sign
		// that the picture was accepted.
		assertTrue(form.findViewById(R.id.registerAvatarDeleteButton).isEnabled());

		fill(form, "nina.roux@mail.example", "nina", "secret12", "secret12", true);
		click(form, R.id.registerButton);
		// A successful registration brings the login screen back on top of tab 2 rather than
		// logging the user in.
		waitForTop(tabs, 2, LoginActivity.class);

		MySpaceActivity mySpace = logIn(tabs, "nina.roux@mail.example", "secret12");
		assertEquals("nina", text(mySpace, R.id.mySpaceNickNameTextView));
		// The account's image path, as returned by the server, shows that the photo was uploaded
		// with the account.
		assertTrue(UsersManager.instance().getAccount().getImage().contains("/images/account/"));
		ImageView avatar = (ImageView)mySpace.findViewById(R.id.mySpaceIvatarImageView);
		// 40 is the width photo() draws, so this check tells the uploaded picture apart from any
		// default avatar.
		AppRun.waitUntil("the photo from the server", () -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable)avatar.getDrawable()).getBitmap().getWidth() == 40);
		assertNoThreadDied();
	}

	@Test
	public void aGalleryPhotoWithoutAFilePathLeavesTheFormWithoutAPhoto()
	{
		HomeTabsActivity tabs = start();
		CreateAccountActivity form = openCreateAccount(tabs);
		click(form, R.id.registerAvatarImageView);
		form.onContextItemSelected(new RoboMenuItem(R.id.takePhotoFromGalleryMenu));
		photoWithoutPathComesBack(tabs);

		// Without a path the form keeps no photo, so the delete button stays disabled.
		assertFalse(form.findViewById(R.id.registerAvatarDeleteButton).isEnabled());
		assertNoThreadDied();
	}

	@Test
	public void eachMistakeOfTheFormShowsItsDialogAndTheTermsLinkOpensTheLegalNotice()
	{
		HomeTabsActivity tabs = start();
		CreateAccountActivity form = openCreateAccount(tabs);

		fill(form, "nina.roux@mail.example", "", "secret12", "secret12", true);
		click(form, R.id.registerButton);
		// The empty-field message is the common prefix followed by the missing field's label with
		// its trailing " *" marker removed.
		waitForDialog(string(R.string.msgs_empty_fields) + string(R.string.register_nick_name).replace(" *", ""));

		// Compared with the first fill, each later fill changes just one thing (the email, then
		// the confirmation, then the terms box), so each dialog comes from a single mistake.
		fill(form, "nina.roux@mail", "nina", "secret12", "secret12", true);
		click(form, R.id.registerButton);
		waitForDialog(string(R.string.msgs_email_invalidate));

		fill(form, "nina.roux@mail.example", "nina", "secret12", "secret13", true);
		click(form, R.id.registerButton);
		waitForDialog(string(R.string.msgs_register_identical_pass));

		fill(form, "nina.roux@mail.example", "nina", "secret12", "secret12", false);
		click(form, R.id.registerButton);
		waitForDialog(string(R.string.msgs_empty_fields) + string(R.string.register_terms));

		// The terms text opens the legal notice in the same tab, marked by the isMentionPageBundle
		// extra.
		click(form, R.id.registerTermsTextView);
		StaticPagesActivity legal = waitForTop(tabs, 2, StaticPagesActivity.class);
		assertTrue(legal.getIntent().getBooleanExtra("isMentionPageBundle", false));
		// The body layout gains children only when the notice's text has been loaded.
		AppRun.waitUntil("the legal notice's text", () -> ((ViewGroup)legal.findViewById(R.id.staticPagesBodyLayout)).getChildCount() > 0);
		assertNoThreadDied();
	}

	@Test
	public void aRegisteredEmailOpensLoginForThatEmailAndATakenNicknameSaysSo()
	{
		HomeTabsActivity tabs = start();
		CreateAccountActivity form = openCreateAccount(tabs);

		// This fill uses a nickname the server already has, which gives the nickname-used dialog;
		// the next fill keeps the nickname but uses an email that is already registered.
		fill(form, "nina.roux@mail.example", "hugo", "secret12", "secret12", true);
		click(form, R.id.registerButton);
		waitForDialog(string(R.string.msgs_register_nickname_used));

		fill(form, "claire.martin@mail.example", "nina", "secret12", "secret12", true);
		click(form, R.id.registerButton);
		LoginActivity login = waitForTop(tabs, 2, LoginActivity.class);
		// For a registered email, the login screen shows its duplicate-email block and locks the
		// email field, so only the password is typed next.
		assertEquals(View.VISIBLE, login.findViewById(R.id.loginDuplicateEmailLayout).getVisibility());
		assertFalse(login.findViewById(R.id.loginEmailEditTextPlacHolder).isEnabled());

		type(login, R.id.loginPasswordEditTextPlacHolder, "volt2024");
		click(login, R.id.loginButton);
		AppRun.waitUntil("claire logged in", () -> UsersManager.instance().getAccount() != null);
		// The account that logs in is the one owning that email, identified through its nickname.
		assertEquals("claire", UsersManager.instance().getAccount().getNickname());
		assertNoThreadDied();
	}
}
