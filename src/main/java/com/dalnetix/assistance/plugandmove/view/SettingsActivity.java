/*
 * Settings tab screen that edits the shared Setting held by UsersManager: the location checkbox, a
 * display language picked from a context menu, reset, password change, the legal page and logout.
 * Changes go to the in-memory Setting and are persisted only in onPause, which hands it back to
 * UsersManager and saves it. A language change restarts the tabs through HomeTabsActivity. Back
 * presses, whether key events or calls forwarded by the TabGroupActivity parent through
 * TabsBackObserver, always open the home tab. The back observer is registered half a second after
 * create or resume and cleared on pause, logout and destroy.
 */
package com.dalnetix.assistance.plugandmove.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.TabsBackObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.UpdateAccountUiObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.LocationsManager;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.model.Consts;
import com.dalnetix.assistance.plugandmove.model.business.Account;
import com.dalnetix.assistance.plugandmove.model.business.Setting;
import com.dalnetix.assistance.plugandmove.view.custom.EditTextPlaceHolder;

public class SettingsActivity extends Activity implements UpdateAccountUiObserver, TabsBackObserver
{

	/*
	 * UI Objects
	 */
	public static SettingsActivity activity = null;
	LinearLayout settingslanguageLayout;
	TextView settingsLanguageSelectedTextView;
	LinearLayout settingsHomeButton;
	TextView settingsEnableLocationTextView;
	CheckBox settingsEnableLocationCheckBox;
	TextView settingsLegalesTextView;
	TextView settingsResetPasswordTextView;
	TextView settingsResetTextView;
	TextView settingsDisconnectTextView;
	LinearLayout settingsDisconnectLayout;
	TextView settingsVersionTextView;

	/**
	 * The object UsersManager returns in onCreate. The listeners change it directly and onPause
	 * writes it back; when it is null, filling, language display and saving are all skipped.
	 */
	Setting setting = null;
	/**
	 * Holds the new password from the dialog until successUpdateAccount writes it into the saved
	 * account. It is assigned before validation, so it changes even when the checks fail.
	 */
	String newPass = "";
	/** True from onPause to onResume; the delayed back-observer registration is skipped then. */
	boolean isPaused = false;

