package com.dalnetix.assistance.plugandmove.view;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dalnetix.assistance.plugandmove.AppRun;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest
{
	@Test
	public void launcherRunsTheSplashIntoTheTabsWithHomeInTheCurrentTab()
	{
		HomeTabsActivity tabs = AppRun.startApp();

		assertSame(tabs, HomeTabsActivity.tabsActivity);
		assertSame(tabs.getCurrentSelectedTabActivity().getParent(), HomeActivity.homeActivity.getParent());
	}
}
