package com.dalnetix.assistance.plugandmove.model;

/**
 * @class NavigationButtonsEnum
 * @brief To check on the back navigation page direction to the specific page
 *        the reference of the current page
 * 
 */
public enum NavigationButtonsEnum {

    /** From home page */
    FROM_HOME,
    /** From itinerary page */
    FROM_ITINERARY,
    /** From profile page */
    FROM_MY_ACCOUNT,
    /** From favorites terminals page */
    FROM_FAVORITES_TERMINALS,
    /** From favorites trip page */
    FROM_FAVORITES_ROUTES,
    /** From favorites terminals got from home page */
    FROM_FAVORITES_TERMINALS_HOME,
    /** From favorites trip got from home page */
    FROM_FAVORITES_ROUTES_HOME,
    /** From favorites trip got from ITINERARY page */
    FROM_FAVORITES_ROUTES_ITINERARY,
}
