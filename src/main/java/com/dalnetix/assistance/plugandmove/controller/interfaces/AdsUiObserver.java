/*
 * UI side of the ads request: an Ad on success, or a code and error.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

import com.dalnetix.assistance.plugandmove.model.business.Ad;

public interface AdsUiObserver {
	public void successAds(Ad ad);
	public void failAds(int code, String error);
}
