/*
 * UI side of the trips list request: the Trip list on success, or a code and error.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

import com.dalnetix.assistance.plugandmove.model.business.Trip;

import java.util.ArrayList;

public interface TripsListUiObserver {
	public void successTripsList(ArrayList<Trip> trips);
	public void failTripsList(int code, String error);
}
