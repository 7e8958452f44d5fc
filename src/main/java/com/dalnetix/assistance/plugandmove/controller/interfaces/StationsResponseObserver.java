package com.dalnetix.assistance.plugandmove.controller.interfaces;

import com.dalnetix.assistance.plugandmove.model.StationsMapHandler;
import com.dalnetix.assistance.plugandmove.model.business.Station;

import java.util.ArrayList;

/**
 * Gets the station list result with a map handler and whether it was asked along a route.
 */
public interface StationsResponseObserver {
	public void serviceResponseForStationsList(int statusCode, String error, ArrayList<Station> stations, StationsMapHandler mapHandler, boolean isRoute);
}
