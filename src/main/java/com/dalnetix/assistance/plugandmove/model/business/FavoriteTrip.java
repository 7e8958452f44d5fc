/*
 * Holds a saved trip between two places and unpacks each endpoint string into coordinates plus
 * display text. The constructor stores the raw strings, then initFromAddress and initToAddress
 * overwrite from and to with only the address part, so getters and getText return the cleaned
 * text.
 */
package com.dalnetix.assistance.plugandmove.model.business;

import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.helper.Logger;

import java.util.Date;

public class FavoriteTrip {
	String favoriteTripId = "";
	String from = "";
	String to = "";
	Date date = null;
	double fromLat=0;
	double fromLng=0;
	double toLat =0;
	double toLng =0;
	/**
	 * DELIMTER is the literal marker checked with contains, while SPLITTER is the same marker
	 * regex-escaped for String.split, so the two must change together.
	 */
	String DELIMTER = "*****";
	String SPLITTER = "\\*\\*\\*\\*\\*";

	public FavoriteTrip(String mfavoriteTripId, String mfrom, String mto,
			Date mdate) {
		favoriteTripId = mfavoriteTripId;
		from = mfrom;
		to = mto;
		date = mdate;
		initFromAddress(from);
		initToAddress(to);
	}

	public void initFromAddress(String fromAddress) {
		String address = fromAddress;
		// An encoded value such as "1.5*****2.5*****Home" splits into three parts, giving fromLat
		// 1.5, fromLng 2.5 and from "Home". With two or fewer parts the whole string is kept as
		// the address, and parts past the third are dropped.
		if (!Utilities.isNullString(fromAddress)
				&& fromAddress.contains(DELIMTER)) {
			String[] temp = fromAddress.split(SPLITTER);

			if (temp.length > 2) {
				try{
				// If either number fails to parse, the exception is logged and the coordinates
				// keep their prior values (0 on a new object), but the address part is still used.
				fromLat = Double.valueOf(temp[0]);
				fromLng = Double.valueOf(temp[1]);
				}
				catch(Exception e)
				{
					Logger.instance().v("initFromAddress", e, false);
				}
				address = temp[2];
			}
		}

		setFrom(address);
	}

	public void initToAddress(String toAddress) {
		String address = toAddress;
		// Same parsing as initFromAddress, filling toLat, toLng and to.
		if (!Utilities.isNullString(toAddress) && toAddress.contains(DELIMTER)) {
			String[] temp = toAddress.split(SPLITTER);

			if (temp.length > 2) {
				try{
				toLat = Double.valueOf(temp[0]);
				toLng = Double.valueOf(temp[1]);
				}
				catch(Exception e)
				{
					Logger.instance().v("initFromAddress", e, false);
				}
				address = temp[2];
			}
		}

		setTo(address);
	}
	public String getText()
	{
		// Joins as "from - to". An empty from drops the separator, and an empty to leaves "from -
		// ".
		return (Utilities.isNullString(getFrom()) ?"":getFrom()+" - ")+(Utilities.isNullString(getTo()) ?"":getTo());
	}
	public String getFavoriteTripId() {
		return favoriteTripId;
	}

	public void setFavoriteTripId(String favoriteTripId) {
		this.favoriteTripId = favoriteTripId;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public double getFromLat() {
		return fromLat;
	}

	public void setFromLat(double fromLat) {
		this.fromLat = fromLat;
	}

	public double getFromLng() {
		return fromLng;
	}

	public void setFromLng(double fromLng) {
		this.fromLng = fromLng;
	}

	public double getToLat() {
		return toLat;
	}

	public void setToLat(double toLat) {
		this.toLat = toLat;
	}

	public double getToLng() {
		return toLng;
	}

	public void setToLng(double toLng) {
		this.toLng = toLng;
	}

}
