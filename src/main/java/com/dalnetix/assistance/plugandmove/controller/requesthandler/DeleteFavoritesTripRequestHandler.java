/*
 * Deletes one favorite trip with an authenticated HTTP DELETE on a background thread, then reports
 * the outcome to a DeleteFavoritesTripsResponseObserver. The constructor builds the URL from the
 * trip id and prepares the thread. deleteFavoriteTrip starts that thread, which sends the request
 * with the current user's credentials and passes the response array to
 * parseDeleteFavoriteTripResponse. On failure, that method swaps the server text for a localized
 * message from getResponseMsg. disconnect clears the observer so that a late response is dropped.
 */
package com.dalnetix.assistance.plugandmove.controller.requesthandler;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.ServerConnection;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.favorites.DeleteFavoritesTripsResponseObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.helper.RequestStatus;
import com.dalnetix.assistance.plugandmove.view.MyApplication;
import com.dalnetix.assistance.plugandmove.model.Consts;

public class DeleteFavoritesTripRequestHandler extends RequestHandler {
	
	private DeleteFavoritesTripsResponseObserver deleteFavoritesTripResponseObserver = null;
	private String requestUrl = "";
	
	String tripID = "";
	
	public DeleteFavoritesTripRequestHandler(DeleteFavoritesTripsResponseObserver deleteFavoritesTripResponseObserver, String tripID) {
		this.deleteFavoritesTripResponseObserver = deleteFavoritesTripResponseObserver;
		serverConnection = new ServerConnection();
		
		this.tripID = tripID;
		// The trip id becomes the last path segment, so tripID "42" gives the delete service path
		// followed by "/42".
		this.requestUrl = Consts.SERVER_PATH + Consts.DELETE_FAVORITES_TRIP_SERVICE + "/" + tripID;

		initThread();
	}
	
	public void initThread() {
		connectionThread =	 new Thread(new Runnable() {
			@Override
			public void run() { 
				String [] response =  serverConnection.sendRequestToServer(requestUrl, null,
						"DELETE",
						UsersManager.instance().getUserAuth(),
						"application/xml", Utilities.getLanguage());
				Logger.instance().v("response", response[0] + " " + response[1] + " " + response.length,true);
				// Parsing and the observer callback run on this worker thread, not on the thread
				// that called deleteFavoriteTrip.
				parseDeleteFavoriteTripResponse(response);
			}
		});
	}
	
    /*
     *  lancement de la requete DeleteFavoriteTrip
     */
	public void deleteFavoriteTrip() { 
		if(connectionThread == null)
			initThread();
		// A Java Thread starts only once, and the null check does not rebuild a thread that
		// already ran, so a second call on the same handler throws IllegalThreadStateException.
		connectionThread.start();
	}
	
	public void parseDeleteFavoriteTripResponse(String [] response) {
		int responseCodeInt = -1;
		
		// The field is read once into a local so that a disconnect on another thread between the
		// check and the callback cannot cause a NullPointerException.
		DeleteFavoritesTripsResponseObserver observer = deleteFavoritesTripResponseObserver;
		if(observer != null) {
			if(!Utilities.isNullString(response[0]))
				responseCodeInt = Integer.valueOf(response[0]);
			
			String responseMsg;
			// A successful code passes response[2] through unchanged; a failing code replaces it
			// with the mapped text.
			if(!RequestStatus.isRequestSucceed(responseCodeInt)){ 
				responseMsg = getResponseMsg(response[2]);
			} else {
				responseMsg = response[2];
			}
			observer.serviceResponseForDeleteFavoritesTrip(responseCodeInt, getResponseCode(response[2]),
					responseMsg, tripID);
		}
 	}
	
	public String getResponseMsg(String msg){
		String responseCode = getResponseCode(msg);
		Logger.instance().v("responseCode", responseCode + msg, false);
		// Only code 400.8 maps to a text; any other code gives an empty message.
		if(responseCode.compareTo("400.8") == 0){
			return MyApplication.getContext().getString(R.string.trip_not_found);
		}

		return "";
	}
	
	@Override
	public void disconnect() {
		deleteFavoritesTripResponseObserver = null;
		super.disconnect();
	}
}
