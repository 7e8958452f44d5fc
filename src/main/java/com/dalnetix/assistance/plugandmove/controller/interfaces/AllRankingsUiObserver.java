/*
 * UI side of the all-rankings request: the user ranking list on success, or a code and error.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

import com.dalnetix.assistance.plugandmove.model.business.UserRanking;

import java.util.ArrayList;

public interface AllRankingsUiObserver {
	public void successAllRankings(ArrayList<UserRanking> ranking);
	public void failAllRankings(int code, String error);
}
