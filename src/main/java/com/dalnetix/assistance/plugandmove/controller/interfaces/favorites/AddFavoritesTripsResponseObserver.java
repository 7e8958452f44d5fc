package com.dalnetix.assistance.plugandmove.controller.interfaces.favorites;

/***
 * Callback for the add favorite trip service response
 *
 */
public interface AddFavoritesTripsResponseObserver {

    /**
     * 
     * @param responseCode
     * @param responseMessage
     * @param tripId
     */
    public void serviceResponseForAddFavoritesTrip(int responseCode,
            String responseMessage, String tripId);

}
