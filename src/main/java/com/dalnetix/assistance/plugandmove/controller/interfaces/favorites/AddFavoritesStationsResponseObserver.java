package com.dalnetix.assistance.plugandmove.controller.interfaces.favorites;

/***
 * Callback for the add favorite station service response
 *
 */
public interface AddFavoritesStationsResponseObserver {

    /**
     * 
     * @param responseCode
     * @param responseMessage
     * @param stationId
     * @param timeStamp
     */
    public void serviceResponseForAddFavorites(int responseCode,
            String responseMessage, String stationId,String timeStamp);

}
