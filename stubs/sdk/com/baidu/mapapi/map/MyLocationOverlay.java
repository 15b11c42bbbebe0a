/* Stand-in for the Baidu map SDK's MyLocationOverlay: records the location data it is given (stubs/sdk). */
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {

	private final MapView mapView;
	private LocationData data;
	private boolean compass;

	public MyLocationOverlay(MapView mapView) {
		this.mapView = mapView;
	}

	public void enableCompass() {
		compass = true;
	}

	public void setData(LocationData data) {
		this.data = data;
	}
}
