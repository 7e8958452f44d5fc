/*
 * Scores a driving trip from accelerometer samples and location fixes that arrive through observer
 * callbacks, keeping one shared instance that holds the per-trip counters. startTrip resets all
 * counters and sample lists and subscribes to LocationsManager and AccelerationManager. stopTrip
 * records the end time and unsubscribes. In between, locationUpdated adds up distance in
 * kilometres, and accelerationChanged either buffers raw x, y, z values or bins the absolute z
 * value into five groups, depending on Consts.IS_ENABLE_NEW_EQUATIONS. getTrip reads endDate, so
 * it belongs after stopTrip, and turns that state into a Trip. A separate list of Trip results is
 * saved to and restored from shared preferences as JSON through Gson.
 */
package com.dalnetix.assistance.plugandmove.controller.manager;

import android.hardware.SensorEvent;
import android.location.Location;

import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.AccelerationObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.LocationUpdatedListener;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.helper.SharedPreferenceData;
import com.dalnetix.assistance.plugandmove.model.Consts;
import com.dalnetix.assistance.plugandmove.model.business.Trip;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements both listener interfaces so that startTrip can pass this object to both managers, and
 * stopTrip passes the same object to their remove calls.
 */
public class TripOperationsManager implements LocationUpdatedListener, AccelerationObserver {

	/**
	 * startDate is set by startTrip and endDate by stopTrip; both scoring paths use them for the
	 * trip's time span.
	 */
	Date startDate, endDate;

	private static TripOperationsManager _instance = null;
	 
    public TripOperationsManager() { 
    	// The Gson instance is needed by the save and retrieve methods and by nothing else in this
    	// class.
    	gson = new Gson();
    }
 
    // creator 
    public static TripOperationsManager instance() {
        // Created lazily on first use; the constructor is public, so an instance made with new
        // does not share this state.
        if (_instance == null) {
        	_instance = new TripOperationsManager();
        }
        return _instance;
    }
 
	
	 /**
	  * Counted by the doBrake and doGas callbacks, reset by startTrip, and passed into the Trip
	  * only by the binned-score path.
	  */
	 int brakesNumber = 0, gasNumbers = 0;

	 /**
	  * Sample counts per absolute z bin: [0, 0.1), [0.1, 0.2), [0.2, 0.3), [0.3, 0.5) and 0.5
	  * upward; accCount is their running total.
	  */
	 private int firstAccGroupCount = 0, secondAccGroupCount = 0, thirdAccGroupCount  = 0, fourthAccGroupCount = 0, fifthAccGroupCount =  0;
		
	 private int accCount = 0;
		
	 /**
	  * The weights double from group to group, so the weighted mean in getPoints lies between 1
	  * and 16 whenever samples exist.
	  */
	 private final static double FIRST_ACC_GROUP_WEIGHT = 1;
	 private final static double SECOND_ACC_GROUP_WEIGHT = 2;
	 private final static double THIRD_ACC_GROUP_WEIGHT = 4;
	 private final static double FOURTH_ACC_GROUP_WEIGHT = 8;
	 private final static double FIFTH_ACC_GROUP_WEIGHT = 16;
	 private final static double E = 2;
	 
	 /**
	  * distance is in kilometres; distanceCount is the number of consecutive fix pairs added and
	  * is only tested for being above zero.
	  */
	 double distance = 0;
	 int distanceCount = 0;

	 Location lastLocation = null;
	 
	 Trip lastResult = null;
	 Trip accResultFromResults = null;

	 /**
	  * Stays null until retrieveScoreAccResults or setScoreResultsList supplies a list; add and
	  * remove do nothing while it is null.
	  */
	 ArrayList<Trip> scoreResultsList = null;
	 
	 
	 public void saveScoreAccResults(){
			SharedPreferenceData shared = Utilities.instance().getShared();
			// Skipping a null list means stored JSON is never overwritten by nothing.
			if(shared != null && getScoreResultsList() != null){
				String scoresListString = gson.toJson(getScoreResultsList());
				shared.save(Consts.SCORES_LIST_PREF, scoresListString, Consts.SCORE_LIST_PREF_FileNAME);
				Logger.instance().v("Save Scores List", "ScoresList Saved", false);
			}
	 }
	 
