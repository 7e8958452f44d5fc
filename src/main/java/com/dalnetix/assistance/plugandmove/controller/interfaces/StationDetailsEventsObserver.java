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
	 * A single vote: the criterion id, the star count and the list position it was made from.
	 */
	public void onVoteStation(Station station, int criteriaId, int ratingStars, int position);
}
