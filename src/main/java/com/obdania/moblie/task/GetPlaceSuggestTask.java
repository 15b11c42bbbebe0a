/*
 * Asks the Baidu place suggestion service for places that match typed text in a region and returns
 * them as SuggestAddressBean entries.
 */
package com.obdania.moblie.task;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.SuggestAddressBean;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地点输入提示
 * 
 */
public class GetPlaceSuggestTask extends BaseTask<ArrayList<SuggestAddressBean>> {
	private ArrayList<SuggestAddressBean> placeList;

	public GetPlaceSuggestTask(
			Callback<ArrayList<SuggestAddressBean>> callback) {
		super(callback);
		placeList = new ArrayList<SuggestAddressBean>();

	}

	@Override
	protected ArrayList<SuggestAddressBean> doInBackground(String... params) {

		// Only the query text in params[0] is encoded; params[1] to params[3] are region, output
		// format and key, inserted as given.
		String url = "http://api.map.baidu.com/place/v2/suggestion?query="
				+ encode(params[0]) + "&region=" + params[1] + "&output="
				+ params[2] + "&ak=" + params[3];
		return getBaiduResult(url);
	}

	@Override
	protected ArrayList<SuggestAddressBean> analysis(String responString) {
		if (!StringHelper.isEmpty(responString)) {
				try {
					JSONObject jsonObj = new JSONObject(responString);
					// The "message" field decides success, and only the exact value "ok" leads to
					// parsing.
					String status = jsonObj.getString("message");

					if ("ok".equals(status)) {
						JSONArray arr;
						arr = jsonObj.getJSONArray("result");
						String arrayString = arr.toString();
						if (arrayString != null) {

							placeList = stringToGson(
									arrayString,
									new TypeToken<ArrayList<SuggestAddressBean>>() {
									}.getType());

						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			// A non-ok message or a JSONException returns the constructor's empty list, while an
			// empty reply returns null, so callers can tell the two apart.
			return placeList;

		} else {
			return null;
		}

	}
}
