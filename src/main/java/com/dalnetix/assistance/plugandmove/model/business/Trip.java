/*
 * Holds one recorded trip in one of two shapes. The first constructor takes driving statistics:
 * distance, speed, duration, braking and gas counts, points and score. The second takes an
 * acceleration-group breakdown with dates and a tag. Fields not set by the chosen constructor keep
 * their defaults until setters or setAccelerationGroups fill them. The start and end dates are
 * read back only as formatted strings.
 */
package com.dalnetix.assistance.plugandmove.model.business;

import com.dalnetix.assistance.plugandmove.helper.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Trip {

	double distance = 0;
	double avgSpeed = 0;
	long duration = 0;
	int brakesNumber = 0;
	int gasNumbers = 0;
	double points = 0;
	double finalScore = 0;

	String tripID = "";
	/**
	 * The four percentages start at -1 until a constructor or setAccelerationGroups sets them.
	 * tagID and id also start at -1, and id is set only through setId.
	 */
	int idealPercent = -1;
	int fluidPercent = -1;
	int roughPercent = -1;
	int riskyPercent = -1;

	Date date = null;
	Date from = null;
	Date to = null;
	int tagID = -1;
	int id = -1;

	public Trip(double mdistance, double mavgSpeed, long mduration,
			int mbrakesNumber, int mgasNumbers, double mpoints, 
			double mfinalScore) {
		distance = mdistance;
		avgSpeed = mavgSpeed;
		duration = mduration;
		brakesNumber = mbrakesNumber;
		gasNumbers = mgasNumbers;
		points = mpoints;
		finalScore = mfinalScore;

	}

	/**
	 * The int score is widened to double. The parameter order puts the end date mto before the
	 * start date mfrom.
	 */
	public Trip(String mtripID,  int midealPercent,
			int mfluidPercent, int mroughPercent, int mriskyPercent,
			int mfinalScore,Date mdate, int mtagID, Date mto, Date mfrom) {
		tripID = mtripID;
		idealPercent = midealPercent;
		fluidPercent = mfluidPercent;
		roughPercent = mroughPercent;
		riskyPercent = mriskyPercent;
		finalScore = mfinalScore;
		date = mdate;
		tagID =mtagID;
		to = mto;
		from = mfrom;

	}

	
	/**
	 * Replaces the four percentages and all three dates in one call, then logs the percentages.
	 * The distance, statistics and score fields are left untouched.
	 */
	public void setAccelerationGroups(int midealPercent,int mfluidPercent, int mroughPercent, int mriskyPercent, Date mdate, 
			Date mto, Date mfrom) {
		idealPercent = midealPercent;
		fluidPercent = mfluidPercent;
		roughPercent = mroughPercent;
		riskyPercent = mriskyPercent;
		date = mdate;
		to = mto; 
		from = mfrom;
		Logger.instance().v("setAccelerationGroups", ""+midealPercent+" "+mfluidPercent+" "+mroughPercent+" "+mriskyPercent, false);

	}
	public String getFormattedToDate()
	{
		// Formats as year-month-day hours:minutes:seconds, using a new SimpleDateFormat on each
		// call with the default locale and time zone. A null date gives "". The from-date method
		// below works the same way.
		return to!=null?(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(to)):"";
	}
	public String getFormattedFromDate()
	{
		return from!=null?(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(from)):"";
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}

	public double getAvgSpeed() {
		return avgSpeed;
	}

	public void setAvgSpeed(double avgSpeed) {
		this.avgSpeed = avgSpeed;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public int getBrakesNumber() {
		return brakesNumber;
	}

	public void setBrakesNumber(int brakesNumber) {
		this.brakesNumber = brakesNumber;
	}

	public int getGasNumbers() {
		return gasNumbers;
	}

	public void setGasNumbers(int gasNumbers) {
		this.gasNumbers = gasNumbers;
	}

	public void setPoints(double points) {
		this.points = points;
	}

	public double getPoints() {
		return points;
	}

	public void setFinalScore(double finalScore) {
		this.finalScore = finalScore;
	}

	public double getFinalScore() {
		return finalScore;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public int getTagID() {
		return tagID;
	}

	public void setTagID(int tagID) {
		this.tagID = tagID;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIdealPercent() {
		return idealPercent;
	}

	public void setIdealPercent(int idealPercent) {
		this.idealPercent = idealPercent;
	}

	public int getFluidPercent() {
		return fluidPercent;
	}

	public void setFluidPercent(int fluidPercent) {
		this.fluidPercent = fluidPercent;
	}

	public int getRoughPercent() {
		return roughPercent;
	}

	public void setRoughPercent(int roughPercent) {
		this.roughPercent = roughPercent;
	}

	public int getRiskyPercent() {
		return riskyPercent;
	}

	public void setRiskyPercent(int riskyPercent) {
		this.riskyPercent = riskyPercent;
	}

	public void setTripID(String tripID) {
		this.tripID = tripID;
	}

	public String getTripID() {
		return tripID;
	}

	public void setFrom(Date from) {
		this.from = from;
	}

	public void setTo(Date to) {
		this.to = to;
	}

	

}
