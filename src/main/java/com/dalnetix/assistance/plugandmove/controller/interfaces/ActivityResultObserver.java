/*
 * Receives an activity result's request code, result code and Intent data.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

import android.content.Intent;

public interface ActivityResultObserver {

	public void onActivityResultBack(int requestCode, int resultCode, Intent data);
	
}
