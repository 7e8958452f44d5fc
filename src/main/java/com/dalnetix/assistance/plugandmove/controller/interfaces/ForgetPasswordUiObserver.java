/*
 * UI side of the forget-password request: bare success, or a code and error.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

public interface ForgetPasswordUiObserver {
	public void successForgetPassword();
	public void failForgetPassword(int code, String error);
}
