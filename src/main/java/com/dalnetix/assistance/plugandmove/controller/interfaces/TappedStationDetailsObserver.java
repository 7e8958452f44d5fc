/*
 * Told when a station pin is tapped, by station id, or a tap lands outside pins.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

public interface TappedStationDetailsObserver {
	public void stationDetailsPinTapped(String stationId);
	public void onTapOutStationPin();
}
