/*
 * Keeps one shared object that converts addresses to coordinates and back, follows the device's
 * network location, and runs the first-time location consent dialog. Address lookups take two
 * routes: static helpers call Geocoder directly and return the answer, while
 * getGeoPointFromNokiaApi starts a GeoPointRequestHandler whose answer comes back to
 * serviceResponseForGeoPoint and is passed on to the geo point UI observers. Location fixes reach
 * the inner listener between registerLocationListner and unRegisterLocationListner. Each of the
 * four observer lists is changed through an add that first removes every listed observer of the
 * same class, so a list holds at most one observer per concrete class. Dialog choices are stored
 * in the settings and preferences before the settings and first-time observers are told.
 */
package com.dalnetix.assistance.plugandmove.controller.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.FirstTimeDialogObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.GeoPointResponseObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.GeoPointUiObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.LocationSettingsObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.LocationUpdatedListener;
import com.dalnetix.assistance.plugandmove.controller.requesthandler.GeoPointRequestHandler;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.helper.RequestStatus;
import com.dalnetix.assistance.plugandmove.helper.SharedPreferenceData;
import com.dalnetix.assistance.plugandmove.model.Consts;
import com.dalnetix.assistance.plugandmove.model.business.Setting;
import com.dalnetix.assistance.plugandmove.view.MyApplication;
import com.google.android.maps.GeoPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The class handle the following scenarios
 * 
 * 1) Invoke Nokia API to retrive Latitude and Longitude according to address
 * 2) Controll the user's location permission dialog and location updates
 */
public class LocationsManager implements GeoPointResponseObserver{

	/**
	 * Created on the first instance() call and reused after that.
	 */
	private static LocationsManager _instance = null;
	ArrayList<GeoPointUiObserver> geoPointUiObservers = null;

	/**
	 * The constructor asks MyApplication.getContext() for the location service, so a context must
	 * be available by the time this first runs.
	 */
	public static LocationsManager instance() {

		if (_instance == null) {
			_instance = new LocationsManager();
		}
		return _instance;
	}

