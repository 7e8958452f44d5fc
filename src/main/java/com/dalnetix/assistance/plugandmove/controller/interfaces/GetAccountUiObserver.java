/*
 * UI side of fetching an account: the Account on success, or a code and error.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

import com.dalnetix.assistance.plugandmove.model.business.Account;

public interface GetAccountUiObserver {
	public void successGetAccount(Account account);
	public void failGetAccount(int code, String error);
}
