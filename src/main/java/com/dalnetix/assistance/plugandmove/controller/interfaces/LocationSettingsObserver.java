/*
 * Told when location is turned off or on from the settings.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

public interface LocationSettingsObserver {
	public void locationDisabledFromSettings();
	public void locationEnabledFromSettings();
}
