package com.dalnetix.assistance.plugandmove.controller.requesthandler;

import com.dalnetix.assistance.plugandmove.controller.ServerConnection;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.favorites.AddFavoritesTripsResponseObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.helper.RequestStatus;
import com.dalnetix.assistance.plugandmove.model.Consts;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *          This is the Add Favorites Trip request handler which handles a single add favorites trip request transaction that contains the url,
 *          request body, the request type and an observer that handles the response.
 * 
 */
public class AddFavoritesTripRequestHandler extends RequestHandler {

    private AddFavoritesTripsResponseObserver addFavoritesTripsResponseObserver = null;
    private String requestUrl = "";

    MultipartEntity bodyEntity = null;
    String responseMsg = "";

    /**
     * The trip ends are sent as the "from" and "to" fields of the multipart body. The thread is
     * created here, so addFavoritesTrip only starts it.
     */
    public AddFavoritesTripRequestHandler(AddFavoritesTripsResponseObserver addFavoritesTripsResponseObserver, String from, String to) {
        super();
        this.addFavoritesTripsResponseObserver = addFavoritesTripsResponseObserver;
        serverConnection = new ServerConnection();
        requestUrl = Consts.SERVER_PATH + Consts.ADD_FAVORITES_TRIP_SERVICE;
        bodyEntity = new MultipartEntity();
        addToEntity(bodyEntity, "from", from);
        addToEntity(bodyEntity, "to", to);
        initThread();
    }

    public void initThread() {
        // initiate the request thread to send the trip data as
        // POST data in the HttpEntity
        connectionThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String[] response = serverConnection.sendRequestToServer(requestUrl, bodyEntity, "POST", UsersManager.instance().getUserAuth(), "application/x-www-form-urlencoded", Utilities.getLanguage());
                // This reads indexes 0 and 1, and the parse reads index 2, so the returned array
                // must hold at least three elements.
                Logger.instance().v("response", response[0] + " " + response[1] + "  " + response.length, true);
                parseAddFavoritesTripResponse(response);
            }
        });
    }

    /**
     * adds this trip to the user Favorites.
     */
    public void addFavoritesTrip() {
        if (connectionThread == null) {
            initThread();
        }
        // Same single-start rule: starting an already started Thread throws
        // IllegalThreadStateException, so one handler sends one request.
        connectionThread.start();
    }

    /**
     * reads the add trip to favorite response given from the request over the network (response code, response content , response
     * message) sorted in an array of string in the supplied parameter {@code response} and send a callback to the interface which calls
     * this request so that those parameters are handled in it.
     * 
     * @param response
     *            the response code, response content, responnse message sorted in an array of string
     */
    public void parseAddFavoritesTripResponse(String[] response) {
        int responseCode = -1;
        // Skipped once disconnect has cleared the observer. Otherwise the callback runs on the
        // request thread, and the message at index 2 is passed through untranslated.
        AddFavoritesTripsResponseObserver observer = addFavoritesTripsResponseObserver;
        if (observer != null) {
            // get the response code if valid integer
            if (!Utilities.isNullString(response[0])) {
                // -1 stays when the code is null or empty. Non-numeric text throws
                // NumberFormatException.
                responseCode = Integer.valueOf(response[0]);
            }

            // adds the trip id to be handled in the response.
            observer.serviceResponseForAddFavoritesTrip(responseCode, response[2], getTripID(response[1]));

        }

    }

    /**
     * gets the trip ID returned as a response from the web service request
     * 
     * @param response
     *            the trip ID parameter response returned from the URL web service request, from which the ID is extracted.
     * @return the trip ID if the request is succeeded, empty otherwise.
     */
    public String getTripID(String response) {
        String tripID = "";
        if (!Utilities.isNullString(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The body carries its own StatusCode, checked apart from the HTTP code. The trip
                // id is read only when that status succeeds.
                int statusCode = Integer.valueOf(getFromJsonObject(jsonObject, "StatusCode", Integer.class).toString());
                if (RequestStatus.isRequestSucceed(statusCode)) {
                    tripID = getFromJsonObject(jsonObject, "tripId", String.class).toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return tripID;
    }

    @Override
    public void disconnect() {
        addFavoritesTripsResponseObserver = null;
        super.disconnect();
    }
}
