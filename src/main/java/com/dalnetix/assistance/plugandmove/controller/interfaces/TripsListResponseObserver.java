/*
 * Receives the trips list service result as a status code, error text and a list of Trips.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

import com.dalnetix.assistance.plugandmove.model.business.Trip;

import java.util.ArrayList;

public interface TripsListResponseObserver {
	public void serviceResponseForTripsList(int statusCode, String error, ArrayList<Trip> trips);
}
