package com.dalnetix.assistance.plugandmove.controller.requesthandler;

import com.dalnetix.assistance.plugandmove.controller.ServerConnection;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.VotingCriteriasResponseObserver;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.helper.RequestStatus;
import com.dalnetix.assistance.plugandmove.model.business.VotingCriteria;
import com.dalnetix.assistance.plugandmove.model.Consts;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is to request handler to get voting Criterias and responses
 *
 */
public class VotingCriteriasRequestHandler extends RequestHandler{

	// the observer interface
	private VotingCriteriasResponseObserver criteriasResponseObserver = null;
	private String requestUrl = ""; // the url
	
	public VotingCriteriasRequestHandler(VotingCriteriasResponseObserver responseObserver) {
		// assign the votingCriteriasResponseObserver
		criteriasResponseObserver = responseObserver;
		
		// create object of the connection manager
		serverConnection = new ServerConnection();
		
		// The language is fixed into the URL here, while the language header is read again when
		// the request is sent.
		requestUrl = Consts.SERVER_PATH + Consts.VOTING_CRITERIAS_SERVICE + "/" + Utilities.getLanguage();
		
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
				String[] response = serverConnection.sendRequestToServer(requestUrl, null, "GET", getAuth(), "application/xml", Utilities.getLanguage());

				// parse the response
				Logger.instance().v("response", response[0] + " " + response[1] + " " + response.length, true);
				// Parsing and the observer call both happen on this background thread.
				parseVotingCriteriasResponse(response);
			}
		});
	}
	
	/**
	 * Public method to call the thread
	 */
	public void getVotingCriterias() {
		// A Thread can be started only once; a second getVotingCriterias() on the same handler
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
	public void parseVotingCriteriasResponse(String[] response) {
		// local variables
		int responseCode = -1;
		// Stays null, and responseCode stays -1, when the matching response entry is empty; the
		// observer is still called.
		ArrayList<VotingCriteria> votingCritriasList = null;
		
		// notify the observer
		VotingCriteriasResponseObserver observer = criteriasResponseObserver;
		if (observer != null) {
			
			// get the response code
			if (!Utilities.isNullString(response[0])) {
				// get from string array response
				responseCode = Integer.valueOf(response[0]);
			}
			
			// get the voting criterias Array List
			if (!Utilities.isNullString(response[1])) {
				// get the list from message, the message is a json string
				votingCritriasList = getVotingCriteriasFromResponse(response[1]);
			} 
			
			// send the data to observer
			observer.serviceResponseForVotingCriterias(responseCode, response[2], votingCritriasList);
			
		}
	}
	
	/**
	 * Method to get the list of votingCriterias from the response JSON message
	 * 
	 * @param message
	 * @return
	 */
	private ArrayList<VotingCriteria> getVotingCriteriasFromResponse(String message) {
		// object of the votingCriterias list
		ArrayList<VotingCriteria> votingCritriasList = null;
		// check for message
		if (!Utilities.isNullString(message)) {
			// Only JSONException is caught; an integer field whose text is not a number throws
			// NumberFormatException to the caller.
			try { 
				// convert the message to JSON Object
				JSONObject jsonObject = new JSONObject(message);	
				
				// get the statusCode of the request
				int statusCode = Integer.valueOf(getFromJsonObject(jsonObject, "StatusCode", Integer.class).toString());
				
				// check for success to parse the array list
				if (RequestStatus.isRequestSucceed(statusCode)) {
					
					// get the array of criterias
					JSONArray  criteriasJsonArray = jsonObject.getJSONArray("criterias");
					
					// if the array not null and have elements
					if (criteriasJsonArray != null && criteriasJsonArray.length() > 0) {
						// Created only for a non-empty array, so an empty "criterias" array
						// returns null. A JSONException mid-loop returns the criterias added so
						// far.
						votingCritriasList = new ArrayList<VotingCriteria>();
						
						// Criterias keep the server's array order.
						for (int i = 0; i < criteriasJsonArray.length(); i++) {
							// json obj to hold the criteria object
							JSONObject criteriaJsonObject = criteriasJsonArray.getJSONObject(i);
							
							if (criteriaJsonObject != null) {
								// create local variables to hold the criteria data
								
								// criteria name and id
								String name = getFromJsonObject(criteriaJsonObject, "name", String.class).toString();
								int criteriaId = Integer.valueOf(getFromJsonObject(criteriaJsonObject, "criteriaId", Integer.class).toString());
								
								// create object of the votingCriteria and adding to the List of votingCriterias
								VotingCriteria votingCriteria = new VotingCriteria(criteriaId, name);
								votingCritriasList.add(votingCriteria);
							} 
						}
					} 
				} 
			} catch (JSONException jsonException) {
				// The error is only printed; the caller receives null or the partial list.
				jsonException.printStackTrace();
			}
		}
		
		// return the voting criterias list
		return votingCritriasList;
	}
	
	/**
	 * Override methods
	 */
	@Override
	public void disconnect() {
		// Cleared before the base disconnect, so a later response is parsed but not delivered.
		criteriasResponseObserver = null;
		super.disconnect();
	}
}
