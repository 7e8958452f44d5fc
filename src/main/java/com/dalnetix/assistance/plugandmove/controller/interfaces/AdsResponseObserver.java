/*
 * Receives the ads service result as a status code, error text and Ad.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

import com.dalnetix.assistance.plugandmove.model.business.Ad;

public interface AdsResponseObserver {
	public void serviceResponseForAds(int statusCode, String error, Ad ad);
}
