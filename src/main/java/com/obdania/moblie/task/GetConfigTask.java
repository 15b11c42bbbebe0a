/*
 * Background task that fetches the app configuration without parameters and maps the entire JSON
 * response onto ConfigBean.
 */
package com.obdania.moblie.task;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.ConfigBean;
import com.obdania.moblie.utils.StringHelper;

/**
 * 配置 任务
 * 
 */
public class GetConfigTask extends BaseTask<ConfigBean> {

	private Context mContext;
	ConfigBean config;

	public GetConfigTask(Context context, 
			Callback<ConfigBean> callback) {
		super(callback);
		this.mContext = context;
	}

	@Override
	protected ConfigBean doInBackground(String... param) {

		// The param array is not read; only the fixed path is sent.
		String[] str = new String[] { "/sys?config" };
		return getResult(mContext, str);
	}

	@Override
	protected ConfigBean analysis(String jsonStr) {

		// Null for an empty response; otherwise the whole response mapped to ConfigBean, also kept
		// in config.
		ConfigBean configBean = null;
		if (!StringHelper.isEmpty(jsonStr)) {
			config = new ConfigBean();
			config = stringToGson(jsonStr, new TypeToken<ConfigBean>() {
			}.getType());

			configBean = config;
		}

		return configBean;
	}

}
