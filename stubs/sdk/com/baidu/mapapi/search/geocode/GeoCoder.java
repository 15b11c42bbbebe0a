/*
 * Stand-in for the Baidu map SDK's GeoCoder (stubs/sdk). reverseGeoCode asks the backend
 * GET http://api.map.baidu.com/geocoder?location=<lat>,<lng>&output=json on a background thread
 * and calls onGetReverseGeoCodeResult on the main thread: NO_ERROR with a one-entry poi list
 * (name = formatted_address, address = city + district + street, location = result location),
 * or RESULT_NOT_FOUND with a null list when the request or its answer fails.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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
		String url = String.format(Locale.US, "http://api.map.baidu.com/geocoder?location=%.6f,%.6f&output=json",
				point.latitude, point.longitude);
		JSONObject json = new JSONObject(get(url));
		if (!"OK".equals(json.optString("status"))) {
			throw new IOException("geocoder status " + json.optString("status"));
		}
		JSONObject result = json.getJSONObject("result");
		PoiInfo poi = new PoiInfo();
		poi.name = result.optString("formatted_address");
		JSONObject component = result.optJSONObject("addressComponent");
		if (component != null) {
			poi.address = component.optString("city") + component.optString("district")
					+ component.optString("street");
		} else {
			poi.address = "";
		}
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

	private static String get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
