/*
 * Immutable pair of a numeric criterion id and a name, both set only by the constructor.
 */
package com.dalnetix.assistance.plugandmove.model.business;

/**
 * A criterion stations are voted on, with its id and its name in the current language.
 */
public class VotingCriteria {
	int criteriaId = 0;
	String name = "";

	public VotingCriteria(int criteriaId, String name) {
		this.criteriaId = criteriaId;
		this.name = name;
	}
}
