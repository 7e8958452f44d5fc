/*
 * Models a station with coordinates, a postal address split into parts, a connector count and a
 * list of user ratings. Ratings arrive one at a time through addRating, then initRatingsList turns
 * them into per-criterion average star values and an overall value in avisCount. Those fields stay
 * 0 until it runs, so it must be called after the last rating is added. Several methods format the
 * address parts into display strings, each with a different layout.
 */
package com.dalnetix.assistance.plugandmove.model.business;

import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.model.RatingsIdsConsts;
import com.google.android.maps.GeoPoint;

import java.util.ArrayList;

public class Station {
	String stationId = "";
	double latitude = 0;
	double longitude = 0;
	String addressCity = "";
	String addressCountry = "";
	String addressStreet = "";
	int addressStreetnr = 0;
	int addressZipcode = 0;
	int connectorsCount = 0;

	/**
	 * Stays null until the first non-null rating is added or setRatingsList is called, so readers
	 * must check for null.
	 */
	ArrayList<StationRating> ratingsList = null;

	/**
	 * These four values only mean something after initRatingsList; ratings added afterwards do not
	 * update them.
	 */
	int comfortRatingNumbers = 0; // number of stars 
	int enviromentRatinfNumbers = 0; // number of stars 
	int cleanRaingNumbers = 0; // number of stars 
	int avisCount = 0; // number of avis
	
	public Station()
	{}
	
	public Station(String mstationId, double mlatitude, double mlongitude,
			String maddressCity, String maddressCountry, String maddressStreet,
			int maddressStreetnr, int maddressZipcode, int mconnectorsCount) {
		stationId = mstationId;
		latitude = mlatitude;
		longitude = mlongitude;
		addressCity = maddressCity;
		addressCountry = maddressCountry;
		addressStreet = maddressStreet;
		addressStreetnr = maddressStreetnr;
		addressZipcode = maddressZipcode;
		connectorsCount = mconnectorsCount;
	}

	
	/**
	 * Builds "number street zip city country", skipping a zero number or zip and any text part
	 * that Utilities.isNullString flags. For example, 12, "Main St", 1000, "Town" and an empty
	 * country give "12 Main St 1000 Town". A zero number leaves a leading space before the street.
	 */
	public String getAddressText() {
		String add = "";

		add += (getAddressStreetnr() == 0 ? "" : getAddressStreetnr());
		if (!Utilities.isNullString(getAddressStreet()))
			add += " " + getAddressStreet();
		if (getAddressZipcode() != 0)
			add += " " + getAddressZipcode();
		if (!Utilities.isNullString(getAddressCity()))
			add += " " + getAddressCity();
		if (!Utilities.isNullString(getAddressCountry()))
			add += " " + getAddressCountry();

		return add;
	}

	/**
	 * add rating
	 * 
	 * @param rating
	 */
	public void addRating(StationRating rating) {
		if (rating != null) {
			if (ratingsList == null) {
				ratingsList = new ArrayList<StationRating>();
			}
			ratingsList.add(rating);
		}
	}

	/**
	 * Does nothing for a null or empty list, so any earlier averages remain. Each rating's
	 * criteria id is compared with both the English and French id of each criterion, so ratings in
	 * either language feed the same average.
	 */
	public void initRatingsList() {
		if (ratingsList != null && ratingsList.size() > 0) {

			int cptcomfortRating =0;
			int cptenviromentRatinf =0;  
			int cpctcleanRaing =0; 
			
			comfortRatingNumbers = 0;
			enviromentRatinfNumbers = 0;
			cleanRaingNumbers = 0;
			
			for (StationRating rating : ratingsList) {

				int id = Integer.valueOf(rating.getCriteriaId());
				if (id == RatingsIdsConsts.COMFORT_CRITERIAID_ID_EN || id == RatingsIdsConsts.COMFORT_CRITERIAID_ID_FR) {
					comfortRatingNumbers = comfortRatingNumbers
							+ rating.getVote();
					cptcomfortRating++;
				}

				if (id == RatingsIdsConsts.ENVIRONMENT_CRITERIAID_ID_EN || id == RatingsIdsConsts.ENVIRONMENT_CRITERIAID_ID_FR) {
					enviromentRatinfNumbers = enviromentRatinfNumbers
							+ rating.getVote();
					cptenviromentRatinf++;
				}

				if (id == RatingsIdsConsts.CLEANLINESS_CRITERIAID_ID_EN || id == RatingsIdsConsts.CLEANLINESS_CRITERIAID_ID_FR){
					cleanRaingNumbers = cleanRaingNumbers + rating.getVote();
					cpctcleanRaing++;
				}
				
			}

			Logger.instance().v("InitRanges", ""+comfortRatingNumbers +"   "+cptcomfortRating+ "  ---  "+enviromentRatinfNumbers+"  "+cptenviromentRatinf+"  --  "+ cleanRaingNumbers+"  "+cpctcleanRaing, false);
			// The fields hold sums until here, then integer division turns them into truncated
			// averages: votes 4 and 5 give 9/2 = 4. A criterion with no votes keeps 0.
			if(cptcomfortRating>0)
			comfortRatingNumbers = comfortRatingNumbers/cptcomfortRating;
			
			if(cptenviromentRatinf>0)
			enviromentRatinfNumbers = enviromentRatinfNumbers/cptenviromentRatinf;
			
			if(cpctcleanRaing>0)
			cleanRaingNumbers = cleanRaingNumbers/cpctcleanRaing;
			
			// avisCount is the truncated mean of the three averages and counts a criterion with no
			// votes as 0. For example, comfort 4, environment 3 and cleanliness 0 give 7/3 = 2.
			avisCount = (comfortRatingNumbers + enviromentRatinfNumbers + cleanRaingNumbers)/3;
		}
	}
	/**
	 * Get GeoPoint of the station using its latitude and longitude
	 * 
	 * @return
	 */
	public GeoPoint getGeoPoint() {
		return Utilities.instance().getGeoPoint(latitude, longitude);
	}

