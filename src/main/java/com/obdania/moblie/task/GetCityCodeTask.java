/*
 * Background task that loads the city code list without request parameters. It returns the datas
 * field of the CityCodeBean parsed from the whole response.
 */
package com.obdania.moblie.task;

import android.content.Context;

import com.obdania.moblie.bean.CityCodeBean;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

/**
 * 城市编码列表 任务
 * 
 */
public class GetCityCodeTask extends BaseTask<ArrayList<CityCodeBean.CitysBean>> {

	private Context mContext;

	public GetCityCodeTask(Context context, Callback<ArrayList<CityCodeBean.CitysBean>> callback) {
		super(callback);
		this.mContext = context;
	}

	@Override
	protected ArrayList<CityCodeBean.CitysBean> doInBackground(String... param) {

		String str = "/dict?cityList";
		return getResult(mContext, str);

	}

	@Override
	protected ArrayList<CityCodeBean.CitysBean> analysis(String jsonStr) {
		ArrayList<CityCodeBean.CitysBean> citysList = null;
		if (!StringHelper.isEmpty(jsonStr)) {
			CityCodeBean codeBean = stringToGson(jsonStr, CityCodeBean.class);
			// The result is null for an empty response. Otherwise it is the parsed bean's datas
			// field, cast to ArrayList.
			citysList = (ArrayList<CityCodeBean.CitysBean>) codeBean.datas;

		}
		return citysList;

	}

}
