/*
 * Keeps the app's score tags in memory and stores them as JSON in shared preferences. The
 * singleton's constructor loads the saved list; when nothing is stored, it builds five default
 * tags and saves them at once. Lookups, edits and reordering act only on the in-memory list, and
 * nothing reaches storage until saveTagsList runs, so callers that change tags must save
 * afterwards. Trips hold only a tag id, which assignTag sets.
 */
package com.dalnetix.assistance.plugandmove.controller.manager;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.helper.SharedPreferenceData;
import com.dalnetix.assistance.plugandmove.model.Consts;
import com.dalnetix.assistance.plugandmove.model.business.ScoreTag;
import com.dalnetix.assistance.plugandmove.model.business.Trip;
import com.dalnetix.assistance.plugandmove.view.MyApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TagsManager {

	/**
	 * Created lazily by instance(), so every caller of instance() shares this object and its tag
	 * list.
	 */
	private static TagsManager _instance = null;

	/**
	 * Null until a list is loaded or defaulted, which is why the public methods check for null
	 * first.
	 */
	ArrayList<ScoreTag> tagsList = null;
	
	Gson gson = null;

	public TagsManager() {
		gson = new Gson();
		retrieveTagsList();
		// The list stays null only when the stored string is missing or empty, so the defaults are
		// written once and later launches load the saved copy.
		if(getTagsList() == null){
			initDefaultTagsList();
			saveTagsList();
		}
	}

	public static TagsManager instance() {
		if (_instance == null)
			_instance = new TagsManager();

		return _instance;
	}

	public void saveTagsList() {
		SharedPreferenceData shared = Utilities.instance().getShared();
		// When preferences are unavailable or no list is loaded, the method returns without
		// writing anything.
		if (shared != null && tagsList!=null) {

			String serializedTagsList = gson.toJson(tagsList);
			shared.save(Consts.TAGS_LIST_PREF, serializedTagsList);
			Logger.instance().v("Save Tags List", "TagsList Saved", false);
		}
	}
	
	
	public ScoreTag getTag(int uniqueId){
		// Negative ids never match; otherwise a linear scan returns the first tag with that id, or
		// null.
		if (uniqueId >= 0 && getTagsList()!=null) {
			Iterator<ScoreTag> iterator = getTagsList().iterator();
			while (iterator.hasNext()) {
				ScoreTag uiTag = iterator.next();
				if (uiTag.getId() == uniqueId) {
					return uiTag;
				}
			}
		}
		return null;
	}
	
	public void editTag(ScoreTag uiTagEdited){
		if (uiTagEdited != null && getTagsList()!=null) {
			for (int i=0;i<getTagsList().size();i++) {
				ScoreTag scoreTag =  getTagsList().get(i);
				if (scoreTag.getId() == uiTagEdited.getId()) {
					// Removing and reinserting at the same index keeps the list order while
					// swapping in the new object. Only the first tag with a matching id is
					// replaced, and an id that is absent leaves the list unchanged.
					getTagsList().remove(i);
					getTagsList().add(i, uiTagEdited);	
					Logger.instance().v("Tag Edited", uiTagEdited.getName(), false);
					break;
				}else{
					continue;
				}
			}
		}
	}
	
	public void reOrderTagsList(){
		if (tagsList!=null && tagsList.size()>0) {
			ArrayList<ScoreTag> emptyTagsList = new ArrayList<ScoreTag>();
			ArrayList<ScoreTag> nonEmptyTagsList = new ArrayList<ScoreTag>();
			
			for(ScoreTag uiTag : tagsList){
				Logger.instance().v("ReOrder", uiTag.getName()+" "+uiTag.getIndex()+"  "+uiTag.isEmptyTag()+"  "+uiTag.isModified(), false);
				// Tags that are still empty and never modified move to the back, and all others
				// keep their relative order at the front; for example, [A, E empty, B
				// modified-empty] becomes [A, B, E].
				if (uiTag.isEmptyTag() && !uiTag.isModified()) {
					emptyTagsList.add(uiTag);
				}else{
					nonEmptyTagsList.add(uiTag);
				}
			}
			tagsList.clear();
			tagsList.addAll(nonEmptyTagsList);
			tagsList.addAll(emptyTagsList);
			
			// Renumbers indexes from zero to match the new positions, so A, B, E get 0, 1, 2.
			int index = 0;
			for(ScoreTag uiTag : tagsList){
				uiTag.setIndex(index);
				index++;
			}
		}
	}
	
	
	public boolean isTagColorAvailable(int color){
		// With no list or an empty list, every color counts as available; otherwise any tag with
		// the exact same color value makes it unavailable.
		boolean isAvailable = true;
		if (getTagsList()!=null && tagsList.size()>0) {
			Iterator<ScoreTag> iterator = getTagsList().iterator();
			while(iterator.hasNext()){
				ScoreTag tag = iterator.next();
				if (tag.getColor() == color) {
					isAvailable = false;
					break;
				}
			}
		}
		return isAvailable;
	}
	
	
	public void assignTag(ScoreTag uiTag, Trip trip){
		if(trip!=null && uiTag!=null){
			// Only the id goes onto the trip, so later edits to the tag are found through getTag;
			// the trip itself is not saved here.
			trip.setTagID(uiTag.getId());
		}
	}

	public void retrieveTagsList() {
		SharedPreferenceData shared = Utilities.instance().getShared();
		if (shared != null) {
			String serializedTagsList = shared.get(Consts.TAGS_LIST_PREF, String.class).toString();
			if (!Utilities.isNullString(serializedTagsList)) {
				Logger.instance().v("Retrieve Tags List", "TagsList Retrieved", false);
				Type tagsListType = new TypeToken<List<ScoreTag>>() {}.getType();
				// The parsed list replaces the current one wholesale rather than being merged into
				// it.
				ArrayList<ScoreTag> uiTagsList = gson.fromJson(serializedTagsList, tagsListType);
				setTagsList(uiTagsList);
			}else{
				Logger.instance().v("Retrieve Tags List", "Empty", false);
			}
		}
	}
	
	public void initDefaultTagsList(){
		String emptyTagTitle = MyApplication.getContext().getString(R.string.empty);
		
		ArrayList<ScoreTag> defaultTagsList = new ArrayList<ScoreTag>();
		
		// The two numeric arguments run from 0 to 4 in list order, and the final flag is false for
		// the two named tags and true for the three that take the localized empty title.
		ScoreTag defaultTagOne = new ScoreTag("Domicile - Travail", MyApplication.getContext().getResources().getColor(R.color.plug_tag_first), 0, 0, false);
		ScoreTag defaultTagTwo = new ScoreTag("Courses & Shopping", MyApplication.getContext().getResources().getColor(R.color.plug_tag_second), 1, 1, false);
		ScoreTag defaultTagThree = new ScoreTag(emptyTagTitle, MyApplication.getContext().getResources().getColor(R.color.plug_tag_third), 2, 2, true);
		ScoreTag defaultTagFour = new ScoreTag(emptyTagTitle, MyApplication.getContext().getResources().getColor(R.color.plug_tag_fourth), 3, 3, true);
		ScoreTag defaultTagFive = new ScoreTag(emptyTagTitle, MyApplication.getContext().getResources().getColor(R.color.plug_tag_fifth), 4, 4, true);
		
		defaultTagsList.add(defaultTagOne);
		defaultTagsList.add(defaultTagTwo);
		defaultTagsList.add(defaultTagThree);
		defaultTagsList.add(defaultTagFour);
		defaultTagsList.add(defaultTagFive);

		// Sets the list in memory only; the constructor saves it right after this call.
		setTagsList(defaultTagsList);
	
	}

	public void setTagsList(ArrayList<ScoreTag> tagsList) {
		this.tagsList = tagsList;
	}


	public ArrayList<ScoreTag> getTagsList() {
		return tagsList;
	}

}
