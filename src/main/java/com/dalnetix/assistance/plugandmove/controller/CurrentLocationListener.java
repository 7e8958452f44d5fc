package com.dalnetix.assistance.plugandmove.controller;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.dalnetix.assistance.plugandmove.controller.interfaces.LocationUpdatedListener;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.google.android.maps.GeoPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the last position from the network provider and passes each fix to registered observers. A
 * shared instance lives in _instance; the public constructor can still create separate ones.
 */
public class CurrentLocationListener {
	/**
	 * Both coordinates stay 0.0 until the first fix arrives, which hasValidLocation relies on.
	 */
	private double longitude = 0.0;
	private double latitude = 0.0;
	MyLocationListener networkLocationListener = null;
	String address = "";
	String provider = LocationManager.NETWORK_PROVIDER;

	public Activity context;
	private LocationManager locationManager;
	ArrayList<LocationUpdatedListener> locationUpdatedListeners;
	private static CurrentLocationListener _instance = null;

	/**
	 * A null activity leaves context unset, and registerLocation and getCurrentAddress both use
	 * context.
	 */
	public CurrentLocationListener(Activity activity) {
		if (activity != null) {
			context = activity;
		}
		locationUpdatedListeners = new ArrayList<LocationUpdatedListener>();
	}

	/**
	 * The activity is used only when the shared instance is first created; later calls return that
	 * instance and ignore activity.
	 */
	public static CurrentLocationListener instance(Activity activity) {
		if (_instance == null) {
			_instance = new CurrentLocationListener(activity);
		}
		return _instance;
	}

	/**
	 * Creates the shared instance without a context if none exists yet.
	 */
	public static CurrentLocationListener instance() {
		if (_instance == null) {
			_instance = new CurrentLocationListener(null);
		}
		return _instance;
	}

	public void registerLocation() {
		initializeCurrentLocation();
	}

	/**
	 * Zero on either axis counts as "no fix yet", so a fix exactly on the equator or prime
	 * meridian also gives false.
	 */
	public boolean hasValidLocation() {
		return (longitude != 0.0 && latitude != 0.0);
	}
	
	/**
	 * A listener from an earlier call is removed first, so only one stays registered with the
	 * LocationManager.
	 */
	private void initializeCurrentLocation(){
		if(networkLocationListener != null){
			unregisterLocationListener();
		}
		locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        networkLocationListener = new MyLocationListener();
        
        // Updates at least 1 ms apart with no minimum distance, so every fix the provider reports
        // reaches the observers.
        locationManager.requestLocationUpdates(provider, 1, 0,
        		networkLocationListener);		
        Logger.instance().v("isProviderEnabled(String provider)", locationManager.isProviderEnabled(provider) + "", false);
	}
	
	/**
	 * At most one observer per class is listed: any earlier entry of the same class is removed
	 * before this one is added.
	 */
	public void addLocationListenerObserver(LocationUpdatedListener observer){
		removeLocationListenerObservers(observer);
		locationUpdatedListeners.add(observer);
	}
	
	/**
	 * Loops over a copy so the real list can change inside the loop. Every listed observer of the
	 * same class as the passed one is removed. A null argument throws inside the try and changes
	 * nothing.
	 */
	public void removeLocationListenerObservers(LocationUpdatedListener observer){
		try{
			ArrayList<LocationUpdatedListener> observers = new ArrayList<LocationUpdatedListener>();
			observers.addAll(locationUpdatedListeners);
			for(LocationUpdatedListener listedObserver : observers){
				if(listedObserver.getClass().equals(observer.getClass())){
					Logger.instance().v("Removed", observer.getClass(), false);
					locationUpdatedListeners.remove(listedObserver);
				}
			}
		}catch(Exception e){
		}
	}
	

	/**
	 * Stores the fix on the outer object before notifying, so observers that read getLatitude or
	 * getLongitude see the new position.
	 */
	public class MyLocationListener implements LocationListener {
		public void onLocationChanged(Location loc) {

			String Text = "Plug-Move -> My current location is: "
					+ "Latitude = " + loc.getLatitude() + "Longitude = "
					+ loc.getLongitude();
			
			CurrentLocationListener.this.longitude = loc.getLongitude();
			CurrentLocationListener.this.latitude = loc.getLatitude();
			
			wakeLocationObservers(loc);

			Log.v("locationListener", Text);
		}

		public void onProviderDisabled(String provider) {
			Log.v("Gps Disabled", "Disabled");
		}

		public void onProviderEnabled(String provider) {
			Log.v("Gps Enabled", "Enabled");

		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.v("Gps onStatusChanged", "onStatusChanged " + status);
		}
	}
	
	public double getLongitude(){
		return longitude;
	}
	
	public double getLatitude(){
		return latitude;
	}
	
	public GeoPoint getGeoPoint(){
		return Utilities.instance().getGeoPoint(latitude, longitude);
	}
	
	/**
	 * Reverse-geocodes the stored position with up to 5 results. The first result whose line 0 is
	 * non-null is used, with lines 1 and 2 appended when present. For example, lines "A" and "B"
	 * give "A, B". Returns "" if the lookup gives no list, no result has a line 0 or the lookup
	 * throws IOException.
	 */
	public String getCurrentAddress(){
		String addressString = "";
		Geocoder geocode = new Geocoder(context);
		try {
			List<Address> addresses = geocode.getFromLocation(latitude, longitude, 5);
			Log.v("GeoCode", addresses +","+geocode);
			if (addresses == null) return addressString;
			
			for (Address address : addresses) {
				if(address.getAddressLine(0) != null){
					addressString = address.getAddressLine(0);
					if(address.getAddressLine(1) != null){
						addressString += (", " + address.getAddressLine(1));
					}
					if(address.getAddressLine(2) != null){
						addressString += (", " + address.getAddressLine(2));
					}
					Log.v("address Picked", addressString);
					break;
				}
			}
		} catch (IOException e) {
			Log.v("getAddress", e+ "," + latitude + " " + longitude);
		}
		
		return addressString;
	}
	
	/**
	 * Observers are called in the order they were added.
	 */
	public void wakeLocationObservers(Location loc){
		if(locationUpdatedListeners != null && locationUpdatedListeners.size() > 0){
			for(LocationUpdatedListener locationUpdatedListener : locationUpdatedListeners){
				locationUpdatedListener.locationUpdated(loc);
			}
		}
	}
	
	/**
	 * Only stops the updates. The stored coordinates and the observer list are kept.
	 */
	public void unregisterLocationListener(){
		if(networkLocationListener != null){
			Logger.instance().v("Location--", "UnRegistered", false);
			locationManager.removeUpdates(networkLocationListener);
		}
	}
	
	/**
	 * This value is stored separately. getCurrentAddress neither reads nor changes it.
	 */
	public void setAddress(String address){
		this.address= address ;
	}

	public String getAddress() {
		return this.address;
	}
}
