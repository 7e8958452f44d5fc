package com.dalnetix.assistance.plugandmove.controller.interfaces.favorites;

/***
 * Callback for the delete favorite trip service response
 *
 */
public interface DeleteFavoritesTripsResponseObserver {

    /**
     * 
     * @param httpResponseCode
     * @param responseCode
     * @param responseMessage
     * @param tripId
     */
    public void serviceResponseForDeleteFavoritesTrip(int httpResponseCode,
            String responseCode, String responseMessage, String tripId);

}
