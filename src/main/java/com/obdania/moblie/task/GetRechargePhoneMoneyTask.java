/*
 * Fetches the package list from "/ad?adPackageList" as AdSettingBean entries, returning only the
 * "datas" array without the response envelope.
 */
package com.obdania.moblie.task;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.AdSettingBean;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机话费金额数据
 * 
 * 
 */
public class GetRechargePhoneMoneyTask extends
		BaseTask<ArrayList<AdSettingBean>> {
	Context context;
	/**
	 * Never initialized, so it stays null if "datas" is missing.
	 */
	ArrayList<AdSettingBean> settingBeans;

	public GetRechargePhoneMoneyTask(Context context,
			Callback<ArrayList<AdSettingBean>> callback) {
		super(callback);
		this.context = context;
	}

	@Override
	protected ArrayList<AdSettingBean> doInBackground(String... params) {
		// No request parameters are sent, and params is ignored.
		String[] s={"/ad?adPackageList"};
		return getResult(context, s);
	}

	@Override
	protected ArrayList<AdSettingBean> analysis(String responString) {
		if (!StringHelper.isEmpty(responString)) {
			try {
				JSONObject json = new JSONObject(responString);
				JSONArray arr = json.getJSONArray("datas");

				String arrayString = arr.toString();
				settingBeans = stringToGson(arrayString,
						new TypeToken<ArrayList<AdSettingBean>>() {
						}.getType());

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The result is null both for an empty reply and for a reply without "datas", so
			// callers cannot tell these apart.
			return settingBeans;

		} else {
			
			return null;
		}

	}

}
