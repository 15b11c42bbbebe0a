/*
 * Stand-in for the Baidu location SDK's LocationClient (stubs/sdk): start() reports one fix to
 * each registered listener, posted to the main thread. The fix comes from the system properties
 * location.longitude, location.latitude, location.address, location.city and location.district;
 * without valid coordinates the fix has loc type 62 (no fix) and 0 coordinates, otherwise 161.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final int TYPE_NO_FIX = 62;
	private static final int TYPE_FIX = 161;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public synchronized void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Stored but never read, so GPS, coordinate type and scan span have no effect, unlike the
	 * Baidu SDK, which locates by these options.
	 */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * Gives a single fix per start, whatever the scan span.
	 */
	public synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				deliver();
			}
		});
	}

	public synchronized void stop() {
		started = false;
		handler.removeCallbacksAndMessages(null);
	}

	private void deliver() {
		List<BDLocationListener> targets;
		synchronized (this) {
			if (!started) {
				return;
			}
			targets = new ArrayList<BDLocationListener>(listeners);
		}
		BDLocation location = readFix();
		for (BDLocationListener listener : targets) {
			synchronized (this) {
				if (!started) {
					return;
				}
				if (!listeners.contains(listener)) {
					continue;
				}
			}
			listener.onReceiveLocation(location);
		}
	}

	private static BDLocation readFix() {
		Double longitude = readDouble("location.longitude");
		Double latitude = readDouble("location.latitude");
		if (longitude == null || latitude == null) {
			return new BDLocation(TYPE_NO_FIX, 0, 0, null, null, null);
		}
		return new BDLocation(TYPE_FIX, latitude, longitude, System.getProperty("location.address"),
				System.getProperty("location.city"), System.getProperty("location.district"));
	}

	private static Double readDouble(String key) {
		String value = System.getProperty(key);
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		try {
			return Double.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
