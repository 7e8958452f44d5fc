package com.dalnetix.assistance.plugandmove.controller.interfaces.favorites;

/***
 * Callback for the delete favorite station service response
 *
 */
public interface DeleteFavoritesStationsResponseObserver {

    /**
     * 
     * @param httpResponseCode
     * @param responseCode
     * @param responseMessage
     * @param stationId
     */
    public void serviceResponseForDeleteFavorites(int httpResponseCode,
            String responseCode, String responseMessage, String stationId);

}
