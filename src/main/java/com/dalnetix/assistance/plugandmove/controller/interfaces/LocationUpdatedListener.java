/*
 * CurrentLocationListener passes each new Location fix to every registered implementer's
 * locationUpdated.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

import android.location.Location;

public interface LocationUpdatedListener {
	public void locationUpdated(Location loc);
}