	/*
	 * Lifecycle Methods
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		// Set first so that a setBackObserver thread still sleeping won't register this screen
		// after it has paused.
		isPaused = true;

		Logger.instance().v("Sett-Pause", setting, false);

		// This is the only place settings are persisted, so any way of leaving the screen that
		// pauses it saves the checkbox and language choices.
		if (setting != null)
		{
			UsersManager.instance().setSetting(setting);

			Logger.instance()
					.v("sett", setting.isFrenchLanguage() + "  " + setting.isEnglishLanguage(), false);

			// Save settings if exists
			UsersManager.instance().saveSettings(setting);
		}

		((TabGroupActivity) getParent()).setTabsBackObserver(null);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		isPaused = false;

		Utilities.updateAppLanguageForActivities(getResources());

		if (HomeTabsActivity.tabsActivity != null)
			HomeTabsActivity.tabsActivity.setTabSelected(3);

		// Recomputed on every resume because login happens on other screens.
		if (UsersManager.instance().isUserLoggedIn())
			settingsDisconnectLayout.setVisibility(View.VISIBLE);
		else
			settingsDisconnectLayout.setVisibility(View.GONE);

		// Registered again here because onPause cleared it.
		setBackObserver();

		fillUI();

		setLanguage();
	}

	public void setBackObserver() {
		final SettingsActivity activity = this;

		// The registration runs on a background thread after a 500 ms sleep. It then sets the
		// observer only if the screen isn't paused and the home tab isn't open. If either check
		// fails, back presses forwarded by the parent don't reach this screen until the next
		// resume. An interrupted sleep just continues early.
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				try {
					Thread.sleep(500);
				}
				catch (InterruptedException e) {
				}

				if (!isPaused && HomeTabsActivity.tabsActivity.isHomeOpened == false)
					((TabGroupActivity) getParent()).setTabsBackObserver(activity);

				return;
			}
		}).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Inflated with the parent's context, the TabGroupActivity that hosts this screen and also
		// serves as the context for its dialogs and child starts.
		LayoutInflater inflaterView = LayoutInflater.from(getParent());
		View currentView = inflaterView.inflate(R.layout.settings, null);

		// Update language
		Utilities.updateAppLanguageForActivities(getResources());

		setContentView(currentView);

		SettingsActivity.activity = this;

		// UI Objects
		settingslanguageLayout = (LinearLayout) findViewById(R.id.settingslanguageLayout);
		settingsHomeButton = (LinearLayout) findViewById(R.id.settingsHomeButton);
		settingsDisconnectLayout = (LinearLayout) findViewById(R.id.settingsDisconnectLayout);
		settingsEnableLocationCheckBox = (CheckBox) findViewById(R.id.settingsEnableLocationCheckBox);
		settingsVersionTextView = (TextView) findViewById(R.id.settingsVersionTextView);
		settingsResetPasswordTextView = (TextView) findViewById(R.id.settingsResetPasswordTextView);
		settingsLegalesTextView = (TextView) findViewById(R.id.settingsLegalesTextView);
		settingsResetTextView = (TextView) findViewById(R.id.settingsResetTextView);
		settingsDisconnectTextView = (TextView) findViewById(R.id.settingsDisconnectTextView);
		settingsEnableLocationTextView = (TextView) findViewById(R.id.settingsEnableLocationTextView);
		settingsLanguageSelectedTextView = (TextView) findViewById(R.id.settingsLanguageSelectedTextView);

		setting = UsersManager.instance().getSetting();

		// Called from onResume as well, so at first launch two delayed registrations can run; both
		// set the same observer.
		setBackObserver();

		// Get version number
		setVersionNumber();

		handleButtonsEvents();
	}

	/**
	 * Registers for the result before calling the web service; both callbacks unregister again.
	 */
	private void updateAccount(String firstName, String lastName, String email, String password) {
		// Add Observer
		UsersManager.instance().addUpdateAccountUiObserver(this);

		// Handling loading
		Utilities.instance().showProgressDialog(getParent(), null);

		// Calling WS
		UsersManager.instance().updateAccount(firstName, lastName, email, password);
	}

	private void setLanguage() {
		if (setting != null)
		{
			Logger.instance()
					.v("Language", setting.isFrenchLanguage() + "  " + setting.isEnglishLanguage(), false);

			// French is checked first; any other state, including both flags being false, shows
			// English.
			if (setting.isFrenchLanguage())
				settingsLanguageSelectedTextView.setText(getString(R.string.french));
			else
				settingsLanguageSelectedTextView.setText(getString(R.string.english));
		}
	}

	private void fillUI()
	{
		if (setting != null)
		{
			// If the state changes, setChecked fires the listener set in handleButtonsEvents,
			// which also notifies the location observers.
			settingsEnableLocationCheckBox.setChecked(setting.isEnableLocation());
		}
	}

	private void setVersionNumber() {
		String version = "";

		try {
			version = Consts.VERSION_NUMBER;
		} catch (Exception e) {
			e.printStackTrace();
		}

		settingsVersionTextView.setText(version);
	}

