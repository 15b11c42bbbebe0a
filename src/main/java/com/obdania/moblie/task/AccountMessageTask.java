/*
 * Fetches the personal-center account info. doInBackground ignores its parameters and passes the
 * "/cus?myInfo" fragment to getResult; analysis turns a non-empty response into a
 * GentlemanCardBean through stringToGson and returns null for an empty one.
 */
package com.obdania.moblie.task;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.GentlemanCardBean;
import com.obdania.moblie.utils.StringHelper;

/**
 * 个人中心 账户信息
 */
public class AccountMessageTask extends BaseTask<GentlemanCardBean>{

	private Context context;

	public AccountMessageTask(Context context, Callback<GentlemanCardBean> callback) {
		super(callback);
		this.context = context;
	}

	@Override
	protected GentlemanCardBean analysis(String result) {

		GentlemanCardBean cardBean = null;
		if(!StringHelper.isEmpty(result)){
			cardBean = new GentlemanCardBean();

			cardBean = stringToGson(result, new TypeToken<GentlemanCardBean>() {
			}.getType());
		}
		return cardBean;
	}

	@Override
	protected GentlemanCardBean doInBackground(String... params) {
		String[] s = new String[] { "/cus?myInfo"};
		return getResult(context, s);
	}
	
	
}
