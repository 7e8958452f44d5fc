/*
 * Fetches the legal notice text the same way the other handlers fetch data. The constructor builds
 * a URL ending in the app language and creates connectionThread, and getMentionLegales starts it.
 * The thread sends a GET with the app's credentials from getAuth, and parseMentionLegalesResponse
 * extracts the text for the observer. Clearing the observer in disconnect sends a late answer
 * nowhere.
 */
package com.dalnetix.assistance.plugandmove.controller.requesthandler;

import com.dalnetix.assistance.plugandmove.controller.ServerConnection;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.MentionLegalesResponseObserver;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.helper.RequestStatus;
import com.dalnetix.assistance.plugandmove.model.Consts;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the legal notice, an HTML text in the app language, like the other content requests
 * with the app's credentials.
 */
public class MentionLegalesRequestHandler extends RequestHandler {

	private MentionLegalesResponseObserver mentionLegalesResponseObserver = null;
	private String requestUrl = "";

	public MentionLegalesRequestHandler(MentionLegalesResponseObserver mentionLegalesResponseObserver) {
		super();
		this.mentionLegalesResponseObserver = mentionLegalesResponseObserver;
		serverConnection = new ServerConnection();
		// The language is the last path segment, e.g. ".../content/legal/fr".
		requestUrl = Consts.SERVER_PATH + Consts.MENTIONS_LEGALES_SERVICE + "/" + Utilities.getLanguage();
		initThread();
	}

	public void initThread() {
		connectionThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Accept-Language repeats the language that is already in the path.
				String[] response = serverConnection.sendRequestToServer(requestUrl, null, "GET", getAuth(),
						"application/xml", Utilities.getLanguage());
				Logger.instance().v("response", response[0] + " " + response[1] + " " + response.length, true);
				parseMentionLegalesResponse(response);
			}
		});
	}

	public void getMentionLegales() {
		if (connectionThread == null)
			initThread();
		connectionThread.start();
	}

	/** Hands the HTTP code, the message and the text ("" when there is none) to the observer. */
	public void parseMentionLegalesResponse(String[] response) {
		int responseCode = -1;
		String text = "";
		// Read once, so a concurrent disconnect cannot make the observer null between the check
		// and the call.
		MentionLegalesResponseObserver observer = mentionLegalesResponseObserver;
		if (observer != null) {
			if (!Utilities.isNullString(response[0])) {
				responseCode = Integer.valueOf(response[0]);
			}
			if (!Utilities.isNullString(response[1])) {
				text = getTextFromJson(response[1]);
			}
			// Runs on the connection thread. An HTTP error still delivers its message in
			// response[2], along with whatever text the body yields, usually "".
			observer.serviceResponseForMentionLegales(responseCode, response[2], text);
		}
	}

	/** The "text" of a body whose StatusCode reports success, else "". */
	public static String getTextFromJson(String response) {
		String text = "";
		try {
			JSONObject jsonObject = new JSONObject(response);
			int statusCode = Integer.valueOf(getFromJsonObject(jsonObject, "StatusCode", Integer.class).toString());
			// A body without StatusCode gives 0 here, and a missing "text" gives "".
			if (RequestStatus.isRequestSucceed(statusCode)) {
				text = getFromJsonObject(jsonObject, "text", String.class).toString();
			}
		} catch (JSONException e) {
			// Malformed JSON leaves text as "".
			e.printStackTrace();
		}
		return text;
	}

	@Override
	public void disconnect() {
		mentionLegalesResponseObserver = null;
		super.disconnect();
	}
}
