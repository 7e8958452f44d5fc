/*
 * Lets the user rename a score tag and pick its color from a fixed palette of ten, then writes the
 * change back through TagsManager. onCreate reads a tag id and a modify flag from the intent
 * extras, builds the palette squares after layout, and shows the tag's stored name and color.
 * Leaving through the back layout or the back key saves only when the chosen color passes the
 * availability check. When the flag is set, a save button also assigns the tag to the last trip
 * result and submits its score, and this activity stays registered with TripManager until success
 * or failure is reported.
 */
package com.dalnetix.assistance.plugandmove.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.ActivityObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.SubmitScoreUiObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.TagsManager;
import com.dalnetix.assistance.plugandmove.controller.manager.TripManager;
import com.dalnetix.assistance.plugandmove.controller.manager.TripOperationsManager;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.helper.ErrorDialog;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.helper.RequestStatus;
import com.dalnetix.assistance.plugandmove.model.business.ScoreTag;
import com.dalnetix.assistance.plugandmove.model.business.Trip;
import com.dalnetix.assistance.plugandmove.view.custom.EditTextPlaceHolder;

import java.util.ArrayList;

public class ModifyTagActivity extends ParentActivity implements ActivityObserver ,SubmitScoreUiObserver{

	LinearLayout modifyTagsBackLayout,modifyTagFirstRowLayout,modifyTagSecondRowLayout;
	View modifyTagColorView;
	ScoreTag scoreTag=null;
	EditTextPlaceHolder modifyTagNameEditText;
	/**
	 * -1 means no palette color has been picked yet; saveEditedTag and fillTagView both skip color
	 * handling when they see it.
	 */
	int newColor=-1;
	String newName=null;
	/**
	 * Holds the palette square views in the same order as tagColors, so index i of one matches
	 * index i of the other; drawSelectedSquare relies on this pairing.
	 */
	ArrayList<View> tagsViewList=new ArrayList<View>();
	int[] tagColors=null;
	LinearLayout modifyTagSaveLayout;
	/**
	 * Dialogs go to the parent when this screen is hosted inside a tab group, otherwise to this
	 * activity.
	 */
	Activity activity=null;
	/**
	 * Read from the extras; only when true is the save layout shown.
	 */
	boolean isModifyTag=false;
	
	@Override
	protected void onPause() {
		super.onPause();
		Logger.instance().v("ModifyMyTags", "onpause", false);
		if(HomeTabsActivity.tabsActivity != null) {
			HomeTabsActivity.tabsActivity.hideKeyboard();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utilities.updateAppLanguageForActivities(getResources());
		setContentView(R.layout.modify_tag);
		Utilities.instance().addActivityObserver(this);
		activity=getParent()!=null?getParent():this;
		modifyTagsBackLayout=(LinearLayout)findViewById(R.id.modifyTagsBackLayout);
		modifyTagColorView=findViewById(R.id.modifyTagColorView);
		modifyTagFirstRowLayout=(LinearLayout)findViewById(R.id.modifyTagFirstRowLayout);
		modifyTagSecondRowLayout=(LinearLayout)findViewById(R.id.modifyTagSecondRowLayout);
		modifyTagSaveLayout = (LinearLayout)findViewById(R.id.modifyTagSaveLayout);
		modifyTagNameEditText=(EditTextPlaceHolder)findViewById(R.id.modifyTagNameEditTextPlacHolder);
		// Without extras scoreTag stays null and isModifyTag false, so the screen shows no stored
		// name, highlights no square and saving changes nothing.
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			int tagID=bundle.getInt("tagIDInBundle");
			scoreTag=TagsManager.instance().getTag(tagID);
			isModifyTag = bundle.getBoolean("isModifyTagsBundle");
		}
		if(isModifyTag) {
			modifyTagSaveLayout.setVisibility(View.VISIBLE);
		}
		// tagColors must be filled before the runnable posted by attachTagsToUI reads it.
		initTagsColors();
		attachTagsToUI();
		fillUI();
		handleButtonsEvents();

	}
	private void fillUI() {
		if(scoreTag!=null){
			fillTagView(scoreTag.getName(), scoreTag.getColor());
		}
	}
	/**
	 * A null or empty name leaves the text field as it is, and -1 leaves the color preview as it
	 * is, so a square click passes null to update only the color.
	 */
	private void fillTagView(String name,int color) {
		if(!Utilities.isNullString(name)){
			modifyTagNameEditText.setText(name);
		}
		if(color!=-1){
			modifyTagColorView.setBackgroundColor(color);
		}
	}

