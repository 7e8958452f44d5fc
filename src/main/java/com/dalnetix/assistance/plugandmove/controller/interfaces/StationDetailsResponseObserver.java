/*
 * Receives the station details service result as a status code, error text and Station.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

import com.dalnetix.assistance.plugandmove.model.business.Station;

public interface StationDetailsResponseObserver {
	public void serviceResponseForStationDetails(int statusCode, String error, Station station);
}
