package com.dalnetix.assistance.plugandmove.controller.interfaces.favorites;

/***
 * Callback for the delete favorite station service response
 *
 */
public interface DeleteFavoritesStationsResponseObserver {

    /**
     * 
     * @param responseCode
     * @param responseMessage
     * @param stationId
     * @param tripId
     */
    public void serviceResponseForDeleteFavorites(int responseCode,
            String responseMessage, String stationId, String tripId);

}
