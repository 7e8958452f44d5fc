/*
 * Lets the app's tab screens run as nested activities under Robolectric. The empty shadows leave
 * the framework's methods in place, ActivityShadow gives every tab child its real parent and
 * finish path, and the sandbox shadow keeps child starts off the failing check.
 */
package com.dalnetix.assistance.plugandmove.robolectric;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric replaces TabHost, TabSpec, TabActivity and ActivityGroup with fakes that start no tab
 * content, and on SDK 35 LocalActivityManager fails in SdkSandboxActivityAuthority. These shadows put
 * Android's own code back (and Activity.getParent, which the fake answers from its own field), so the app's tabs and their activity groups start for real.
 */
public class TabShadows
{
	@Implements(android.widget.TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup
	{
	}

	@Implements(android.widget.TabHost.TabSpec.class)
	public static class TabSpecShadow
	{
	}

	/**
	 * Android's own getParent and finish: a child started by an activity group has the group as
	 * parent, and when it finishes the group takes it off its stack (finishFromChild).
	 */
	@Implements(android.app.Activity.class)
	public static class ActivityShadow extends ShadowActivity
	{
		/**
		 * Reads the mParent field the framework sets when LocalActivityManager starts a child, so
		 * nested screens report their group.
		 */
		@Implementation
		protected Activity getParent()
		{
			return ReflectionHelpers.getField(realActivity, "mParent");
		}

		@Implementation
		@Override
		protected void finish()
		{
			// An activity with no parent goes through ShadowActivity's finish, so a top-level
			// screen such as the tabs still ends up finishing.
			if(getParent() != null)
			{
				getParent().finishFromChild(realActivity);
			}
			else
			{
				super.finish();
			}
		}
	}

	/**
	 * These extend ActivityShadow so that TabActivity and ActivityGroup also get the getParent and
	 * finish overrides.
	 */
	@Implements(android.app.TabActivity.class)
	public static class TabActivityShadow extends ActivityShadow
	{
	}

	@Implements(android.app.ActivityGroup.class)
	public static class ActivityGroupShadow extends ActivityShadow
	{
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class SdkSandboxShadow
	{
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent)
		{
			// Always false, so no intent counts as a sandbox activity and tab children start
			// normally.
			return false;
		}
	}
}
