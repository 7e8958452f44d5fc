/*
 * Receives the station rating service result as a status code, error text and Station.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

import com.dalnetix.assistance.plugandmove.model.business.Station;

public interface RatingStationResponseObserver {
	public void serviceResponseForRatingStation(int statusCode, String error, Station station);
}
