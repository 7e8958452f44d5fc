package com.dalnetix.assistance.plugandmove.controller.interfaces.favorites;

import com.dalnetix.assistance.plugandmove.model.business.Station;

import java.util.ArrayList;

/**
 * Interface for passing the favorite stations list result to the UI class, with the list on
 * success or an error code and message on failure.
 */
public interface FavoritesStationsUiObserver {
    /**
     * Success Callback
     *
     * @param stationList The Response Object
     */
    public void successFavoritesList(ArrayList<Station> stationList);

    /**
     * Fail Callback
     */
    public void failFavoritesList(int errorCode, String errorMessage);

}
