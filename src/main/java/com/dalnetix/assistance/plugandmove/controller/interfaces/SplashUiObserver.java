/*
 * UI side of the splash request: a Splash on success, or a code and error.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

import com.dalnetix.assistance.plugandmove.model.business.Splash;

public interface SplashUiObserver {
	public void successSplash(Splash splash);
	public void failSplash(int code, String error);
}
