/*
 * Detects shaking from the accelerometer. start() registers this object for readings and stop()
 * unregisters it. Each reading's total acceleration is compared with earth gravity, and every
 * reading above twice gravity calls the OnShakeListener. Nothing is reported between start() and
 * stop() unless a listener is set.
 */
package com.obdania.moblie.view;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇：监听加速度传感器，加速度超过两倍重力时通知摇动
 */
public class ShakeListener implements SensorEventListener {

	/** 摇动的加速度下限（重力的倍数） */
	private static final float SHAKE_G = 2.0f;

	private SensorManager mSensorManager;
	private OnShakeListener mOnShakeListener;

	public ShakeListener(Context context) {
		// Only the SensorManager is kept. No sensor is chosen until start().
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * 开始监听
	 */
	public void start() {
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// A device with no accelerometer makes start() a no-op, and no shake is ever reported.
		if (sensor != null) {
			// SENSOR_DELAY_GAME delivers readings often, so a short shake is not missed between
			// samples.
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/**
	 * 停止监听
	 */
	public void stop() {
		// Removes this listener from every sensor it was registered for. start() and stop() can be
		// paired repeatedly.
		mSensorManager.unregisterListener(this);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mOnShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// The magnitude includes gravity, so a phone at rest reads about 1. Readings of (0, 9.81,
		// 19.6) give sqrt(480.4) ≈ 21.9 and 21.9 / 9.81 ≈ 2.23, which is above 2 and counts as a
		// shake.
		double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		// There is no pause between reports, so one vigorous shake can call onShake for several
		// readings in a row.
		if (g > SHAKE_G && mOnShakeListener != null) {
			mOnShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * 摇动时的回调
	 */
	public interface OnShakeListener {
		public void onShake();
	}
}
