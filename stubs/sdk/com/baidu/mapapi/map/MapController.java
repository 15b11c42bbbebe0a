/* Stand-in for the Baidu map SDK's MapController (old API): records centre, zoom and click setting (stubs/sdk). */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private GeoPoint center;
	private float zoom;
	private boolean clickEnabled;

	MapController() {
	}

	public void enableClick(boolean enabled) {
		clickEnabled = enabled;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	public void setCenter(GeoPoint center) {
		this.center = center;
	}
}