	private void handleButtonsEvents() {
		settingsHomeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (HomeTabsActivity.tabsActivity != null)
					HomeTabsActivity.tabsActivity.openHome();
			}
		});

		// Updates the in-memory setting, which onPause saves, and notifies LocationsManager's
		// observers right away, so they don't wait for the save.
		settingsEnableLocationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (setting != null)
					setting.setEnableLocation(isChecked);

				// Notify this for location manager
				LocationsManager.instance().invokeLocationSettingsObservers(isChecked);
			}
		});

		settingsResetPasswordTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SettingsActivity.this.changePasswordDialog();
			}
		});

		settingsLegalesTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(SettingsActivity.this, StaticPagesActivity.class);
				Bundle b = new Bundle();
				b.putBoolean("isMentionPageBundle", true);
				intent.putExtras(b);
				Utilities.startChildActivity("StaticPagesActivity_Settings", intent, SettingsActivity.this.getParent());
			}
		});

		settingsResetTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Captured before the reset: the tabs are restarted only when English was selected
				// beforehand.
				boolean isLanguageChanged = setting.isEnglishLanguage();

				setting.reset();
				fillUI();
				setLanguage();

				// Restart the tabs in the new language
				if (isLanguageChanged)
					HomeTabsActivity.restartForAppLanguageChanged();
			}
		});

		settingsDisconnectTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The back observer is cleared before logging out and jumping home, so forwarded
				// back presses no longer reach this screen.
				if (UsersManager.instance().isUserLoggedIn())
				{
					((TabGroupActivity) getParent()).setTabsBackObserver(null);

					UsersManager.instance().logout();

					settingsDisconnectLayout.setVisibility(View.GONE);

					if (HomeTabsActivity.tabsActivity != null)
						HomeTabsActivity.tabsActivity.openHome();
				}
			}
		});

		settingsEnableLocationTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Toggling the box from its label goes through the same change listener as a
				// direct tap.
				settingsEnableLocationCheckBox.setChecked(!settingsEnableLocationCheckBox.isChecked());
			}
		});

		settingslanguageLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Registered only long enough to show the menu, so a long press on the language
				// row doesn't open it.
				SettingsActivity.this.registerForContextMenu(v);
				v.showContextMenu();
				SettingsActivity.this.unregisterForContextMenu(v);
			}
		});
	}

	/*
	 * El Popup pour le changement de Mot de passe
	 */
	private void changePasswordDialog() {
		// Without an account, the login screen opens instead of the dialog.
		final Account account = UsersManager.instance().getAccount();

		if (account != null)
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(getParent());

			alert.setTitle(getString(R.string.settings_reset_pass));

			// Layout containing the password fields
			LayoutInflater inflater = LayoutInflater.from(getBaseContext());
			View textEntryView = inflater.inflate(R.layout.change_pass, null);

			// The Edit Texts
			final EditTextPlaceHolder oldPassEditText = (EditTextPlaceHolder) textEntryView.findViewById(R.id.changePassOldEditTextPlacHolder);
			final EditTextPlaceHolder newPassEditText = (EditTextPlaceHolder) textEntryView.findViewById(R.id.changePassNewEditTextPlacHolder);
			final EditTextPlaceHolder confirmPassEditText = (EditTextPlaceHolder) textEntryView.findViewById(R.id.changePassVerifyEditTextPlacHolder);

			alert.setView(textEntryView);

			alert.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton)
				{
					// Getting the Data
					String oldPass = oldPassEditText.getText().toString();
					newPass = newPassEditText.getText().toString();
					String verifyPass = confirmPassEditText.getText().toString();

					// Setting Empty Fields Messages
					String emptyFieldsMsg = "";

					// Setting the Empty Messages
					emptyFieldsMsg = appendEmptyFieldsMsg(oldPassEditText, getString(R.string.old_pass), emptyFieldsMsg);
					emptyFieldsMsg = appendEmptyFieldsMsg(newPassEditText, getString(R.string.new_pass), emptyFieldsMsg);
					emptyFieldsMsg = appendEmptyFieldsMsg(confirmPassEditText, getString(R.string.verify_new_pass), emptyFieldsMsg);

					// Check For Empty Fields
					if (Utilities.isNullString(oldPass) || Utilities.isNullString(newPass) || Utilities.isNullString(verifyPass))
					{
						Utilities.showToastMsg(getString(R.string.msgs_empty_fields) + emptyFieldsMsg, Toast.LENGTH_LONG);
						changePasswordDialog();
					}
					else
					{
						// Checking Old Pass
						if (oldPass.compareTo(account.getPassword()) == 0)
						{
							if (newPass.compareTo(verifyPass) == 0)
							{
								updateAccount(account.getFirstname(), account.getLastname(), account.getEmail(), newPass);
							}
							else
							{
								Utilities.showToastMsg(getString(R.string.msgs_register_identical_pass), Toast.LENGTH_LONG);
								changePasswordDialog();
							}
						}
						else
						{
							Utilities.showToastMsg(getString(R.string.msgs_change_pass_old_pass_incorrect), Toast.LENGTH_LONG);
							changePasswordDialog();
						}
					}
				}
			});

			alert.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {}
			});

			final AlertDialog dialog = alert.create();
			dialog.show();
		}
		else
		{
			Intent i = new Intent(this, LoginActivity.class);
			Utilities.startChildActivity("LoginActivity_SettingsActivity", i, getParent());
		}
	}

	/**
	 * Returns toAppend with msg added when the field is empty, after every " *" is removed from
	 * msg; a newline separates it from earlier entries. For example, with toAppend empty and an
	 * empty field labelled "Old *" the result is "Old"; a second empty field labelled "New *" then
	 * gives "Old\nNew".
	 */
	private String appendEmptyFieldsMsg(EditText editText, String msg, String toAppend) {
		// Setting Empty Fields Messages
		msg = msg.replaceAll(" \\*", "");

		Logger.instance().v("appendEmptyFieldsMsg", msg + "  " + (editText.getText().length() == 0), false);

		return (editText.getText().length() == 0) ? (toAppend + (Utilities.isNullString(toAppend) ? msg : ("\n" + msg)))
				: toAppend;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.language_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean isLangChanged = false;

		// Each case records whether the other language was active before switching, and restarts
		// the tabs only then. Picking the current language just refreshes the label.
		switch (item.getItemId())
		{
			case R.id.frenchMenu:
				isLangChanged = setting.isEnglishLanguage();

				setting.setFrenchLanguage(true);
				setting.setEnglishLanguage(false);

				setLanguage();

				// Restart the tabs in the new language
				if (isLangChanged)
					HomeTabsActivity.restartForAppLanguageChanged();

				return true;

			case R.id.englishMenu:
				isLangChanged = setting.isFrenchLanguage();

				setting.setFrenchLanguage(false);
				setting.setEnglishLanguage(true);

				setLanguage();

				// Restart the tabs in the new language
				if (isLangChanged)
					HomeTabsActivity.restartForAppLanguageChanged();

				return true;

			default:
				return super.onContextItemSelected(item);
		}
	}

	/*
	 * Update Account UIO Implementation
	 */
	@Override
	public void successUpdateAccount() {
		// Remove Observer
		UsersManager.instance().removeUpdateAccountFromUiObserver(this);
		Logger.instance().v("Get Account - Success", "Succeded", false);
		Utilities.instance().dismissProgressDialog();

		Account account = UsersManager.instance().getAccount();

		if (account != null)
		{
			// The locally stored password changes only after the update succeeds, using the
			// newPass kept from the dialog.
			account.setPassword(newPass);

			UsersManager.instance().saveAccount(account);
		}

		Utilities.showToastMsg(getParent(), getString(R.string.msgs_change_pass_success), Toast.LENGTH_SHORT);
	}

	@Override
	public void failUpdateAccount(int responseCode, String responseMessage) {
		// Remove Observer
		UsersManager.instance().removeUpdateAccountFromUiObserver(this);
		Logger.instance().v("Update Account - Fail", responseCode + "  " + responseMessage, false);
		Utilities.instance().dismissProgressDialog();

		// -1 gets the generic connection error; any other code shows the response message as it
		// is.
		if (responseCode == -1)
			Utilities.showToastMsg(getParent(), getString(R.string.connectionerror), Toast.LENGTH_SHORT);
		else
			Utilities.showToastMsg(getParent(), responseMessage, Toast.LENGTH_SHORT);
	}

	private void onBackKeyPressed() {
		// Just open the Home
		if (HomeTabsActivity.tabsActivity != null)
			HomeTabsActivity.tabsActivity.openHome();
	}

	@Override
	public void backOverTabs() {
		onBackKeyPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean consumed = true;

		// Back is always consumed and opens the home tab instead of finishing this activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK))
		{
			onBackKeyPressed();
		}
		else
			consumed = super.onKeyDown(keyCode, event);

		return consumed;
	}

	@Override
	protected void onDestroy() {
		// Clears the parent's back observer so that it no longer points to a destroyed screen.
		super.onDestroy();

		((TabGroupActivity) getParent()).setTabsBackObserver(null);
	}
}
