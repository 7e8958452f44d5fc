/*
 * UI side of the MentionLegales request: the HTML text, or a code and error.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

public interface MentionLegalesUiObserver {
	public void successMentionLegales(String htmlText);
	public void failMentionLegales(int code, String error);
}
