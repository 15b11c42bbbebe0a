/*
 * Geocodes an address through the Baidu map geocoder and flattens the reply into one hyphen-joined
 * string.
 */
package com.obdania.moblie.task;

import com.obdania.moblie.utils.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLatTask extends BaseTask<String> {

	public GetLatTask(Callback<String> callback) {
		super(callback);
	}

	@Override
	protected String doInBackground(String... params) {
		// params order is address, output format, city and key, and all four are required.
		String url = "http://api.map.baidu.com/geocoder?address=" + params[0]
				+ "&output=" + params[1] + "&city=" + params[2] + "&key="
				+ params[3];
		return getBaiduResult(url);
	}

	@Override
	protected String analysis(String responString) {
		String latString = "";
		if (!StringHelper.isEmpty(responString)) {
			// A reply mentioning "precise" gives lng-lat-status-precise, so lng 116.3, lat 39.9,
			// status OK and precise 1 give "116.3-39.9-OK-1"; any other reply gives only the
			// status.
			if (responString.contains("precise")) {
				try {
					JSONObject jsonObj = new JSONObject(responString);

					JSONObject jsonObject = jsonObj.getJSONObject("result");
					if (!"".equals(jsonObject) && jsonObject != null) {

						JSONObject location = jsonObject
								.getJSONObject("location");

						latString = String.valueOf(location.getDouble("lng"));
						latString += "-"
								+ String.valueOf(location.getDouble("lat"));
					}
					latString += "-" + jsonObj.getString("status");
					latString += "-" + String.valueOf(jsonObj.getInt("precise"));

				} catch (JSONException e) {
					// A parse error leaves whatever was appended so far, which may be an empty
					// string.
					e.printStackTrace();
				}

			} else {
				try {
					JSONObject jsonObj = new JSONObject(responString);
					latString = jsonObj.getString("status");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
		return latString;

	}

}
