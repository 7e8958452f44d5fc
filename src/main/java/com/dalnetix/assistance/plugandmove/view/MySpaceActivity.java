package com.dalnetix.assistance.plugandmove.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.TabsBackObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.model.Consts;
import com.dalnetix.assistance.plugandmove.model.NavigationButtonsEnum;
import com.dalnetix.assistance.plugandmove.model.business.Account;

/**
 * My Space, the root of tab 2: the logged-in user's nickname and name, and the ways to the
 * favourite stations, the favourite trips and the coach results. A logged-out user gets the login
 * screen pushed on top of it.
 */
public class MySpaceActivity extends Activity implements TabsBackObserver {

	/**
	 * The most recently created instance, so other screens can open the favourites in this tab.
	 */
	public static MySpaceActivity activity = null;

	/*
	 * UI Objects
	 */
	View mySpaceHoeButton;
	TextView mySpaceNickNameTextView;
	TextView mySpaceNameTextView;
	TextView mySpaceMyFavStationTextView;
	TextView mySpaceMyFavTripTextView;
	TextView mySpaceMyCoachTextView;
	TextView mySpaceMyCoachInfoFooterTextView;

	/*
	 * Lifecycle Methods
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utilities.updateAppLanguageForActivities(getResources());
		setContentView(R.layout.my_space);
		activity = this;

		// UI Objects
		mySpaceHoeButton = findViewById(R.id.mySpaceHoeButton);
		mySpaceNickNameTextView = (TextView) findViewById(R.id.mySpaceNickNameTextView);
		mySpaceNameTextView = (TextView) findViewById(R.id.mySpaceNameTextView);
		mySpaceMyFavStationTextView = (TextView) findViewById(R.id.mySpaceMyFavStationTextView);
		mySpaceMyFavTripTextView = (TextView) findViewById(R.id.mySpaceMyFavTripTextView);
		mySpaceMyCoachTextView = (TextView) findViewById(R.id.mySpaceMyCoachTextView);
		mySpaceMyCoachInfoFooterTextView = (TextView) findViewById(R.id.mySpaceMyCoachInfoFooterTextView);

		handleButtonsEvents();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utilities.updateAppLanguageForActivities(getResources());
		Logger.instance().v("MySpace", "OnResume", false);

		if (HomeTabsActivity.tabsActivity != null)
			HomeTabsActivity.tabsActivity.setTabSelected(2);

		if (UsersManager.instance().isUserLoggedIn()) {
			fillUI();
			setBackObserver();
		} else {
			pushLoginScreen();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		((TabGroupActivity) getParent()).setTabsBackObserver(null);
	}

	/**
	 * Setting the Back observer in the super parent class, after 500 ms and only while the home
	 * screen is not open.
	 */
	public void setBackObserver() {
		final MySpaceActivity activity = this;

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}

				if (!HomeTabsActivity.tabsActivity.isHomeOpened)
					((TabGroupActivity) getParent()).setTabsBackObserver(activity);
			}
		}).start();
	}

	/**
	 * The login screen is pushed after onResume has returned, on the UI thread.
	 */
	private void pushLoginScreen() {
		new Thread(new Runnable() {
			public void run() {
				MySpaceActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						Intent intent = new Intent(MySpaceActivity.this, LoginActivity.class);
						Utilities.startChildActivity("LoginActivity_MySpace", intent, getParent());
					}
				});
			}
		}).start();
	}

	private void fillUI() {
		Account account = UsersManager.instance().getAccount();

		if (account != null) {
			mySpaceNickNameTextView.setText(account.getNickname());
			mySpaceNameTextView.setText(account.getFirstname() + " " + account.getLastname());
		}
	}

	private void handleButtonsEvents() {
		// Home
		mySpaceHoeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackKeyPressed();
			}
		});

		// My favourite stations
		mySpaceMyFavStationTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openStationFavorites(null);
			}
		});

		// My favourite trips
		mySpaceMyFavTripTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openTripsFavorites(null);
			}
		});

		// My coach results, in the coach tab; their back button returns to this tab.
		mySpaceMyCoachTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (HomeTabsActivity.tabsActivity != null)
					HomeTabsActivity.tabsActivity.tabHost.setCurrentTab(1);

				if (CoachHomeActivity.coachActivity != null)
					CoachHomeActivity.coachActivity.redirectToMyResultsActivity(NavigationButtonsEnum.FROM_MY_ACCOUNT);
			}
		});

		// More about My Space, on the web site in the app's language
		mySpaceMyCoachInfoFooterTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(UsersManager.instance().isEnglishLanguage() ? Consts.MY_SPACE_INFO_URL_EN : Consts.MY_SPACE_INFO_URL_FR));
				startActivity(i);
			}
		});
	}

	/**
	 * Opens the favourite stations in this tab.
	 * @param navigationButton where the back button of the list leads; null for this screen
	 */
	public void openStationFavorites(NavigationButtonsEnum navigationButton) {
		openFavorites(true, navigationButton);
	}

	/**
	 * Opens the favourite trips in this tab.
	 * @param navigationButton where the back button of the list leads; null for this screen
	 */
	public void openTripsFavorites(NavigationButtonsEnum navigationButton) {
		openFavorites(false, navigationButton);
	}

	private void openFavorites(boolean isStations, NavigationButtonsEnum navigationButton) {
		Intent intent = new Intent(MySpaceActivity.this, MyFavoriteActivity.class);
		intent.putExtra("isMyFavStationsBundle", isStations);
		if (navigationButton != null)
			intent.putExtra("navigationBackBundle", navigationButton);
		Utilities.startChildActivity(isStations ? "MyFavoriteActivity_Stations" : "MyFavoriteActivity_Trips", intent, getParent());
	}

	/**
	 * Back from this tab root returns to the Home screen.
	 */
	private void onBackKeyPressed() {
		if (HomeTabsActivity.tabsActivity != null)
			HomeTabsActivity.tabsActivity.openHome();
	}

	@Override
	public void backOverTabs() {
		onBackKeyPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackKeyPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
