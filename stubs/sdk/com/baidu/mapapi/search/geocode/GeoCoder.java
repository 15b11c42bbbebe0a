/*
 * Stand-in for the Baidu map SDK's GeoCoder (stubs/sdk). reverseGeoCode asks the backend
 * (through MKSearch.reverseGeocodeResult) on a background thread
 * and calls onGetReverseGeoCodeResult on the main thread: NO_ERROR with a one-entry poi list
 * (name = formatted_address, address = city + district + street, location = result location),
 * or RESULT_NOT_FOUND with a null list when the request or its answer fails.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** Drops the listener: later requests send nothing. */
	public void destroy() {
		listener = null;
	}

	/** Returns false (and sends nothing) without a point or listener. */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option == null || option.location == null || listener == null) {
			return false;
		}
		final LatLng point = option.location;
		final OnGetGeoCoderResultListener target = listener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
				try {
					result.poiList = lookUp(point);
					result.error = SearchResult.ERRORNO.NO_ERROR;
				} catch (Exception e) {
					result.poiList = null;
					result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						target.onGetReverseGeoCodeResult(result);
					}
				});
			}
		}).start();
		return true;
	}

	private static List<PoiInfo> lookUp(LatLng point) throws Exception {
		JSONObject result = MKSearch.reverseGeocodeResult(point.latitude, point.longitude);
		PoiInfo poi = new PoiInfo();
		poi.name = result.optString("formatted_address");
		poi.address = MKSearch.addressOf(result);
		JSONObject location = result.optJSONObject("location");
		if (location != null) {
			poi.location = new LatLng(location.getDouble("lat"), location.getDouble("lng"));
		} else {
			poi.location = point;
		}
		List<PoiInfo> list = new ArrayList<PoiInfo>();
		list.add(poi);
		return list;
	}
}
