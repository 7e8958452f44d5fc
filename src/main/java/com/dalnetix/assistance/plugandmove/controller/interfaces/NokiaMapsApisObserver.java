/*
 * Map callbacks: an itinerary's drive time, distance and street, or its failure, and marker
 * selection or deselection by name.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

public interface NokiaMapsApisObserver {

	public void didFinishItinerary(long driveTime, long distance, String street);
	public void didFailToGetItinerary();
    public void didSelectMarker(String name);
    public void didDeselectMarker(String name);

}
