/*
 * Deletes one trip with an authenticated HTTP DELETE on a background thread and passes the status
 * code and server message to a DeleteTripResponseObserver. deleteTrip starts the thread built in
 * the constructor, whose run sends the request with the user's credentials and calls
 * parseDeleteTripResponse. The message in response[2] reaches the observer unchanged, and
 * disconnect drops any late response.
 */
package com.dalnetix.assistance.plugandmove.controller.requesthandler;

import com.dalnetix.assistance.plugandmove.controller.ServerConnection;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.DeleteTripResponseObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.model.Consts;

public class DeleteTripRequestHandler extends RequestHandler {
	
	private DeleteTripResponseObserver deleteTripResponseObserver = null;
	private String requestUrl = "";
	
	String tripID = "";
	
	public DeleteTripRequestHandler(DeleteTripResponseObserver deleteTripResponseObserver, String tripID) {
		this.deleteTripResponseObserver = deleteTripResponseObserver;
		serverConnection = new ServerConnection();
		
		this.tripID = tripID;
		this.requestUrl = Consts.SERVER_PATH + Consts.DELETE_TRIP_SERVICE + "/" + tripID;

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
				parseDeleteTripResponse(response);
			}
		});
	}
	
    /*
     *  lancement de la requete DeleteTrip
     */
	public void deleteTrip() { 
		if(connectionThread == null)
			initThread();
		// Call this once per handler; starting the same Thread again throws
		// IllegalThreadStateException.
		connectionThread.start();
	}
	
	public void parseDeleteTripResponse(String [] response) {
		int responseCodeInt = -1;
		
		DeleteTripResponseObserver observer = deleteTripResponseObserver;
		if(observer != null) {
			// An empty status string leaves the code at -1, while a non-numeric one makes
			// Integer.valueOf throw NumberFormatException on the worker thread.
			if(!Utilities.isNullString(response[0]))
				responseCodeInt = Integer.valueOf(response[0]);
			observer.serviceResponseForDeleteTrip(responseCodeInt, response[2]);
		}
 	}
	
	@Override
	public void disconnect() {
		deleteTripResponseObserver = null;
		super.disconnect();
	}
}
