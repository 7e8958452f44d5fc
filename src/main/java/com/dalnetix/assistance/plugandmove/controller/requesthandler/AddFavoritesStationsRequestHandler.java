package com.dalnetix.assistance.plugandmove.controller.requesthandler;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.ServerConnection;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.favorites.AddFavoritesStationsResponseObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.helper.RequestStatus;
import com.dalnetix.assistance.plugandmove.view.MyApplication;
import com.dalnetix.assistance.plugandmove.model.Consts;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * This the Add Favorites Stations request handler which handles a single add favorites request transaction
 * that contains the url, request body, the request type and an observer 
 * that handles the response.
 *  
 *
 */
public class AddFavoritesStationsRequestHandler extends RequestHandler {
    /**
     * Builds the whole request up front: the multipart body carries the station id under
     * "stationId", and the thread is created in the constructor, so addFavorites only has to start
     * it.
     */
    private AddFavoritesStationsResponseObserver addFavoritesStationsResponseObserver = null;
    private String requestUrl = "";
    String stationID = "";
    MultipartEntity bodyEntity = null;
    String responseMsg = "";
    public AddFavoritesStationsRequestHandler(AddFavoritesStationsResponseObserver addFavoritesStationsResponseObserver, String stationID)
    {
        super();
        this.addFavoritesStationsResponseObserver = addFavoritesStationsResponseObserver;
        serverConnection = new ServerConnection();
        requestUrl = Consts.SERVER_PATH + Consts.ADD_FAVORITES_STATIONS_SERVICE;
        this.stationID = stationID;
        bodyEntity = new MultipartEntity();
        addToEntity(bodyEntity, "stationId", stationID);
        initThread();
    }
    
    /**
     * The request runs on this new thread, and so does the observer callback made from
     * parseAddFavoritesResponse. The observer must move any UI work to the main thread itself.
     */
    public void initThread() {
        // initialize the request thread
        connectionThread = new Thread(new Runnable() {
            public void run() {
                String[] response = serverConnection.sendRequestToServer(requestUrl, bodyEntity, "POST", UsersManager.instance().getUserAuth(), "application/x-www-form-urlencoded", Utilities.getLanguage());
                // Indexes 0 to 2 are read here, so the server connection must return at least
                // three elements or this throws before parsing.
                Logger.instance().v("response", response[0] + " " + response[1] + " "  + response[2] +"  " + response.length, true);
                parseAddFavoritesResponse(response);
            }
        });
    }
    
    /**
     * adds this station to the user Favorites.
     */
    public void addFavorites()
    {
        if(connectionThread == null ) initThread();
        // A Thread can be started only once. A second call on the same handler throws
        // IllegalThreadStateException, so use one handler per request.
        connectionThread.start();
    }
    
    /**
     * reads the add station to favorite response given from the request over the network 
     * (response code, response content , response message) sorted in an array of string
     * in the supplied parameter {@code response}
     * and send a callback to the interface which calls this request
     * so that those parameters are handled in it.
     * @param response
     *          the response code, response content, responnse message 
     *            sorted in an array of string 
     */
    public void parseAddFavoritesResponse(String[] response){
        int responseCode = -1;
        // disconnect clears the observer, so a response that arrives afterwards is dropped without
        // a callback.
        AddFavoritesStationsResponseObserver observer = addFavoritesStationsResponseObserver;
        if(observer != null){
            if(!Utilities.isNullString(response[0])){
                // A null or empty code leaves -1. A non-numeric code throws NumberFormatException
                // on the request thread.
                responseCode = Integer.valueOf(response[0]);
            }

            // On failure the message becomes a localized text, or "" when the code is unknown. The
            // code from getResponseCode is passed next to it either way.
            if(!RequestStatus.isRequestSucceed(responseCode)){
                responseMsg = getResponseMsg(response[2]);
            }else{
                responseMsg = response[2]; 
            }
            observer.serviceResponseForAddFavorites(responseCode, getResponseCode(response[2]), responseMsg, stationID);
        }
    }
  
    /**
     * gets the corresponding error message per error code .
     * @param response
     *              the error code extracted from the web service response.
     * @return the corresponding human readable error message appropriate to the error code,
     *  which mainly here is {@code station_not_found}.  
     */
    public String getResponseMsg(String response){
        String responseCode = getResponseCode(response);
        Logger.instance().v("responseCode", responseCode + response, false);
        // Only "400.2" has a localized text here. Every other failure code yields "".
        if(responseCode.compareTo("400.2") == 0){
            return MyApplication.getContext().getString(R.string.station_not_found);
        }
        return "";
    }
    
    @Override
    public void disconnect()
    {
        addFavoritesStationsResponseObserver = null;
        super.disconnect();
    }
}
