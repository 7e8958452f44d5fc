/*
 * UI side of updating an account: bare success, or a code and error.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

public interface UpdateAccountUiObserver {
	public void successUpdateAccount();
	public void failUpdateAccount(int code, String error);
}
