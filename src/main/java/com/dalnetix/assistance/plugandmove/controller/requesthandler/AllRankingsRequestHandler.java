package com.dalnetix.assistance.plugandmove.controller.requesthandler;

import com.dalnetix.assistance.plugandmove.controller.ServerConnection;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.AllRankingsResponseObserver;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.helper.RequestStatus;
import com.dalnetix.assistance.plugandmove.model.business.UserRanking;
import com.dalnetix.assistance.plugandmove.model.Consts;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This is the all rankings request handler which handles a single all rankings request transaction that contains the url, request body,
 * the request type and an observer that handles the response.
 * 
 */
public class AllRankingsRequestHandler extends RequestHandler {

    private AllRankingsResponseObserver allRankingsResponseObserver = null;

    private String requestUrl = "";

    /**
     * There are no parameters because the request is a GET without a body, so only the observer is
     * stored.
     */
    public AllRankingsRequestHandler(AllRankingsResponseObserver allRankingsResponseObserver) {
        super();
        this.allRankingsResponseObserver = allRankingsResponseObserver;
        serverConnection = new ServerConnection();
        requestUrl = Consts.SERVER_PATH + Consts.ALL_RANKINGS_SERVICE;
        initThread();
    }

    public void initThread() {
        // initialize the request thread
        connectionThread = new Thread(new Runnable() {
            public void run() {
                String[] response = serverConnection.sendRequestToServer(requestUrl, null, "GET", getAuth(), "application/xml",
                        Utilities.getLanguage());
                Logger.instance().v("response", response[0] + " " + response[1] + " " + response.length, true);
                parseRankingsResponse(response);

            }
        });
    }

    /**
     * send the web service request to get the user ranks and points.
     */
    public void getAllRankings() {
        if (connectionThread == null)
            initThread();
        // A Thread starts only once, so a second call on this handler throws
        // IllegalThreadStateException.
        connectionThread.start();
    }

    /**
     * reads the rankings response returned from the web service request, which could be either multiple users or single one, given from the
     * request over the network (response code, response content , response message) sorted in an array of string in the supplied parameter
     * {@code response} and send a callback to the interface which calls this request so that it have it's data handled in it.
     * 
     * @param response
     *            the response code, response content, responnse message sorted in an array of string
     */
    public void parseRankingsResponse(String[] response) {
        int responseCode = -1;
        ArrayList<UserRanking> rankingsList = null;
        // The response is dropped after disconnect. Otherwise the callback runs on the request
        // thread.
        AllRankingsResponseObserver observer = allRankingsResponseObserver;
        if (observer != null) {
            if (!Utilities.isNullString(response[0])) {
                responseCode = Integer.valueOf(response[0]);
            }
            if (!Utilities.isNullString(response[1])) {
                // An empty body leaves the list null, so the observer receives null rather than an
                // empty list.
                rankingsList = getRankingsFromResponse(response[1]);
            }
            observer.serviceResponseForAllRankings(responseCode, response[2], rankingsList);
        }
    }

    /**
     * gets the user rankings if the request is succeeded.
     * 
     * @param response
     *            The content of the rankings response.
     * @return the list of user rankings, null otherwise.
     */
    public static ArrayList<UserRanking> getRankingsFromResponse(String response) {
        ArrayList<UserRanking> rankingsList = null;
        if (!Utilities.isNullString(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                int statusCode = Integer.valueOf(getFromJsonObject(jsonObject, "StatusCode", Integer.class).toString());
                if (RequestStatus.isRequestSucceed(statusCode)) {

                    // Retrieve the user rank list and their statistics.
                    if (jsonObject != null && jsonObject.keys() != null) {
                        rankingsList = new ArrayList<UserRanking>();
                        // Every top-level key other than StatusCode and StatusMessage (compared
                        // ignoring case) is taken as one user's entry. For example, keys
                        // StatusCode, StatusMessage, "u1" and "u2" give a list of two rankings.
                        Iterator<?> iter = jsonObject.keys();
                        while (iter.hasNext()) {
                            String key = iter.next().toString();
                            if (key.compareToIgnoreCase("StatusCode") == 0 || key.compareToIgnoreCase("StatusMessage") == 0)
                                continue;
                            // getJSONObject throws JSONException if a value is not an object. The
                            // catch then returns the list as filled so far, so a partial list is
                            // possible.
                            JSONObject userRankingJsonObject = jsonObject.getJSONObject(key);
                            if (userRankingJsonObject != null) {

                                String userID = getFromJsonObject(userRankingJsonObject, "uid", String.class).toString();
                                String names = getFromJsonObject(userRankingJsonObject, "names", String.class).toString();
                                // points_last_trip and total are converted through their string
                                // form into doubles.
                                double points_last_trip = Double.valueOf(getFromJsonObject(userRankingJsonObject, "points_last_trip", Double.class)
                                        .toString());
                                double total = Double.valueOf(getFromJsonObject(userRankingJsonObject, "total", Double.class)
                                        .toString());

                                rankingsList.add(new UserRanking(userID, names, points_last_trip, total));
                            }
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rankingsList;
    }

    @Override
    public void disconnect() {
        allRankingsResponseObserver = null;
        super.disconnect();
    }
}
