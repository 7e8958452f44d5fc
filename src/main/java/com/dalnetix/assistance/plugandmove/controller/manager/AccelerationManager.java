package com.dalnetix.assistance.plugandmove.controller.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.dalnetix.assistance.plugandmove.controller.interfaces.AccelerationObserver;
import com.dalnetix.assistance.plugandmove.helper.Logger;
import com.dalnetix.assistance.plugandmove.model.Consts;
import com.dalnetix.assistance.plugandmove.view.MyApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * AccelerationManager
 * 
 * Summary:
 *      This AccelerationManager is to know the current state of the Car like Brake, Gas and acceleration rate,
 *      This class will wake up the ACCELERATION_OBSERVER at any change happened in the accleration.
 * 
 */

public class AccelerationManager {

    /* #--------------------------Constants Start-----------------------# */

    public static final int MIN_TIME_FRAME = 500;
    /**
     * These are in g, compared against the averaged Z axis. Gas needs a peak of at least 0.03 g,
     * and brake needs a minimum of at most -0.04 g, each over a phase longer than MIN_TIME_FRAME
     * ms.
     */
    public static final double GAS_THRESHOLD = 0.03d;
    
    public static final double BRAKE_THRESHOLD = -0.04d;
    
    private static AccelerationManager _instance = null;
    
    /** Standard gravity, used to convert the raw sensor values to 'g' units */
    public static final double G_FORCE = 9.80665;

    /**
     * Moving-average window: the last 20 samples per axis.
     */
    private static final int MAX_BUFFER_SIZE = 20;


    /* #---------------------------Data Members Start-------------------# */

    /**
     * This variable holds the instace of the 'SensorManager'
     */
    SensorManager sensorManager = null;

    /**
     * This variable holds the instace of the 'Event'
     */
    SensorEvent sensorEvent = null;

    /**
     * This variable holds the instace of the 'Timer'
     */
    Timer updateTimer = null;

    /**
     * This variable holds the instace of the 'AccelerationObserver Array'
     */
    ArrayList<AccelerationObserver> accelerationObserversList = null;

    /**
     * This variable holds the instace of the 'Buffering Array'
     */
    Queue<Double> bufferQueueX = null;
    Queue<Double> bufferQueueY = null;
    Queue<Double> bufferQueueZ = null;

    double lastZValue = 0;

    Date startGasTime = Calendar.getInstance().getTime();
    Date endGasTime = Calendar.getInstance().getTime();

    Date startBrakeTime = Calendar.getInstance().getTime();
    Date endBrakeTime = Calendar.getInstance().getTime();

    double maxGasValue = 0;
    double maxBrakeValue = 0;

    /* #---------------------------Data Members End-------------------# */

    /** * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */

    /**
     * Get Singleton Instance
     */

    public static AccelerationManager instance() {

        if (_instance == null) {
            _instance = new AccelerationManager();
        }
        return _instance;
    }

    public AccelerationManager() {
        bufferQueueX = new LinkedList<Double>();
        bufferQueueY = new LinkedList<Double>();
        bufferQueueZ = new LinkedList<Double>();

        accelerationObserversList = new ArrayList<AccelerationObserver>();
        sensorManager = (SensorManager) MyApplication.getContext().getSystemService(
                Context.SENSOR_SERVICE);
    }

