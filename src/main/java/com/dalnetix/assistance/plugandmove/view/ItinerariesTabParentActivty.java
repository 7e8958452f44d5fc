/*
 * Parent activity for the itineraries tab: on creation it starts ItinerariesActivity as its root
 * child, and it handles the back key itself rather than passing it to the TabGroupActivity key
 * handling.
 */
package com.dalnetix.assistance.plugandmove.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dalnetix.assistance.plugandmove.helper.Logger;

public class ItinerariesTabParentActivty extends TabGroupActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startChildActivity("ItinerariesActivity", new Intent(this, ItinerariesActivity.class));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retorno = false;
		// The back key returns false without calling super, so the superclass key handling never
		// sees it; all other keys are passed on unchanged.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			Logger.instance().v("Itiner - Parent ****", "-----BACK-----", false);
		} else {
			retorno = super.onKeyDown(keyCode, event);
		}
		return retorno;
	}
	
	@Override
	public void onBackPressed() {
		Logger.instance().v("Itiner - Parent ****", "BACK", false);
		super.onBackPressed();
	}
}
