/*
 * Fetches the ad package list. analysis parses the response as a JSON object, takes its "datas"
 * array and converts that array's text into a list of AdSettingBean with stringToGson.
 */
package com.obdania.moblie.task;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.AdSettingBean;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AdSettingTask extends BaseTask<ArrayList<AdSettingBean>>{

	Context context;
	ArrayList<AdSettingBean> settingBeans;
	
	public AdSettingTask(Context context, Callback<ArrayList<AdSettingBean>> callback) {
		super(callback);
		this.context = context;
	}

	@Override
	protected ArrayList<AdSettingBean> analysis(String result) {
		
		if(!StringHelper.isEmpty(result)){
			try {
				JSONObject root = new JSONObject(result);
				result = root.getJSONArray("datas").toString();
				settingBeans = stringToGson(result, new TypeToken<ArrayList<AdSettingBean>>(){}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// If the JSON parse throws, this returns whatever settingBeans already held, which is
			// null on the first use of the task.
			return settingBeans;
		}
		return null;
	}

	@Override
	protected ArrayList<AdSettingBean> doInBackground(String... params) {
		
		String[] s = {"/ad?adPackageList"};
		return getResult(context, s);
	}

}
