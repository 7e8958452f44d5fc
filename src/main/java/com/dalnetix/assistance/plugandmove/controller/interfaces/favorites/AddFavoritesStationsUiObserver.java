package com.dalnetix.assistance.plugandmove.controller.interfaces.favorites;

/***
 * Interface for passing the add favorite station result to the UI class
 *
 */
public interface AddFavoritesStationsUiObserver {
    /**
     * Success Callback
     * 
     * @param token The Response Object
     */
    public void successAddFavorites(String token);

    /**
     * Fail Callback
     */
    public void failAddFavorites(int responseCode, String responseMessage);
}
