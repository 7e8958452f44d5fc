/*
 * Lists the tags from TagsManager as inflated rows and opens ModifyTagActivity through the parent
 * group when a row is tapped. It registers with Utilities as an activity observer on create and
 * unregisters on destroy, so finishCurrentActivity can close it from elsewhere while it lives.
 */
package com.dalnetix.assistance.plugandmove.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.ActivityObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.TagsManager;
import com.dalnetix.assistance.plugandmove.model.business.ScoreTag;

import java.util.ArrayList;

/**
 * My Tags, in the coach tab: one row per score tag, each opening the tag's name and colour editor.
 */
public class MyTagsActivity extends ParentActivity implements ActivityObserver {

	/*
	 * UI Objects
	 */
	View myTagsBackLayout;
	/**
	 * Emptied and refilled by drawTagsViews.
	 */
	LinearLayout myTagsTagsLayout;

	/*
	 * Lifecycle Methods
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utilities.updateAppLanguageForActivities(getResources());
		setContentView(R.layout.my_tags);
		// Paired with removeActivityFromObservers in onDestroy.
		Utilities.instance().addActivityObserver(this);

		// UI Objects
		myTagsBackLayout = findViewById(R.id.myTagsBackLayout);
		myTagsTagsLayout = (LinearLayout) findViewById(R.id.myTagsTagsLayout);

		myTagsBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The rows are drawn again on every resume, so an edited tag shows its new name, colour and
	 * place.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		drawTagsViews();
	}

	private void drawTagsViews() {
		ArrayList<ScoreTag> scoreTagsList = TagsManager.instance().getTagsList();

		// Emptied first, so a redraw on resume replaces the rows instead of adding a second set.
		myTagsTagsLayout.removeAllViews();

		// A null list leaves the screen with no rows.
		if (scoreTagsList != null)
		{
			for (final ScoreTag scoreTag : scoreTagsList)
			{
				LayoutInflater vi = LayoutInflater.from(getBaseContext());
				// Inflated without a parent; addView below attaches it.
				View v = vi.inflate(R.layout.tag_row, null);

				View scoreColorView = v.findViewById(R.id.saveScoreColorView);
				TextView scoreTitleTextView = (TextView) v.findViewById(R.id.saveScoreTitleTextView);

				// The stored int is used directly as the background colour.
				scoreColorView.setBackgroundColor(scoreTag.getColor());
				scoreTitleTextView.setText(scoreTag.getName());

				// Only edits the tag: without isModifyTagsBundle the editor has no Save button
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(MyTagsActivity.this, ModifyTagActivity.class);
						// Only the tag's id travels in the Intent, not the ScoreTag object.
						i.putExtra("tagIDInBundle", scoreTag.getId());
						// Started in the parent group under the id ModifyTagActivity_MyTags; when
						// it finishes, onResume redraws the list.
						Utilities.startChildActivity("ModifyTagActivity_MyTags", i, getParent());
					}
				});

				myTagsTagsLayout.addView(v);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Utilities.instance().removeActivityFromObservers(this);
	}

	@Override
	public void finishCurrentActivity() {
		// Called by Utilities on its observers, and it closes this screen the same way the back
		// row does.
		finish();
	}
}
