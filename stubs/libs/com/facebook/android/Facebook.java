// Stands in for com.facebook.android.Facebook of the Facebook Android SDK (sign-in and sharing).
// There is no session here: a dialog shares nothing and reports itself cancelled, and logout
// has nothing to end.
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.net.MalformedURLException;

public class Facebook {

	/**
	 * This stub ignores appId, while the SDK's constructor throws on a null one.
	 */
	public Facebook(String appId) {
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		listener.onCancel();
	}

	public String logout(Context context) throws MalformedURLException, IOException {
		return "true";
	}

	public static interface DialogListener {

		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}
}
