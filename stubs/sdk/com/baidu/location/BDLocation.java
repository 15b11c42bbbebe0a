/* Stand-in for the Baidu location SDK's BDLocation: one location fix as reported by LocationClient (stubs/sdk). */
package com.baidu.location;

public class BDLocation {

	/** Location type reported when the network failed. */
	public static final int TypeNetWorkException = 63;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final String addrStr;
	private final String city;
	private final String district;

	BDLocation(int locType, double latitude, double longitude, String addrStr, String city, String district) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
		this.city = city;
		this.district = district;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy radius in metres; the stand-in has no accuracy estimate. */
	public float getRadius() {
		return 0f;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
