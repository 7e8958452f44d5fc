package com.dalnetix.assistance.plugandmove.controller.interfaces.favorites;

import com.dalnetix.assistance.plugandmove.model.business.Station;

import java.util.ArrayList;

/***
 * Callback for the favorite stations list service response
 *
 */
public interface FavoritesStationsResponseObserver {

    /**
     *
     * @param responseCode
     * @param responseMessage
     * @param stationList
     */
    public void serviceResponseForFavorites(int responseCode,
                                            String responseMessage, ArrayList<Station> stationList);

}
