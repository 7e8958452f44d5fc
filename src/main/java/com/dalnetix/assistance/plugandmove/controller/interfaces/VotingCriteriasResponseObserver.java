/*
 * Receives the voting criteria service result as a status code, error text and a list of
 * VotingCriteria.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

import com.dalnetix.assistance.plugandmove.model.business.VotingCriteria;

import java.util.ArrayList;

public interface VotingCriteriasResponseObserver {
	public void serviceResponseForVotingCriterias(int statusCode, String error, ArrayList<VotingCriteria> criterias);
}
