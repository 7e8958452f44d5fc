/*
 * Fetches splash metadata from the server for the device's screen size, saves the returned JSON in
 * shared preferences, and downloads up to two splash images into the app's data directory.
 * getUpdatedSplash builds a SplashRequestHandler with this manager as its callback, and the result
 * arrives at serviceResponseForSplash. That method saves the JSON and starts one background
 * download per image URL that is present. Each download writes to a temporary "__" name, then
 * renames it over the file keyed by SPLASH_1 or SPLASH_2. retrieveLastSavedSplash later parses the
 * saved JSON back through SplashRequestHandler.
 */
package com.dalnetix.assistance.plugandmove.controller.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.Display;
import android.view.WindowManager;

import com.dalnetix.assistance.plugandmove.R;
import com.dalnetix.assistance.plugandmove.controller.ServerConnection;
import com.dalnetix.assistance.plugandmove.controller.Utilities;
import com.dalnetix.assistance.plugandmove.controller.interfaces.SplashResponseObserver;
import com.dalnetix.assistance.plugandmove.controller.interfaces.SplashUiObserver;
import com.dalnetix.assistance.plugandmove.controller.requesthandler.RequestHandler;
import com.dalnetix.assistance.plugandmove.controller.requesthandler.SplashRequestHandler;
import com.dalnetix.assistance.plugandmove.helper.Base64;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.helper.SharedPreferenceData;
import com.dalnetix.assistance.plugandmove.model.Consts;
import com.dalnetix.assistance.plugandmove.model.business.Splash;
import com.dalnetix.assistance.plugandmove.view.MyApplication;
import com.google.gson.Gson;
import com.lazylist.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * This Manager gets the latest splash json to show.
 * 
 */
public class SplashManager implements  SplashResponseObserver  {

	/**
	 * Created on the first call to instance() and reused after that, so observers, flags and the
	 * cached Splash live in this one object.
	 */
	private static SplashManager _instance = null;
	ArrayList<SplashUiObserver> splashUiObserversList = null;
	SplashRequestHandler splashRequestHandler = null;
	
	Gson gson = null;
	public final static String SPLASH_1 = "splash_image_1";
	public final static String SPLASH_2 = "splash_image_2";
	/**
	 * Evaluated when the class initializes, so MyApplication's context must already be available
	 * the first time SplashManager is touched.
	 */
	public final static String CACHE_DIR = "data/data/"
			+ MyApplication.getContext().getPackageName();
	/**
	 * Both dimensions are filled in by getUpdatedSplash just before they are passed to the request
	 * handler.
	 */
	int screenWidth = 0;
	int screenHeight = 0;
	boolean isAppGotoBG = false;
	Splash splash = null;

	/**
	 * Static method to get instance of class.
	 */
	public static SplashManager instance() {
		if (_instance == null) {
			_instance = new SplashManager();
		}
		return _instance;
	}

	public SplashManager() {
		gson = new Gson();
		splashUiObserversList = new ArrayList<SplashUiObserver>();
	}

	/**
	 * Request the latest splash for the current screen size.
	 */
	public void getUpdatedSplash() {
		WindowManager wm = (WindowManager) MyApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		Logger.instance().v("Width-Height", screenWidth + "   " + screenHeight, false);
		// Each call replaces the previous handler reference, and the handler reports back through
		// serviceResponseForSplash on this instance.
		splashRequestHandler = new SplashRequestHandler(this, screenWidth,screenHeight);
		splashRequestHandler.getSplash();
	}

	/**
	 * To get application default splash BG.
	 */

	public static Bitmap getDefaultSplashBG() {
		return BitmapFactory.decodeResource(MyApplication.getContext().getResources(), R.drawable.splash);
	}

	/**
	 * Save splash.
	 */
	public void saveSplash(String splashJSONString) {
		SharedPreferenceData pref = Utilities.instance().getShared();
		// If preferences are unavailable or Utilities.isNullString rejects the JSON, nothing is
		// written, so the previously saved splash JSON stays in place.
		if (pref != null && !Utilities.isNullString(splashJSONString)) {
			pref.save(Consts.SPLASH_JSON_PREF, splashJSONString);
			Logger.instance().v("Splash Json", "-- Saved --", false);
		}
	}

	/**
	 * Cache Splash.
	 */

