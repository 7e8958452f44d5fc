/*
 * Callback for the result of deleting a favorite station: success passes the station id, failure
 * passes an error code and message.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces.favorites;

public interface DeleteFavoritesStationsUiObserver {
    public void successDeleteFavorites(String stationId);
    public void failDeleteFavorites(int errorCode,String errorMessage);
}
