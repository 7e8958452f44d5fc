/*
 * UI side of the route request: a Route on success, or a code and error.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

import com.dalnetix.assistance.plugandmove.model.business.Route;

public interface RouteUiObserver {
	public void successRoute(Route route);
	public void failRoute(int code, String error);
}
