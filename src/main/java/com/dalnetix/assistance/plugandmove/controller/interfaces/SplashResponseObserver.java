package com.dalnetix.assistance.plugandmove.controller.interfaces;

import com.dalnetix.assistance.plugandmove.model.business.Splash;

/**
 * Gets the splash service result with the splash and the JSON it was read from.
 */
public interface SplashResponseObserver {
	public void serviceResponseForSplash(int statusCode, String error, Splash splash, String json);
}
