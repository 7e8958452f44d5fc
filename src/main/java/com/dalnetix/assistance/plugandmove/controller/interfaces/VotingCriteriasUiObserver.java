/*
 * UI side of the voting criteria request: the VotingCriteria list on success, or a code and error.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

import com.dalnetix.assistance.plugandmove.model.business.VotingCriteria;

import java.util.ArrayList;

public interface VotingCriteriasUiObserver {
	public void successVotingCriterias(ArrayList<VotingCriteria> criterias);
	public void failVotingCriterias(int code, String error);
}
