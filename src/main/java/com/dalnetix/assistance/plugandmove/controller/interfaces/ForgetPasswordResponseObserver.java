/*
 * Receives the forget-password service result as a status code and error text.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

public interface ForgetPasswordResponseObserver {
	public void serviceResponseForForgetPassword(int statusCode, String error);
}
