/*
 * Receives the MentionLegales service result as a status code, error text and HTML text.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

public interface MentionLegalesResponseObserver {
	public void serviceResponseForMentionLegales(int statusCode, String error, String htmlText);
}