    public boolean hasGyroScope() {
        Logger.instance().v("GyroScope", sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION),
                false);
        if (sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION) != null) {// Linear acceleration sensor exists
            return true;
        } else { // Linear acceleration sensor does not exist
            return false;
        }
    }

    /**
     * All detection state is reset so a new session does not inherit peaks or phase start times
     * from the previous one.
     */
    public void registerAccelerationListner() {
        lastZValue = 0;

        startGasTime = Calendar.getInstance().getTime();
        endGasTime = Calendar.getInstance().getTime();

        startBrakeTime = Calendar.getInstance().getTime();
        endBrakeTime = Calendar.getInstance().getTime();

        maxGasValue = 0;
        maxBrakeValue = 0;

        bufferQueueX = new LinkedList<Double>();
        bufferQueueY = new LinkedList<Double>();
        bufferQueueZ = new LinkedList<Double>();

        sensorManager.registerListener(sensorEventListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION),SensorManager.SENSOR_DELAY_FASTEST);

        updateTimer = new Timer("velocityUpdate");
        // Every 50 ms, starting at once, the timer reprocesses the latest stored event. This is
        // the only path that can report brake or gas.
        updateTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                // This is null until the first linear acceleration event arrives, and
                // updateSensorEvents ignores null.
                AccelerationManager.this.updateSensorEvents(sensorEvent);
            }

        }, 0, 50);
    }

    /**
     * Unregister the Acceleration listener
     */
    public void unRegisterAccelerationListner() {
        sensorManager.unregisterListener(sensorEventListener);
        if (updateTimer != null) {
            // Setting the field to null makes a second unregister skip the timer.
            updateTimer.purge();
            updateTimer.cancel();
            updateTimer = null;
        }
    }

    /**
     * Sensor callback: keeps the latest event and notifies the observers.
     */
    private final SensorEventListener sensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
        	// The field is cleared first, so an event of another sensor type leaves no stale event
        	// for the timer.
        	AccelerationManager.this.sensorEvent = null;
            synchronized (this) {
                switch (sensorEvent.sensor.getType()) {
                    case Sensor.TYPE_LINEAR_ACCELERATION:
                    	AccelerationManager.this.sensorEvent = sensorEvent;
                    	// Brake and gas are always false here. Both this callback and each timer
                    	// tick push samples into the filter buffer.
                    	AccelerationManager.this.wakeAccelerationObservers(false, false, sensorEvent,getFilteredAxis(sensorEvent));
                        break;

                    default:
                        break;
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public synchronized void addAccelerationObserver(AccelerationObserver accelerationObserver) {
        // At most one observer per class is kept. Adding one replaces any earlier observer of the
        // same class.
        removeAccelerationObserver(accelerationObserver);
        accelerationObserversList.add(accelerationObserver);
    }

    public synchronized void removeAccelerationObserver(AccelerationObserver accelerationObserver) {
        try {
            // The list is iterated as a copy, so removing from the real list does not throw
            // ConcurrentModificationException.
            Collection<AccelerationObserver> uiObservers = new ArrayList<AccelerationObserver>();
            uiObservers.addAll(accelerationObserversList);

            for (AccelerationObserver uiObserver_ : uiObservers) {
                if (uiObserver_.getClass().equals(accelerationObserver.getClass())) {
                    Logger.instance().v("Removed", accelerationObserver.getClass(), false);
                    accelerationObserversList.remove(uiObserver_);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * For each observer the order is doBrake, then doGas, then accelerationChanged.
     * accelerationChanged is skipped for a null event. The sensor callback, the timer and the
     * add and remove methods all hold this manager's lock, so the list does not change mid-loop.
     */
    public synchronized void wakeAccelerationObservers(boolean isBrake, boolean isGas, SensorEvent sensorEvent, double[] axis) {
        if (accelerationObserversList != null && accelerationObserversList.size() > 0) {
            for (AccelerationObserver accelerationObserver : accelerationObserversList) {
                if(isBrake)
                accelerationObserver.doBrake();//Break Happened
                if(isGas)
                accelerationObserver.doGas(); //Gas Happened
                if(sensorEvent!=null)
                accelerationObserver.accelerationChanged(sensorEvent,axis);
            }
        }
    }

    /**
     * Detect brake and gas events from the sensor data and notify the observers
     * 
     * @param sensorEvent
     *            SensorEvent
     */
    public void updateSensorEvents(SensorEvent sensorEvent) {
        boolean isGas = false;
        boolean isBrake = false;
        double[] axis;
        double newZ = 0;
        if (sensorEvent != null) {
            axis = getFilteredAxis(sensorEvent);
            // With this flag set, no brake or gas detection runs. Observers only receive the
            // filtered axes.
            if (Consts.IS_ENABLE_NEW_EQUATIONS) {
                wakeAccelerationObservers(isBrake, isGas, sensorEvent,axis);
            } else {
                newZ = axis[2];
                // Each run of positive averaged Z is a gas phase and each negative run is a brake
                // phase. A phase is judged when the sign flips. For example, a brake run of 600 ms
                // reaching -0.05 g reports a brake. A zero Z falls into neither branch, but it
                // still ends the run through lastZValue.
                if (newZ > 0) {
                    if (lastZValue > 0) {
                        if (newZ > maxGasValue) {
                            maxGasValue = newZ;
                        }
                    } else {
                        startGasTime = Calendar.getInstance().getTime();
                        endBrakeTime = Calendar.getInstance().getTime();
                        long milliSeconds = endBrakeTime.getTime() - startBrakeTime.getTime();
                        Log.v("Brake", milliSeconds + "  " + maxBrakeValue);
                        if (milliSeconds > MIN_TIME_FRAME && maxBrakeValue <= BRAKE_THRESHOLD) {
                            System.out.println("*********   Brake  ***********");
                            isBrake = true;
                        }
                        // This seeds the next brake minimum with a positive value, so only samples
                        // later in the next negative run can take it below BRAKE_THRESHOLD.
                        maxBrakeValue = newZ;
                    }
                } else if (newZ < 0) {
                    if (lastZValue < 0) {
                        if (newZ < maxBrakeValue) {
                            maxBrakeValue = newZ;
                        }
                    } else {
                        startBrakeTime = Calendar.getInstance().getTime();
                        endGasTime = Calendar.getInstance().getTime();
                        long milliSeconds = endGasTime.getTime() - startGasTime.getTime();
                        Log.v("Gas", milliSeconds + "  " + maxGasValue);
                        if (milliSeconds > MIN_TIME_FRAME && maxGasValue >= GAS_THRESHOLD) {
                            System.out.println("*********   GAS  ***********");
                            isGas = true;
                        }
                        // This seeds the next gas peak with a negative value, so only samples
                        // later in the next positive run can take it above GAS_THRESHOLD.
                        maxGasValue = newZ;
                    }
                }
                wakeAccelerationObservers(isBrake, isGas, sensorEvent,axis);
                lastZValue = newZ;
            }
        }
    }

    /**
     * Filter the values from device sensors and return it.
     * 
     * @param sensorEvent
     *            SensorEvent
     */
    private synchronized double[] getFilteredAxis(SensorEvent sensorEvent) {
        // The sensor callback and the timer both call this, so it holds this manager's lock. The
        // three queues stay the same length, so checking Z alone keeps the window at
        // MAX_BUFFER_SIZE.
        if (bufferQueueZ.size() >= MAX_BUFFER_SIZE) {
            bufferQueueX.poll();
            bufferQueueY.poll();
            bufferQueueZ.poll();
        }
        // Raw values are in m/s² and become g here. For example, 0.49 m/s² ≈ 0.05 g.
        bufferQueueX.add(sensorEvent.values[0] / G_FORCE);
        bufferQueueY.add(sensorEvent.values[1] / G_FORCE);
        bufferQueueZ.add(sensorEvent.values[2] / G_FORCE);

        double newX = getAverageFromBuffer(bufferQueueX);
        double newY = getAverageFromBuffer(bufferQueueY);
        double newZ = getAverageFromBuffer(bufferQueueZ);
        return new double[] { newX, newY, newZ };
    }

    /**
     * Converting from meters to round-off centimeters
     * 
     * @param meters
     *            Distance in meters
     */

    public Integer metersToRoundedOffCentimeters(final double meters) {
        // For example, 1.236 m gives 124 cm.
        Integer centimeters = (int) Math.round(meters * 100d);
        return centimeters;
    }

    /**
     * Calculate average from buffer.
     * 
     * @param queue
     *            Buffer array
     */

    public double getAverageFromBuffer(Queue<Double> queue) {
        double value = 0;
        try {
            double accumlatedValue = 0;
            for (double currentValue : queue) {
                accumlatedValue += currentValue;
            }
            // An empty queue gives NaN, because double 0/0 does not throw. getFilteredAxis adds a
            // sample first, so its queues are never empty.
            value = (accumlatedValue / queue.size());
        } catch (Exception e) {
        }

        return value;
    }
}
