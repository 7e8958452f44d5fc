package com.dalnetix.assistance.plugandmove.controller.interfaces;

/**
 * Gets the score submission result with the trip id from the service.
 */
public interface SubmitScoreResponseObserver {
	public void serviceResponseForSubmitScore(int statusCode, String error, String tripId);
}
