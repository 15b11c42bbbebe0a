/* Stand-in for the Baidu map SDK's MKAddrInfo (old API): reverse-geocode answer; poiList is null on error (stubs/sdk). */
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKAddrInfo {

	public ArrayList<MKPoiInfo> poiList;
}
