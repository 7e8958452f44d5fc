// Stands in for com.google.android.maps.MapView of the Google Maps add-on library (the map
// renderer). The app only names the type in Overlay callbacks, so nothing is rendered.
package com.google.android.maps;

import android.content.Context;
import android.view.ViewGroup;

public class MapView extends ViewGroup {

	public MapView(Context context) {
		super(context);
	}

	/**
	 * Places no child views, unlike the real MapView, which lays out its children.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}
