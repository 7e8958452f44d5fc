/*
 * A map overlay that reports taps on the map to StationsManager, except when the touch gesture
 * included a two-finger move. onTouchEvent clears the pinch flag on each new first touch and sets
 * it on a two-finger move, and onTap reads that flag.
 */
package com.dalnetix.assistance.plugandmove.view.custom;

import android.view.MotionEvent;

import com.dalnetix.assistance.plugandmove.controller.manager.StationsManager;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

public class MapEventsOverlay extends Overlay
{ 
	private boolean isPinch = false;
	
    @Override
    public boolean onTap(GeoPoint p, MapView map)
    {
    	if (!isPinch) {
    		
    		Logger.instance().v("MapEventsOverlay", "Tapped!", false);
    		
			if(p!=null)
			{
				Logger.instance().v("MapEventsOverlay", "p!=null", false);
				StationsManager.instance().onTapOutStationPin();
			}
			else
			{
				Logger.instance().v("MapEventsOverlay", "p=null", false);
			}
			
		}
        // Returning false lets other overlays and the map still handle the same tap.
        return false;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent e, MapView mapView) {
         
    	int fingers = e.getPointerCount();
    	
    	if (e.getAction() == MotionEvent.ACTION_DOWN) {
			isPinch = false;
		}
    	
    	if (e.getAction() == MotionEvent.ACTION_MOVE && fingers == 2) {
	        isPinch = true;
		}
    	
        return super.onTouchEvent(e, mapView);
    }
}
