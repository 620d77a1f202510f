/*
 * Turns orientation-sensor readings into direction callbacks. start looks up the sensor service
 * and registers this object at UI rate. onSensorChanged passes on the first value of an
 * orientation event when it differs from the previous reading by more than one degree, and stop
 * unregisters the object. The listener must be set before start, because every reading that passes
 * goes straight to it.
 */
package com.dalsabex.park.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationDetector implements SensorEventListener {
	private SensorManager sensorManager;
	private OrientationListener listener;
	private Context context;
	private Sensor sensor;
	/**
	 * The previous reading, not the last one reported; it starts at 0, so the first reading of 90
	 * is reported.
	 */
	private float lastValue;

	public OrientationDetector(Context context) {
		this.context = context;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		Sensor sensor = event.sensor;

		if (sensor.getType() == Sensor.TYPE_ORIENTATION) {
			float currentValue = event.values[0];
			// Compared with the previous reading, so slow turns are dropped: steps of 0.5 from
			// 10.0 to 10.5 to 11.0 are never reported, while a jump from 10 to 12 reports 12.
			if (Math.abs(currentValue - lastValue) > 1.0) {
				listener.onDirectionChanged(currentValue);
			}
			lastValue = currentValue;
		}
	}

	public void start() {
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		// The service or the sensor can be missing; then nothing is registered and no callbacks
		// arrive.
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		}
		if (sensor != null) {
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	public interface OrientationListener {
		void onDirectionChanged(float direction);
	}

	public void setOrientationListener(OrientationListener listener) {
		this.listener = listener;
	}
}
