package com.dalnetix.assistance.plugandmove.controller.interfaces;

/**
 * The UI side of score submission: the trip id on success, or a code and message.
 */
public interface SubmitScoreUiObserver {
	public void successSubmitScore(String tripId);
	public void failSubmitScore(int code, String error);
}
