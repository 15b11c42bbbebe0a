/*
 * Stand-in for the Baidu map SDK's BaiduMap (stubs/sdk): records the map status and location
 * data. animateMapStatus applies the update at once and then, like a map that has moved, tells
 * the status-change listener start, change and finish on the main thread.
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

public class BaiduMap {

	public interface OnMapStatusChangeListener {

		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MapStatus mapStatus = new MapStatus(null, 0f);
	private MyLocationData locationData;
	private boolean myLocationEnabled;
	private OnMapStatusChangeListener statusListener;

	BaiduMap() {
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		if (update == null) {
			return;
		}
		mapStatus = update.applyTo(mapStatus);
		final MapStatus status = mapStatus;
		handler.post(new Runnable() {
			@Override
			public void run() {
				OnMapStatusChangeListener listener = statusListener;
				if (listener != null) {
					listener.onMapStatusChangeStart(status);
					listener.onMapStatusChange(status);
					listener.onMapStatusChangeFinish(status);
				}
			}
		});
	}
}
