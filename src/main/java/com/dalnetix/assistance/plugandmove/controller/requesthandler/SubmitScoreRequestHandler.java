package com.dalnetix.assistance.plugandmove.controller.requesthandler;

import com.dalnetix.assistance.plugandmove.controller.ServerConnection;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.SubmitScoreResponseObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.helper.RequestStatus;
import com.dalnetix.assistance.plugandmove.model.Consts;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class SubmitScoreRequestHandler. 
 * This class handles a submit score request and interact with the server.
 * @see RequestHandler
 */
public class SubmitScoreRequestHandler extends RequestHandler 
{
	//Members
	private SubmitScoreResponseObserver submitScoreResponseObserver = null;
	private String requestUrl = "";
	/**
	 * Filled once in the constructor, then sent as the POST body by the worker thread.
	 */
	MultipartEntity bodyEntity = null;

	/**
	 * Instantiates a new submit score request handler.
	 *
	 * @param submitScoreResponseObserver the submit score response observer
	 * @param from the from
	 * @param to the to
	 * @param idealPercent the ideal percent
	 * @param fluidPercent the fluid percent
	 * @param roughPercent the rough percent
	 * @param riskyPercent the risky percent
	 * @param score the score
	 * @param tagID the tag id
	 */
	public SubmitScoreRequestHandler(SubmitScoreResponseObserver submitScoreResponseObserver, String from, String to, int idealPercent, int fluidPercent, int roughPercent, int riskyPercent, int score, int tagID)
	{
		this.submitScoreResponseObserver = submitScoreResponseObserver;

		serverConnection = new ServerConnection();

		// Initialize request URL
		requestUrl = Consts.SERVER_PATH + Consts.SUBMIT_SCORE_SERVICE;

		bodyEntity = new MultipartEntity();

		// These names are the form keys the server receives. Note that tagID is sent under the key
		// "idTag".
		addToEntity(bodyEntity, "from", from);
		addToEntity(bodyEntity, "to", to);
		addToEntity(bodyEntity, "idealPercent", String.valueOf(idealPercent));
		addToEntity(bodyEntity, "fluidPercent", String.valueOf(fluidPercent));
		addToEntity(bodyEntity, "roughPercent", String.valueOf(roughPercent));
		addToEntity(bodyEntity, "riskyPercent", String.valueOf(riskyPercent));
		addToEntity(bodyEntity, "score", String.valueOf(score));
		addToEntity(bodyEntity, "idTag", String.valueOf(tagID));

		initThread();
	}

	/**
	 * Creates the thread that sends the request and parses the response.
	 */
	public void initThread() 
	{
		connectionThread = new Thread(new Runnable() 
		{
			@Override
			public void run() 
			{
				// The user's credentials are fetched from UsersManager when the thread runs, not
				// when the handler is built.
				String[] response = serverConnection.sendRequestToServer(requestUrl, bodyEntity, "POST", UsersManager.instance().getUserAuth(), "application/x-www-form-urlencoded", Utilities.getLanguage());
				Logger.instance().v("response", response[0] + " " + response[1] + " " + response.length, true);

				parseSubmitScoreResponse(response);
			}

		});

	}

	/**
	 * Submit score.
	 */
	public void submitScore() 
	{
		if(connectionThread == null)
		{
			initThread();
		}

		// A Thread can be started only once, so a second call on the same handler throws
		// IllegalThreadStateException.
		connectionThread.start();
	}

	/**
	 * Parse submit score request response.
	 *
	 * @param response the response
	 */
	public void parseSubmitScoreResponse(String[] response) 
	{
		int responseCode = -1;
		// An empty string means no trip ID. It stays empty when the body is empty, cannot be
		// parsed, or reports a failed status.
		String tripID = "";
		String message = "";
		SubmitScoreResponseObserver observer = submitScoreResponseObserver;
		if(observer != null)
		{
			if(!Utilities.isNullString(response[0]))
			{
				responseCode = Integer.valueOf(response[0]);
			}

			if(!Utilities.isNullString(response[1]))
			{
				tripID = getTripIDFromResponse(response[1]);
			}

			// The message is taken from the third response entry, not from the JSON body.
			message = getResponseMsgFromJson(response[2]);
			// This runs on the worker thread, not on the thread that called submitScore.
			observer.serviceResponseForSubmitScore(responseCode, message, tripID);
		}
	}

	/**
	 * Get trip ID from JSON string
	 *
	 * @param response the response
	 * @return the tripID
	 */
	public String getTripIDFromResponse(String response) 
	{
		// Build json object
		JSONObject jsonObject;
		String tripID = "";
		if(!Utilities.isNullString(response))
		{
			try
			{
				jsonObject = new JSONObject(response);
				int statusCode = Integer.valueOf(getFromJsonObject(jsonObject, "StatusCode", Integer.class).toString());

				if(RequestStatus.isRequestSucceed(statusCode))
				{
					tripID = getFromJsonObject(jsonObject, "tripId", String.class).toString();
				}
			}
			catch(JSONException jsonException)
			{
				jsonException.printStackTrace();
			}
		}
		return tripID;
	}

	@Override
	public void disconnect() 
	{
		// Cleared before the base disconnect, so a reply that arrives later is ignored by
		// parseSubmitScoreResponse.
		submitScoreResponseObserver = null;
		super.disconnect();
	}

}
