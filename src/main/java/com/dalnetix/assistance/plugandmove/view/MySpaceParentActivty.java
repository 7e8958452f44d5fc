/*
 * Hosts tab 2 as a TabGroupActivity whose first child is always MySpaceActivity; MySpaceActivity
 * then starts further screens of the tab, such as login and the favourites, through this parent.
 */
package com.dalnetix.assistance.plugandmove.view;

import android.content.Intent;
import android.os.Bundle;

/**
 * Parent Activity of My Space Activity
 * 		Child of the Root Tab activity (tab 2)
 */
public class MySpaceParentActivty extends TabGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tab always starts with MySpaceActivity at its root, logged in or not.
		startChildActivity("MySpaceActivity", new Intent(this, MySpaceActivity.class));
	}
}
