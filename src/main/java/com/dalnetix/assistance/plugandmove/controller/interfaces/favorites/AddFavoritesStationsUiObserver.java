package com.dalnetix.assistance.plugandmove.controller.interfaces.favorites;

/***
 * Interface for passing the add favorite station result to the UI class
 *
 */
public interface AddFavoritesStationsUiObserver {
    /**
     * Success Callback
     * 
     * @param stationId The added station's id
     */
    public void successAddFavorites(String stationId);

    /**
     * Fail Callback
     */
    public void failAddFavorites(int responseCode, String responseMessage);
}
