/*
 * UI side of rating a station: the Station on success, or a code and error.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

import com.dalnetix.assistance.plugandmove.model.business.Station;

public interface RatingStationUiObserver {
	public void successRatingStation(Station station);
	public void failRatingStation(int code, String error);
}
