/*
 * Holds what every handler shares: the connection and the thread that sends the request, JSON
 * field reading with fallbacks, and helpers for an answer's StatusCode and StatusMessage. It also
 * provides multipart builders and disconnect. Subclasses create connectionThread in initThread and
 * start it from their request method. They clear their observer before calling super.disconnect,
 * so any answer still arriving is ignored.
 */
package com.dalnetix.assistance.plugandmove.controller.requesthandler;

import com.dalnetix.assistance.plugandmove.controller.ServerConnection;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.model.Consts;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base of every request handler: each handler builds its request, runs it on its own
 * connectionThread through serverConnection and parses what comes back.
 */
public abstract class RequestHandler {

	protected ServerConnection serverConnection = null;
	/**
	 * Created by the subclass constructor through initThread and started once by the subclass's
	 * request method.
	 */
	protected Thread connectionThread = null;

	public RequestHandler() {
	}

	/** Creates connectionThread, which sends the request when started. */
	public abstract void initThread();

	/** The app's own "username:password" for HTTP Basic. */
	public static String getAuth() {
		return Consts.USERNAME + ":" + Consts.PASSWORD;
	}

	/**
	 * The value under key as the given type (String, Integer, Long or Double). Never null: a
	 * missing value gives "", 0, 0L or 0.0, and a value that is not of that type is returned as
	 * it was sent.
	 */
	public static Object getFromJsonObject(JSONObject jsonObject, String key, Class<?> type) throws JSONException {
		// A JSON null is treated like a missing key; e.g. {"n":null} read as Integer gives 0.
		if (jsonObject == null || !jsonObject.has(key) || jsonObject.isNull(key)) {
			if (type == Integer.class) {
				return Integer.valueOf(0);
			} else if (type == Long.class) {
				return Long.valueOf(0);
			} else if (type == Double.class) {
				return Double.valueOf(0);
			}
			return "";
		}
		try {
			if (type == Integer.class) {
				return jsonObject.getInt(key);
			} else if (type == Long.class) {
				return jsonObject.getLong(key);
			} else if (type == Double.class) {
				return jsonObject.getDouble(key);
			}
			return jsonObject.getString(key);
		} catch (JSONException e) {
			// A value that cannot be read as the requested type comes back as its raw object; e.g.
			// "abc" asked for as Integer returns the String "abc". This is why callers call
			// toString on the result.
			return jsonObject.get(key);
		}
	}

	/** The StatusCode (e.g. "400.4") of a JSON response message, or "" when it has none. */
	public String getResponseCode(String response) {
		if (!Utilities.isNullString(response)) {
			try {
				// Non-JSON text, such as an HTML error page, is logged and gives "".
				return new JSONObject(response).optString("StatusCode", "");
			} catch (JSONException e) {
				Logger.instance().v("getResponseCode", response, false);
			}
		}
		return "";
	}

	/** The StatusMessage of a JSON response message; any other text as it is; "" for none. */
	public String getResponseMsgFromJson(String response) {
		if (Utilities.isNullString(response)) {
			return "";
		}
		try {
			return new JSONObject(response).optString("StatusMessage", "");
		} catch (JSONException e) {
			// Non-JSON text is itself the message, while JSON without a StatusMessage gives "".
			return response;
		}
	}

	/** Adds a text part in UTF-8; a null value is sent as "". */
	public void addToEntity(MultipartEntity entity, String name, String value) {
		try {
			entity.addPart(name, new StringBody(value == null ? "" : value, Charset.forName("UTF-8")));
		} catch (Exception e) {
			// A failing part is logged and left out, so the request is still sent without it.
			Logger.instance().v("addToEntity", e, false);
		}
	}

	/** Adds the image file at imagePath under fileName; nothing when there is no such file. */
	public void addImageToEntity(MultipartEntity entity, String name, String imagePath, String fileName) {
		if (Utilities.isNullString(imagePath)) {
			return;
		}
		File file = new File(imagePath);
		if (file.exists()) {
			// Every file is declared as image/jpeg, whatever its actual content.
			entity.addPart(name, new FileBody(file, ContentType.create("image/jpeg"), fileName));
		}
	}

	/** Stops the request: a thread still waiting for the answer is interrupted. */
	public void disconnect() {
		// Only a live thread is interrupted; a thread not yet started or already finished is left
		// alone.
		if (connectionThread != null && connectionThread.isAlive()) {
			connectionThread.interrupt();
		}
	}
}
