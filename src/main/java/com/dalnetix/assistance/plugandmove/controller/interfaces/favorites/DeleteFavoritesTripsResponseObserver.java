package com.dalnetix.assistance.plugandmove.controller.interfaces.favorites;

/***
 * Callback for the delete favorite trip service response
 *
 */
public interface DeleteFavoritesTripsResponseObserver {

    /**
     * 
     * @param responseCode
     * @param responseMessage
     * @param stationId
     * @param tripId
     */
    public void serviceResponseForDeleteFavoritesTrip(int responseCode,
            String responseMessage, String stationId, String tripId);

}
