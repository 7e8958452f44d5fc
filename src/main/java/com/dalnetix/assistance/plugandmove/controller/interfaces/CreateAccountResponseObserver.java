package com.dalnetix.assistance.plugandmove.controller.interfaces;

/**
 * Gets the create-account result with the service's response code and the new account's id.
 */
public interface CreateAccountResponseObserver {
	public void serviceResponseForCreateAccount(int statusCode, String responseCode, String error, String accountId);
}
