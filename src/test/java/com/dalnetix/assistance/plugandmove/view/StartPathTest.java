/*
 * Checks the start path's end state through the static fields the screens publish, and checks a
 * focus case of EditTextPlaceHolder.
 */
package com.dalnetix.assistance.plugandmove.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dalnetix.assistance.plugandmove.AppRun;
import com.dalnetix.assistance.plugandmove.view.custom.EditTextPlaceHolder;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest
{
	@Test
	public void launcherRunsTheSplashIntoTheTabsWithHomeInTheCurrentTab()
	{
		HomeTabsActivity tabs = AppRun.startApp();

		assertSame(tabs, HomeTabsActivity.tabsActivity);
		// Sharing a parent group means Home is on the currently selected tab.
		assertSame(tabs.getCurrentSelectedTabActivity().getParent(), HomeActivity.homeActivity.getParent());
	}

	@Test
	public void aPlaceHolderFieldBuiltInCodeHasNoHintToRestore()
	{
		EditTextPlaceHolder field = new EditTextPlaceHolder(RuntimeEnvironment.getApplication());

		// A field built in code still has a focus listener; calling it on focus loss leaves an
		// empty hint rather than a restored one.
		field.getOnFocusChangeListener().onFocusChange(field, false);
		assertEquals("", field.getHint().toString());
	}
}
