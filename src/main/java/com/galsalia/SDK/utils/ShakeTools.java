/*
 * Detects shakes from the accelerometer. It samples at most one sensor event per listenerTime
 * milliseconds and compares it with the previous sample. The change is divided by the elapsed
 * time, scaled, and checked against a fixed threshold. On a hit it can vibrate for 300 ms, then it
 * calls the listener. Callers register to start and unregister to stop; the setters can be called
 * at any time.
 */
package com.galsalia.SDK.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

/**
 * 摇一摇：加速度传感器的变化速度超过阈值时回调
 */
public class ShakeTools implements SensorEventListener {

	/** 摇晃速度阈值 */
	private static final int SPEED_SHRESHOLD = 3000;

	public interface OnShakeListener {
		void onShake();
	}

	private Context context;
	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	/** 两次检测的最小间隔（毫秒） */
	private int listenerTime = 100;
	private boolean isVibrator = false;
	/**
	 * Holds registerListener's result, so it stays false when the device has no accelerometer.
	 */
	private boolean isRegister = false;

	private float lastX;
	private float lastY;
	private float lastZ;
	/**
	 * Starts at 0, so the first event always passes the interval check; lastX, lastY and lastZ
	 * also start at 0, so that first change is measured from zero.
	 */
	private long lastUpdateTime;

	public ShakeTools(Context context) {
		this.context = context;
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setListenerTime(int listenerTime) {
		this.listenerTime = listenerTime;
	}

	/**
	 * @param isVibrator 摇到时是否震动
	 */
	public void setVibrator(boolean isVibrator) {
		this.isVibrator = isVibrator;
	}

	public void setOnShakeListener(OnShakeListener l) {
		this.onShakeListener = l;
	}

	public void registerSensorListener() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			isRegister = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void unregisterSensorListener() {
		sensorManager.unregisterListener(this);
		isRegister = false;
	}

	public boolean isRegister() {
		return isRegister;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = System.currentTimeMillis();
		long interval = now - lastUpdateTime;
		// Dropped events leave the last reading untouched, so each delta spans at least
		// listenerTime milliseconds.
		if (interval < listenerTime) {
			return;
		}
		lastUpdateTime = now;
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float dx = x - lastX;
		float dy = y - lastY;
		float dz = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		// Example: a change of 4 on one axis over 100 ms gives 4 / 100 * 10000 = 400, below the
		// threshold; a change of 30 over 100 ms gives 3000 and triggers.
		double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
		if (speed >= SPEED_SHRESHOLD) {
			if (isVibrator) {
				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				if (vibrator != null) {
					vibrator.vibrate(300);
				}
			}
			if (onShakeListener != null) {
				onShakeListener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
