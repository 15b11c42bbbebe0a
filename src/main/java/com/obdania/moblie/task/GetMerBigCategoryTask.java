/*
 * Fetches the main merchant category list from "/mer?merMainCategoryList" and pairs the common
 * response envelope with the parsed category beans.
 */
package com.obdania.moblie.task;

import android.content.Context;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.MerCategoryBigBean;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMerBigCategoryTask extends BaseTask<Pair<CommonBean,ArrayList<MerCategoryBigBean>>> {
	private Context mContext;
	CommonBean commonBean;
	ArrayList<MerCategoryBigBean> merCategoryList;

	public GetMerBigCategoryTask(Context context, Callback<Pair<CommonBean,ArrayList<MerCategoryBigBean>>> callback) {
		super(callback);
		mContext = context;
		merCategoryList = new ArrayList<MerCategoryBigBean>();
	}

	@Override
	protected Pair<CommonBean,ArrayList<MerCategoryBigBean>> doInBackground(String... params) {

		// No params are used; this path is the only request piece.
		String[] s = { "/mer?merMainCategoryList" };

		return getResult(mContext,s);
	}

	@Override
	protected Pair<CommonBean,ArrayList<MerCategoryBigBean>> analysis(String responString) {
		if (!StringHelper.isEmpty(responString)) {

			commonBean = new CommonBean();
			// The whole reply is first mapped onto the shared CommonBean envelope.
			commonBean = stringToGson(responString,
					new TypeToken<CommonBean>() {
					}.getType());
			try {
				JSONArray arr;
				JSONObject json = new JSONObject(responString);
				// The "datas" array is re-serialized and parsed with Gson; if it is absent, the
				// exception is printed and the list keeps its earlier value, at first the
				// constructor's empty list.
				arr = json.getJSONArray("datas");
				String arrayString = arr.toString();
				merCategoryList = stringToGson(arrayString,
							new TypeToken<ArrayList<MerCategoryBigBean>>() {
							}.getType());
			
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return Pair.create(commonBean, merCategoryList);
		} else {
			// An empty reply yields null, not a pair.
			return null;
		}

	}

	
}
