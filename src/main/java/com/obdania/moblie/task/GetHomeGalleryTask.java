/*
 * Background task that loads the home carousel entries for a city and returns the response's datas
 * array as a HomeGalleryBean list.
 */
package com.obdania.moblie.task;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.HomeGalleryBean;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetHomeGalleryTask extends BaseTask<ArrayList<HomeGalleryBean>> {

	Context mContext;
	ArrayList<HomeGalleryBean> galleryList;

	public GetHomeGalleryTask(Context context, Callback<ArrayList<HomeGalleryBean>> callback) {
		super(callback);
		this.mContext = context;
	}

	@Override
	protected ArrayList<HomeGalleryBean> doInBackground(String... param) {
		// Unlike the other piece arrays, the city code is joined to its key inside a single
		// element, e.g. "&cityCode=110100".
		String url[] = new String[] { "/market?marketCarousel", "&cityCode=" + param[0] };

		return getResult(mContext, url);

	}

	@Override
	protected ArrayList<HomeGalleryBean> analysis(String jsonStr) {

		ArrayList<HomeGalleryBean> tempBean = null;
		if (!StringHelper.isEmpty(jsonStr)) {

			// galleryList has no initial value, so a missing datas array makes the method return
			// null even for a non-empty response.
			try {
				JSONObject json = new JSONObject(jsonStr);
				String bannerList = json.getJSONArray("datas").toString();
				galleryList = stringToGson(bannerList,
						new TypeToken<ArrayList<HomeGalleryBean>>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			tempBean = galleryList;
		}
		return tempBean;
	}

}
