/*
 * Tab-group host for the coach home. onCreate starts CoachHomeActivity as its child under the id
 * "CoachHomeScreen_Second" through the inherited startChildActivity. onAttachedToWindow switches
 * the window to the 32-bit RGBA_8888 format. onResume and the back key are only logged, and back
 * handling is passed on to TabGroupActivity.
 */
package com.dalnetix.assistance.plugandmove.view;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dalnetix.assistance.plugandmove.helper.Logger;

/**
 * Parent Activity of Coach Home Activity 
 * 		Child of the Root Tab activity
 *
 */
public class CoachHomeTabParentActivty extends TabGroupActivity{

	/**
	 *	Using a 32-bit window format
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();	
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Logger.instance().v("Coach Home - Parent","OnResume", false);
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, CoachHomeActivity.class);
		startChildActivity("CoachHomeScreen_Second", intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Logger.instance().v("Parent Coach home","_BACK", false);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
