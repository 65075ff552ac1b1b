/*
 * Per-device calibration state holder; the constructor sets only context and a sensitivity value,
 * and callers fill in the other fields.
 */
package app.meter;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Build;

import kr.dradavan.sound.VibrationView;

public final class DeviceCalibration {

	public final Context context;

	public SoundPlayer soundLoader;

	/**
	 * Default sensitivity is 100; the constructor raises it to 165 on two device codenames.
	 */
	public int sensitivity = 100;
	public float gain;

	public VibrationView vibrationView;

	public SensorManager sensorManager = null;
	public SoundSensorListener sensorListener;

	public DeviceCalibration(Context context) {
		this.context = context;

		// Nexus 7 (2012) models need a higher sensitivity
		if (android.os.Build.MODEL.equals("Nexus 7") &&
				(android.os.Build.DEVICE.equals("grouper") || android.os.Build.DEVICE.equals("tilapia"))) {
			sensitivity = 165;
		}
	}
}