	/**
	 * An empty name field keeps the tag's old name, and an unpicked color keeps its old color.
	 */
	public void saveEditedTag(){
		if(scoreTag!=null){
			newName=modifyTagNameEditText.getText().toString();
			if(!Utilities.isNullString(newName)){
				scoreTag.setName(newName);
			}
			if(newColor!=-1){
				Logger.instance().v("saveEditedTag", scoreTag.isModified() +"  "+scoreTag.getColor() +"  "+ newColor, false);
				// The modified flag is raised here only when the picked color differs from the
				// stored one and is never cleared, so picking the same color leaves the flag as it
				// was.
				if(!scoreTag.isModified()){
					if( scoreTag.getColor()!=newColor){
						scoreTag.setModified(true);
					}
				}
				scoreTag.setColor(newColor);
			}
			//reOrderTagList
			TagsManager.instance().editTag(scoreTag);
			TagsManager.instance().reOrderTagsList();
			TagsManager.instance().saveTagsList();
		}

	}
	private void handleButtonsEvents() {
		modifyTagsBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isBack()){
					finish();
				}

			}
		});
		// The listener is added after fillUI has set the stored name, so that setText does not
		// mark the tag modified; any later edit does.
		modifyTagNameEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Logger.instance().v("TextChanged", s, false);
				if(scoreTag!=null){
					scoreTag.setModified(true);}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		modifyTagSaveLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Marks the tag modified unconditionally, saves it, links it to the last trip
				// result from TripOperationsManager and then submits that trip's score.
				scoreTag.setModified(true);
				saveEditedTag();
				Trip trip = TripOperationsManager.instance().getLastResult();
				TagsManager.instance().assignTag(scoreTag, trip);
				submitCoachScore(trip);
			}
		});
	}

	private void submitCoachScore(Trip trip) {
		// A user who is not logged in is sent to the login screen as a child of the tab group;
		// otherwise the observer is registered before submitScore so the callbacks below reach
		// this activity.
		if(!UsersManager.instance().isUserLoggedIn()) {
			Intent intent = new Intent(this,LoginActivity.class);
			Utilities.startChildActivity("LoginActivity_SaveScore",intent, getParent());
		}else {
			TripManager.instance().addSubmitScoreUiObserver(this);
			Utilities.instance().showProgressDialog(getParent(), null);
			TripManager.instance().submitScore(trip);
		}
	}

	private void initTagsColors() {
		// Ten colors in display order; the first five fill the first row and the other five the
		// second.
		tagColors=new int[]{
				getResources().getColor(R.color.plug_tag_fifth),
				getResources().getColor(R.color.plug_tag_second),
				getResources().getColor(R.color.plug_tag_sixth),getResources().getColor(R.color.plug_tag_seventh)
				,getResources().getColor(R.color.plug_tag_eighth),
				getResources().getColor(R.color.plug_tag_first),getResources().getColor(R.color.plug_tag_third),
				getResources().getColor(R.color.plug_tag_ninth),getResources().getColor(R.color.plug_tag_fourth),
				getResources().getColor(R.color.plug_tag_tenth)};

	}

	private void attachTagsToUI() {
		tagsViewList=new ArrayList<View>();
		modifyTagFirstRowLayout.removeAllViews();
		modifyTagSecondRowLayout.removeAllViews();

		// Build the color squares once the row has been measured
		modifyTagFirstRowLayout.post(new Runnable() {

			@Override
			public void run() {

				int screenSize=modifyTagFirstRowLayout.getMeasuredWidth();
				final float padding=getResources().getDimension(R.dimen.tag_square_padd);
				int squareWidth=(int) (screenSize-(5*padding))/5;
				System.out.println(screenSize+"  "+padding+"  "+squareWidth);
				// index is a final copy of i so each square's listener keeps its own palette
				// position.
				for(int i=0;i<tagColors.length;i++){
					final int index=i;
					View view= LayoutInflater.from(getBaseContext()).inflate(R.layout.tag_square, null);
					View tagSquareView=view.findViewById(R.id.tagSquareView);
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					tagSquareView.setBackgroundColor(tagColors[i]);
					if(i<5){
						modifyTagFirstRowLayout.addView(view);
					}else{
						modifyTagSecondRowLayout.addView(view);
					}
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// A refused color shows the duplicate color dialog and leaves
							// newColor, the highlight and the preview unchanged.
							if(isPickedColorAvailable(tagColors[index])){
								newColor=tagColors[index];
								drawSelectedSquare(tagColors[index]);
								fillTagView(null, newColor);
							}
						}
					});
					tagsViewList.add(view);
				}
				// This runs only after every square has been added, so the tag's current color can
				// be highlighted. Without a tag none is.
				if(scoreTag!=null){
					drawSelectedSquare(scoreTag.getColor());
				}
			}
		});


	}

	/**
	 * The tag's own current color, or any color when there is no tag, counts as available without
	 * asking TagsManager; otherwise TagsManager decides, and a refusal shows the duplicate color
	 * dialog on activity.
	 */
	public boolean isPickedColorAvailable(int newColor){
		boolean isPickedColorAvailable = true;
		if(scoreTag!=null && scoreTag.getColor()!=newColor) {

			isPickedColorAvailable=TagsManager.instance().isTagColorAvailable(newColor);
		}

		if(!isPickedColorAvailable){
			ErrorDialog.showMessageDialog(getString(R.string.attention), getString(R.string.msgs_tag_duplicate_color), activity);
		}
		return isPickedColorAvailable;
	}

	/**
	 * Shows the selection marker only on squares whose palette color equals color, so a color that
	 * is not in the palette hides every marker.
	 */
	public void drawSelectedSquare(int color){
		for(int i=0;i<tagColors.length;i++){
			System.out.println(tagsViewList+" "+color);
			if(tagsViewList!=null){
				View tagSquareSelectedView=tagsViewList.get(i).findViewById(R.id.tagSquareSelectedView);
				if(color==tagColors[i]){
					tagSquareSelectedView.setVisibility(View.VISIBLE);
				}else{
					tagSquareSelectedView.setVisibility(View.INVISIBLE);
				}

			}

		}

	}

	/**
	 * On success the tag is saved and true tells the caller to finish; on failure the dialog is
	 * already showing and the screen stays open.
	 */
	private boolean isBack() {
		if(isPickedColorAvailable(newColor))	{
			saveEditedTag();
			return true;
		}
		return false;
	
	}

	@Override
	public void successSubmitScore(String tripID) {
		Logger.instance().v("SubmitScore - Success", tripID, false);
		Utilities.instance().dismissProgressDialog();
		TripOperationsManager.instance().getLastResult().setTripID(tripID);
		TripOperationsManager.instance().addAccResultToList(TripOperationsManager.instance().getLastResult());
		TripManager.instance().removeSubmitScoreFromUiObserver(this);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finish();
				Intent intent = new Intent(getParent(),CoachScoreDetailsActivity.class);
				Utilities.startChildActivity("CoachScoreDetailsActivity_SAVE",intent, getParent());
			}
		});
	}

	@Override
	public void failSubmitScore(int responseCode, String responseMessage) {
		Logger.instance().v("SubmitScore - Fail", responseCode +"  " + responseMessage, false);
		Utilities.instance().dismissProgressDialog();
		if(RequestStatus.isRequestUnAuthorized(responseCode)) {
			Logger.instance().v("Response-Modify Tags", "UnAuth", false);
			if(HomeTabsActivity.tabsActivity != null) {
           	 HomeTabsActivity.tabsActivity.loggedOut();
			}
            ((TabGroupActivity)getParent()).popToRoot();
		} else if (responseCode == -1) {
			Utilities.showToastMsg(getParent(), getString(R.string.connectionerror), Toast.LENGTH_SHORT);
		} else if(!Utilities.isNullString(responseMessage)) {
			ErrorDialog.showMessageDialog(getString(R.string.attention), responseMessage, getParent());
		}
		TripManager.instance().removeSubmitScoreFromUiObserver(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key is always consumed, even when the color check keeps the screen open; all
		// other keys go to the superclass.
		boolean consumed = false;
		if ( keyCode == KeyEvent.KEYCODE_BACK )
		{
			if(isBack()){
				finish();
			}
			consumed = true;
		}
		else
			consumed = super.onKeyDown(keyCode, event);
		
		return consumed;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the addActivityObserver registration made in onCreate.
		Utilities.instance().removeActivityFromObservers(this);
	}

	@Override
	public void finishCurrentActivity() {
		finish();
	}

}
