/*
 * Sends one HTTP request per call with a fresh Apache HttpClient and reduces the answer to three
 * strings. sendRequestToServer first passes the URL through getTargetUrl, which can swap the
 * origin based on a system property. It then picks the request class from the method name and adds
 * the body or content type, the Basic credentials and the language. It executes the request and
 * always shuts down the client's connections afterwards. No state is shared between calls, so each
 * handler thread can call it independently.
 */
package com.dalnetix.assistance.plugandmove.controller;

import com.dalnetix.assistance.plugandmove.helper.Base64;
import com.dalnetix.assistance.plugandmove.helper.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Sends one request to the web service and hands back what came back.
 *
 * The Java system property "plugandmove.server" (e.g. "http://127.0.0.1:8311"), when set, sends
 * every request to that origin instead of the URL's own scheme, host and port; path and query stay
 * as they are.
 */
public class ServerConnection {

	public static final String SERVER_PROPERTY = "plugandmove.server";

	/**
	 * Applies to both connecting and waiting for socket data, so a silent server fails the call
	 * after 30 s without data instead of blocking the request thread.
	 */
	private static final int TIMEOUT_MILLIS = 30000;

	public ServerConnection() {
	}

	public static DefaultHttpClient getNewHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MILLIS);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_MILLIS);
		return new DefaultHttpClient(params);
	}

	/** The URL with the origin of "plugandmove.server" when that is set, else unchanged. */
	public static String getTargetUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (Utilities.isNullString(server)) {
			return url;
		}
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		int hostStart = url.indexOf("://");
		// Without "://", the scan for the path starts at index 0. When no '/', '?' or '#' follows
		// the host, pathStart stays at the end and the result is the server alone.
		hostStart = hostStart < 0 ? 0 : hostStart + 3;
		int pathStart = url.length();
		for (int i = hostStart; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c == '/' || c == '?' || c == '#') {
				pathStart = i;
				break;
			}
		}
		return server + url.substring(pathStart);
	}

	/**
	 * Sends the request and returns {code, body, message}: the HTTP status code as text, the
	 * response body, and the message, which is the body of an error response (it carries the
	 * StatusCode and StatusMessage) or the reason phrase of a successful one. When no answer comes
	 * the code is "-1", the body "" and the message the failure's text.
	 *
	 * @param auth "user:password" for HTTP Basic; none is sent when it is null or empty.
	 * @param contentType sent only for requests without a body; a body sends its own type.
	 * @param language sent as Accept-Language.
	 */
	public String[] sendRequestToServer(String url, HttpEntity entity, String method, String auth,
			String contentType, String language) {
		// Failure defaults. Code and body are written only after the body has been read, so an
		// error while reading still reports "-1" and "" with the error text as message.
		String[] response = new String[] { "-1", "", "" };
		DefaultHttpClient client = getNewHttpClient();
		try {
			String targetUrl = getTargetUrl(url);
			HttpRequestBase request;
			if ("POST".equals(method)) {
				request = new HttpPost(targetUrl);
			} else if ("PUT".equals(method)) {
				request = new HttpPut(targetUrl);
			} else if ("DELETE".equals(method)) {
				request = new HttpDelete(targetUrl);
			} else {
				// Any other method name, null included, becomes a GET.
				request = new HttpGet(targetUrl);
			}
			// Only POST and PUT can carry a body here. For GET and DELETE a given entity is
			// dropped and contentType is sent instead.
			if (entity != null && request instanceof HttpEntityEnclosingRequestBase) {
				((HttpEntityEnclosingRequestBase) request).setEntity(entity);
			} else if (!Utilities.isNullString(contentType)) {
				request.setHeader("Content-Type", contentType);
			}
			if (!Utilities.isNullString(auth)) {
				request.setHeader("Authorization", "Basic " + Base64.encodeBytes(auth.getBytes("UTF-8")));
			}
			if (!Utilities.isNullString(language)) {
				request.setHeader("Accept-Language", language);
			}
			Logger.instance().v("request", method + " " + targetUrl, false);

			HttpResponse httpResponse = client.execute(request);
			int code = httpResponse.getStatusLine().getStatusCode();
			HttpEntity responseEntity = httpResponse.getEntity();
			String body = responseEntity == null ? "" : EntityUtils.toString(responseEntity, "UTF-8");
			response[0] = String.valueOf(code);
			response[1] = body;
			// E.g. a 201 gives its reason phrase, a 404 with a JSON body gives that body, and a
			// 500 with an empty body gives its reason phrase.
			response[2] = (code >= 200 && code < 300) || Utilities.isNullString(body)
					? httpResponse.getStatusLine().getReasonPhrase() : body;
		} catch (Exception e) {
			Logger.instance().v("ServerConnection", e, false);
			// String.valueOf turns a missing exception message into the text "null".
			response[2] = String.valueOf(e.getMessage());
		} finally {
			// Each call owns its client, so its connections are released here whether execute
			// succeeded or threw.
			client.getConnectionManager().shutdown();
		}
		return response;
	}
}
