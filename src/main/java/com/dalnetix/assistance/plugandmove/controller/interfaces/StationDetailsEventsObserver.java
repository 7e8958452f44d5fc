package com.dalnetix.assistance.plugandmove.controller.interfaces;

import com.dalnetix.assistance.plugandmove.model.business.Station;

/**
 * Reports the actions a user takes from a station's details view.
 */
public interface StationDetailsEventsObserver {
	public void onGoTapped(Station station);
	public void onDetailsTapped(Station station);
	public void onAddFavoritesTapped(Station station);
	public void onPromotionsTapped(Station station);
	public void onVoteTapped(Station station);
	/**
	 * A vote: the comfort, environment and cleanliness ratings given to the station.
	 */
	public void onVoteStation(Station station, int comfortRating, int environmentRating, int cleanRating);
}
