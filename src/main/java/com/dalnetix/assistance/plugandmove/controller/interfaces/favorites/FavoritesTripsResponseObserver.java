package com.dalnetix.assistance.plugandmove.controller.interfaces.favorites;

import com.dalnetix.assistance.plugandmove.model.business.FavoriteTrip;

import java.util.ArrayList;

/***
 * Callback for the favorite trips list service response
 *
 */
public interface FavoritesTripsResponseObserver {

    /**
     * 
     * @param responseCode
     * @param responseMessage
     * @param favoritesTripsList
     */
    public void serviceResponseForFavoritesTrip(
            int responseCode, String responseMessage,
            ArrayList<FavoriteTrip> favoritesTripsList);

}
