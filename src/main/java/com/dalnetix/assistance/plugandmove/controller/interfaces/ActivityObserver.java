/*
 * Lets another object ask the implementer to finish its current activity.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

public interface ActivityObserver {

	public void finishCurrentActivity();
}
