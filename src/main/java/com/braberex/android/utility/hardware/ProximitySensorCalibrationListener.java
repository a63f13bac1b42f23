/*
 * Gathers proximity sensor readings between startCollecting and stopCollecting, and classes each
 * one as covered, uncovered or in between from the sensor's maximum range and resolution. A sample
 * is counted each time the state goes from covered to uncovered. For each sample it records the
 * largest covered and smallest uncovered reading seen since the last sample, notifies registered
 * listeners, then resets those extremes. On stop it unregisters from the sensor manager and takes
 * the highest covered extreme and the lowest uncovered extreme as the thresholds. Event handling,
 * listener registration and start/stop are synchronized on the instance.
 */
package com.braberex.android.utility.hardware;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects proximity sensor readings while the user repeatedly covers and uncovers the sensor,
 * and derives covered and uncovered thresholds from the collected samples.
 *
 * @see android.hardware.SensorEventListener
 */
public class ProximitySensorCalibrationListener implements SensorEventListener {
	private static final Logger log = LoggerFactory.getLogger(ProximitySensorCalibrationListener.class);

	private final SensorManager sensorManager;
	private final Sensor proxSensor;

	/**
	 * A set, so registering the same listener twice still gives one notification per sample.
	 */
	private final Set<SampleCollectedListener> listeners = new HashSet<SampleCollectedListener>();
	private volatile int sampleCount;

	/**
	 * -1 means no reading yet; prevProxValue stays -1 until the second event arrives.
	 */
	private volatile float curProxValue = -1;
	private volatile float prevProxValue = -1;
	private volatile float maxRange;
	private volatile float resolution;

	private List<Float> values = new ArrayList<Float>();
	private List<Float> coveredValues = new ArrayList<Float>();
	private List<Float> uncoveredValues = new ArrayList<Float>();
	private List<Float> coveredThresholds = new ArrayList<Float>();
	private List<Float> uncoveredThresholds = new ArrayList<Float>();

	/**
	 * These stay -1, and the getters return -1, until stopCollecting finds at least one recorded
	 * sample.
	 */
	private volatile float coveredThreshold = -1;
	private volatile float uncoveredThreshold = -1;

	/**
	 * The extremes start at opposite ends, so the first covered or uncovered reading of a sample
	 * replaces them.
	 */
	private volatile float maxCoveredValue = -Float.MAX_VALUE;
	private volatile float minUncoveredValue = Float.MAX_VALUE;

	/**
	 * prevScreenState only takes COVERED or UNCOVERED, so a BETWEEN reading between those two does
	 * not block a sample.
	 */
	private volatile ScreenState curScreenState = ScreenState.NONE;
	private volatile ScreenState prevScreenState = ScreenState.NONE;

	private boolean collecting = false;

	private ProximitySensorCalibrationListener(SensorManager sensorManager, Sensor proxSensor) {

		this.sensorManager = sensorManager;
		this.proxSensor = proxSensor;
		this.maxRange = proxSensor.getMaximumRange();
		this.resolution = proxSensor.getResolution();

	}

	/**
	 * Obtains a new proximity sensor calibration listener object for the default proximity sensor.
	 *
	 * @param context The application context
	 * @return A new listener, or null if calibration is not possible.
	 */
	public static ProximitySensorCalibrationListener newInstance(Context context) {

		// Returns null when there is no sensor service or no default proximity sensor.
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {

			Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			if (proximitySensor != null) {

				proximitySensor.getMaximumRange();
				proximitySensor.getResolution();

				return new ProximitySensorCalibrationListener(sensorManager, proximitySensor);

			}

		}

		return null;

	}

	@Override
	public synchronized void onSensorChanged(SensorEvent sensorEvent) {
		sensorEvent.sensor.getType();
		float[] values = sensorEvent.values;
		this.prevProxValue = curProxValue;
		// For a proximity sensor, values[0] is the distance in centimetres.
		this.curProxValue = values[0];

		log.debug("prevProxValue: " + prevProxValue + " curProxValue: " + curProxValue);

		this.values.add(curProxValue);

		updateScreenState();
	}

