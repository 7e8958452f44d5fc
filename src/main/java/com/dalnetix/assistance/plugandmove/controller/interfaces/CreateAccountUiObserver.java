package com.dalnetix.assistance.plugandmove.controller.interfaces;

/**
 * The UI side of account creation. Both outcomes carry a title string.
 */
public interface CreateAccountUiObserver {
	public void successCreateAccount(String title);
	public void failCreateAccount(int code, String error, String title);
}