	public LocationsManager() {
		locationSettingsObservers = new ArrayList<LocationSettingsObserver>();
		geoPointUiObservers = new ArrayList<GeoPointUiObserver>();
		locationManager = (LocationManager) MyApplication.getContext()
				.getSystemService(Context.LOCATION_SERVICE);
		// The same listener object is used to register and to unregister, so removeUpdates matches
		// the earlier requestLocationUpdates.
		locationListener = new MyLocationListener();
	}
	/*
	 * 
	 * For NOKIA MAPS 
	 */
	GeoPointRequestHandler geoPointRequestHandler = null;
	/**
	 * Each call replaces the stored handler; the result is not returned here but arrives later
	 * through serviceResponseForGeoPoint.
	 */
	public void getGeoPointFromNokiaApi(String address) {
		geoPointRequestHandler = new GeoPointRequestHandler(this, address);
		geoPointRequestHandler.getGeoPoint();
	}
	public static void showFirstTimeLocationDialog(final Activity activity) {

		// The dialog cannot be cancelled, so the user must press one of its two buttons; both set
		// the saved viewed flag and the in-memory warning flag.
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle(activity.getString(R.string.attention));
		dialog.setMessage(activity
				.getString(R.string.splash_dialog_first));
		dialog.setCancelable(false);
		dialog.setNegativeButton(
				activity.getString(
						R.string.splash_dialog_yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// When no Setting is loaded, this button does nothing at all: the choice
						// is not stored, the viewed flag keeps its earlier value and no observer
						// is told.
						Setting setting = UsersManager.instance().getSetting();
						if (setting != null) {

							setting.setEnableLocation(true);
							UsersManager.instance().setSetting(setting);

							UsersManager.instance().saveSettings(setting);
							LocationsManager.instance().saveLocationDialogViewed(
									true);

							LocationsManager.instance().setLocationWarningViewed(
									true);
							// Observers are told only after the setting and the viewed flag have
							// been stored.
							LocationsManager.instance().invokeLocationSettingsObservers(true);
							LocationsManager.instance().invokeFirstTimeDialogObservers(true);
						}
					}
				});
		dialog.setPositiveButton(
				activity.getString(
						R.string.splash_dialog_merc),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						LocationsManager.instance().saveLocationDialogViewed(true);
						LocationsManager.instance().setLocationWarningViewed(
								true);
						// Declining opens the second dialog before the observers receive false.
						LocationsManager.showWarningLocationDialog(activity);
						LocationsManager.instance().invokeLocationSettingsObservers(false);
						LocationsManager.instance().invokeFirstTimeDialogObservers(false);
					}
				});
		dialog.create().show();

	}

	public static void showWarningLocationDialog(final Activity activity) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle(activity.getString(R.string.attention));
		dialog.setMessage(activity
				.getString(R.string.splash_dialog_second));
		// Unlike the first dialog this one can be dismissed, and its OK button only closes it.
		dialog.setCancelable(true);

		dialog.setPositiveButton(
				activity.getString(
						R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// cancel dialog and do nothing
					}
				});
		dialog.create().show();

	}

	public static GeoPoint getPointOfAddress(String addressString) 
	{
		GeoPoint  point = null;

		Geocoder geocoder = new Geocoder(MyApplication.getContext());
		List<Address> addresses;
		try {
			// Up to five matches are asked for but only the first is used; an empty list makes
			// get(0) throw inside the try, so the method returns null, as it does on any geocoder
			// failure.
			addresses = geocoder.getFromLocationName(addressString, 5);
			if (addresses != null) 
			{
				Address address=addresses.get(0); 
				// GeoPoint takes whole microdegrees, and the cast truncates toward zero: a
				// latitude of 12.3456789 becomes 12345678.
				point = new GeoPoint((int) (address.getLatitude() * 1E6), (int) (address.getLongitude() * 1E6));

			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return point;
	}
	public  static String getLocationFromCoordinates(double latitude,double longitude) 
	{

		// Returns an empty string when no address matches and null when the geocoder throws
		// IOException.
		String addres= "";
		Geocoder geocoder = new Geocoder(MyApplication.getContext());
		try {
			List<Address> addresses = geocoder.getFromLocation(latitude,longitude, 1);
			if(addresses != null && addresses.size() > 0 ){
				Address returnedAddress = addresses.get(0);
				StringBuilder strReturnedAddress = new StringBuilder("");

				// getMaxAddressLineIndex() is the index of the last line, so it is included
				for(int i=0; i<=returnedAddress.getMaxAddressLineIndex(); i++) {
					Logger.instance().v("Address-" + i,returnedAddress.getAddressLine(i),false);
					// Every line is followed by ", ", so the result keeps a trailing separator:
					// lines "A" and "B" give "A, B, ".
					strReturnedAddress.append(returnedAddress.getAddressLine(i)).append(", ");
				}
				addres= strReturnedAddress.toString();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} 
		return  addres;

	}

	/**
	 * This method returns the zoom to be used to display the distance provided.
	 */
	public static byte getZoomLevel(double distanceFromPoint) {

		double dEquator = 40075; // km
		// One zoom step per halving of the equator length: for 10 km, 40075 / 10 = 4007.5, log2 is
		// about 11.97, plus 1 gives 12.97, which rounds to 13.
		double n = Math.round(Math.log(dEquator / distanceFromPoint) / Math.log(2) + 1);
		// n is capped before the cast, so a zero or tiny distance gives 21 rather than a wrapped byte.
		byte zoom = (byte) Math.min(n, 21);
		if (zoom > 21) {
			zoom = 21;
		}

		// Distances above roughly 56,700 km round below 1: for 100,000 km, log2(0.40075) is about
		// -1.32, plus 1 gives -0.32, which rounds to 0 and is raised to 1 here.
		if (zoom < 1) {
			zoom = 1;
		}
		return zoom;
	}
	
	/**
	 * The method save the status of location Dialog on preference
	 * So, this dialog appear only in the first time, else user can manually set enable/disable seetings.
	 * 
	 * @param isViewed - the dialog first viewed status (true:first viewed, false: never viewed)
	 */
	public void saveLocationDialogViewed(boolean isViewed) {
		// Without a preference store the choice is not saved, and isLocationDialogViewedBefore
		// keeps reporting its earlier value.
		SharedPreferenceData shared = Utilities.instance().getShared();
		if(shared != null)
		shared.save(Consts.IS_LOCATION_DIALOG_VIEWED_BEFORE_PREF, isViewed, Consts.SETTINGS_FileNAME);
	}

	/**
	 * This method is called to check if the Location Dialog has been viewed before 
	 * 
	 * @return the viewed status of the location dialog from preference
	 */
	public boolean isLocationDialogViewedBefore() {
		SharedPreferenceData shared = Utilities.instance().getShared();
		// Reports false when no preference store is available; otherwise the stored Boolean is
		// turned into a string and parsed back.
		boolean isLocationDialogViewedBefore = shared!=null?
				Boolean.valueOf(shared.get(Consts.IS_LOCATION_DIALOG_VIEWED_BEFORE_PREF, Boolean.class, Consts.SETTINGS_FileNAME).toString()):false;
				return isLocationDialogViewedBefore;
	}

	
	
	/*
	 * 
	 * For LOCATION 
	 */
	
	public class MyLocationListener  implements LocationListener {

		/**
		 * Stores the fix in the outer fields first, then calls each registered listener in the
		 * order they were added.
		 */
		public void onLocationChanged(Location loc) {

			LocationsManager.this.longitude = loc.getLongitude();
			LocationsManager.this.latitude = loc.getLatitude();
			String Text = "My current location is: "
					+ "Latitude = " + loc.getLatitude()
					+ "Longitude = " + loc.getLongitude();
			if (locationUpdatedListenersList != null && locationUpdatedListenersList.size() > 0) {
				for (LocationUpdatedListener locationUpdatedListener: locationUpdatedListenersList) {
					locationUpdatedListener.locationUpdated(loc);
				}
			}
			
			Log.v("locationListener",Text);
		}

		/**
		 * Provider enable, disable and status changes are only logged and are not passed to any
		 * observer.
		 */
		public void onProviderDisabled(String provider) {
			Log.v("Location Disabled","Disabled");
		}

		public void onProviderEnabled(String provider) {
			Log.v("Location Enabled","Enabled");
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.v("Location onStatusChanged","onStatusChanged "+status);
		}
	}


	



	/**
	 * Coordinates of the last fix; both stay 0 until the first fix arrives.
	 */
	private double longitude = 0;
	private double latitude = 0;
	private LocationManager locationManager;
	MyLocationListener locationListener = null;
	/**
	 * Held only in memory, unlike the dialog-viewed flag, which is written to preferences.
	 */
	boolean isLocationWarningViewed = false;
	ArrayList<LocationSettingsObserver> locationSettingsObservers = null; 
	
	private ArrayList<LocationUpdatedListener> locationUpdatedListenersList = new ArrayList<LocationUpdatedListener>();
    private ArrayList<FirstTimeDialogObserver> firstTimeDialogObservers = new ArrayList<FirstTimeDialogObserver>();
    
	public void registerLocationListner()
    {
    	// Uses the network provider with a 1 ms minimum time and 0 m minimum distance, so every
    	// update the provider sends is delivered; registration happens even when the provider is
    	// disabled, and the toast below asks the user to enable it.
    	if(locationManager != null)locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 1, 0, locationListener);
    	if(!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
    	{
    		Utilities.showToastMsg(MyApplication.getContext().getString(R.string.enable_useLocation),Toast.LENGTH_LONG);
    	}
		Logger.instance().v("isProviderEnabled(String provider)",locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)+"",false);
    }
    
	public void unRegisterLocationListner()
    {
    	if(locationManager != null)locationManager.removeUpdates(locationListener);
		
    }
    
    public void addLocationObserver(LocationUpdatedListener locationUpdatedListener)
    {
    	// Removing first means a new listener replaces any listed listener of the same class
    	// instead of being added next to it.
    	removeLocationObserver(locationUpdatedListener);
    	this.locationUpdatedListenersList.add(locationUpdatedListener);
    }
    public void removeLocationObserver(LocationUpdatedListener locationUpdatedListener_)
    {
    	// Any exception, for example from a null argument while the list is not empty, is caught
    	// and ignored, and the list stays as far as the loop got.
    	try
    	{
    		// The loop iterates a copy, so removing from the real list does not disturb it. Every
    		// listed instance of the given one's class is removed.
    		ArrayList<LocationUpdatedListener> uiObservers = new ArrayList<LocationUpdatedListener>();
    		uiObservers.addAll(this.locationUpdatedListenersList);

    		for(LocationUpdatedListener uiObserver_ : uiObservers)
    		{
    			if (uiObserver_.getClass().equals(locationUpdatedListener_.getClass())) {
    				Logger.instance().v("Removed", locationUpdatedListener_.getClass(), false);
    				this.locationUpdatedListenersList.remove(uiObserver_);
    			}
    		}
    	} catch (Exception e) {

    	}
    }
	   
    
    // first time view observer
    public void addFirsTimeDialogLocationObserver(FirstTimeDialogObserver firstTimeDialogObserver)
    {
    	// As with location listeners, this replaces any listed observer of the same class.
    	removeFirsTimeDialogLocationObserver(firstTimeDialogObserver);
    	this.firstTimeDialogObservers.add(firstTimeDialogObserver);
    }
    public void removeFirsTimeDialogLocationObserver(FirstTimeDialogObserver firstTimeDialogObserver)
    {
    	try
    	{
    		ArrayList<FirstTimeDialogObserver> uiObservers = new ArrayList<FirstTimeDialogObserver>();
    		uiObservers.addAll(this.firstTimeDialogObservers);

    		for(FirstTimeDialogObserver uiObserver_ : uiObservers)
    		{
    			if (uiObserver_.getClass().equals(firstTimeDialogObserver.getClass())) {
    				Logger.instance().v("Removed", firstTimeDialogObserver.getClass(), false);
    				this.firstTimeDialogObservers.remove(uiObserver_);
    			}
    		}
    	} catch (Exception e) {

    	}
    }
    
    
	public void addLocationSettingsObserver(LocationSettingsObserver locationSettings)
	{
		// Replaces any listed settings observer of the same class before adding this one.
		removeLocationSettingsObserver(locationSettings);
		this.locationSettingsObservers.add(locationSettings);
	}

	public void removeLocationSettingsObserver(LocationSettingsObserver locationSettings_)
	{
		try {
			ArrayList<LocationSettingsObserver> uiObservers = new ArrayList<LocationSettingsObserver>();
			uiObservers.addAll(this.locationSettingsObservers);

			for (LocationSettingsObserver uiObserver_: uiObservers) {
				if (uiObserver_.getClass().equals(locationSettings_.getClass())) {
					Logger.instance().v("Removed", locationSettings_.getClass(), false);
					this.locationSettingsObservers.remove(uiObserver_);
				}
			}
		} catch (Exception e) {

		}
	}
	/**
	 * @param isLocationEnabled --- imply the status of the location enable or not from dialog options.
	 */
	public void invokeLocationSettingsObservers(boolean isLocationEnabled) {	
		// Each observer gets exactly one callback, enabled or disabled, in the order they were
		// added; with none registered nothing happens.
		if (locationSettingsObservers != null
				&& locationSettingsObservers.size() > 0) {
			for (LocationSettingsObserver locationSettingsObserver : locationSettingsObservers) {
				if (isLocationEnabled) {
					locationSettingsObserver.locationEnabledFromSettings();
				}else{
					locationSettingsObserver.locationDisabledFromSettings();
				}
			}
		}
	}

	
	/**
	 * @param isLocationEnabled --- imply the status of the location enable or not from dialog options.
	 */
	public void invokeFirstTimeDialogObservers(boolean isLocationEnabled) {	
		// Same order and rules as invokeLocationSettingsObservers, but calls the allow or deny
		// callback.
		if (firstTimeDialogObservers != null
				&& firstTimeDialogObservers.size() > 0) {
			for (FirstTimeDialogObserver firstTimeDialogObserver : firstTimeDialogObservers) {
				if (isLocationEnabled) {
					firstTimeDialogObserver.onAllowLocationServiceFromDialog();
				}else{
					firstTimeDialogObserver.onDenyLocationServiceFromDialog();
				}
			}
		}
	}
	
	
	public void addGeoPointUiObserver(GeoPointUiObserver geoPointUiObserver)
	{
		// remove if exists
		// add
		removeGeoPointFromUiObserver(geoPointUiObserver);
		geoPointUiObservers.add(geoPointUiObserver);
	}

	public void removeGeoPointFromUiObserver(GeoPointUiObserver geoPointUiObserver)
	{
		try {
			ArrayList<GeoPointUiObserver> uiObservers = new ArrayList<GeoPointUiObserver>();
			uiObservers.addAll(geoPointUiObservers);

			for (GeoPointUiObserver uiObserver_: uiObservers) {
				if (uiObserver_.getClass().equals(geoPointUiObserver.getClass())) {
					Logger.instance().v("Removed", geoPointUiObserver.getClass(), false);
					geoPointUiObservers.remove(uiObserver_);
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void serviceResponseForGeoPoint(int statusCode,
			String errorMsg, double latitude, double longitude) {
		// RequestStatus decides the branch; on failure only the status code and message are passed
		// on, and the coordinates are ignored.
		if(RequestStatus.isRequestSucceed(statusCode))
		{
			// success
			if(geoPointUiObservers != null && geoPointUiObservers.size() >0)
			{
				for (GeoPointUiObserver uiObserver : geoPointUiObservers) {
				  uiObserver.successGeoPoint(latitude, longitude);
				}
			}
		}
		else
		{
			// fail
			if(geoPointUiObservers != null && geoPointUiObservers.size() >0)
			{
				for (GeoPointUiObserver uiObserver : geoPointUiObservers) {
				  uiObserver.failGeoPoint(statusCode, errorMsg);
				}
			}
		}
	}
	/**
	 * Both buttons of the first-time dialog set this to true.
	 */
	public void setLocationWarningViewed(boolean isLocationWarningViewed) {
		this.isLocationWarningViewed = isLocationWarningViewed;
	}
	public boolean isLocationWarningViewed() {
		return isLocationWarningViewed;
	}
}