	private synchronized void updateScreenState() {
		// Keep the last definite state before classifying the new reading.
		if(curScreenState == ScreenState.COVERED || curScreenState == ScreenState.UNCOVERED){
			prevScreenState = curScreenState;
			log.debug("previous state set to: " + prevScreenState);
		}

    	// The uncovered check comes before the covered one. Since && binds tighter than ||, the
    	// last clause accepts readings of 6 or more once this sample has a covered reading between
    	// 0 and 5. With maxRange 5, readings above 4 count as uncovered; with maxRange 1, a
    	// reading of 1 does.
    	if (curProxValue >= maxRange * 0.99f || (maxRange > 1.0f && curProxValue > maxRange * 0.8f) || curProxValue >= 6.0f && maxCoveredValue >= 0 && maxCoveredValue <= 5.0f) {
			if (curProxValue < minUncoveredValue) {
				minUncoveredValue = curProxValue;
			}
			log.debug("setting current screen state to uncovered");
			curScreenState = ScreenState.UNCOVERED;
    	    uncoveredValues.add(curProxValue);
    	} else if (curProxValue < 0.1f || (maxRange >= 1.0f && curProxValue <= 0.5f) || curProxValue < resolution) {
			// Covered readings are those below 0.1, those of at most 0.5 when maxRange is at least
			// 1, or those below the sensor's resolution.
			if (curProxValue > maxCoveredValue) {
				maxCoveredValue = curProxValue;
			}
			log.debug("setting current screen state to covered");
			curScreenState = ScreenState.COVERED;
    	    coveredValues.add(curProxValue);
    	} else {
			// BETWEEN readings go into no list and leave both extremes unchanged.
			log.debug("setting current screen state to inbetween");
			curScreenState = ScreenState.BETWEEN;
    	}

    	// With maxRange 5 and resolution 1, readings 0, 3, 5 give COVERED, BETWEEN, UNCOVERED.
    	// prevScreenState is still COVERED at the third reading, so a sample is counted.
    	if(prevScreenState == ScreenState.COVERED && curScreenState == ScreenState.UNCOVERED){
    		log.debug("sample collected");
			sampleCollected();
        }
    }

    public synchronized void registerSampleCollectedListener(SampleCollectedListener listener) {
        listeners.add(listener);
    }

    public synchronized void unregisterSampleCollectedListener(SampleCollectedListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public boolean isCollecting() {
        return collecting;
    }

    public synchronized void startCollecting() {
    	register();
    	collecting = true;
    }

    public synchronized void stopCollecting() {
    	unregister();
    	collecting = false;

        // After sorting, the last covered entry is the largest and the first uncovered entry is
        // the smallest. Covered extremes of [0, 0.5] give 0.5, and uncovered extremes of [5, 4.5]
        // give 4.5.
        Collections.sort(coveredThresholds);
        Collections.sort(uncoveredThresholds);

        if (!coveredThresholds.isEmpty()) {
            coveredThreshold = coveredThresholds.get(coveredThresholds.size() - 1);
        }

        if (!uncoveredThresholds.isEmpty()) {
        	uncoveredThreshold = uncoveredThresholds.get(0);
        }
    }

    private void sampleCollected() {
        this.sampleCount++;
        // The extremes are appended before listeners are called and before the reset, so the lists
        // and the callbacks see the same values.
        coveredThresholds.add(maxCoveredValue);
        uncoveredThresholds.add(minUncoveredValue);

        for (SampleCollectedListener listener : listeners) {
            listener.onSampleCollected(sampleCount, maxCoveredValue, minUncoveredValue);
        }

        // reset the extremes so the next sample starts fresh
        maxCoveredValue = -Float.MAX_VALUE;
        minUncoveredValue = Float.MAX_VALUE;
    }

    private boolean register() {
    	return sensorManager.registerListener(this, proxSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void unregister() {
    	sensorManager.unregisterListener(this);
    }

    public float getCoveredThreshold() {
    	return coveredThreshold;
    }

    public float getUncoveredThreshold() {
    	return uncoveredThreshold;
    }

    /**
     * None of these lists is cleared, so the output covers every reading since construction.
     */
    public synchronized void dumpValues() {
    	log.info("[PROXIMITY SENSOR CALIBRATION] Proximity Values: {}", values);
    	log.info("[PROXIMITY SENSOR CALIBRATION] Covered Values: {}", coveredValues);
    	log.info("[PROXIMITY SENSOR CALIBRATION] Uncovered Values: {}", uncoveredValues);
    	log.info("[PROXIMITY SENSOR CALIBRATION] Covered Thresholds: {}", coveredThresholds);
    	log.info("[PROXIMITY SENSOR CALIBRATION] Uncovered Thresholds: {}", uncoveredThresholds);
    	log.info("[PROXIMITY SENSOR CALIBRATION] Covered Threshold: {}", coveredThreshold);
    	log.info("[PROXIMITY SENSOR CALIBRATION] Uncovered Threshold: {}", uncoveredThreshold);
    }
    
    public interface SampleCollectedListener {

    	/**
    	 * sampleNumber starts at 1 and counts up. The two floats are that sample's largest covered
    	 * and smallest uncovered readings.
    	 */
    	void onSampleCollected(int sampleNumber, float coveredValue, float uncoveredValue);
    	
    }

}
