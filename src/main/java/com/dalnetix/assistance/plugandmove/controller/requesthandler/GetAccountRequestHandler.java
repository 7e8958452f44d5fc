/*
 * Runs the log-in request on its own thread. The constructor builds the account URL and the Basic
 * credentials from the typed name and password, then creates connectionThread; getAccount starts
 * it. The thread sends a GET, and parseGetAccountResponse turns the answer into an Account for the
 * observer. disconnect clears the observer first, so an answer that arrives later is dropped.
 */
package com.dalnetix.assistance.plugandmove.controller.requesthandler;

import com.dalnetix.assistance.plugandmove.controller.ServerConnection;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.GetAccountResponseObserver;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.helper.RequestStatus;
import com.dalnetix.assistance.plugandmove.model.Consts;
import com.dalnetix.assistance.plugandmove.model.business.Account;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The log-in request: reads the account with the credentials the user typed (not the app's nor
 * the saved user's), so a success also proves them.
 */
public class GetAccountRequestHandler extends RequestHandler {

	private GetAccountResponseObserver getAccountResponseObserver = null;
	private String requestUrl = "";
	private String auth = "";

	public GetAccountRequestHandler(GetAccountResponseObserver getAccountResponseObserver, String userName, String password) {
		super();
		this.getAccountResponseObserver = getAccountResponseObserver;
		serverConnection = new ServerConnection();
		requestUrl = Consts.SERVER_PATH + Consts.GET_ACCOUNT_SERVICE;
		// Kept as "user:password"; ServerConnection encodes it into the Authorization header.
		auth = userName + ":" + password;
		initThread();
	}

	public void initThread() {
		connectionThread = new Thread(new Runnable() {
			@Override
			public void run() {
				String[] response = serverConnection.sendRequestToServer(requestUrl, null, "GET", auth,
						"application/xml", Utilities.getLanguage());
				Logger.instance().v("response", response[0] + " " + response[1] + " " + response.length, true);
				parseGetAccountResponse(response);
			}
		});
	}

	public void getAccount() {
		// The constructor already created connectionThread, so this normally just starts it. A
		// Thread can be started only once, so one handler sends one request.
		if (connectionThread == null)
			initThread();
		connectionThread.start();
	}

	/**
	 * Hands the HTTP code, the message and the account (null unless the body reports success) to
	 * the observer, on the request thread.
	 */
	public void parseGetAccountResponse(String[] response) {
		int responseCode = -1;
		Account account = null;
		// The field is read once into a local, so a disconnect on another thread between the null
		// check and the call cannot make it null mid-way.
		GetAccountResponseObserver observer = getAccountResponseObserver;
		if (observer != null) {
			if (!Utilities.isNullString(response[0])) {
				responseCode = Integer.valueOf(response[0]);
			}
			if (!Utilities.isNullString(response[1])) {
				account = getAccountFromJson(response[1]);
			}
			// Runs on the connection thread, not the UI thread. The account is parsed even for an
			// HTTP error code and stays null unless the body's own StatusCode passes.
			observer.serviceResponseForGetAccount(responseCode, response[2], account);
		}
	}

	/**
	 * The account under "account": uid, firstname, lastname, nickname, email and the photo's URL. The password is
	 * not sent back; the caller sets the typed one.
	 */
	public static Account getAccountFromJson(String response) {
		Account account = null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			// A missing StatusCode becomes 0 through getFromJsonObject; whether that passes is
			// decided by RequestStatus.
			int statusCode = Integer.valueOf(getFromJsonObject(jsonObject, "StatusCode", Integer.class).toString());
			if (RequestStatus.isRequestSucceed(statusCode) && jsonObject.has("account")) {
				JSONObject accountJson = jsonObject.getJSONObject("account");
				// Missing account fields become "" instead of failing the parse.
				account = new Account(getFromJsonObject(accountJson, "uid", String.class).toString(),
						getFromJsonObject(accountJson, "firstname", String.class).toString(),
						getFromJsonObject(accountJson, "lastname", String.class).toString(),
						getFromJsonObject(accountJson, "nickname", String.class).toString(),
						getFromJsonObject(accountJson, "email", String.class).toString(),
						getFromJsonObject(accountJson, "image", String.class).toString());
			}
		} catch (JSONException e) {
			// Malformed JSON only prints the stack trace and yields a null account.
			e.printStackTrace();
		}
		return account;
	}

	@Override
	public void disconnect() {
		getAccountResponseObserver = null;
		super.disconnect();
	}
}
