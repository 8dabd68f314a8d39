package net.lorneno.android.cloudcam.demo;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeSensorListener implements SensorEventListener {
	final CloudCamService service;
	/**
	 * -1 means no reference Z reading has been taken yet.
	 */
	float lastZ = -1;
	long lastShakeTime = 0;

	public ShakeSensorListener(CloudCamService service) {
		this.service = service;
		lastZ = -1;
		lastShakeTime = 0;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		// Cancel if we do not have a valid event
		if ((false == Resources.getInstance().isServerActive()) ||
				(event == null) || (event.sensor == null)
				|| (event.values == null) || (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)) {
			return;
		}

		// Get an instance to the event values
		float[] values = event.values;

		// If we do not yet have a reference value, take this one
		if (-1 == lastZ) {
			lastZ = values[SensorManager.DATA_Z];
		} else {
			// We have enough values
			float pctDiff = Math.abs(Math
					.abs(lastZ - values[SensorManager.DATA_Z])
					/ values[SensorManager.DATA_Z]
							* 100);

			// Detect a shake. We are only interested in the values
			// of the last Z axis value so we can determine a change in the
			// sensors movement.
			// It it is in line the cell phone is just laying still. If
			// it is off the device has been moved in a Z axis direction.
			// Could be a combination of multiple directions.
			if ((System.currentTimeMillis() > lastShakeTime)
					&& (pctDiff > Resources.getInstance().getMotionSensitivity())) {

				// Increment the counter
				++service.shakeCount;

				// Increment the next time the shake event
				// is allowed to be detected. This gives the
				// user a change to stop the shake easily to prevent
				// multiple motion sensor events from primarily
				// shaking the device.
				lastShakeTime = (System.currentTimeMillis() + 2000);

				// Since we detected a shake we know to resume streams
				service.startMotionActions(true);
			}

			// The new value is the old value
			lastZ = values[SensorManager.DATA_Z];
		}
	}
}
