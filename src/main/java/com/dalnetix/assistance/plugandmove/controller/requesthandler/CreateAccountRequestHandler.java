package com.dalnetix.assistance.plugandmove.controller.requesthandler;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.ServerConnection;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.CreateAccountResponseObserver;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.helper.RequestStatus;
import com.dalnetix.assistance.plugandmove.view.MyApplication;
import com.dalnetix.assistance.plugandmove.model.Consts;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This the create account request handler which handles a single create account request transaction that contains the url, request body,
 * the request type and an observer that handles the response.
 * 
 * 
 */
public class CreateAccountRequestHandler extends RequestHandler {

    private CreateAccountResponseObserver createAccountResponseObserver = null;

    private String requestUrl = "";

    MultipartEntity bodyEntity = null;
    String responseMsg = "";

    /**
     * Every field goes into the multipart body before the thread exists. The field names must
     * match the server's exactly, e.g. "e-mail" with a hyphen.
     */
    public CreateAccountRequestHandler(CreateAccountResponseObserver createAccountResponseObserver, String firstName, String lastName,
            String nickName, String email, String password, String imagePath, boolean isNewsLetterEnabled) {
        super();
        this.createAccountResponseObserver = createAccountResponseObserver;
        serverConnection = new ServerConnection();
        requestUrl = Consts.SERVER_PATH + Consts.ACCOUNTS_SERVICE;
        bodyEntity = new MultipartEntity();
        addToEntity(bodyEntity, "firstname", firstName);
        addToEntity(bodyEntity, "lastname", lastName);
        addToEntity(bodyEntity, "nickname", nickName);
        addToEntity(bodyEntity, "e-mail", email);
        addToEntity(bodyEntity, "password", password);
        // The newsletter flag is sent as "1" or "0", not as true or false.
        addToEntity(bodyEntity, "newsletter", (isNewsLetterEnabled ? "1" : "0"));
        addImageToEntity(bodyEntity, "image", imagePath, firstName);
        initThread();
    }

    public void initThread() {
        // initiate the request thread to send the account data as
        // POST data in the HttpEntity
        connectionThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Authorised with getAuth, not the user auth from UsersManager that the favorites
                // handlers use.
                String[] response = serverConnection.sendRequestToServer(requestUrl, bodyEntity, "POST", getAuth(),
                        "application/x-www-form-urlencoded", Utilities.getLanguage());
                Logger.instance().v("response", response[0] + " " + response[1] + " " + response.length, true);
                parseCreateAccountResponse(response);
            }
        });
    }

    /**
     * Creates the user account, using the data supplied in the constructor.
     */
    public void createAccount() {
        if (connectionThread == null) {
            initThread();
        }
        // A Thread starts only once, so a second createAccount call on this handler throws
        // IllegalThreadStateException.
        connectionThread.start();
    }

    /**
     * reads the outcome of the create account response (response code, response content , response message) sorted in an array of string
     * in the supplied parameter {@code response} and send a callback to the interface which calls this request so that those parameters
     * are handled in it.
     * 
     * @param response
     *            the response code, response content, responnse message sorted in an array of string
     */
    public void parseCreateAccountResponse(String[] response) {
        int responseCode = -1;
        String accountID = "";
        // Skipped once disconnect has cleared the observer. Otherwise the callback runs on the
        // request thread.
        CreateAccountResponseObserver observer = createAccountResponseObserver;
        if (observer != null) {
            if (!Utilities.isNullString(response[0])) {
                responseCode = Integer.valueOf(response[0]);
            }
            if (!Utilities.isNullString(response[1])) {
                // The account id is parsed whatever the HTTP code. It is non-empty only when the
                // body's own StatusCode succeeds.
                accountID = getAccoutnIDFromResponse(response[1]);
            }

            // On failure, known codes get a localized message and any other code gets "". The raw
            // code is still passed to the observer, so it can handle codes that have no text.
            if (!RequestStatus.isRequestSucceed(responseCode)) {
                responseMsg = getResponseMsg(response[2]);
            } else {
                responseMsg = response[2];
            }
            observer.serviceResponseForCreateAccount(responseCode, getResponseCode(response[2]), responseMsg, accountID);
        }
    }

    /**
     * Retrieve the user account ID from the server response on which the request takes place.
     * 
     * @param response
     *            the user account ID attached to the response if the request is succeeded.
     * @return the user account ID if the request is succeeded, empty otherwise.
     */
    public String getAccoutnIDFromResponse(String response) {

        String accountID = "";
        if (!Utilities.isNullString(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A failed body StatusCode or malformed JSON both leave the account id as "".
                int statusCode = Integer.valueOf(getFromJsonObject(jsonObject, "StatusCode", Integer.class).toString());
                if (RequestStatus.isRequestSucceed(statusCode)) {
                    accountID = getFromJsonObject(jsonObject, "accountId", String.class).toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return accountID;
    }

    /**
     * gets the corresponding error message per error code . this is needed when the user inserts an already registered e-mail address,
     * a nickname used by another user, a weak password or an image that cannot be handled
     * 
     * @param response
     *            the error code extracted from the web service response.
     * @return the corresponding human readable error message appropriate to the error code, e.g.{@code msgs_register_email_registered} or
     *         {@code msgs_register_nickname_used}, otherwise, nothing.
     */
    public String getResponseMsg(String response) {
        String responseCode = getResponseCode(response);
        Logger.instance().v("responseCode", responseCode + response, false);
        // Mapping: "400.3" nickname taken, "400.4" e-mail already registered, "400.5" weak
        // password, "400.9" image not handled. Any other code gives "". The comparison is exact,
        // so the codes must match getResponseCode's output character for character.
        if (responseCode.compareTo("400.3") == 0) {
            return MyApplication.getContext().getString(R.string.msgs_register_nickname_used);
        } else if (responseCode.compareTo("400.4") == 0) {
            return MyApplication.getContext().getString(R.string.msgs_register_email_registered);
        } else if (responseCode.compareTo("400.5") == 0) {
            return MyApplication.getContext().getString(R.string.msgs_register_pass_week);
        } else if (responseCode.compareTo("400.9") == 0) {
            return MyApplication.getContext().getString(R.string.msgs_register_unable_handle_image);
        }
        return "";
    }

    @Override
    public void disconnect() {
        createAccountResponseObserver = null;
        super.disconnect();
    }
}
