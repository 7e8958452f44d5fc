/*
 * UI side of trip deletion: a bare success call, or a code and error.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

public interface DeleteTripUiObserver {
	public void successDeleteTrip();
	public void failDeleteTrip(int code, String error);
}
