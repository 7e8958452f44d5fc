package com.dalnetix.assistance.plugandmove.controller.requesthandler;

import com.dalnetix.assistance.plugandmove.controller.ServerConnection;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.AdsResponseObserver;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.helper.RequestStatus;
import com.dalnetix.assistance.plugandmove.model.business.Ad;
import com.dalnetix.assistance.plugandmove.model.Consts;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This is the ads request handler which handles a single ads request transaction that contains the url, request body, the request type and
 * an observer that handles the response.
 * 
 */
public class AdsRequestHandler extends RequestHandler {

    private AdsResponseObserver adsResponseObserver = null;

    private String requestUrl = "";

    public AdsRequestHandler(AdsResponseObserver adsResponseObserver, String stationID) {
        super();
        this.adsResponseObserver = adsResponseObserver;
        serverConnection = new ServerConnection();
        // Language and station id are the last two path segments. For example, if getLanguage
        // returns "fr" and the station is "42", the URL ends in /ad/fr/42.
        requestUrl = Consts.SERVER_PATH + Consts.ADS_SERVICE + "/" + Utilities.getLanguage() + "/" + stationID;
        initThread();
    }

    public void initThread() {
        // initialize the request thread
        connectionThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // This is a GET with no body, authorised by getAuth rather than the user auth the
                // favorites handlers take from UsersManager.
                String[] response = serverConnection.sendRequestToServer(requestUrl, null, "GET", getAuth(), "application/xml",
                        Utilities.getLanguage());
                Logger.instance().v("response", response[0] + " " + response[1] + " " + response.length, true);
                parseAdsResponse(response);
            }
        });
    }

    /**
     * send the web service request to get the advertisement for the station
     */
    public void getAds() {
        if (connectionThread == null)
            initThread();
        // A Thread starts only once, so a second getAds call on this handler throws
        // IllegalThreadStateException.
        connectionThread.start();
    }

    /**
     * reads the ad response returned from the web service request, which is a single one, given from the
     * request over the network (response code, response content , response message) sorted in an array of string in the supplied parameter
     * {@code response} and send a callback to the interface which calls this request so that it have it's data handled in it.
     * 
     * @param response
     *            the response code, response content, responnse message sorted in an array of string
     */
    public void parseAdsResponse(String[] response) {
        int responseCode = -1;
        Ad ad = null;
        // After disconnect the observer is null and the response is ignored.
        AdsResponseObserver observer = adsResponseObserver;
        if (observer != null) {
            if (!Utilities.isNullString(response[0])) {
                responseCode = Integer.valueOf(response[0]);
            }
            if (!Utilities.isNullString(response[1])) {
                // The ad stays null for an empty body, so the observer must accept a null ad
                // whatever the response code.
                ad = getAdFromJson(response[1]);
            }
            observer.serviceResponseForAds(responseCode, response[2], ad);
        }
    }

    /**
     * gets the content of the ad if the request is succeeded.
     * 
     * @param response
     *            The content of the ad.
     * @return the ad, null otherwise.
     */
    public Ad getAdFromJson(String response) {

        Ad ad = null;
        if (!Utilities.isNullString(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The body's own StatusCode decides whether the ad fields are read. A failed
                // status and malformed JSON both leave the ad null.
                int statusCode = Integer.valueOf(getFromJsonObject(jsonObject, "StatusCode", Integer.class).toString());
                if (RequestStatus.isRequestSucceed(statusCode)) {
                    String title1 = getFromJsonObject(jsonObject, "title1", String.class).toString();
                    String title2 = getFromJsonObject(jsonObject, "title2", String.class).toString();
                    String image = getFromJsonObject(jsonObject, "image", String.class).toString();
                    String text = getFromJsonObject(jsonObject, "text", String.class).toString();
                    String linkLabel = getFromJsonObject(jsonObject, "linkLabel", String.class).toString();
                    String linkURL = getFromJsonObject(jsonObject, "linkUrl", String.class).toString();
                    ad = new Ad(title1, title2, image, text, linkLabel, linkURL);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ad;
    }

    @Override
    public void disconnect() {
        adsResponseObserver = null;
        super.disconnect();
    }

}
