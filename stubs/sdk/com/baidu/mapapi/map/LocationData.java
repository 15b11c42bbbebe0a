/* Stand-in for the Baidu map SDK's LocationData: the "my location" values shown by MyLocationOverlay (stubs/sdk). */
package com.baidu.mapapi.map;

public class LocationData {

	public double latitude;
	public double longitude;
	public float accuracy;
}
