/*
 * Receives the route service result as a status code, error text and Route.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

import com.dalnetix.assistance.plugandmove.model.business.Route;

public interface RouteResponseObserver {
	public void serviceResponseForRoute(int statusCode, String error, Route route);
}
