/*
 * Pages through nearby activities for a city via "/activity?activitys", returning the CommonBean
 * envelope with the parsed activity beans.
 */
package com.obdania.moblie.task;

import android.content.Context;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.NearbyNewsDetailBean;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近的活动列表
 * 
 * 
 */
public class GetNearbyNewsTask extends
		BaseTask<Pair<CommonBean, ArrayList<NearbyNewsDetailBean>>> {

	private Context mContext;
	private CommonBean commonBean;
	private ArrayList<NearbyNewsDetailBean> newsList;

	public GetNearbyNewsTask(Context context,
			Callback<Pair<CommonBean, ArrayList<NearbyNewsDetailBean>>> callback) {
		super(callback);
		mContext = context;
		// Starts empty, so the pair carries an empty list rather than null when "datas" is
		// missing.
		newsList = new ArrayList<NearbyNewsDetailBean>();
	}

	@Override
	protected Pair<CommonBean, ArrayList<NearbyNewsDetailBean>> doInBackground(
			String... params) {
		// Query pieces alternate name and value; params holds cityCode, page, pageSize, longitude
		// and latitude in that order, so {"010","1","20","116.3","39.9"} yields
		// cityCode=010&page=1&pageSize=20&longitude=116.3&latitude=39.9.
		String[] s = { "/activity?activitys", "&cityCode=", params[0], "&page=",params[1],"&pageSize=",params[2],"&longitude=", params[3], "&latitude=",params[4] };

		return getResult(mContext, s);
	}

	@Override
	protected Pair<CommonBean, ArrayList<NearbyNewsDetailBean>> analysis(
			String responString) {
		if (!StringHelper.isEmpty(responString)) {

			commonBean = new CommonBean();
			commonBean = stringToGson(responString,
					new TypeToken<CommonBean>() {
					}.getType());
			try {
				JSONObject json = new JSONObject(responString);
				String jsonString = json.getJSONArray("datas").toString();

				newsList = stringToGson(jsonString,
						new TypeToken<ArrayList<NearbyNewsDetailBean>>() {
						}.getType());

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return Pair.create(commonBean, newsList);
		} else {
			// An empty reply gives null, so callers must check before reading the pair.
			return null;
		}

	}

}
