package com.dalnetix.assistance.plugandmove.controller.interfaces;

/**
 * The UI side of score submission: a status on success, or a code and message.
 */
public interface SubmitScoreUiObserver {
	public void successSubmitScore(String status);
	public void failSubmitScore(int code, String error);
}
