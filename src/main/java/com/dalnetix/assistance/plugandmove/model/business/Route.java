/*
 * Describes a computed route as its point list, duration, distance and summary. It formats
 * duration and distance as localized text, using string resources read from the application
 * context.
 */
package com.dalnetix.assistance.plugandmove.model.business;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.view.MyApplication;
import com.google.android.maps.GeoPoint;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Route {
	ArrayList<GeoPoint> routePoints = null;
	int duration = 0;
	int distance = 0;
	String summary = "";

	public Route(){}
	public Route(ArrayList<GeoPoint> mroutePoints, int mduration, int mdistance, String msummary  )
	{
		routePoints = mroutePoints;
		duration = mduration;
		distance = mdistance;
		summary = msummary;
	}
	
	/**
	 * Duration is read as minutes. Under 60 it gives "45 " plus the minutes text. From 60 up it
	 * gives hours text followed by two-digit minutes: 125 yields hour 2, min 5, so "2" + hours
	 * text + "05", while 120 yields "2" + hours text with no minutes.
	 */
	public String getDurationString()
	{
		String text = ""+getDuration() +" "+ MyApplication.getContext().getString(R.string.minutes);
		if(getDuration()>=60)
		{
			int hour = getDuration()/60;
			int min = getDuration() - hour*60;
			String minString = "";
			if(min>0)
			{
				if(min<10)
					minString = "0"+min;
				else
					minString = ""+min;
			}
			
			text = (hour>0?""+hour+MyApplication.getContext().getString(R.string.hours)+minString:""+(min)+" "+MyApplication.getContext().getString(R.string.minutes));
		}
		
		return text;

	}

	public String getLocalizedDistance()
	{
		// Distance is treated as meters and divided by 1000.0, so 12345 becomes 12.345 before
		// Utilities' number format and the km suffix are applied.
		double dist = getDistance()/1000.0;
		DecimalFormat decim = Utilities.getResultsNumberFormat();
		String distance = decim.format(dist);
		return distance+" "+MyApplication.getContext().getString(R.string.km);
	}
	/**
	 * Both endpoint getters return null rather than throwing when the list is null or empty.
	 */
	public GeoPoint getFirstPoint()
	{
		if(getRoutePoints()!=null && getRoutePoints().size()>0)
			return getRoutePoints().get(0);
		
		return null;
	}
	public GeoPoint getLastPoint()
	{
		if(getRoutePoints()!=null && getRoutePoints().size()>0)
			return getRoutePoints().get(getRoutePoints().size()-1);
		
		return null;
	}
	
	public ArrayList<GeoPoint> getRoutePoints() {
		return routePoints;
	}

	public void setRoutePoints(ArrayList<GeoPoint> routePoints) {
		this.routePoints = routePoints;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	} 
	
}
