/*
 * Shows one of four text pages chosen by boolean intent extras, checked in this order: the legal
 * notice, the presentation with a follow button for a first coach visit, the coach warning, and
 * the plain presentation. Each page clears the body layout, fills it with sections built by
 * getView and sets the header title. The legal notice comes from StaticPagesManager's cached text
 * or, if that is empty, from a request whose result arrives through successMentionLegales or
 * failMentionLegales. The activity registers as an observer with StaticPagesManager and Utilities
 * in onCreate and unregisters in onDestroy; finishCurrentActivity lets Utilities close it.
 */
package com.dalnetix.assistance.plugandmove.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.ActivityObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.MentionLegalesUiObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.AccelerationManager;
import com.dalnetix.assistance.plugandmove.controller.manager.StaticPagesManager;
import com.dalnetix.assistance.plugandmove.helper.ErrorDialog;
import com.dalnetix.assistance.plugandmove.helper.Logger;

public class StaticPagesActivity extends ParentActivity implements MentionLegalesUiObserver, ActivityObserver
{
	LinearLayout staticBackLayout;
	LinearLayout staticPagesBodyLayout;
	/**
	 * Set only for a first coach visit; the follow button acts only when it is true.
	 */
	boolean isFirstTimeToVisitCoach = false;
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		/*---- This should be where app language is changed ---*/
		Utilities.updateAppLanguageForActivities(getResources());
		
		setContentView(R.layout.static_pages);
		StaticPagesManager.instance().addMentionLegalesUiObserver(this);
		Utilities.instance().addActivityObserver(this);
		staticBackLayout = (LinearLayout)findViewById(R.id.staticBackLayout);
		staticPagesBodyLayout = (LinearLayout)findViewById(R.id.staticPagesBodyLayout);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
		{
			// Only the first true extra is used; with no matching extra, or no extras, the body
			// stays as the layout defines it.
			if(bundle.getBoolean("isMentionPageBundle"))
			{
				// A cached non-empty text is shown at once, with no request and no progress
				// dialog.
				if(Utilities.isNullString(StaticPagesManager.instance().getMentionLegalesText()) == false)
				{
					displayMentionLegales(StaticPagesManager.instance().getMentionLegalesText());
				}
				else
				{
					getMentionLegales();
				}
			}
			else if(bundle.getBoolean("isCoachFirstTimeBundle"))
			{
				isFirstTimeToVisitCoach = true;
				showPresentationLayout(true);
			}
			else if(bundle.getBoolean("isCoachAvertiseBundle"))
			{
				showAvertissementLayout();
			}
			else if(bundle.getBoolean("isPresentationBundle"))
			{
				showPresentationLayout(false);
			}
		}
		
