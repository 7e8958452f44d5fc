/*
 * Shows the logged-in account and leads to the favourites, the coach results and Home, all inside
 * the TabGroupActivity that is its parent. onCreate binds the views and registers with the parent
 * for activity results: the camera and the gallery are started through the parent, and their
 * results come back in onActivityResultBack. On each onResume the screen either fills itself or
 * pushes the login screen. For a photo upload it registers with UsersManager as an account-update
 * observer just before the request, and both the success and the failure callback unregister it
 * and close the progress dialog.
 */
package com.dalnetix.assistance.plugandmove.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.ActivityResultObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.TabsBackObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.UpdateAccountUiObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.helper.ErrorDialog;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.helper.RequestStatus;
import com.dalnetix.assistance.plugandmove.model.Consts;
import com.dalnetix.assistance.plugandmove.model.NavigationButtonsEnum;
import com.dalnetix.assistance.plugandmove.model.business.Account;
import com.lazylist.ImageLoader;

/**
 * My Space, the root of tab 2: the logged-in user's photo, nickname and name, and the ways to the
 * favourite stations, the favourite trips and the coach results. A logged-out user gets the login
 * screen pushed on top of it. Tapping the photo picks a new one (camera or gallery, as on the
 * create-account form) and sends it.
 */
public class MySpaceActivity extends Activity implements TabsBackObserver, ActivityResultObserver, UpdateAccountUiObserver {

	/**
	 * The most recently created instance, so other screens can open the favourites in this tab.
	 */
	public static MySpaceActivity activity = null;

	/*
	 * UI Objects
	 */
	View mySpaceHoeButton;
	/**
	 * Shows the avatar and is also the tap target that opens the photo menu.
	 */
	ImageView mySpaceIvatarImageView;
	TextView mySpaceNickNameTextView;
	TextView mySpaceNameTextView;
	TextView mySpaceMyFavStationTextView;
	TextView mySpaceMyFavTripTextView;
	TextView mySpaceMyCoachTextView;
	TextView mySpaceMyCoachInfoFooterTextView;

	/*
	 * The photo: the request codes of the gallery and the camera, the camera's output, the file
	 * being sent, and whether the view shows a sent photo instead of the account's image.
	 */
	private final int ACTIVITY_SELECT_IMAGE = 100, TAKE_PICTURE = 101;
	/**
	 * Set when the camera is chosen and read when the TAKE_PICTURE result arrives, so it must
	 * survive between the two.
	 */
	private Uri imageUri = null;
	/**
	 * Set in onActivityResultBack and decoded in successUpdateAccount, so it holds the file of the
	 * upload in progress.
	 */
	String imageFilePath = "";
	/**
	 * Once true, fillUI stops loading the account's image URL, so later resumes keep the uploaded
	 * photo on screen; onResume clears it when nobody is logged in.
	 */
	boolean isAvatarChanged = false;
	ImageLoader imageLoader = null;
	/** True from onPause to onResume; the delayed back-observer registration is skipped then. */
	boolean isPaused = false;

