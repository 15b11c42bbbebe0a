/*
 * Fetches customer money data from "/cus?getCustomerMoney" and maps the whole reply onto a
 * UsableBean.
 */
package com.obdania.moblie.task;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.UsableBean;
import com.obdania.moblie.utils.StringHelper;

/**
 * 获取客户可用金额
 */

public class GetUsableTask extends BaseTask<UsableBean> {
	private Context mContext;
	UsableBean bean;

	public GetUsableTask(Context context, Callback<UsableBean> callback) {
		super(callback);
		mContext = context;
	}

	@Override
	protected UsableBean doInBackground(String... params) {

		// No params are sent; the path alone makes the request.
		String[] s = { "/cus?getCustomerMoney" };
		return getResult(mContext, s);
	}

	@Override
	protected UsableBean analysis(String responString) {
		if (!StringHelper.isEmpty(responString)) {

			if (!StringHelper.isEmpty(responString)) {
				bean = new UsableBean();
				// The reply root itself is deserialized, not a nested field.
				bean = stringToGson(responString, new TypeToken<UsableBean>() {
				}.getType());
				return bean;
			} 
		} 
		// Reached only for an empty reply, which yields null.
		return null;
	}
}