	/**
	 * Get full adress
	 * @return
	 */
	public String getFullAddress()
	{
		// Puts the street number and a space in front only when the number is positive, then
		// appends the street text.
		String adress = ""+(getAddressStreetnr()>0?getAddressStreetnr()+" ":"")+
				getAddressStreet();
		
		return adress;
	}
	
	/**
	 * Get available adress
	 * @return
	 */
	public String getAvailableAddress() {
		String adress = "";
		// Adds " zip city" whenever the city is present, with the zip included even when it is 0.
		// It then appends " France" to any non-empty result, whatever addressCountry holds.
		adress += (Utilities.isNullString(getFullAddress())?"":getFullAddress())+(Utilities.isNullString(getAddressCity())?(""):" "+getAddressZipcode()
				+" " + getAddressCity());
		
		if(!Utilities.isNullString(adress))
		  adress +=" France";

		return adress;
	}
	/**
	 * Get total number of ratings
	 * 
	 * @return
	 */
	public int getRatingCount() {
		// Counts rating entries across all criteria, not distinct voters or stars.
		return (getRatingsList() == null ? 0 : getRatingsList().size());
	}

	public String getStationId() {
		return stationId;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddressCity() {
		return addressCity;
	}

	public void setAddressCity(String addressCity) {
		this.addressCity = addressCity;
	}

	public String getAddressCountry() {
		return addressCountry;
	}

	public void setAddressCountry(String addressCountry) {
		this.addressCountry = addressCountry;
	}

	public String getAddressStreet() {
		return addressStreet;
	}

	public void setAddressStreet(String addressStreet) {
		this.addressStreet = addressStreet;
	}

	public int getAddressStreetnr() {
		return addressStreetnr;
	}

	public void setAddressStreetnr(int addressStreetnr) {
		this.addressStreetnr = addressStreetnr;
	}

	public int getAddressZipcode() {
		return addressZipcode;
	}

	public void setAddressZipcode(int addressZipcode) {
		this.addressZipcode = addressZipcode;
	}

	public int getConnectorsCount() {
		return connectorsCount;
	}

	public void setConnectorsCount(int connectorsCount) {
		this.connectorsCount = connectorsCount;
	}

	public ArrayList<StationRating> getRatingsList() {
		return ratingsList;
	}

	public void setRatingsList(ArrayList<StationRating> ratingsList) {
		this.ratingsList = ratingsList;
	}
	public int getComfortRatingNumbers() {
		return comfortRatingNumbers;
	}
	public void setComfortRatingNumbers(int comfortRatingNumbers) {
		this.comfortRatingNumbers = comfortRatingNumbers;
	}
	public int getEnviromentRatinfNumbers() {
		return enviromentRatinfNumbers;
	}
	public void setEnviromentRatinfNumbers(int enviromentRatinfNumbers) {
		this.enviromentRatinfNumbers = enviromentRatinfNumbers;
	}
	public int getCleanRaingNumbers() {
		return cleanRaingNumbers;
	}
	public void setCleanRaingNumbers(int cleanRaingNumbers) {
		this.cleanRaingNumbers = cleanRaingNumbers;
	}
	public int getAvisCount() {
		return avisCount;
	}
	public void setAvisCount(int avisCount) {
		this.avisCount = avisCount;
	} 

	
}