	 public void retrieveScoreAccResults(){
			SharedPreferenceData shared = Utilities.instance().getShared();
			if (shared != null ) {
				String scoresListString = shared.get(Consts.SCORES_LIST_PREF, String.class, Consts.SCORE_LIST_PREF_FileNAME).toString();
				
				if(!Utilities.isNullString(scoresListString)){

					Logger.instance().v("Retrieve Scores List", "Scores Retrieved", false);
					
					// The TypeToken carries the generic element type, so Gson builds Trip objects
					// rather than maps for each entry.
					Type scoresListType = new TypeToken<List<Trip>>(){}.getType();
					ArrayList<Trip> scoresList = gson.fromJson(scoresListString, scoresListType);
					setScoreResultsList(scoresList);

				}
				else{
					Logger.instance().v("Retrieve Scores List", "Empty", false);
				}
			}
	 }
	 
	 public void addAccResultToList(Trip accResult){
		 
		 if(getScoreResultsList() != null){
			 // The id is one past the current size, so a list holding 3 trips gives the new one id
			 // 4.
			 int accResultID = scoreResultsList.size() + 1;
			 
			 Logger.instance().v("addAccResultToList", "ID " + accResultID, false);
			 
			 accResult.setId(accResultID);
			 scoreResultsList.add(accResult);
		 }
	 }
	 
	 public void removeAccResultFromList(Trip accResult){
		 
		 if(getScoreResultsList() != null && accResult != null){
			 
			 for(int i = 0 ; i < getScoreResultsList().size() ; i++){
				 Trip result = getScoreResultsList().get(i);
				 // Matches on trip ID and removes only the first match, which is why the loop
				 // breaks right after removing.
				 if(accResult.getTripID().compareTo(result.getTripID()) == 0){
					 getScoreResultsList().remove(i); 
					 break;
				 }
			 }
		 }
	 }
	 
	 /**
	  * Splits a score for display, for example 87.456 into "87" and ".46"; the cast truncates, and
	  * the US symbols keep '.' as separator whatever the default locale is.
	  */
	 public static String[] getScoreText(double score){
		 String[] splittedText = new String[2];
	     
	     int integralPart = (int)score;
	     double decimalPart = score - integralPart;
	     
	     splittedText[0] = String.valueOf(integralPart);
	     
	     DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
	     otherSymbols.setDecimalSeparator('.');
	     // The pattern has no integer digits, so the fraction prints as ".46" rather than "0.46".
	     DecimalFormat df = new DecimalFormat(".00", otherSymbols); 
	     
	     
	     String decimalPartString = df.format(decimalPart);
	     splittedText[1] = decimalPartString;
	     
	     // The integral part as is, and the fraction with 2 decimals after the point
	     
	     return splittedText;
	}
	 
	boolean isTripStarted = false;
	public void startTrip(){
		
		gasNumbers = 0;
		brakesNumber = 0;
		
		//Resetting the F accumulation
		firstAccGroupCount = 0;
		secondAccGroupCount = 0;
		thirdAccGroupCount = 0;
		fourthAccGroupCount = 0;
		fifthAccGroupCount = 0;
		
		isTripStarted = true;
		 startDate = Calendar.getInstance().getTime();

		// Clearing the last fix stops the first fix of a new trip from being measured against the
		// previous trip's final position.
		lastLocation = null;
		distance = 0;
		distanceCount = 0;

		accCount = 0;

		lastResult = null;

		// Fresh lists ensure that the new equation only sees samples from this trip.
		xArr = new ArrayList<Double>();
		yArr = new ArrayList<Double>();
		zArr = new ArrayList<Double>();

		Logger.instance().v("Starting the Trip", "Trip Started", false);
		
		//Registering to the LocationManager observers
		LocationsManager.instance().addLocationObserver(this);
		//Then Register the listener
		LocationsManager.instance().registerLocationListner();
		
		AccelerationManager.instance().addAccelerationObserver(this);
		AccelerationManager.instance().registerAccelerationListner();
	}

	public void stopTrip(){
		

		isTripStarted = false;
		// The end time is taken here, before unsubscribing; getTrip depends on it.
		endDate = Calendar.getInstance().getTime();
		
		Logger.instance().v("End the Trip", "Trip End", false);
		Logger.instance().v("End the Trip", brakesNumber + "    " + gasNumbers, false);
		
		//Remove the location index listener
		LocationsManager.instance().removeLocationObserver(this);
		//then unrigister the listener
		LocationsManager.instance().unRegisterLocationListner();
		
		AccelerationManager.instance().removeAccelerationObserver(this);
		AccelerationManager.instance().unRegisterAccelerationListner();
		 
	}

	@Override
	public void doBrake() {
		brakesNumber++;
		Logger.instance().v("doBrake", brakesNumber, false);
	}

	@Override
	public void doGas() {
		gasNumbers++;
		Logger.instance().v("doGas", gasNumbers, false);
	}
	
