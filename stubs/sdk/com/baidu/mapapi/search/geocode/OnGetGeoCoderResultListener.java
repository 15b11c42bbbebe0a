/* Stand-in for the Baidu map SDK's OnGetGeoCoderResultListener: geocode callbacks (stubs/sdk). */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
