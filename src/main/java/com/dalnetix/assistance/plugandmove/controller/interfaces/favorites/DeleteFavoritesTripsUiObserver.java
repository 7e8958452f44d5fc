/*
 * Callback for the result of deleting a favorite trip: success passes the trip id, failure passes
 * an error code and message.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces.favorites;

public interface DeleteFavoritesTripsUiObserver {
    public void successDeleteFavoritesTrip(String tripId);
    public void failDeleteFavoritesTrip(int errorCode,String errorMessage);
}