	//axis -> Accelerometer values array
	@Override
	public void accelerationChanged(SensorEvent event, double[] axis) {

		if (event != null && axis != null) {
			// With the flag on, only the raw axes are stored and the bin counters stay at zero;
			// with it off, only z is used.
			if (Consts.IS_ENABLE_NEW_EQUATIONS) {
				xArr.add(axis[0]);
				yArr.add(axis[1]);
				zArr.add(axis[2]);
			} else {
				double Z = axis[2];

				// Accumulation
				accCount++;

				// Take the absolute value
				Z = Math.abs(Z);

				// Check which group it
				if (Z >= 0 && Z < 0.1) {
					// It's from F1
					firstAccGroupCount++;
				} else if (Z >= 0.1 && Z < 0.2) {
					// It's from F2
					secondAccGroupCount++;
				} else if (Z >= 0.2 && Z < 0.3) {
					// It's from F3
					thirdAccGroupCount++;
				} else if (Z >= 0.3 && Z < 0.5) {
					// It's from F4
					fourthAccGroupCount++;
				} else if (Z >= 0.5) {
					// It's from F5
					fifthAccGroupCount++;
				}
			}
		}
	}

	ArrayList<Double> xArr = null;
	ArrayList<Double> yArr = null;
	ArrayList<Double> zArr = null;
	Gson gson = null;
	
	public Trip getTrip(){
		// The new-equation path returns its own result, which is null if startTrip has never
		// created the sample lists.
		if (Consts.IS_ENABLE_NEW_EQUATIONS) {
			return getTripForNewEquation();
		}
		
		//Get the number of F's accumulation
		double points = getPoints();
		double result = 0;
		if(points != 0){
			// Maps points to a score: all samples in group one gives points 1 and score 100,
			// points 2 gives 100 - 3/0.63 ≈ 95.24, and points 8 gives 0. When there are no
			// samples, points is 0 and the score stays 0.
			result = 100 - ((Math.pow(points, 2) - 1) / 0.63);
			result = Math.max(result, 0);
		}
		Logger.instance().v("Scores", points + "  " + result, false);

		if(result < 0) //should be 0
			result = 0;
		else if(result >= 100) //should be 100
			result = 100;
		
		Date tripEndDate = endDate;

		// Integer division truncates the duration to whole seconds.
		long durationSeconds = (tripEndDate.getTime() - startDate.getTime()) / 1000; 

		double distancePerSecond = 0;
		if(distanceCount > 0){
			// The distance over all location steps per second of the trip, in kilometres.
			distancePerSecond = distance / durationSeconds;
		}
		
		Trip trip = new Trip(distance, distancePerSecond, durationSeconds, brakesNumber, gasNumbers, points, result);
		// The fifth group is folded into the fourth percentage, and each percentage is rounded up,
		// so the four can add up to more than 100; thirds give 34 each.
		trip.setAccelerationGroups(getF1Percent(), getF2Percent(),getF3Percent(),getF4Percent(), Calendar.getInstance().getTime(), tripEndDate, startDate);
		
		return trip;
	}

