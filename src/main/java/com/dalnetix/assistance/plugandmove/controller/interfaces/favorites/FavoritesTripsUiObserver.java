package com.dalnetix.assistance.plugandmove.controller.interfaces.favorites;

import com.dalnetix.assistance.plugandmove.model.business.FavoriteTrip;

import java.util.ArrayList;

/***
 * Interface for passing the favorite trips list result to the UI class
 *
 */
public interface FavoritesTripsUiObserver {

    /**
     * Success Callback
     * 
     * @param favoritesTripsList The Response Object
     */
    public void successFavoritesTripList(ArrayList<FavoriteTrip> favoritesTripsList);

    /**
     * Fail Callback
     */
    public void failFavoritesTripList(int responseCode, String responseMessage);
}
