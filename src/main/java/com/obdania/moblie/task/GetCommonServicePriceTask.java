/*
 * Background task that loads service entries for a city and a service big type, building each
 * CommonServiceMoneyBean by hand from the JSON. The type given to the constructor decides whether
 * price bounds are read. That type is separate from the serviceBigType request parameter.
 */
package com.obdania.moblie.task;

import android.content.Context;

import com.obdania.moblie.bean.CommonServiceMoneyBean;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCommonServicePriceTask extends BaseTask<ArrayList<CommonServiceMoneyBean>> {

	Context mContext;
	String type;

	public GetCommonServicePriceTask(Context context, Callback<ArrayList<CommonServiceMoneyBean>> callback, String type) {
		super(callback);
		this.type = type;
		this.mContext = context;
	}

	@Override
	protected ArrayList<CommonServiceMoneyBean> doInBackground(String... param) {
		// Parameters in order: cityCode, then serviceBigType.
		String url[] = new String[] { "/dict?serviceList",
				"&cityCode=", param[0], "&serviceBigType=", param[1] };

		return getResult(mContext, url);
	}

	@Override
	protected ArrayList<CommonServiceMoneyBean> analysis(String jsonStr) {

		ArrayList<CommonServiceMoneyBean> list = null;
		if (!StringHelper.isEmpty(jsonStr)) {
			list = new ArrayList<CommonServiceMoneyBean>();
			// The list is created before parsing starts, so a non-empty response never yields
			// null. An exception part way through stops the loop but keeps the beans already
			// added.
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				JSONArray jsonArr = jsonObj.getJSONArray("datas");

				for (int i = 0; i < jsonArr.length(); i++) {
					CommonServiceMoneyBean commonServiceBean = new CommonServiceMoneyBean();
					// Every entry copies the top-level code and msg, so all beans carry the same
					// header values.
					commonServiceBean.setCode(jsonObj.getString("code"));
					commonServiceBean.setMsg(jsonObj.getString("msg"));
					JSONObject serviceObj = (JSONObject) jsonArr.opt(i);
					commonServiceBean.setServiceName(serviceObj.getString("serviceName"));
					commonServiceBean.setServiceId(serviceObj.getInt("serviceId"));
					// 类型 "5" 不带价格区间
					if (!type.equals("5")) {
						commonServiceBean.setLowMoney(serviceObj.getDouble("lowMoney"));
						commonServiceBean.setUpMoney(serviceObj.getDouble("upMoney"));
					}
					list.add(commonServiceBean);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return list;
	}

}