	public Trip getTripForNewEquation() {

		if (xArr != null && yArr != null && zArr != null) {
			// number of recorded samples
			int nn = xArr.size();

			// calculate reference axes (g)
			double X0 = getMean(xArr, 0, 50);
			// Means are taken over at most the first 50 samples; getMean caps the range, so a
			// shorter trip uses all its samples.
			double Y0 = Math.max(-0.99, Math.min(0.99, getMean(yArr, 0, 50)));
			double Z0 = getMean(zArr, 0, 50);

			ArrayList<Double> Xc = new ArrayList<Double>();
			ArrayList<Double> Y1c = new ArrayList<Double>();
			ArrayList<Double> Y2c = new ArrayList<Double>(nn);

			int i;

			for (i = 0; i < nn; i++) {
				// The reference axes are the means of the first 50 samples. The factor sqrt(1 -
				// Y0^2) is real and non-zero only while |Y0| < 1, with Y0 read in g, so Y0 is kept
				// within ±0.99 above.
				Xc.add(xArr.get(i)
						* Math.sqrt(1 - Math.pow(Y0, 2.0))
						+ zArr.get(i) * X0 / Math.sqrt(1 - Math.pow(Y0, 2)));
				Y1c.add(xArr.get(i) * X0 * Y0
						/ Math.sqrt(1 - Math.pow(Y0, 2)) + yArr.get(i)
						* (Math.sqrt(1 - Math.pow(Y0, 2)))
						- zArr.get(i) * Y0 * Z0
						/ Math.sqrt(1 - Math.pow(Y0, 2)));
			}

			// Fills Y2c with nn zeros so that set(i) in the next loop is in range; inserting at
			// the front makes no difference because every entry is zero.
			for (i = 0; i < nn; i++) {
				Y2c.add(0, 0.0);
			}

			// move negative elements of Y1c to Y2c
			for (i = 0; i < nn; i++) {
				// Splits Y1c by sign: a value of -0.3 becomes 0 in Y1c and 0.3 in Y2c, so the two
				// directions are scored separately.
				if (Y1c.get(i) < 0) {
					Y2c.set(i, -Y1c.get(i));
					Y1c.set(i, 0.0);
				}
			}

			// square the elements of Xc, Y1c and Y2c, to calculate g^2
			for (i = 0; i < nn; i++) {
				// Each squared value is capped at 0.64, so one sample adds at most 0.64 to its
				// mean.
				Xc.set(i, Math.min(Math.pow(Xc.get(i), 2.0), 0.64));
				Y1c.set(i, Math.min(Math.pow(Y1c.get(i), 2.0), 0.64));
				Y2c.set(i, Math.min(Math.pow(Y2c.get(i), 2.0), 0.64));
			}

			// calculate mean value for each element in R (X1,X2, Y1 an Y2)
			double Xm = getMean(Xc, 0, Xc.size());
			double Y1m = getMean(Y1c, 0, Y1c.size());
			double Y2m = getMean(Y2c, 0, Y2c.size());

			// calculate R (X1,X2, Y1 an Y2)
			Xm = round(
					100 / (1 + Math.exp(0.8 * (Xm - 0.015) / 0.007)), 2);
			Y1m = round(
					100 / (1 + Math.exp(0.8 * (Y1m - 0.012) / 0.006)), 2);
			Y2m = round(
					100 / (1 + Math.exp(0.8 * (Y2m - 0.021) / 0.010)), 2);

			// calculate Safety Coefficent (S.C.)
			double SC = 100 - Math.sqrt((Math.pow((100 - Xm), 2.0)
					+ Math.pow((100 - Y1m), 2.0) + Math
						.pow((100 - Y2m), 2.0)) / 3);

			// calculate
			// ideal, fluid, rough, risky
			double ideal = 0, fluid = 0, rough = 0, risky = 0;

			// classify each sample by its largest squared component
			for (i = 0; i < nn; i++) {
				// The thresholds apply to the squared, capped values, and the checks run from
				// highest to lowest, so any one component above 0.3 makes a sample risky.
				if (Xc.get(i) > 0.3 || Y1c.get(i) > 0.3 || Y2c.get(i) > 0.3) {
					risky += 1;
				} else if (Xc.get(i) > 0.2 || Y1c.get(i) > 0.2 || Y2c.get(i) > 0.2) {
					rough += 1;
				} else if (Xc.get(i) > 0.1 || Y1c.get(i) > 0.1 || Y2c.get(i) > 0.1) {
					fluid += 1;
				} else {
					ideal += 1;
				}
			}

			// Flooring can drop up to one point per class, and risky takes the remainder so the
			// four add up to 100; one sample each of ideal, fluid and rough gives 33, 33, 33 and
			// risky 1.
			ideal = Math.floor(100 * ideal / nn);
			fluid = Math.floor(100 * fluid / nn);
			rough = Math.floor(100 * rough / nn);

			// calculate risky as the complement of ideal, fluid, rough
			risky = 100 - ideal - fluid - rough;

			// The safety coefficient is truncated to an int here.
			Trip trip = new Trip("", (int) ideal, (int) fluid, (int) rough,
					(int) risky, (int) SC, Calendar.getInstance().getTime(), -1,
					endDate, startDate);

			Logger.instance().v(
					"SC",
					SC + "  " + Xm + "   " + Y1m + "   " + Y2m + "   ", false);
			return trip;
		}

		return null;
	}
	
	/**
	 * Averages the half-open range [startIndex, endIndex) with endIndex capped at the list size,
	 * so 20 samples asked for 0..50 give the mean of all 20; a null list or an empty range gives
	 * 0.
	 */
	public double getMean(ArrayList<Double> arr, int startIndex, int endIndex){
	    if (arr!= null && startIndex < endIndex){
	    	if (endIndex > arr.size()) {
	    		endIndex = arr.size();
	    	}
	        int i;
	        double sum = 0;
	        
	        for (i = startIndex; i < endIndex; i++){
	            sum = sum + arr.get(i);
	        }
	        
	        double mean = sum / (endIndex - startIndex);
	        return mean;
	    }
	    else{
	        return 0.0;
	    }
	}
	
