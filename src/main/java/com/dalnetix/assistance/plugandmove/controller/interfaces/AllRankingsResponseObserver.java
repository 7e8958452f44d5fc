/*
 * Receives the all-rankings service result as a status code, error text and a list of user
 * rankings.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

import com.dalnetix.assistance.plugandmove.model.business.UserRanking;

import java.util.ArrayList;

public interface AllRankingsResponseObserver {
	public void serviceResponseForAllRankings(int statusCode, String error, ArrayList<UserRanking> ranking);
}