		handleButtonsEvents(); 
	}

	private void handleButtonsEvents() 
	{
		staticBackLayout.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish(); 
			}
		});
	}
	
	private void displayMentionLegales(final String mention)
	{
		// runOnUiThread runs the block at once when called on the UI thread, as from onCreate, and
		// posts it otherwise, so this can be called from the manager's callbacks.
		runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				((TextView)findViewById(R.id.staticHeaderTitleTextView)).setText(getString(R.string.static_mentions_legales));
				
				staticPagesBodyLayout.removeAllViews();
				
				// An empty or null text leaves the body empty, with only the title set.
				if(Utilities.isNullString(mention) == false) 
				{
					staticPagesBodyLayout.addView(getView(mention, -1, false, true));
				}
			}
		});
	}
	
	public void showAvertissementLayout()
	{
		findViewById(R.id.staticFollowLayout).setVisibility(View.GONE);
		
		((TextView)findViewById(R.id.staticHeaderTitleTextView)).setText(getString(R.string.static_avertissement_title));
		
		staticPagesBodyLayout.removeAllViews();
		staticPagesBodyLayout.addView(getView(getString(R.string.static_avertise), -1, false));
		
		findViewById(R.id.staticPresentationUnderstandButton).setVisibility(View.VISIBLE);
		findViewById(R.id.staticPresentationUnderstandButton).setOnClickListener(new View.OnClickListener() 
		{
			@Override 
			public void onClick(View v) 
			{
				Intent goToCoachTrip = new Intent(StaticPagesActivity.this, CoachTripActivity.class);
				// The coach trip needs a gyroscope; without one an error dialog is shown instead,
				// on the parent activity when this one is hosted in it.
				if(AccelerationManager.instance().hasGyroScope())
				{
					Utilities.startChildActivity("StaticPagesActivity_TripCoach", goToCoachTrip, getParent());
				}
				else 
				{
					ErrorDialog.showMessageDialog(getString(R.string.attention), getString(R.string.msgs_gyroscope), getParent() != null ? getParent() : StaticPagesActivity.this);
				}
				// This runs in both branches, so the first-time confirmation is recorded even when
				// the coach trip cannot open.
				StaticPagesManager.instance().setCoachFirstTimeConfirmed();
			}
		});
		
	}
	
	public void showPresentationLayout(boolean isDiplayingFollowButton)
	{
		findViewById(R.id.staticPresentationUnderstandButton).setVisibility(View.GONE);
		
		((TextView)findViewById(R.id.staticHeaderTitleTextView)).setText(getString(R.string.static_presentation_title));
		
		staticPagesBodyLayout.removeAllViews();
		// The array must hold at least seven entries: entry 0 is the header, entries 1 to 5 get
		// images wb_1 to wb_5, and entry 6 is a plain closing section.
		String[] staticPresentationArray = getResources().getStringArray(R.array.static_presentations); 
		staticPagesBodyLayout.addView(getView(staticPresentationArray[0], -1, true));
		staticPagesBodyLayout.addView(getView(staticPresentationArray[1], R.drawable.wb_1, false));
		staticPagesBodyLayout.addView(getView(staticPresentationArray[2], R.drawable.wb_2, false));
		staticPagesBodyLayout.addView(getView(staticPresentationArray[3], R.drawable.wb_3, false));
		staticPagesBodyLayout.addView(getView(staticPresentationArray[4], R.drawable.wb_4, false));
		staticPagesBodyLayout.addView(getView(staticPresentationArray[5], R.drawable.wb_5, false));
		staticPagesBodyLayout.addView(getView(staticPresentationArray[6], -1, false));
		
		if(isDiplayingFollowButton)
		{
			findViewById(R.id.staticFollowLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.staticFollowLayout).setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// The follow button opens a new instance of this activity on the warning page,
					// as a child of the parent activity.
					if(isFirstTimeToVisitCoach)
					{
						Intent goToStaticAvertissment = new Intent(StaticPagesActivity.this,StaticPagesActivity.class);		
						goToStaticAvertissment.putExtra("isCoachAvertiseBundle", true);
						
						Utilities.startChildActivity("StaticPagesActivity_CoachAfter", goToStaticAvertissment, getParent());
					}
				}
			});
		}
	}
	
	/**
	 * Plain-text form of the four-argument getView.
	 */
	public View getView(String data, int backgroundImageResourse, boolean isHeader)
	{
		return getView(data, backgroundImageResourse, isHeader, false);
	}
	
	public View getView(String data, int backgroundImageResourse, boolean isHeader, boolean isHTMLFormat)
	{
		View viewForSection = null;
		
		// Headers never show an image; backgroundImageResourse is used only for body sections.
		if(isHeader) 
		{
			viewForSection = LayoutInflater.from(getBaseContext()).inflate(R.layout.static_pages_header_view, null);
			
			TextView staticPagesHeaderTextView = (TextView)viewForSection.findViewById(R.id.staticPagesHeaderTextView);
			
			// In HTML mode the markup is parsed with Html.fromHtml, links become clickable through
			// LinkMovementMethod, and Linkify also turns web addresses, e-mail addresses, phone
			// numbers and map addresses in the text into links.
			if(isHTMLFormat)
			{
				staticPagesHeaderTextView.setText(Html.fromHtml(data));
				staticPagesHeaderTextView.setMovementMethod(LinkMovementMethod.getInstance());
				Linkify.addLinks(staticPagesHeaderTextView, Linkify.ALL);
			}
			else
			{
				staticPagesHeaderTextView.setText(data);
			}
		}
		else 
		{
			viewForSection = LayoutInflater.from(getBaseContext()).inflate(R.layout.static_pages_body_view, null);
			
			TextView staticPagesBodyTextView = (TextView)viewForSection.findViewById(R.id.staticPagesBodyTextView);
			
			if(isHTMLFormat)
			{
				staticPagesBodyTextView.setMovementMethod(LinkMovementMethod.getInstance());
				Linkify.addLinks(staticPagesBodyTextView, Linkify.ALL);
				staticPagesBodyTextView.setText(Html.fromHtml(data));
			}
			else
			{
				staticPagesBodyTextView.setText(data);
			}
			
			// -1 means no image for this section
			if(backgroundImageResourse != -1)
			{
				ImageView staticPagesBodyImageView = (ImageView)viewForSection.findViewById(R.id.staticPagesBodyImageView);
				staticPagesBodyImageView.setImageResource(backgroundImageResourse);
				staticPagesBodyImageView.setVisibility(View.VISIBLE);
			}
		}
		
		return viewForSection;
	}
	
	public void getMentionLegales()
	{
		// The dialog is shown on the parent when the activity is hosted in one, else on this
		// activity; both callbacks dismiss it.
		Utilities.instance().showProgressDialog(getParent() != null ? getParent() : this, null);
		StaticPagesManager.instance().getUpdatedMentionLegales();
	}

	@Override
	public void successMentionLegales(String mention) 
	{
		Utilities.instance().dismissProgressDialog();
		Logger.instance().v("success - MentionLegales", mention, false);
		displayMentionLegales(mention);
	}

	@Override
	public void failMentionLegales(int statusCode, String message) 
	{
		Utilities.instance().dismissProgressDialog();
		Logger.instance().v("Fail - MentionLegales", message, false);
		// On failure, the text the manager keeps in memory is shown and passed to
		// setMentionLegalesText; onCreate reads getMentionLegalesText to decide whether to request
		// again.
		String mention = StaticPagesManager.instance().getMentionLegalesFromMemory();
		displayMentionLegales(mention);
		StaticPagesManager.instance().setMentionLegalesText(mention);
		
		// A status code of -1 gets a connection error toast; other failure codes only fall back to
		// the stored text.
		if(statusCode == -1)
		{
			Utilities.showToastMsg(getParent(), getString(R.string.connectionerror), Toast.LENGTH_SHORT);
		}
	}
	
	@Override 
	protected void onDestroy()
	{ 
		super.onDestroy();
		// Unregistering keeps the managers from calling back into a destroyed activity.
		StaticPagesManager.instance().removeMentionLegalesFromUiObserver(this);
		Utilities.instance().removeActivityFromObservers(this);
	}
	
	@SuppressWarnings("static-access")
	@Override
	public void finishCurrentActivity() 
	{
		finish();
	}
}