	public double round(double d, int decimalPlace) {
	    // new BigDecimal(double) keeps the exact binary value, so rounding half-up works on that
	    // value rather than on the printed decimal.
	    BigDecimal bd = new BigDecimal(d);
	    bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
	    return bd.doubleValue();
	}
	
	public double getF1(){
		// Division in double with accCount at zero gives NaN; the percentage methods check
		// accCount before calling.
		return (double)firstAccGroupCount / accCount;
	}

	public int getF1Percent(){
		if(accCount > 0){
			// Rounds up, so 1 of 3 samples becomes 34.
			int p = (int)Math.ceil(getF1() * 100);
			return p;
		}
		else{
			return 0;
		}
	}

	
	public double getF2(){
		return (double)secondAccGroupCount / accCount;
	}

	public int getF2Percent(){
		if(accCount > 0){
			return (int)Math.ceil(getF2() * 100);
		}
		else{
			return 0;
		}
	}

	public double getF3(){
		return (double)thirdAccGroupCount / accCount;
	}

	public int getF3Percent(){
		if(accCount > 0){
			return (int)Math.ceil(getF3() * 100);
		}
		else{
			return 0;
		}
	}

	
	public double getF4(){
		// Combines the fourth and fifth groups, so the four percentage getters together cover all
		// five bins.
		return (double)fourthAccGroupCount / accCount + (double)fifthAccGroupCount / accCount;
	}

	public int getF4Percent(){
		if(accCount > 0){
			return (int)Math.ceil(getF4() * 100);
		}
		else{
			return 0;
		}
	}

	/**
	 * Weighted mean of the group fractions: with 10 samples, 6 in group one and 4 in group two, it
	 * is (0.6 + 0.8) / 1.0 = 1.4, which getTrip turns into about 98.48. It returns 0 when no
	 * samples exist.
	 */
	private double getPoints(){
		double summation = 0;
		double accGroupsSummation = 0;
		
		if(accCount > 0){
				double F1 = (double)firstAccGroupCount / accCount;
				double F2 = (double)secondAccGroupCount / accCount;
				double F3 = (double)thirdAccGroupCount / accCount;
				double F4 = (double)fourthAccGroupCount / accCount;
				double F5 = (double)fifthAccGroupCount / accCount;
				
				Logger.instance().v("accCount", accCount + " " + firstAccGroupCount + "  " + secondAccGroupCount + "  " + thirdAccGroupCount + "  " + fourthAccGroupCount + "  " + fifthAccGroupCount, false);
				
				accGroupsSummation = F1 + F2 + F3 + F4 + F5;
				Logger.instance().v("accGroupsSummation", accGroupsSummation + " " + F1 + "  " + F2 + "  " + F3 + "  " + F4 + "  " + F5, false);

				summation = (F1 * FIRST_ACC_GROUP_WEIGHT) 
								+ 
								(F2 * SECOND_ACC_GROUP_WEIGHT) 
								+ 
								(F3 * THIRD_ACC_GROUP_WEIGHT) 
								+ 
								(F4 * FOURTH_ACC_GROUP_WEIGHT) 
								+ 
								(F5 * FIFTH_ACC_GROUP_WEIGHT);
				
				summation = summation / accGroupsSummation;
		}
		
		return summation;
	}

	@Override
	public void locationUpdated(Location location) {
		Logger.instance().v("locationUpdated", location, false);
		// The first fix of a trip only becomes the reference point; distance starts with the
		// second fix.
		if(lastLocation != null){
			//distanceTo gives meters; the distance is accumulated in kilometers
			distance += location.distanceTo(lastLocation) / 1000;
			//Counter to divide the distance by it (for the average calculation)
			distanceCount++;
		}
		
		lastLocation = location;
	}

	public void setTripStarted(boolean isStarted) {
		this.isTripStarted = isStarted;
	}

	public boolean isTripStarted(){
		return this.isTripStarted;
	}

	public void setLastResult(Trip lastResult) {
		this.lastResult = lastResult;
	}

	public Trip getLastResult() {
		return lastResult;
	}

	/**
	 * Returns the stored list itself, so changes made by callers affect what saveScoreAccResults
	 * writes.
	 */
	public ArrayList<Trip> getScoreResultsList() {
		return scoreResultsList;
	}

	public void setScoreResultsList(ArrayList<Trip> scoreResultsList) {
		this.scoreResultsList = scoreResultsList;
	}

	public Trip getAccResultFromResults() {
		return accResultFromResults;
	}

	public void setAccResultFromResults(Trip accResultFromResults) {
		this.accResultFromResults = accResultFromResults;
	}
	
	
}
