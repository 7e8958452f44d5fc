/*
 * Gives Facebook.DialogListener implementations default error and cancel handling: each writes one
 * short line under the tag Facebook-Dialog, an error object being logged as its text, and nothing
 * else is done.
 */
package com.dalnetix.assistance.plugandmove.helper.fb;

import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

/**
 * A dialog listener whose error and cancel callbacks only log; subclasses handle onComplete.
 */
public abstract class BaseDialogListener implements Facebook.DialogListener {

	@Override
	public void onFacebookError(FacebookError e) {
		Logger.instance().v("Facebook-Dialog", e, false);
	}

	@Override
	public void onError(DialogError e) {
		Logger.instance().v("Facebook-Dialog", e, false);
	}

	@Override
	public void onCancel() {
		Logger.instance().v("Facebook-Dialog", "Cancelled", false);
	}
}
