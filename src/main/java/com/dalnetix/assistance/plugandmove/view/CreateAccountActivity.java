/*
 * Runs a registration form hosted inside a TabGroupActivity. It collects email, names, nickname,
 * the password twice, a terms box, a newsletter box and an optional avatar from the gallery or
 * camera. On submit it lists empty fields, then checks the email format and password match, then
 * shows a progress dialog and passes everything to UsersManager. The outcome returns through
 * successCreateAccount or failCreateAccount. Picker and camera results come back through the
 * parent's onActivityResultBack, because they are launched through the parent, which is why
 * getParent() is cast to TabGroupActivity throughout. Observers registered on the parent,
 * UsersManager and Utilities in onCreate, and again for the first two in onResume, are removed in
 * onDestroy.
 */
package com.dalnetix.assistance.plugandmove.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.ActivityObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.ActivityResultObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.CreateAccountUiObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.helper.EmailValidator;
import com.dalnetix.assistance.plugandmove.helper.ErrorDialog;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.view.custom.EditTextPlaceHolder;

public class CreateAccountActivity extends Activity implements ActivityResultObserver, CreateAccountUiObserver, ActivityObserver {
	
	EditTextPlaceHolder loginPasswordConfirmEditText, registerPasswordEditText, registerNickNameEditText, registerLastNameEditText, registerFirstNameEditText, registerEmailEditText;
	CheckBox registerTermsCheckBox, registerNewsLetterCheckBox;
	TextView registerTermsTextView;
	ImageView registerAvatarImageView;
	LinearLayout registerBackLayout;
	Button registerButton, registerAvatarDeleteButton;
	
	/**
	 * Request codes that tell onActivityResultBack whether a result came from the gallery or the
	 * camera.
	 */
	private final int ACTIVITY_SELECT_IMAGE = 100,TAKE_PICTURE = 101; 
	
	/**
	 * File path of the chosen avatar; an empty string means no avatar and is passed as is to
	 * creatAccount.
	 */
	String imageFilePath = "";
	
	EmailValidator emailValidator = null;
	
	/**
	 * MediaStore row created by captureImage for the camera to write into; it is read back when
	 * the TAKE_PICTURE result arrives.
	 */
	private Uri imageUri = null;
	
