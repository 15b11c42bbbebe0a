/* Stand-in for the Baidu map SDK's MKPoiInfo (old API): one place with name, address and point (stubs/sdk). */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {

	public String name;
	public String address;
	public GeoPoint pt;
}
