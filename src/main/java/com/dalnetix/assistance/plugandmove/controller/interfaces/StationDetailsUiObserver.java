/*
 * UI side of the station details request: the Station, or a code and error.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

import com.dalnetix.assistance.plugandmove.model.business.Station;

public interface StationDetailsUiObserver {
	public void successStationDetails(Station station);
	public void failStationDetails(int code, String error);
}
