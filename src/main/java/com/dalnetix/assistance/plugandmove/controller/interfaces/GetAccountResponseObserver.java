/*
 * Receives the get-account service result as a status code, error text and Account.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

import com.dalnetix.assistance.plugandmove.model.business.Account;

public interface GetAccountResponseObserver {
	public void serviceResponseForGetAccount(int statusCode, String error, Account account);
}
