// Stands in for com.lazylist.ImageLoader of the LazyList image-loading library: downloads an image
// URL on a background thread, keeps it in a memory cache and a file cache (the app's cache dir),
// and sets it on the ImageView from the UI thread.
package com.lazylist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

	private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final File cacheDir;
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private boolean showPlaceHolderWhileLoading = true;
	// Images are scaled down by powers of two while both sides stay at least this size.
	private int requiredSize = 70;

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "LazyList");
		cacheDir.mkdirs();
	}

	public void setShowPlaceHolderWhileLoading(boolean showPlaceHolderWhileLoading) {
		this.showPlaceHolderWhileLoading = showPlaceHolderWhileLoading;
	}

	public void setREQUIRED_SIZE(int requiredSize) {
		this.requiredSize = requiredSize;
	}

	public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (showPlaceHolderWhileLoading) {
			// A light grey colour stands in while loading, where LazyList shows its own
			// placeholder drawable resource.
			imageView.setImageDrawable(new ColorDrawable(Color.LTGRAY));
		}
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				if (bitmap == null) {
					return;
				}
				memoryCache.put(url, bitmap);
				// Unlike LazyList, nothing checks that the ImageView still wants this URL before
				// the bitmap is set, so a recycled view can show an older image.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		try {
			if (file.exists()) {
				Bitmap bitmap = decodeFile(file);
				if (bitmap != null) {
					return bitmap;
				}
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setInstanceFollowRedirects(true);
			InputStream is = connection.getInputStream();
			OutputStream os = new FileOutputStream(file);
			Utils.CopyStream(is, os);
			os.close();
			is.close();
			connection.disconnect();
			return decodeFile(file);
		} catch (Exception e) {
			Log.w("ImageLoader", "Could not load " + url, e);
			return null;
		}
	}

	private Bitmap decodeFile(File file) throws IOException {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		decodeStream(file, bounds);
		int width = bounds.outWidth;
		int height = bounds.outHeight;
		int scale = 1;
		while (width / 2 >= requiredSize && height / 2 >= requiredSize) {
			width /= 2;
			height /= 2;
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return decodeStream(file, options);
	}

	private Bitmap decodeStream(File file, BitmapFactory.Options options) throws IOException {
		InputStream is = new FileInputStream(file);
		try {
			return BitmapFactory.decodeStream(is, null, options);
		} finally {
			is.close();
		}
	}
}