	private void cacheNewSplashImage(final String URL, final String splash_key) {
		// No thread is started for a missing URL, for example when a response carries only one of
		// the two images.
		if (Utilities.isNullString(URL)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Waits three seconds before downloading; an interrupt only ends the wait
					// early and the download still runs.
					Thread.sleep(3000);
				} catch (InterruptedException e1) {
				}

				DefaultHttpClient client = ServerConnection.getNewHttpClient();
				// Adds an Authorization header to each request, built as "Basic " plus the Base64
				// of RequestHandler.getAuth(), but only when credentials are set.
				client.addRequestInterceptor(new HttpRequestInterceptor() {
					@Override
					public void process(HttpRequest request, HttpContext context) throws HttpException,
							IOException {
						if (RequestHandler.getAuth() != null) {
							request.addHeader("Authorization", "Basic "
									+ Base64.encodeBytes(RequestHandler.getAuth().getBytes()));
						}
					}
				});

				HttpGet getRequest = new HttpGet(URL);

				try {
					HttpResponse response = client.execute(getRequest);
					HttpEntity responseEntity = response.getEntity();
					InputStream is = responseEntity.getContent();
					// Download to a temporary file, then replace the cached image
					String fileName = splash_key + "__";
					File oldFile = null;
					File file = new File(CACHE_DIR, fileName);
					OutputStream output = new FileOutputStream(file);
					Utils.CopyStream(is, output);
					output.close();
					is.close();
					if (file.exists()) {
						boolean isDeleted = false;
						// The old cached file is deleted before renameTo so the downloaded file
						// can take over its name.
						oldFile = new File(CACHE_DIR, splash_key);
						if (oldFile.exists()) {
							isDeleted = oldFile.delete();
							Logger.instance().v("Splash-Deletion", "Splash Deleted " + isDeleted, false);
						}
						boolean isFileRenamed = file.renameTo(new File(CACHE_DIR, splash_key));
						Logger.instance().v("Splash-Renamed", "Splash Renamed " + isFileRenamed + "    "
								+ file.exists() + "  " + file.getAbsolutePath(), false);

					}

					Logger.instance().v("Splash-Download", "Splash Downloaded " + splash_key, false);
				} catch (IllegalStateException e) {
					// Any request or I/O failure is printed and the thread ends without further
					// retries.
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Decode bitmap.
	 */

	private Bitmap decodeFile(File trgImageFile, int reqWidth, int reqHeight)
	{
		Bitmap scaledBitmap = null;
		try
		{
			BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
			boundsOptions.inJustDecodeBounds = true;
			// This first pass reads only the image dimensions into boundsOptions, without
			// allocating pixel memory.
			BitmapFactory.decodeStream(new FileInputStream(trgImageFile), null, boundsOptions);
			int actualHeight = boundsOptions.outHeight;
			int actualWidth = boundsOptions.outWidth;
			// The smaller of the two integer size ratios is rounded down to a power of two, e.g.
			// 1920x1080 against 480x270 gives min(4, 4) = 4, and a ratio of 6 becomes 4. An image
			// smaller than the request gives 0, which is forced to 1. A zero reqWidth or reqHeight
			// throws ArithmeticException, which is caught below and yields null.
			int factorH = Math.min(boundsOptions.outWidth / reqWidth, boundsOptions.outHeight / reqHeight);
			int scaleFactor = Integer.highestOneBit((int) Math.floor(factorH));
			if (scaleFactor == 0)
			{
				scaleFactor = 1;
			}
			System.out.println(scaleFactor);
			int newWidth = 0;
			int newHeight = 0;
			// For a 1000x2000 image with a 500x800 request, the width becomes 500 and the height
			// becomes 2000*800/1000 = 1600. An image no wider than reqWidth keeps its original
			// size.
			if (actualWidth > reqWidth)
			{
				newWidth = reqWidth;
				newHeight = (actualHeight * reqHeight) / actualWidth;
			}
			else
			{
				newHeight = actualHeight;
				newWidth = actualWidth;
			}
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			decodeOptions.inSampleSize = scaleFactor;
			// The second pass decodes with the sample size above, and createScaledBitmap then
			// produces the final newWidth x newHeight bitmap.
			Bitmap bitmap = BitmapFactory.decodeStream(
					new FileInputStream(trgImageFile), null, decodeOptions);
			Matrix matrix = new Matrix();
			matrix.postScale(reqWidth, reqHeight);
			scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
			return scaledBitmap;

		}
		catch (Exception e)
		{
			return null;
		}
		catch (Error ee)
		{
			System.gc();
			return null;
		}
	}

	/**
	 * This method retrieve last splash from preference.
	 */
	public Splash retrieveLastSavedSplash() {
		SharedPreferenceData pref = Utilities.instance().getShared();
		if (pref != null) {
			// Returns null when preferences are unavailable or no JSON is saved; otherwise the
			// stored string is parsed by SplashRequestHandler.getSplashFromJson.
			String jsonString = pref.get(Consts.SPLASH_JSON_PREF, String.class).toString();
			Logger.instance().v("Splash Json", "-- Retrieved --", false);
			if (!Utilities.isNullString(jsonString)) {
				return SplashRequestHandler.getSplashFromJson(jsonString);
			}
		}
		return null;
	}

	/**
	 * Configure Observer
	 */
	public void addSplashUiObserver(SplashUiObserver splashUiObserver) {
		// Any registered observer of the same concrete class is removed first, so at most one
		// observer per class is kept and a new instance replaces the old one.
		removeSplashFromUiObserver(splashUiObserver);
		splashUiObserversList.add(splashUiObserver);
	}

	public void removeSplashFromUiObserver(SplashUiObserver splashUiObserver) {
		try {
			// Iterates over a copy so removing from the live list does not disturb the loop. A
			// null argument with a non-empty list throws inside the try and is ignored.
			final ArrayList<SplashUiObserver> splashUiObserversList_ = new ArrayList<SplashUiObserver>();
			splashUiObserversList_.addAll(splashUiObserversList);
			for (SplashUiObserver uiObserver : splashUiObserversList_) {
				if (uiObserver.getClass().equals(splashUiObserver.getClass())) {
					Logger.instance().v("Removed", splashUiObserver.getClass(), false);
					splashUiObserversList.remove(uiObserver);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Background response.
	 */
	@Override
	public void serviceResponseForSplash(int responseCode, String responseMessage, Splash splash, String jSONresponse) {
		// The JSON is saved before the null check, so a non-empty response is stored even when no
		// Splash object was parsed.
		saveSplash(jSONresponse);
		if (splash != null) {
			cacheNewSplashImage(splash.getImageURL(), SPLASH_1);
			cacheNewSplashImage(splash.getSplash2ImageUrl(),SPLASH_2);				
		}
	}

	/**
	 * This flag and the splash field are only set and read through these accessors; nothing else
	 * in this class uses them.
	 */
	public void setAppGotoBG(boolean isAppGotoBG) {
		this.isAppGotoBG = isAppGotoBG;
	}

	public boolean isAppGotoBG() {
		return isAppGotoBG;
	}

	public Splash getSplash() {
		return splash;
	}

	public void setSplash(Splash splash) {
		this.splash = splash;
	}
}
