/*
 * Runs a login screen as a child of a tab group (getParent()) and hands the entered email and
 * password to UsersManager, which answers through the GetAccountUiObserver and
 * ForgetPasswordUiObserver callbacks below. The login and forgot-password clicks each open a
 * progress dialog, and all four success and failure callbacks dismiss it. A successful login
 * stores the account, requests favorites and closes the screen. When the intent carries the
 * duplicate-email extras, the email field is locked and the passed email is used instead. The back
 * key and the tab group's back callback both go through doBack; observers are registered in
 * onCreate and onResume and removed only in onDestroy.
 */
package com.dalnetix.assistance.plugandmove.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.ActivityObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.ForgetPasswordUiObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.GetAccountUiObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.TabsBackObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.FavoritesManager;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.helper.ErrorDialog;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.model.business.Account;
import com.dalnetix.assistance.plugandmove.view.custom.EditTextPlaceHolder;

public class LoginActivity extends Activity implements GetAccountUiObserver, ForgetPasswordUiObserver,
		ActivityObserver, TabsBackObserver {

	/**
	 * Whenever Utilities.isNullString is false for this value, it replaces the typed email for
	 * login and forgot-password, and it makes doBack finish the screen instead of opening home.
	 */
	String duplicateEmail = "";
	EditTextPlaceHolder loginPasswordEditText;
	EditTextPlaceHolder loginEmailEditText;
	LinearLayout loginHomeLayout;
	CheckBox loginRememberMeCheckBox;
	Button loginForgetPassButton;
	Button loginCreateAccountButton;
	Button loginButton;
	Button loginBackToRegisterButton;
	/**
	 * Starts true and is false only between onCreate/onResume and onPause. It gates the
	 * connection-error toasts and the delayed back-observer registration.
	 */
	boolean isPaused = true;

	@Override
	protected void onResume() {
		super.onResume();

		Utilities.updateAppLanguageForActivities(getResources());
		isPaused = false;
		// A user may already be logged in by the time this screen resumes, so it closes itself
		// instead of showing the form.
		if (UsersManager.instance().isUserLoggedIn()) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					finish();
				}
			});
		}

		Logger.instance().v("Login", "OnResume", false);
		// Added on every resume but removed only in onDestroy. A newer login screen replaces this
		// one's observers, so this one takes them back when it shows again.
		UsersManager.instance().addGetAccountUiObserver(this);
		UsersManager.instance().addForgetPasswordUiObserver(this);
		// getParent() is non-null only when hosted in an activity group, and setBackObserver casts
		// it to TabGroupActivity.
		if (getParent() != null) {
			setBackObserver();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
		Logger.instance().v("Login", "OnPause", false);
		// Clears the tab group's back observer so back presses made while paused no longer reach
		// this screen; a registration still waiting in setBackObserver is skipped through
		// isPaused.
		if (getParent() != null) {
			((TabGroupActivity) getParent()).setTabsBackObserver(null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utilities.updateAppLanguageForActivities(getResources());
		setContentView(R.layout.login);
		isPaused = false;
		// Only the forget-password observer is added here; the get-account observer is added in
		// onResume, which follows onCreate.
		UsersManager.instance().addForgetPasswordUiObserver(this);
		Utilities.instance().addLoginActivityObserver(this);
		if (getParent() != null) {
			setBackObserver();
		}
		// Tab index 1 shows the coach title and any other tab shows the my-space title; with no
		// tabs activity or tabHost the layout's own title stays.
		if ((HomeTabsActivity.tabsActivity == null) || (HomeTabsActivity.tabsActivity.tabHost == null)) {

		} else if (HomeTabsActivity.tabsActivity.tabHost.getCurrentTab() == 1) {
			((TextView) findViewById(R.id.homeHeaderTitleTextView)).setText(getString(R.string.coach_title));
		} else {
			((TextView) findViewById(R.id.homeHeaderTitleTextView)).setText(getString(R.string.my_space));
		}
		loginHomeLayout = (LinearLayout) findViewById(R.id.loginHomeLayout);
		loginEmailEditText = (EditTextPlaceHolder) findViewById(R.id.loginEmailEditTextPlacHolder);
		loginPasswordEditText = (EditTextPlaceHolder) findViewById(R.id.loginPasswordEditTextPlacHolder);
		loginRememberMeCheckBox = (CheckBox) findViewById(R.id.loginRememberMeCheckBox);
		loginForgetPassButton = (Button) findViewById(R.id.loginForgetPassButton);
		loginCreateAccountButton = (Button) findViewById(R.id.loginCreateAccountButton);
		loginButton = (Button) findViewById(R.id.loginButton);
		loginBackToRegisterButton = (Button) findViewById(R.id.loginBackToRegisterButton);
		// On API 11 and above, the container gets a black background and its texts are turned
		// white.
		if (Build.VERSION.SDK_INT > 10) {
			int black = getResources().getColor(R.color.black);
			int white = getResources().getColor(R.color.white);
			findViewById(R.id.loginContainerLayout).setBackgroundColor(black);
			loginRememberMeCheckBox.setTextColor(white);
			((TextView) findViewById(R.id.loginCreateAccountTextView)).setTextColor(white);
			((TextView) findViewById(R.id.loginBackToRegisterTextView)).setTextColor(white);
		}
			
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// Bundle.getString gives null when
			// "duplicateEmailBundle" is absent, so the field may be null after this.
			boolean isDuplicateEmail = extras.getBoolean("isDuplicateEmailBundle");
			this.duplicateEmail = extras.getString("duplicateEmailBundle");
			// The views are bound before this call because it writes to loginEmailEditText; with
			// extras but no flag, getBoolean yields false and the normal footer and an empty email
			// field are shown.
			handleDuplicateEmail(isDuplicateEmail);
		}
		handleButtonsEvents();
	}

	/**
	 * Waits 500 ms on a background thread before registering with the tab group, and skips
	 * registering if home is open or this screen is paused by then. getParent() must be a
	 * TabGroupActivity.
	 */
	private void setBackObserver() {
		final LoginActivity activity = this;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {

				}
				if (!isPaused && !HomeTabsActivity.tabsActivity.isHomeOpened) {
					((TabGroupActivity) getParent()).setTabsBackObserver(activity);
				}

			}
		}).start();
	}

	private void handleButtonsEvents() {
		loginHomeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (HomeTabsActivity.tabsActivity != null)
					HomeTabsActivity.tabsActivity.openHome();

			}
		});
		loginForgetPassButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String email = "";
				// The duplicate email wins over the typed text; when both are empty, the
				// user-not-found dialog is shown and no request is sent.
				if (Utilities.isNullString(duplicateEmail))
					email = loginEmailEditText.getText().toString();
				else
					email = duplicateEmail;
				if (email.length() == 0) {
					ErrorDialog.showMessageDialog(getString(R.string.attention),
							getString(R.string.user_not_found), getParent());
				} else {
					forgetPassword(email);
				}
			}
		});
		loginButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String errMsg = "";
				// Each empty field adds its label; with both fields empty, the dialog reads
				// msgs_empty_fields followed by the email label, a newline and the password label.
				errMsg = appendEmptyFieldsMsg(loginEmailEditText, getString(R.string.my_space_mail), errMsg);
				errMsg = appendEmptyFieldsMsg(loginPasswordEditText, getString(R.string.my_space_pass), errMsg);
				if (Utilities.isNullString(errMsg)) {
					// In duplicate mode the disabled email field holds an explanatory message, so
					// the address must come from duplicateEmail.
					String myEmail = Utilities.isNullString(duplicateEmail) ? loginEmailEditText.getText().toString()
							: duplicateEmail;
					String myPass = loginPasswordEditText.getText().toString();
					login(myEmail, myPass);
				} else {
					ErrorDialog.showMessageDialog(getString(R.string.attention), getString(R.string.msgs_empty_fields)
							+ errMsg, getParent());
				}
			}
		});
		loginCreateAccountButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, CreateAccountActivity.class);
				Utilities.startChildActivity("CreateAccountActivity_Login", intent, getParent());
			}
		});
		loginBackToRegisterButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	private String appendEmptyFieldsMsg(EditText editText, String emptyMsg, String errMsg) {
		// The regex escapes the asterisk, so every space-plus-asterisk marker is removed, e.g.
		// "Email *" becomes "Email".
		emptyMsg = emptyMsg.replaceAll(" \\*", "");
		Logger.instance().v("appendEmptyFieldsMsg", emptyMsg + "  " + (editText.getText().length() == 0), false);
		if (editText.getText().length() == 0) {
			// A newline is added only when errMsg already has text, so the first label starts the
			// list without a blank line.
			errMsg += (!Utilities.isNullString(errMsg)) ? "\n" + emptyMsg : emptyMsg;
		}
		return errMsg;
	}

	private void handleDuplicateEmail(boolean state) {
		if (state) {
			// Duplicate mode hides the footer, shows the duplicate layout and turns the email
			// field into a disabled multi-line message.
			findViewById(R.id.loginFooterLayout).setVisibility(View.GONE);
			findViewById(R.id.loginDuplicateEmailLayout).setVisibility(View.VISIBLE);
			loginEmailEditText.setEnabled(false);
			loginEmailEditText.setSingleLine(false);
			loginEmailEditText
					.setText(getString(R.string.my_space_duplicate_email));

		} else {
			findViewById(R.id.loginFooterLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.loginDuplicateEmailLayout).setVisibility(View.GONE);
			loginEmailEditText.setSingleLine(true);
			loginEmailEditText.setEnabled(true);
			loginEmailEditText.setText("");
		}
	}

	private void forgetPassword(String userName) {
		// The dialog is attached to the parent group and stays until one of the forget-password
		// callbacks dismisses it.
		Utilities.instance().showProgressDialog(getParent(), null);
		UsersManager.instance().forgetPassword(userName);
	}

	private void login(String userName, String password) {
		Utilities.instance().showProgressDialog(getParent(), null);
		UsersManager.instance().getAccount(userName, password);
	}

	@Override
	public void successGetAccount(Account account) {
		Logger.instance().v("Get Account - Success", account, false);
		Utilities.instance().dismissProgressDialog();
		// A null account only dismisses the dialog; the screen stays open with nothing reported.
		if (account != null) {
			boolean remember = loginRememberMeCheckBox.isChecked();
			UsersManager.instance().saveRememberMe(remember);
			// The password typed in the field is put on the account, so both the saved account
			// (when remember is checked) and the session account carry it.
			account.setPassword(loginPasswordEditText.getText().toString());
			if (remember) {
				UsersManager.instance().saveAccount(account);
			}
			UsersManager.instance().setAccount(account);
			FavoritesManager.instance().getFavorites();
			FavoritesManager.instance().getFavoritesTrip();
			// Posting finish through runOnUiThread lets this callback arrive on any thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					finish();
				}
			});
		}
	}

	@Override
	public void failGetAccount(int errorCode, String errorMessage) {
		Logger.instance().v("Get Account - Fail", errorCode + "  " + errorMessage, false);
		Utilities.instance().dismissProgressDialog();
		// Code -1 means a connection error and only toasts while the screen is visible; 400
		// reports an inactive login; any other code reports a bad login or password.
		if (errorCode == -1) {
			if (!isPaused) {
				Utilities.showToastMsg(getParent(), getString(R.string.connectionerror), Toast.LENGTH_SHORT);
			}
		} else if (errorCode == 400) {
			ErrorDialog.showMessageDialog(getString(R.string.attention), getString(R.string.login_not_activated),
					getParent());

		} else {
			ErrorDialog.showMessageDialog(getString(R.string.attention), getString(R.string.bad_login_or_password),
					getParent());
		}
	}

	@Override
	public void successForgetPassword() {
		Logger.instance().v("Forget Password - Success", "Succeded", false);
		Utilities.instance().dismissProgressDialog();
		ErrorDialog.showMessageDialog(getString(R.string.attention), getString(R.string.password_sent_to_mail),
				getParent());
	}

	@Override
	public void failForgetPassword(int errorCode, String errorMessage) {
		Logger.instance().v("Forget Password - Fail", errorCode + "  " + errorMessage, false);
		Utilities.instance().dismissProgressDialog();
		// Code -1 toasts a connection error only when not paused; every other code reports the
		// user as not found.
		if (errorCode == -1) {
			if (!isPaused) {
				Utilities.showToastMsg(getParent(), getString(R.string.connectionerror), Toast.LENGTH_SHORT);
			}
		} else {
			ErrorDialog.showMessageDialog(getString(R.string.attention), getString(R.string.user_not_found),
					getParent());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onPause keeps these registrations, which is why the failure callbacks check isPaused
		// before toasting.
		UsersManager.instance().removeGetAccountFromUiObserver(this);
		UsersManager.instance().removeForgetPasswordFromUiObserver(this);
		Utilities.instance().removeLoginActivityFromObservers(this);
		if (HomeTabsActivity.tabsActivity != null)
			HomeTabsActivity.tabsActivity.hideKeyboard();
	}

	@Override
	public void finishCurrentActivity() {
		// This is reached through the ActivityObserver registered with Utilities in onCreate, and
		// finish is posted to the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				finish();

			}
		});

	}

	private boolean doBack() {
		boolean isReturned = false;
		Logger.instance().v("Login*****", "DoBack", false);
		// With no duplicate email and tab index 2 selected, home opens and true is returned to
		// consume the key; in every other case the screen finishes and false is returned.
		if (Utilities.isNullString(duplicateEmail)
				&& ((HomeTabsActivity.tabsActivity != null) && (HomeTabsActivity.tabsActivity.tabHost
						.getCurrentTab() == 2))) {
			if (HomeTabsActivity.tabsActivity != null)
				HomeTabsActivity.tabsActivity.openHome();
			isReturned = true;
		} 
		else { finish(); }
		
		return isReturned;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.instance().v("Login-KeyDown",
				(keyCode == KeyEvent.KEYCODE_BACK) + "  " + Utilities.isNullString(duplicateEmail), false);
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Every back key press goes through doBack, and its result decides whether the event
			// is consumed.
			return doBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void backOverTabs() {
		Logger.instance().v("Login", "backOverTabs()", false);
		// The tab group calls this for back presses it forwards, and doBack is posted to the UI
		// thread because it touches views and may finish.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				doBack();
			}
		});
	}
}
