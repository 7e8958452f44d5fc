package com.dalnetix.assistance.plugandmove.controller.interfaces;

/**
 * Gets the create-account result along with the email and password that were used.
 */
public interface CreateAccountResponseObserver {
	public void serviceResponseForCreateAccount(int statusCode, String error, String email, String password);
}
