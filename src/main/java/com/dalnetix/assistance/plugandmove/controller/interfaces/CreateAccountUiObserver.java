package com.dalnetix.assistance.plugandmove.controller.interfaces;

/**
 * The UI side of account creation: the new account's id, or a code, the response code and a message.
 */
public interface CreateAccountUiObserver {
	public void successCreateAccount(String accountId);
	public void failCreateAccount(int code, String responseCode, String error);
}
