package com.dalnetix.assistance.plugandmove.controller.requesthandler;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.ServerConnection;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.favorites.DeleteFavoritesStationsResponseObserver;
import com.dalnetix.assistance.plugandmove.controller.manager.UsersManager;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.helper.RequestStatus;
import com.dalnetix.assistance.plugandmove.view.MyApplication;
import com.dalnetix.assistance.plugandmove.model.Consts;

/**
 * This the Delete Favorites Stations request handler which handles a single delete favorites request transaction
 * that contains the url, request body, the request type and an observer 
 * that handles the response.
 *  
 *
 */
public class DeleteFavoritesStationsRequestHandler extends RequestHandler {
    private DeleteFavoritesStationsResponseObserver deleteFavoritesStationsResponseObserver = null;
    private String requestUrl = "";
    String stationID = "";
    
    public DeleteFavoritesStationsRequestHandler(DeleteFavoritesStationsResponseObserver deleteFavoritesStationsResponseObserver, String stationID)
    {
        super();
        this.deleteFavoritesStationsResponseObserver = deleteFavoritesStationsResponseObserver;
        serverConnection = new ServerConnection();
        this.stationID = stationID;
        // The station id is the last path segment and no body is sent. For example, station "42"
        // targets .../user/chargingStation/42, singular, unlike the plural add endpoint.
        requestUrl = Consts.SERVER_PATH + Consts.DELETE_FAVORITES_STATIONS_SERVICE + "/" + stationID;
        initThread();
    }
    
    public void initThread() {
        // initialize the request thread
        connectionThread = new Thread(new Runnable() {
            public void run() {
                // DELETE is authorised with the user auth from UsersManager, like the add request.
                String[] response = serverConnection.sendRequestToServer(requestUrl, null, "DELETE"
                        , UsersManager.instance().getUserAuth(), "application/xml", Utilities.getLanguage());
                Logger.instance().v("response", response[0] + " " + response[1] + " "   + response.length, true);
                parseDeleteFavoriteResponse(response);
            }
        });
    }
    
    /**
     * deletes this station from the user Favorites.
     */
    public void deleteFavorite()
    {
        if(connectionThread == null) initThread();
        // A Thread starts only once, so a second deleteFavorite call on this handler throws
        // IllegalThreadStateException.
        connectionThread.start();
    }
    
    /**
     * reads the delete station from favorite response given from the request over the network 
     * (response code, response content , response message) sorted in an array of string
     * in the supplied parameter {@code response}
     * and send a callback to the interface which calls this request
     * so that those parameters are handled in it.
     * @param response
     *          the response code, response content, responnse message 
     *            sorted in an array of string 
     */
    public void parseDeleteFavoriteResponse(String[] response){
        String responseMsg;
        int responseCode = -1;
        // After disconnect the observer is null and the response is dropped. Otherwise the
        // callback runs on the request thread.
        DeleteFavoritesStationsResponseObserver observer = deleteFavoritesStationsResponseObserver;
        if(observer != null){
            if(!Utilities.isNullString(response[0])){
                // -1 stays for a null or empty code. Non-numeric text throws
                // NumberFormatException.
                responseCode = Integer.valueOf(response[0]);
            }
            
            // gets the right request response message
            if(!RequestStatus.isRequestSucceed(responseCode)){
                responseMsg = getResponseMsg(response[2]);
            }else{
                responseMsg = response[2]; 
            }
            observer.serviceResponseForDeleteFavorites(responseCode, getResponseCode(response[2]), responseMsg, stationID);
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
        // Only "400.2" maps to a localized text. Every other failure code yields "".
        if(responseCode.compareTo("400.2") == 0){
            return MyApplication.getContext().getString(R.string.station_not_found);
        }
        return "";
    }

    
    @Override
    public void disconnect()
    {
        deleteFavoritesStationsResponseObserver = null;
        super.disconnect();
    }
}
