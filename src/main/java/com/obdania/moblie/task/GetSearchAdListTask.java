/*
 * Requests a page of search ads near a position from "/ad?searchAd", returning the CommonBean
 * envelope with the parsed AdDetailBean list.
 */
package com.obdania.moblie.task;

import android.content.Context;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.AdDetailBean;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取搜索广告列表
 * 
 * 
 */
public class GetSearchAdListTask extends
		BaseTask<Pair<CommonBean, ArrayList<AdDetailBean>>> {
	private Context mContext;
	CommonBean commonBean;
	ArrayList<AdDetailBean> adList;

	public GetSearchAdListTask(Context context,
			Callback<Pair<CommonBean, ArrayList<AdDetailBean>>> callback) {
		super(callback);
		mContext = context;
		// Initialized empty, so the pair holds an empty list instead of null when "datas" is
		// missing.
		adList = new ArrayList<AdDetailBean>();
	}

	@Override
	protected Pair<CommonBean, ArrayList<AdDetailBean>> doInBackground(
			String... params) {

		// params order is longitude, latitude, page and pageSize, so 116.3, 39.9, 1 and 20 give
		// "&longitude=116.3&latitude=39.9&page=1&pageSize=20".
		String[] s = { "/ad?searchAd", "&longitude=", params[0], "&latitude=",
				params[1], "&page=", params[2], "&pageSize=", params[3] };

		return getResult(mContext, s);
	}

	@Override
	protected Pair<CommonBean, ArrayList<AdDetailBean>> analysis(
			String responString) {
		if (!StringHelper.isEmpty(responString)) {

			commonBean = new CommonBean();
			commonBean = stringToGson(responString,
					new TypeToken<CommonBean>() {
					}.getType());
			try {
				JSONObject json = new JSONObject(responString);

				// Only the "datas" array is parsed again here; the other top-level fields are
				// covered by the CommonBean read above.
				String jsonString = json.getJSONArray("datas").toString();

				adList = stringToGson(jsonString,
						new TypeToken<ArrayList<AdDetailBean>>() {
						}.getType());

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return Pair.create(commonBean, adList);
		} else {
			// An empty reply gives null, not a pair.
			return null;
		}

	}

}
