/*
 * Hosts tab 3 as a TabGroupActivity and starts SettingsActivity as its first child when the tab is
 * created.
 */
package com.dalnetix.assistance.plugandmove.view;

import android.content.Intent;
import android.os.Bundle;

/**
 * Parent Activity of Settings Activity
 * 		Child of the Root Tab activity (tab 3)
 */
public class SettingsParentActivty extends TabGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tab always starts with SettingsActivity at its root.
		startChildActivity("SettingsActivity", new Intent(this, SettingsActivity.class));
	}
}
