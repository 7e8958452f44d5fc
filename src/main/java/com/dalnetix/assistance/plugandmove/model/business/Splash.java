/*
 * Carries the splash screen's two image URLs and its tip list. It picks a random tip to show and
 * loads splash bitmaps from SplashManager's cache directory.
 */
package com.dalnetix.assistance.plugandmove.model.business;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.manager.SplashManager;
import com.dalnetix.assistance.plugandmove.helper.Logger;

import java.util.ArrayList;
import java.util.Random;

public class Splash {
	String imageURL = "";
	String splash2ImageUrl = "";
	ArrayList<String> tipsOfDay = null;
	
	public Splash(String mimageURL,String mSplash2ImageUrl, ArrayList<String> mtipsOfDay )
	{
		splash2ImageUrl = mSplash2ImageUrl;
		imageURL = mimageURL;
		tipsOfDay = mtipsOfDay;
	}
	
	/**
	 * Returns "" when the list is null or empty; otherwise it picks a random entry. If
	 * Utilities.isNullString flags that entry, the first unflagged entry replaces it, and if every
	 * entry is flagged the flagged pick itself is returned.
	 */
	public String getTipOfDay()
	{
		String tipOfDay = "";
		if(tipsOfDay!=null && tipsOfDay.size()>0)
		{
			Random rand = new Random();

			tipOfDay = tipsOfDay.get(rand.nextInt(tipsOfDay.size())) ; 
			if(Utilities.isNullString(tipOfDay))
			{
				// fall back to the first non-empty tip
				for(String tip:tipsOfDay)
				{
					if(!Utilities.isNullString(tip))
					{
						tipOfDay = tip;
						break;
					}
				}
			}
		}
		return tipOfDay;
	}
	
	public Bitmap getBitmap(String fileName)
	{
		// The default background is used only when decodeFile throws. For a missing or undecodable
		// file, decodeFile returns null, and that null is passed back as is.
		Bitmap bitmap = null;
		try{
			bitmap = BitmapFactory.decodeFile(SplashManager.CACHE_DIR+"/"+fileName);
		}
		catch(Exception e)
		{
			Logger.instance().v("GetBitmap", e, false);
			bitmap = SplashManager.getDefaultSplashBG();
		}
		
		return bitmap;
	}
	
	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public ArrayList<String> getTipsOfDay() {
		return tipsOfDay;
	}

	public void setTipsOfDay(ArrayList<String> tipsOfDay) {
		this.tipsOfDay = tipsOfDay;
	}
	public String getSplash2ImageUrl() {
		return splash2ImageUrl;
	}
	public void setSplash2ImageUrl(String splash2ImageUrl) {
		this.splash2ImageUrl = splash2ImageUrl;
	}
	
}
