/*
 * Sends a nickname or email to the password service as a multipart POST on a background thread,
 * then reports the status code and server message to a ForgetPasswordResponseObserver. The
 * constructor builds the body with a single "login" field and prepares the thread; forgetPassword
 * starts it.
 */
package com.dalnetix.assistance.plugandmove.controller.requesthandler;

import com.dalnetix.assistance.plugandmove.controller.ServerConnection;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.ForgetPasswordResponseObserver;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.model.Consts;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * This class is responsible for send to the server the data
 * requested for the process of change a password
 *
 */
public class ForgetPasswordRequestHandler extends RequestHandler{

	private ForgetPasswordResponseObserver forgetPasswordResponseObserver = null;
	private String requestUrl = ""; 
	MultipartEntity bodyEntity = null;
	
	public ForgetPasswordRequestHandler(ForgetPasswordResponseObserver forgetPasswordResponseObserver, String nickNameOrEmail) {
		this.forgetPasswordResponseObserver = forgetPasswordResponseObserver;
		serverConnection = new ServerConnection();
		this.requestUrl = Consts.SERVER_PATH + Consts.FORGET_PASSWORD_SERVICE;

	    bodyEntity = new MultipartEntity();

	    //** set request's parameter element (login)
		addToEntity(bodyEntity, "login", nickNameOrEmail);
	    
		initThread();
	}
	
	public void initThread() {
		connectionThread =	 new Thread(new Runnable() {
			@Override
			public void run() { 
				// Credentials come from the base class's getAuth rather than from UsersManager as
				// in the favorites handlers, and the body built in the constructor is sent as it
				// is.
				String [] response =  serverConnection.sendRequestToServer(requestUrl, bodyEntity,
						"POST",
						getAuth(),
						"application/xml", Utilities.getLanguage());
				Logger.instance().v("response", response[0] + " " + response[1] + " " + response.length,true);
				parseForgetPasswordResponse(response);
			}
		});
	}
	
	public void forgetPassword(){ 
		if(connectionThread == null)
			initThread();
		// Call this only once per handler, because a started Thread cannot be started again.
		connectionThread.start();
	}

	public void parseForgetPasswordResponse(String [] response){
		int responseCodeInt = -1;
		String responseMsgStr = "";
		
		ForgetPasswordResponseObserver observer = forgetPasswordResponseObserver;
		if(observer != null) {
			if(!Utilities.isNullString(response[0]))
				responseCodeInt = Integer.valueOf(response[0]);
			// Only the code and response[2] reach the observer; the body in response[1] is not
			// read.
			responseMsgStr = response[2];
			observer.serviceResponseForForgetPassword(responseCodeInt, responseMsgStr);
		}
 	}
	
	@Override
	public void disconnect() {
		forgetPasswordResponseObserver = null;
		super.disconnect();
	}
}
