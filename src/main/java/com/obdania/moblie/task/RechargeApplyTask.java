/*
 * Sends a recharge request with an amount and a resource value as a GET request and parses the
 * reply into a RechargeApplyBean.
 */
package com.obdania.moblie.task;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.RechargeApplyBean;
import com.obdania.moblie.utils.StringHelper;

/**
 * 充值申请接口
 * 
 */
public class RechargeApplyTask extends BaseTask<RechargeApplyBean> {

	private Context mContext;

	public RechargeApplyTask(Context context,
			Callback<RechargeApplyBean> callback) {
		super(callback);
		this.mContext = context;
	}

	/**
	 * This starts as null and is assigned only when stringToGson returns without throwing.
	 */
	private RechargeApplyBean applyBean;

	@Override
	protected RechargeApplyBean analysis(String json) {
		if (!StringHelper.isEmpty(json)) {
			try {
				// Any exception from stringToGson is printed and not rethrown, and the field's
				// current value is returned.
				applyBean = stringToGson(json,
						new TypeToken<RechargeApplyBean>() {
						}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}

			return applyBean;
		}
		return null;
	}

	@Override
	protected RechargeApplyBean doInBackground(String... param) {
		String s = "/finance?rechargeApply&changeMoney=" + param[0]
				+ "&resource=" + param[1] ;
		// The whole query is one string that includes the action path. For example, ("100","2")
		// gives "/finance?rechargeApply&changeMoney=100&resource=2". Neither value is encoded.
		return getResult(mContext, s);
	}

}
