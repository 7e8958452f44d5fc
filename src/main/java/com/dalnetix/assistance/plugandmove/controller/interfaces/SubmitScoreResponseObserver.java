package com.dalnetix.assistance.plugandmove.controller.interfaces;

/**
 * Gets the score submission result with a status string from the service.
 */
public interface SubmitScoreResponseObserver {
	public void serviceResponseForSubmitScore(int statusCode, String error, String status);
}
