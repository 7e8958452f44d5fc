/*
 * Single shared entry point for sharing an item that implements Shareable. Building the instance
 * starts a Facebook logout on a background thread. shareToFaceBook builds a FaceBookSharing from
 * the item's title, link, caption and description, while the Twitter and mail methods do nothing.
 */
package com.dalnetix.assistance.plugandmove.controller.manager;

import android.app.Activity;

import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.Shareable;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.helper.fb.FaceBookSharing;

public class ShareManager {
	
	private static ShareManager _instance = null;
	 /**
	  * Holds the most recent FaceBookSharing; each share replaces it.
	  */
	 FaceBookSharing faceBookSHaring = null;
	public static ShareManager instance() {

		if (_instance == null) {
			_instance = new ShareManager();
		}
		return _instance;
	}
	
	/**
	 * Every construction, including the first instance() call, starts a logout.
	 */
	public ShareManager() {
		 logoutFromSocials();
	}
	
	/**
	 * The method share the status to facebook.
	 */
	public void shareToFaceBook(Shareable shareObject,Activity context )
	{
		
		String  shareBody = shareObject.getShareFBDescription();
		faceBookSHaring = new FaceBookSharing(shareObject.getShareFBTitle(),shareObject.getShareFBLink(),shareObject.getShareFBCaption(),shareBody,context);
	} 
	/**
	 * Sharing to Twitter is not implemented.
	 */
	public void shareToTwitter(Shareable shareObject,Activity activityContext )
	{
	}
	/**
	 * Sharing by mail is not implemented.
	 */
	public void shareWithMail(Shareable shareObject, Activity activityContext )
	{
	}
	
	
	/*
	 * user logout from social netwroks
	 */
	
	public void logoutFromSocials()
	{
		//  logout Facebook
		if(Utilities.getContext() != null)
		{
		// Runs on a new thread so the constructor returns without waiting; it is skipped when
		// Utilities.getContext() is null.
		new Thread(new Runnable() {
            @Override
            public void run() {
            	Logger.instance().v("SHARE","LOGOUT",false);
				new FaceBookSharing().logout(Utilities.getContext());
			}
        }).start();
        
		}
	}
}
