/*
 * Posts a login request carrying the device location and address, and parses the reply into a
 * LoginBean. It returns null when the reply text is empty.
 */
package com.obdania.moblie.task;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.LoginBean;
import com.obdania.moblie.utils.StringHelper;

/**
 * 
 * 首页登录
 * 
 */
public class LoginTask extends BaseTask<LoginBean> {

	/**
	 * Holds the most recent parsed LoginBean and is replaced on each analysis call.
	 */
	LoginBean bean;
	private Context mContext;

	public LoginTask(Context context, Callback<LoginBean> callback) {
		super(callback);
		this.mContext = context;
	}

	@Override
	protected LoginBean analysis(String json) {
		if (!StringHelper.isEmpty(json)) {
			bean = new LoginBean();
			bean = stringToGson(json, new TypeToken<LoginBean>() {
			}.getType());
			return bean;
		}
		return null;
	}

	@Override
	protected LoginBean doInBackground(String... param) {
		String url = "/login?login";
		// Only the address goes through encode, while longitude and latitude are joined as given.
		// For example, ("116.3","39.9",a) gives "&longitude=116.3&latitude=39.9&address=" followed
		// by the encoded a.
		String s = "&longitude=" + param[0] + "&latitude=" + param[1]
				+ "&address=" + encode(param[2]);
		return postResult(mContext, url, s);
	}

}
