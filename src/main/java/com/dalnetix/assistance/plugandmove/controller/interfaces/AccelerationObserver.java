/*
 * Receives sensor events with a linear acceleration array, plus brake and gas signals.
 */
package com.dalnetix.assistance.plugandmove.controller.interfaces;

import android.hardware.SensorEvent;

public interface AccelerationObserver {
	public void accelerationChanged(SensorEvent se, double[] linear_acceleration);
	public void doBrake();
	public void doGas();
}
