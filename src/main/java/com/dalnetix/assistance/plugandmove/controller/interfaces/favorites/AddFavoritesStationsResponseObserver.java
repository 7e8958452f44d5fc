package com.dalnetix.assistance.plugandmove.controller.interfaces.favorites;

/***
 * Callback for the add favorite station service response
 *
 */
public interface AddFavoritesStationsResponseObserver {

    /**
     * 
     * @param httpResponseCode
     * @param responseCode
     * @param responseMessage
     * @param stationId
     */
    public void serviceResponseForAddFavorites(int httpResponseCode,
            String responseCode, String responseMessage, String stationId);

}
