/*
 * Told when a back action happens over the tabs.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

public interface TabsBackObserver {
	public void backOverTabs();
}
