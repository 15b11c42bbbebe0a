/*
 * Requests one merchant's details by id from "/mer?merDetail" and maps the whole reply straight
 * onto a MerchantSeekListBean.
 */
package com.obdania.moblie.task;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.MerchantSeekListBean;
import com.obdania.moblie.utils.StringHelper;

public class GetMerchantDetailTask extends BaseTask<MerchantSeekListBean> {
	private Context mContext;
	MerchantSeekListBean bean;

	public GetMerchantDetailTask(Context context,Callback<MerchantSeekListBean> callback) {
		super(callback);
		mContext = context;
	}

	@Override
	protected MerchantSeekListBean doInBackground(String... params) {

		// params[0] must hold the merchant id.
		String s = "/mer?merDetail&merId="+params[0];
		return getResult(mContext, s);
	}

	@Override
	protected MerchantSeekListBean analysis(String responString) {
		if (!StringHelper.isEmpty(responString)) {

			bean = new MerchantSeekListBean();
			// The whole reply is deserialized, not a nested field; an empty reply returns null
			// instead.
			bean = stringToGson(responString, new TypeToken<MerchantSeekListBean>() {
					}.getType());
			return bean;
		} else {
			return null;
		}

	}
}
