package com.dalnetix.assistance.plugandmove.controller.interfaces;

import com.dalnetix.assistance.plugandmove.model.StationsMapHandler;
import com.dalnetix.assistance.plugandmove.model.business.Station;

import java.util.ArrayList;

public interface StationsUiObserver {
	/**
	 * On success, gets the stations with a map handler and the route flag passed along unchanged.
	 */
	public void successStationsList(ArrayList<Station> stations, StationsMapHandler mapHandler, boolean isRoute);
	public void failStationsList(int code, String error);
}
