/*
 * Plain holder for one user's ranking row: an id, display names, the points from the last trip and
 * a running total. The constructor sets all four, and each has a getter and a setter.
 */
package com.dalnetix.assistance.plugandmove.model.business;

public class UserRanking {
	String userID = "";
	String names = "";
	double points_last_trip = 0;
	double total = 0;

	public UserRanking(String muserID, String mnames,
			double mpoints_last_trip, double mtotal) {

		userID = muserID;
		names = mnames;
		points_last_trip = mpoints_last_trip;
		total = mtotal;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getNames() {
		return names;
	}

	public void setNames(String names) {
		this.names = names;
	}

	public double getPoints_last_trip() {
		return points_last_trip;
	}

	public void setPoints_last_trip(double points_last_trip) {
		this.points_last_trip = points_last_trip;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}
}