	/*
	 * Lifecycle Methods
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, so the layout is inflated after the app's resources have
		// been updated.
		Utilities.updateAppLanguageForActivities(getResources());
		setContentView(R.layout.my_space);
		activity = this;

		// UI Objects
		mySpaceHoeButton = findViewById(R.id.mySpaceHoeButton);
		mySpaceIvatarImageView = (ImageView) findViewById(R.id.mySpaceIvatarImageView);
		mySpaceNickNameTextView = (TextView) findViewById(R.id.mySpaceNickNameTextView);
		mySpaceNameTextView = (TextView) findViewById(R.id.mySpaceNameTextView);
		mySpaceMyFavStationTextView = (TextView) findViewById(R.id.mySpaceMyFavStationTextView);
		mySpaceMyFavTripTextView = (TextView) findViewById(R.id.mySpaceMyFavTripTextView);
		mySpaceMyCoachTextView = (TextView) findViewById(R.id.mySpaceMyCoachTextView);
		mySpaceMyCoachInfoFooterTextView = (TextView) findViewById(R.id.mySpaceMyCoachInfoFooterTextView);

		imageLoader = new ImageLoader(this);
		((TabGroupActivity) getParent()).addActivityResultObserver(this);

		handleButtonsEvents();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before setBackObserver starts its delayed thread, which reads this flag.
		isPaused = false;
		Utilities.updateAppLanguageForActivities(getResources());
		Logger.instance().v("MySpace", "OnResume", false);

		// Index 2 is this tab, the one MySpaceParentActivty hosts, and it is marked as selected on
		// every resume.
		if (HomeTabsActivity.tabsActivity != null)
			HomeTabsActivity.tabsActivity.setTabSelected(2);

		// When logged in, the name and photo are refreshed and back presses over the tabs come
		// here; when logged out, the photo is cleared and the login screen goes on top.
		if (UsersManager.instance().isUserLoggedIn()) {
			fillUI();
			setBackObserver();
		} else {
			// Reset so that fillUI loads the next user's account image instead of keeping the
			// photo uploaded earlier.
			isAvatarChanged = false;
			mySpaceIvatarImageView.setImageResource(R.drawable.placeholder_man);
			pushLoginScreen();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A pending setBackObserver thread sees this flag and skips its registration; the parent's
		// back observer is also cleared, so back presses stop reaching this paused screen.
		isPaused = true;
		((TabGroupActivity) getParent()).setTabsBackObserver(null);
	}

	/**
	 * Setting the Back observer in the super parent class, after 500 ms and only while the home
	 * screen is not open and this screen is not paused.
	 */
	public void setBackObserver() {
		// Captured because inside the Runnable, this refers to the Runnable, not to the activity.
		final MySpaceActivity activity = this;

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// An interrupt only ends the wait early; the check below still runs.
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}

				// Runs on the background thread; registration is skipped if the screen was paused
				// during the wait or Home is open.
				if (!isPaused && !HomeTabsActivity.tabsActivity.isHomeOpened)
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

