package com.dalnetix.assistance.plugandmove.controller.requesthandler;

import com.dalnetix.assistance.plugandmove.controller.ServerConnection;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.SplashResponseObserver;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.helper.RequestStatus;
import com.dalnetix.assistance.plugandmove.model.business.Splash;
import com.dalnetix.assistance.plugandmove.model.Consts;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class SplashRequestHandler. 
 * This class handles the requests to server for splash. 
 * @see RequestHandler
 */
public class SplashRequestHandler extends RequestHandler 
{

	//Members
	private SplashResponseObserver splashResponseObserver = null;
	/**
	 * Built once in the constructor and read by the worker thread, so it stays fixed for the life
	 * of this handler.
	 */
	private String requestUrl = "";

	/**
	 * Instantiates a new splash request handler.
	 *
	 * @param splashResponseObserver the splash response observer
	 * @param width the screen width
	 * @param height the screen height
	 */
	public SplashRequestHandler(SplashResponseObserver splashResponseObserver, int width, int height)
	{
		this.splashResponseObserver = splashResponseObserver;

		serverConnection = new ServerConnection();

		// Initialize request URL
		requestUrl = Consts.SERVER_PATH + Consts.SPLASH_SERVICE + "/" + Utilities.getLanguage() + "/" + width + "/" + height;

		// The thread is only created here. It is started later by getSplash.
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
				String[] response = serverConnection.sendRequestToServer(requestUrl, null, "GET", getAuth(), "application/xml", Utilities.getLanguage());
				// The response is read as code, body and message, so it must hold at least three
				// entries.
				Logger.instance().v("response", response[0] + " " + response[1] + " " + response.length, true);

				parseSplashResponse(response);
			}

		});

	}

	/**
	 * Get splash from server.
	 */
	public void getSplash() 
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
	 * Parse splash request response.
	 *
	 * @param response the response
	 */
	public void parseSplashResponse(String[] response) 
	{
		int responseCode = -1;
		Splash splash = null;

		SplashResponseObserver observer = splashResponseObserver;
		if(observer != null)
		{
			if(!Utilities.isNullString(response[0]))
			{
				responseCode = Integer.valueOf(response[0]);
			}

			if(!Utilities.isNullString(response[1]))
			{
				splash = getSplashFromJson(response[1]);
			}

			// This runs on the worker thread. The code stays -1 when none came back, and the
			// splash stays null when the body is empty or cannot be parsed.
			observer.serviceResponseForSplash(responseCode, response[2], splash, response[1]);
		}
	}

	/**
	 * Get splash object from JSON string
	 *
	 * @param response the response
	 * @return the splash
	 */
	public static Splash getSplashFromJson(String response) 
	{
		// Build json object
		JSONObject jsonObject;
		Splash splash = null;
		boolean nullString = Utilities.isNullString(response);
		try
		{
			if (!nullString)
			{
				jsonObject = new JSONObject(response);
				int statusCode = Integer.valueOf(getFromJsonObject(jsonObject, "StatusCode", Integer.class).toString());

				if(RequestStatus.isRequestSucceed(statusCode))
				{
					String imageURL = getFromJsonObject(jsonObject, "splashscreen", String.class).toString();
					String splash2ImageUrl = getFromJsonObject(jsonObject, "splashscreen2", String.class).toString();
					ArrayList<String> tipsOfDay = null;

					// getJSONArray throws when "tips" is absent, so such a reply yields no Splash
					// at all, even if both image URLs were present.
					JSONArray tipsJsonArray = jsonObject.getJSONArray("tips");

					// An empty array leaves tipsOfDay null, not an empty list.
					if(tipsJsonArray != null && tipsJsonArray.length() > 0)
					{
						tipsOfDay = new ArrayList<String>();
						for (int i = 0; i < tipsJsonArray.length(); i++) 
						{
							tipsOfDay.add(tipsJsonArray.getString(i));
						}
					}

					splash = new Splash(imageURL, splash2ImageUrl, tipsOfDay);
				}
			}
		} 
		catch (JSONException e) 
		{
			// Parse errors are only logged, and the caller receives a null Splash.
			e.printStackTrace();
		}
		return splash;
	}

	@Override
	public void disconnect() 
	{
		// Cleared before the base disconnect, so a reply that arrives later is dropped by
		// parseSplashResponse.
		splashResponseObserver = null;
		super.disconnect();
	}

}
