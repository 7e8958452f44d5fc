/*
 * Immutable: the constructor sets the criterion id, its name and the vote, and only the id and the
 * vote have getters.
 */
package com.dalnetix.assistance.plugandmove.model.business;

/**
 * One vote on a station for one criterion (comfort, environment, cleanliness), as the station
 * details return it.
 */
public class StationRating {
	String criteriaId = "";
	String name = "";
	int vote = 0;

	public StationRating(String criteriaId, String name, int vote) {
		this.criteriaId = criteriaId;
		this.name = name;
		this.vote = vote;
	}

	public String getCriteriaId() {
		return criteriaId;
	}

	public int getVote() {
		return vote;
	}
}
