package com.dalnetix.assistance.plugandmove.controller.requesthandler;

import com.dalnetix.assistance.plugandmove.controller.ServerConnection;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.UpdateAccountResponseObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.model.Consts;

import java.util.Random;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * This class is to request handler to update Account data
 *
 */
public class UpdateAccountRequestHandler extends RequestHandler{

	// the observer interface
	private UpdateAccountResponseObserver updateAccountResponseObserver = null;
	private String requestUrl = ""; // the url
	MultipartEntity bodyEntity = null;
	
	/**
	 * Uploads one photo to the image endpoint; the request goes out only when updateAccount()
	 * starts the thread.
	 */
	public UpdateAccountRequestHandler(UpdateAccountResponseObserver responseObserver, String photo) {
		// assign the updateAccountResponseObserver
		updateAccountResponseObserver = responseObserver;
		
		// create object of the connection manager
		serverConnection = new ServerConnection();
		
		requestUrl = Consts.SERVER_PATH + Consts.UPDATE_ACCOUNT_IMAGE_SERVICE;
		
		bodyEntity = new MultipartEntity();
		
		// The part's file name gets a random suffix from 0 to 999, for example Image_417, so two
		// uploads can share a name.
		addImageToEntity(bodyEntity, "image", photo, "Image_" + new Random().nextInt(1000));
		
		// init Thread
		initThread();
	}
	
	/**
	 * Sends the four account fields as multipart parts to the account endpoint.
	 */
	public UpdateAccountRequestHandler(UpdateAccountResponseObserver responseObserver, String firsName,   String lastName, String email, String password) {
		// assign the updateAccountResponseObserver
		updateAccountResponseObserver = responseObserver;
		
		// create object of the connection manager
		serverConnection = new ServerConnection();
		
		requestUrl = Consts.SERVER_PATH + Consts.UPDATE_ACCOUNT_SERVICE;
		
		bodyEntity = new MultipartEntity();
		
		
		// add data to body
		addToEntity(bodyEntity, "firstname", firsName);
		addToEntity(bodyEntity, "lastname", lastName);
		// The part name is e-mail with a hyphen, unlike the other keys; changing it changes the
		// field name sent.
		addToEntity(bodyEntity, "e-mail", email);
		addToEntity(bodyEntity, "password", password);
		
		// init Thread
		initThread();
	}
	/** 
	 * Method to init the thread to send request to server and parse the server response
	 */
	public void initThread() {
		// Create the connection thread.
		connectionThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// send request to server and get response
				String[] response = serverConnection.sendRequestToServer(requestUrl, bodyEntity, "POST", UsersManager.instance().getUserAuth(), "application/x-www-form-urlencoded", Utilities.getLanguage());

				// parse the response
				Logger.instance().v("response", response[0] + " " + response[1] + " " + response.length, true);
				// Only the response code and response[2] reach the observer; response[1] is logged
				// but not parsed.
				parseUpdateAccountResponse(response);
			}
		});
	}
	
	/**
	 * Public method to call the thread
	 */
	public void updateAccount() {
		// A Thread can be started only once, so each handler sends one update; a second call
		// throws IllegalThreadStateException.
		if (connectionThread == null) {
			initThread();
		}
		connectionThread.start();
	}
	
	/**
	 * Method to parse response and notify the observer
	 * 
	 * @param response
	 */
	public void parseUpdateAccountResponse(String[] response) {
		// local variables
		int responseCode = -1;
		
		// notify the observer
		UpdateAccountResponseObserver observer = updateAccountResponseObserver;
		if (observer != null) {
			
			// get the response code
			if (!Utilities.isNullString(response[0])) {
				// get from string array response
				responseCode = Integer.valueOf(response[0]);
			}
			
			// send the data to observer
			observer.serviceResponseForUpdateAccount(responseCode, response[2]);
			
		}
	}
	
	/**
	 * Override methods
	 */
	@Override
	public void disconnect() {
		// Cleared first, so a late response is not delivered after disconnect.
		updateAccountResponseObserver = null;
		super.disconnect();
	}

}
