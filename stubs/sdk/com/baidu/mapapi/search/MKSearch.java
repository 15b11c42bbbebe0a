/*
 * Stand-in for the Baidu map SDK's MKSearch (old API) (stubs/sdk). reverseGeocode asks the
 * backend GET http://api.map.baidu.com/geocoder?location=<lat>,<lng>&output=json on a background
 * thread and calls onGetAddrResult on the main thread: error 0 with a one-entry poiList (name =
 * formatted_address, address = city + district + street, pt = result location), or a non-zero
 * error with a null poiList when the request or its answer fails.
 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

public class MKSearch {

	private static final int ERROR_NONE = 0;
	private static final int ERROR_NOT_FOUND = 100;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/** Returns 0 when the request was sent, -1 without a point or listener. */
	public int reverseGeocode(final GeoPoint point) {
		if (point == null || listener == null) {
			return -1;
		}
		final MKSearchListener target = listener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final MKAddrInfo info = new MKAddrInfo();
				int error;
				try {
					info.poiList = lookUp(point);
					error = ERROR_NONE;
				} catch (Exception e) {
					info.poiList = null;
					error = ERROR_NOT_FOUND;
				}
				final int code = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						target.onGetAddrResult(info, code);
					}
				});
			}
		}).start();
		return 0;
	}

	private static ArrayList<MKPoiInfo> lookUp(GeoPoint point) throws Exception {
		JSONObject result = reverseGeocodeResult(point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6);
		MKPoiInfo poi = new MKPoiInfo();
		poi.name = result.optString("formatted_address");
		poi.address = addressOf(result);
		JSONObject location = result.optJSONObject("location");
		if (location != null) {
			poi.pt = new GeoPoint((int) (location.getDouble("lat") * 1e6), (int) (location.getDouble("lng") * 1e6));
		} else {
			poi.pt = point;
		}
		ArrayList<MKPoiInfo> list = new ArrayList<MKPoiInfo>();
		list.add(poi);
		return list;
	}

	/** The backend's reverse geocode "result" for a point (also used by GeoCoder). */
	public static JSONObject reverseGeocodeResult(double lat, double lng) throws Exception {
		String url = String.format(Locale.US, "http://api.map.baidu.com/geocoder?location=%.6f,%.6f&output=json",
				lat, lng);
		JSONObject json = new JSONObject(get(url));
		if (!"OK".equals(json.optString("status"))) {
			throw new IOException("geocoder status " + json.optString("status"));
		}
		return json.getJSONObject("result");
	}

	/** city + district + street of a reverse geocode result. */
	public static String addressOf(JSONObject result) {
		JSONObject component = result.optJSONObject("addressComponent");
		if (component == null) {
			return "";
		}
		return component.optString("city") + component.optString("district") + component.optString("street");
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
