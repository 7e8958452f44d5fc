package com.dalnetix.assistance.plugandmove.account;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.dalnetix.assistance.plugandmove.robolectric.TabShadows;

/**
 * Robolectric's Activity.finish only marks the activity finished; Android's own finish hands a
 * child of an activity group to the group (finishFromChild), which pops it from the tab's stack.
 * Login, create account and the favourites leave by finish(), so these tests put that part back.
 */
@Implements(Activity.class)
public class ChildFinish extends TabShadows.ActivityShadow
{
	@Implementation
	protected void finish()
	{
		super.finish();
		Activity parent = getParent();
		if(parent != null)
		{
			parent.finishFromChild(realActivity);
		}
	}
}
