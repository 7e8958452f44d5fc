/*
 * Receives the Station that a go-to-station action targets.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

import com.dalnetix.assistance.plugandmove.model.business.Station;

public interface ItinerariesGoStationObserver {
	public void goStation(Station station);
	
}
