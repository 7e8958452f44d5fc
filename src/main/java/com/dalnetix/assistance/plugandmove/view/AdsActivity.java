/*
 * Shows one ad taken from the StaticPagesManager singleton. onCreate binds the views, copies the
 * ad into the field when one exists, fills the screen from it and then wires the clicks. Tapping
 * the back layout closes the screen, and tapping the link text opens the ad's URL. The ad field is
 * shared by fillUI and the link listener, so with no ad the screen stays unfilled and the link
 * click does nothing.
 */
package com.dalnetix.assistance.plugandmove.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.manager.StaticPagesManager;
import com.dalnetix.assistance.plugandmove.model.business.Ad;
import com.lazylist.ImageLoader;

public class AdsActivity extends Activity{

	LinearLayout adScoreBackLayout;
	ImageView adImageView;
	TextView adTitle1TextView, adTitle2TextView,adTextTextView,adLinkableTextView;
	ImageLoader imageLoader=null;
	Ad ad=null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utilities.updateAppLanguageForActivities(getResources());
        setContentView(R.layout.ads);
        // The loader gets the parent activity as its context, which Android returns only when this
        // activity is embedded in another one, such as a tab group.
        imageLoader = new ImageLoader(getParent());
        imageLoader.setShowPlaceHolderWhileLoading(false);
        // The decode size is the display width in pixels, so the image is sized to fill the screen
        // width.
        imageLoader.setREQUIRED_SIZE(getWindowManager().getDefaultDisplay().getWidth());
        
        adScoreBackLayout = (LinearLayout)findViewById(R.id.adScoreBackLayout);
        adImageView = (ImageView)findViewById(R.id.adImageView);
        adTitle1TextView = (TextView)findViewById(R.id.adTitle1TextView);
        adTitle2TextView = (TextView)findViewById(R.id.adTitle2TextView);
        adTextTextView = (TextView)findViewById(R.id.adTextTextView);
        adLinkableTextView = (TextView)findViewById(R.id.adLinkableTextView);
        
        // With no ad, fillUI is skipped, but the listeners are still attached below.
        if(StaticPagesManager.instance().getAd()!= null){
        		ad = StaticPagesManager.instance().getAd();
                fillUI();
        }
        handleButtonsEvents();
	}
	
	/**
	 * Handling link button clicks and close button click
	 */
	private void handleButtonsEvents() {
		adScoreBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adLinkableTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click is ignored unless there is an ad and its URL is non-empty.
				if(ad!=null && !Utilities.isNullString(ad.getLinkURL())){
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(ad.getLinkURL()));
					startActivity(i);
				}
			}
		});
		
		
	}

	/**
	 * Filling UI of Ads Activity
	 */
	private void fillUI() {
		if(ad != null){
			// onCreate already runs on the main thread, so this Runnable runs at once instead of
			// being queued.
			runOnUiThread(new Runnable() {
		        @Override 
		        public void run() { 
		        	if(!Utilities.isNullString(ad.getImage())){
		                imageLoader.DisplayImage(ad.getImage(), getParent(), adImageView);		
					}

		            adTitle1TextView.setText(ad.getTitle1());
		            adTitle2TextView.setText(ad.getTitle2());
		            adTextTextView.setText(ad.getText());
		            
		            // Without a label, the link view is set to GONE, so it takes no space and
		            // cannot be tapped.
		            if(!Utilities.isNullString(ad.getLinkLabel())){
		            	
			            adLinkableTextView.setText(ad.getLinkLabel());
			            adLinkableTextView.setVisibility(View.VISIBLE);
		            }else{

		            	adLinkableTextView.setVisibility(View.GONE);
		            }

		        } 
		    });
		}
	}
}
