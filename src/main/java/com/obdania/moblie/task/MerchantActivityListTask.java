/*
 * Loads one page of merchant activities for the current city with a GET request and returns the
 * common reply header paired with the activity list. doInBackground adds the city code from
 * Manager's shared instance to the page and page size it is given. analysis reads the whole reply
 * as a CommonBean and reads its "datas" array as the list.
 */
package com.obdania.moblie.task;

import android.content.Context;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.MerchantActivityListBean;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 商家活动列表
 * 
 */
public class MerchantActivityListTask
		extends
		BaseTask<Pair<CommonBean, ArrayList<MerchantActivityListBean>>> {

	private Context context;

	public MerchantActivityListTask(
			Callback<Pair<CommonBean, ArrayList<MerchantActivityListBean>>> callback,
			Context context) {
		super(callback);
		this.context = context;
	}

	/**
	 * This starts as null and is assigned only inside analysis, after "datas" has been read as an
	 * array.
	 */
	private ArrayList<MerchantActivityListBean> activityListBeans;

	@Override
	protected Pair<CommonBean, ArrayList<MerchantActivityListBean>> analysis(
			String json) {
		if (!StringHelper.isEmpty(json)) {
			commonBean = new CommonBean();
			commonBean = stringToGson(json, new TypeToken<CommonBean>() {
			}.getType());
			try {
				JSONObject jsonObject = new JSONObject(json);
				// A missing or non-array "datas" throws JSONException, which the catch below
				// prints, so the header is still returned.
				JSONArray jsonArray = jsonObject.getJSONArray("datas");

				String array = jsonArray.toString();
				if (!StringHelper.isEmpty(array)) {
					activityListBeans = stringToGson(array,
							new TypeToken<ArrayList<MerchantActivityListBean>>() {
							}.getType());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return Pair.create(commonBean, activityListBeans);

		}
		// Empty reply text gives null rather than a pair.
		return null;
	}

	CommonBean commonBean;

	@Override
	protected Pair<CommonBean, ArrayList<MerchantActivityListBean>> doInBackground(
			String... param) {
		// param[0]:page param[1]:pageSize
		String[] params = { "/mer?merActivityList", "&page=", param[0],
				"&pageSize=", param[1], "&cityCode=", Manager.getInstance().getCityCode() };
		// For example, page "2", pageSize "10" and a stored city code C send "&page=", "2",
		// "&pageSize=", "10", "&cityCode=", C. The city code is read when each request is built,
		// so a change in Manager affects the next request.
		return getResult(context, params);
	}
}
