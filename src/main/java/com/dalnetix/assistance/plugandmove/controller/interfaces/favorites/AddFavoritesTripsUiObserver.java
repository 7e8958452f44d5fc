package com.dalnetix.assistance.plugandmove.controller.interfaces.favorites;

/***
 * Interface for passing the add favorite trip result to the UI class
 *
 */
public interface AddFavoritesTripsUiObserver {
    /**
     * Success Callback
     * 
     * @param token The Response Object
     */
    public void successAddFavoritesTrip(String token);

    /**
     * Fail Callback
     */
    public void failAddFavoritesTrip(int responseCode, String responseMessage);
}
