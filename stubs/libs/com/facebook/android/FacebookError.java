// Stands in for com.facebook.android.FacebookError of the Facebook Android SDK (an error answer
// from the service), named in Facebook.DialogListener.
package com.facebook.android;

public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