	@Override
	protected void onResume() {
		super.onResume();
		Utilities.updateAppLanguageForActivities(getResources());
		// Once a user is logged in the form is closed on every resume.
		if(UsersManager.instance().isUserLoggedIn()){
			finish();
		}
		// A newer form replaces this one's observers, so this one takes them back when it shows.
		((TabGroupActivity)getParent()).addActivityResultObserver(this);
		UsersManager.instance().addCreateAccountUiObserver(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utilities.updateAppLanguageForActivities(getResources());
		setContentView(R.layout.create_account);
		((TabGroupActivity)getParent()).addActivityResultObserver(this);
		UsersManager.instance().addCreateAccountUiObserver(this);
		Utilities.instance().addLoginActivityObserver(this);
		emailValidator = new EmailValidator();
		registerTermsTextView = (TextView) findViewById(R.id.registerTermsTextView);
		registerBackLayout = (LinearLayout) findViewById(R.id.registerBackLayout);
		registerTermsCheckBox = (CheckBox) findViewById(R.id.registerTermsCheckBox);
		registerNewsLetterCheckBox = (CheckBox) findViewById(R.id.registerNewsLetterCheckBox);
		registerAvatarImageView = (ImageView) findViewById(R.id.registerAvatarImageView);
		registerButton = (Button) findViewById(R.id.registerButton); 
		registerAvatarDeleteButton = (Button) findViewById(R.id.registerAvatarDeleteButton);
		
		// Input Edit Text
		registerEmailEditText = (EditTextPlaceHolder) findViewById(R.id.registerEmailEditTextPlacHolder);
		registerFirstNameEditText = (EditTextPlaceHolder) findViewById(R.id.registerFirstNameEditTextPlacHolder);
		registerLastNameEditText = (EditTextPlaceHolder) findViewById(R.id.registerLastNameEditTextPlacHolder);
		registerNickNameEditText = (EditTextPlaceHolder) findViewById(R.id.registerNickNameEditTextPlacHolder);
		registerPasswordEditText = (EditTextPlaceHolder) findViewById(R.id.registerPasswordEditTextPlacHolder);
		loginPasswordConfirmEditText = (EditTextPlaceHolder) findViewById(R.id.loginPasswordConfirmEditTextPlacHolder);
		
		// SDK_INT above 10 means API level 11 and later, which get a black container with white
		// checkbox and label text.
		if(Build.VERSION.SDK_INT > 10){
			findViewById(R.id.createAccountContainerLayout).setBackgroundColor(getResources().getColor(R.color.black));
			registerTermsCheckBox.setTextColor(getResources().getColor(R.color.white));
			((TextView)findViewById(R.id.registerNwesLetterTextView)).setTextColor(getResources().getColor(R.color.white));
			((TextView)findViewById(R.id.registerAcceptTermsTextView)).setTextColor(getResources().getColor(R.color.white));
		}
		
		// The parent's tabs-back observer is cleared while this form is created.
		if(getParent()!=null){
			((TabGroupActivity)getParent()).setTabsBackObserver(null);
		}
		
		
		handleButtonsEvents();
	}
	
	private void handleButtonsEvents() {
		registerBackLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		registerButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String email = registerEmailEditText.getText().toString();
				String firstName = registerFirstNameEditText.getText().toString();
				String lastName = registerLastNameEditText.getText().toString();
				String nickName = registerNickNameEditText.getText().toString();
				String password = registerPasswordEditText.getText().toString();
				String verifyPassword = loginPasswordConfirmEditText.getText().toString();
				boolean isTermsAccepted =  registerTermsCheckBox.isChecked();
				
				// Collects the labels of the empty fields, one per line, in form order; an
				// unticked terms box adds its label last. An empty result means every field is
				// filled.
				String emptyMaskeFieldMsg = ""; 
				emptyMaskeFieldMsg = appendEmptyFieldsMsg(registerEmailEditText, getString(R.string.register_email), emptyMaskeFieldMsg);
				emptyMaskeFieldMsg = appendEmptyFieldsMsg(registerFirstNameEditText, getString(R.string.register_first_name), emptyMaskeFieldMsg);
				emptyMaskeFieldMsg = appendEmptyFieldsMsg(registerLastNameEditText, getString(R.string.register_last_name), emptyMaskeFieldMsg);
				emptyMaskeFieldMsg = appendEmptyFieldsMsg(registerNickNameEditText, getString(R.string.register_nick_name), emptyMaskeFieldMsg);
				emptyMaskeFieldMsg = appendEmptyFieldsMsg(registerPasswordEditText, getString(R.string.register_pass), emptyMaskeFieldMsg);
				emptyMaskeFieldMsg = appendEmptyFieldsMsg(loginPasswordConfirmEditText, getString(R.string.register_verify_pass), emptyMaskeFieldMsg);
				
				if(isTermsAccepted == false){
					emptyMaskeFieldMsg = emptyMaskeFieldMsg + (Utilities.isNullString(emptyMaskeFieldMsg) ? "":"\n") + getString(R.string.register_terms);
				}
				
				// Checks run in order: empty fields, then email format, then exact password
				// equality (compareTo 0). Only the first failure is shown, and only when all three
				// pass is the account request sent.
				if(Utilities.isNullString(emptyMaskeFieldMsg)){
					if(emailValidator.validate(email)){
						if(verifyPassword.compareTo(password) == 0){
							createAccount(firstName, lastName, nickName, email, verifyPassword);
						}else{
							ErrorDialog.showMessageDialog(getString(R.string.attention), getString(R.string.msgs_register_identical_pass), getParent());
						}
					}else{
						ErrorDialog.showMessageDialog(getString(R.string.attention), getString(R.string.msgs_email_invalidate), getParent());
					}
				}else{
					// The dialog shows the generic empty-fields text followed directly by the
					// collected labels.
					ErrorDialog.showMessageDialog(getString(R.string.attention), getString(R.string.msgs_empty_fields)+emptyMaskeFieldMsg, getParent());
				}
				
			}

		});
		
		registerAvatarDeleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the path makes the next submit create the account without an avatar.
				imageFilePath = "";
				registerAvatarImageView.setImageResource(R.drawable.placeholder_man);
				registerAvatarDeleteButton.setEnabled(false);
			}
		});
		
		registerAvatarImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Registering, showing and then unregistering opens the photo menu on a plain tap
				// while removing the long-press listener that registerForContextMenu installs.
				registerForContextMenu(v);
				v.showContextMenu(); 
				unregisterForContextMenu(v);
			}
		});
		
		registerTermsTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(HomeTabsActivity.tabsActivity!=null)
					HomeTabsActivity.tabsActivity.hideKeyboard();
				Intent mentionsIntent = new Intent(CreateAccountActivity.this, StaticPagesActivity.class);
				mentionsIntent.putExtra("isMentionPageBundle", true);
				Utilities.startChildActivity("StaticPagesActivity_REGISTER", mentionsIntent, getParent());
			}
		});
		
		findViewById(R.id.registerNwesLetterTextView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				registerNewsLetterCheckBox.setChecked(!registerNewsLetterCheckBox.isChecked());
			}
		});
		
	}
	
	/**
	 * Strips every space-plus-asterisk mark from the label, then appends it only if the field is
	 * empty, putting a newline before it unless the list is still empty. Example: list "" with an
	 * empty field labelled "Name *" gives "Name"; a second empty field "Nick *" gives
	 * "Name\nNick"; a filled field returns the list unchanged.
	 */
	private String appendEmptyFieldsMsg(EditText editText, String msg, String strToAppend){
		msg = msg.replaceAll(" \\*", "");
		Logger.instance().v("appendEmptyFieldsMsg", msg+"  "+(editText.getText().length() == 0), false);
		return (editText.getText().length() == 0)? strToAppend + (!Utilities.isNullString(strToAppend) ? "\n"+msg:msg):strToAppend;
	}
	
	private void pickImage(){
		// The picked image comes back as ACTIVITY_SELECT_IMAGE through the parent.
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		((TabGroupActivity)getParent()).startChildActivityForResult(photoPickerIntent, ACTIVITY_SELECT_IMAGE);
	}
	
	private void captureImage(){
		// A MediaStore row is inserted first to get a content Uri; EXTRA_OUTPUT tells the camera
		// to write the photo there. Every capture uses the same display name.
		String fileName = "Plug-Move.jpg";
		
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
		values.put(MediaStore.Images.Media.DESCRIPTION,"Image capture by typtoe camera");
	    values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
	    
	    imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	    
	    Intent cameraIntent = new Intent(  MediaStore.ACTION_IMAGE_CAPTURE );

	    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
	    cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
	    
	    ((TabGroupActivity)getParent()).startChildActivityForResult(cameraIntent, TAKE_PICTURE);
	}
	
	private void createAccount(String firstName, String lastName, String nickName, String email, String password){
		// The progress dialog stays up until one of the two UsersManager callbacks dismisses it.
		Utilities.instance().showProgressDialog(getParent(), null);
		UsersManager.instance().creatAccount(firstName, lastName, nickName, email, password, imageFilePath, registerNewsLetterCheckBox.isChecked());
	}

	@Override
	public void onActivityResultBack(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ACTIVITY_SELECT_IMAGE:
            if(resultCode == RESULT_OK){ 

            	Uri uri = data.getData(); 
            	// The content Uri is turned into a file path and wrapped back in a Uri.
            	// photoPicked uses uri.toString() as the path when its query gives no cursor.
            	// Without a file path nothing is picked.
            	String path = getImageRealPathFromURI(uri);
            	photoPicked(path != null ? Uri.parse(path) : null);
            }  
            break;
            
		case TAKE_PICTURE:
			// The camera result is handled only when captureImage stored a Uri.
			if (resultCode == RESULT_OK  && imageUri != null) {
				Logger.instance().v("imageUri", ""+imageUri, true);
			    String path = getImageRealPathFromURI(imageUri);
			    Uri newuri = path != null ? Uri.parse(path) : null;
			    Logger.instance().v("Image newuri", ""+newuri, true);
			    photoPicked(newuri);
			}
		}
	}
	
	/**
     * Convert Image Uri path to physical path (Warning: return null if your Content Provider not return 'DATA' from 'MediaStore.Images.Media.DATA')
     * @function getImageRealPathFromURI
     * @param contentUri Image Uri
     * @return Physical Image Path  
     * */
    public String getImageRealPathFromURI(Uri contentUri)
    {
        // Reads the DATA column from the first row of the query. It returns null when that column
        // is absent or there are no rows. managedQuery leaves the cursor to the activity's
        // lifecycle.
        String [] proj={MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery( contentUri,
                        proj, // Which columns to return
                        null,       // WHERE clause; which rows to return (all rows)
                        null,       // WHERE clause selection arguments (none)
                        null); // Order-by clause (ascending by name)
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        if (column_index < 0 || !cursor.moveToFirst())
            return null;

        return cursor.getString(column_index);
    }
	
	private void photoPicked(Uri uri){
    
		// Queries the Uri again for its DATA path. Either branch stores a path and enables the
		// delete button, and the file at that path is decoded and shown as the avatar. When
		// decoding fails, decodeFile gives null and the image view is cleared.
		if (uri != null){ 
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(uri,
													   filePathColumn, 
													   null, null, null);
			if(cursor != null){
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String filePath = cursor.getString(columnIndex);
				cursor.close();
				imageFilePath = filePath;
				registerAvatarDeleteButton.setEnabled(true);
			}else{
				imageFilePath = uri.toString();
				registerAvatarDeleteButton.setEnabled(true);
			}
			Logger.instance().v("filePath", imageFilePath, false);
			Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath);
			Logger.instance().v("Bitmap", bitmap, false);
			registerAvatarImageView.setImageBitmap(bitmap);
		}
		else
			Logger.instance().v("URI-NULL", "NULL", false);
	}
	
	@Override
	public void successCreateAccount(String accountID) {
		Logger.instance().v("Create Account - Success", accountID, false);
		// finish is posted with runOnUiThread so it works whichever thread UsersManager calls back
		// on.
		Utilities.instance().dismissProgressDialog();
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				finish();
			}
		});
	}

	@Override
	public void failCreateAccount(int httpResponseCode, String responseCode,
			String responseMessage) {
		
		Logger.instance().v("Create Account - Fail", responseCode+"  "+responseMessage, false);
		Utilities.instance().dismissProgressDialog();
		
		// Outcome order: response code "400.4" opens the login screen with the typed email flagged
		// as duplicate. Otherwise an HTTP code of -1 shows a connection-error toast, and otherwise
		// a non-empty server message is shown in a dialog. If none match, only the progress dialog
		// is dismissed.
		if (Utilities.isNullString(responseCode) == false
				&& responseCode.compareTo("400.4") == 0) {
			Intent loginIntent = new Intent(getParent(), LoginActivity.class);
			loginIntent.putExtra("isDuplicateEmailBundle", true);
			loginIntent.putExtra("duplicateEmailBundle", registerEmailEditText.getText().toString());
			Utilities.startChildActivity("LoginActivity_DuplicateEmail",
					loginIntent, getParent());
		} else if(httpResponseCode == -1){
			Utilities.showToastMsg(getParent(), getString(R.string.connectionerror), Toast.LENGTH_SHORT);
		}else if (Utilities.isNullString(responseMessage) == false){
			ErrorDialog.showMessageDialog(getString(R.string.attention), responseMessage, getParent());
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	    MenuInflater inflater = getMenuInflater();
	    // The photo_menu items are handled in onContextItemSelected.
	    inflater.inflate(R.menu.photo_menu, menu);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The camera and gallery items are consumed here; any other item goes to the superclass.
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.takePhotoFromCameraMenu:
			captureImage();
			break;
			
		case R.id.takePhotoFromGalleryMenu:
			pickImage();
			break;
			
		default:
			handled = super.onContextItemSelected(item);
			break;
		}
		return handled;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		((TabGroupActivity)getParent()).removeActivityResultObserver(this);
		UsersManager.instance().removeCreateAccountFromUiObserver(this);
		Utilities.instance().removeLoginActivityFromObservers(this);
	}

	@Override
	public void finishCurrentActivity() {
		
		// Called by Utilities through the login observers; finishing is posted to the UI thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				finish();
			}
		});
		
	}
	
}
