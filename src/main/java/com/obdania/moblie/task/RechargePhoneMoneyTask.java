/*
 * Fetches the phone recharge configuration and turns the response's "datas" array into a list of
 * RechargePhoneMoneyBean. doInBackground sends a single fixed path through getResult, and analysis
 * parses the response text into the list held in moneyBeans.
 */
package com.obdania.moblie.task;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.RechargePhoneMoneyBean;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargePhoneMoneyTask extends
		BaseTask<ArrayList<RechargePhoneMoneyBean>> {

	Context context;
	ArrayList<RechargePhoneMoneyBean> moneyBeans;

	public RechargePhoneMoneyTask(Context context,
			Callback<ArrayList<RechargePhoneMoneyBean>> callback) {
		super(callback);
		this.context = context;
	}

	@Override
	protected ArrayList<RechargePhoneMoneyBean> analysis(String result) {
		// An empty response gives null.
		if (!StringHelper.isEmpty(result)) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				String datas = jsonObject.getJSONArray("datas").toString();
				moneyBeans = stringToGson(datas,
						new TypeToken<ArrayList<RechargePhoneMoneyBean>>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return moneyBeans;
		}
		return null;
	}

	@Override
	protected ArrayList<RechargePhoneMoneyBean> doInBackground(String... arg0) {
		String[] s = { "/mobileRecharge?rechargeConfig" };
		return getResult(context, s);
	}

}