		// With no stored account, the views keep their earlier text and image.
		if (account != null) {
			mySpaceNickNameTextView.setText(account.getNickname());
			mySpaceNameTextView.setText(account.getFirstname() + " " + account.getLastname());
			// When Utilities.isNullString reports the account image as empty, the current picture
			// stays, whether that is the placeholder or an uploaded photo.
			if (!isAvatarChanged && !Utilities.isNullString(account.getImage()))
				imageLoader.DisplayImage(account.getImage(), this, mySpaceIvatarImageView);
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

		// A new photo, from the camera or the gallery
		mySpaceIvatarImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu is registered only for this call and removed right after, so it opens
				// on a tap and a long press on the photo brings up no menu.
				registerForContextMenu(v);
				v.showContextMenu();
				unregisterForContextMenu(v);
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
				// The coach tab, index 1, is selected first; while CoachHomeActivity.coachActivity
				// is null only the tab changes and the results are not opened.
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
				// The page follows the language UsersManager reports; any language that is not
				// English gets the French page.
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

	/**
	 * Stations and trips are started under different child ids, and the back extra is left out
	 * entirely when navigationButton is null.
	 */
	private void openFavorites(boolean isStations, NavigationButtonsEnum navigationButton) {
		Intent intent = new Intent(MySpaceActivity.this, MyFavoriteActivity.class);
		intent.putExtra("isMyFavStationsBundle", isStations);
		if (navigationButton != null)
			intent.putExtra("navigationBackBundle", navigationButton);
		Utilities.startChildActivity(isStations ? "MyFavoriteActivity_Stations" : "MyFavoriteActivity_Trips", intent, getParent());
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The two items that onContextItemSelected handles come from R.menu.photo_menu.
		getMenuInflater().inflate(R.menu.photo_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.takePhotoFromCameraMenu) {
			// The camera writes into a new MediaStore entry, read back when its result comes.
			ContentValues values = new ContentValues();
			// Each capture inserts a new entry with the same display name and the current time.
			values.put(MediaStore.Images.Media.DISPLAY_NAME, "Plug-Move.jpg");
			values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
			// The returned Uri is kept in imageUri for onActivityResultBack.
			imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			// Started through the parent TabGroupActivity, which this screen joined as a result
			// observer in onCreate.
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			((TabGroupActivity) getParent()).startChildActivityForResult(cameraIntent, TAKE_PICTURE);
			return true;
		} else if (item.getItemId() == R.id.takePhotoFromGalleryMenu) {
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			((TabGroupActivity) getParent()).startChildActivityForResult(photoPickerIntent, ACTIVITY_SELECT_IMAGE);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * The picked or taken photo is sent at once; the view shows it when the server has it.
	 */
	@Override
	public void onActivityResultBack(int requestCode, int resultCode, Intent data) {
		// Example: a cancelled camera leaves uri null and returns at once; a gallery result uses
		// the Uri in data; a camera result uses imageUri and ignores data.
		Uri uri = null;
		if (requestCode == ACTIVITY_SELECT_IMAGE && resultCode == RESULT_OK && data != null)
			uri = data.getData();
		else if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK)
			uri = imageUri;
		// A result that arrives while nobody is logged in is dropped.
		if (uri == null || !UsersManager.instance().isUserLoggedIn())
			return;

		// The MediaStore DATA column holds the file path that updateAccountWithImage is given.
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null)
			return;
		// A provider with no file path for the photo (no DATA column or row) sends nothing.
		int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		imageFilePath = (column >= 0 && cursor.moveToFirst()) ? cursor.getString(column) : null;
		cursor.close();
		Logger.instance().v("MySpace photo", imageFilePath, false);
		if (imageFilePath == null)
			return;

		// Registered before the request starts, so a quick reply still finds this screen among the
		// observers; the progress dialog stays on the parent until a callback closes it.
		UsersManager.instance().addUpdateAccountUiObserver(this);
		Utilities.instance().showProgressDialog(getParent(), null);
		UsersManager.instance().updateAccountWithImage(imageFilePath);
	}

	@Override
	public void successUpdateAccount() {
		// Unregistered first, so account updates started elsewhere later do not reach this screen.
		UsersManager.instance().removeUpdateAccountFromUiObserver(this);
		Utilities.instance().dismissProgressDialog();
		// The view change is posted to the UI thread, since the thread the callback runs on is not
		// known here.
		runOnUiThread(new Runnable() {
			public void run() {
				isAvatarChanged = true;
				// The local file is decoded rather than downloaded again from the server.
				mySpaceIvatarImageView.setImageBitmap(BitmapFactory.decodeFile(imageFilePath));
			}
		});
	}

	@Override
	public void failUpdateAccount(int code, String error) {
		UsersManager.instance().removeUpdateAccountFromUiObserver(this);
		Utilities.instance().dismissProgressDialog();
		// An unauthorized reply logs the user out through the tabs, code -1 is shown as a
		// connection-error toast, and any other code gets the image error dialog.
		if (RequestStatus.isRequestUnAuthorized(code)) {
			if (HomeTabsActivity.tabsActivity != null)
				HomeTabsActivity.tabsActivity.loggedOut();
		} else if (code == -1) {
			Utilities.showToastMsg(getParent(), getString(R.string.connectionerror), Toast.LENGTH_SHORT);
		} else {
			ErrorDialog.showMessageDialog(getString(R.string.attention), getString(R.string.msgs_register_unable_handle_image), getParent());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((TabGroupActivity) getParent()).removeActivityResultObserver(this);
		// Undone here as well as in the callbacks, so an upload still running when the screen is
		// destroyed does not call back into it.
		UsersManager.instance().removeUpdateAccountFromUiObserver(this);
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
		// Called by the parent while this screen is its back observer, that is, after
		// setBackObserver has registered it and before onPause.
		onBackKeyPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackKeyPressed();
			// Back is consumed, so this tab root never closes on back and opens Home instead.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
