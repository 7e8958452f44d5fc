/*
 * Builds the parameter Bundle for a Facebook feed dialog from a name, link, caption and
 * description, adds the device locale and a fixed picture URL, and opens the "stream.publish"
 * dialog straight from the four-text constructor. The no-argument constructor leaves facebook and
 * parameters null, so calling shareToFaceBook on such an instance throws NullPointerException.
 * logout works on its own fresh Facebook object, and SampleDialogListener only logs whether the
 * dialog returned a post id.
 */
package com.dalnetix.assistance.plugandmove.helper.fb;

import android.content.Context;
import android.os.Bundle;

import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.facebook.android.Facebook;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Locale;

public class FaceBookSharing {
	private final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	Facebook facebook;
	Bundle parameters;

	public FaceBookSharing() {
		super();
	}

	public FaceBookSharing(String name, String link, String caption, String description,Context context) {
		super();
		facebook = new Facebook(APP_ID);
		parameters = new Bundle();
		// Each text field for which Utilities.isNullString is true is left out of the bundle
		// rather than sent as an empty entry.
		if (!Utilities.isNullString(name))
			parameters.putString("name", name);
		if (!Utilities.isNullString(link))
			parameters.putString("link", link);
		if (!Utilities.isNullString(caption))
			parameters.putString("caption", caption);
		if (!Utilities.isNullString(description))
			parameters.putString("description", description);
		// Locale is sent as language_country, e.g. "fr" and "FR" give "fr_FR"; a locale with no
		// country gives "fr_".
		parameters.putString("locale",  Locale.getDefault().getLanguage()+"_"+Locale.getDefault().getCountry()); 
                Logger.instance().v("Language__", Locale.getDefault().getLanguage()+"  -  "+Locale.getDefault().getCountry(), false);
		parameters.putString("picture",
				"http://www.chargeroute.example/sites/default/files/mobile-icon.png");
		shareToFaceBook(context);
	}

	public void shareToFaceBook(Context context) {
		facebook.dialog(context, "stream.publish", parameters,
				new SampleDialogListener());
	}
	
	public void logout(Context context) {
		// Logout replaces the field with a new instance, dropping whatever object the sharing
		// constructor created.
		facebook = new Facebook(APP_ID);
		try {
			facebook.logout(context);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class SampleDialogListener extends BaseDialogListener {

		@Override
		public void onComplete(Bundle values) {
			final String postId = values.getString("post_id");
			if (postId != null) {
				Logger.instance().v("Facebook-Example",
						"Dialog Success! post_id=" + postId, false);
			} else {
				Logger.instance().v("Facebook-Example", "No wall post made", false);
			}
		}
	}

}
