package com.dalnetix.assistance.plugandmove.controller.interfaces.favorites;

/***
 * Interface for passing the add favorite trip result to the UI class
 *
 */
public interface AddFavoritesTripsUiObserver {
    /**
     * Success Callback
     * 
     * @param tripId The added trip's id
     */
    public void successAddFavoritesTrip(String tripId);

    /**
     * Fail Callback
     */
    public void failAddFavoritesTrip(int responseCode, String responseMessage);
}
