/*
 * Receives the update-account service result as a status code and error text.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

public interface UpdateAccountResponseObserver {
	public void serviceResponseForUpdateAccount(int statusCode, String error);
}
