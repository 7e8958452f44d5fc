/*
 * Receives the delete-trip service result as a status code and error text only.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

public interface DeleteTripResponseObserver {
	public void serviceResponseForDeleteTrip(int statusCode, String error);
}
