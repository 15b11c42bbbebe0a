/*
 * Posts a pay password change and reads back only the "code" and "msg" fields of the reply into a
 * CommonBean.
 */
package com.obdania.moblie.task;

import android.content.Context;

import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.utils.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 设置支付密码
 * 
 */
public class PaymentPasswordTask extends BaseTask<CommonBean> {

	private Context mContext;

	public PaymentPasswordTask(Context context, Callback<CommonBean> callback) {
		super(callback);
		this.mContext = context;
	}

	@Override
	protected CommonBean analysis(String json) {
		if (!StringHelper.isEmpty(json)) {
			CommonBean comBean = new CommonBean();
			try {
				// The reply is parsed by hand rather than through stringToGson, so only code and
				// msg are set. If either key is missing, getString throws and the method ends with
				// null.
				JSONObject jsonObject = new JSONObject(json);
				comBean.setCode(jsonObject.getString("code"));
				comBean.setMsg(jsonObject.getString("msg"));
				return comBean;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected CommonBean doInBackground(String... param) {
		String[] params = { "&payPassword=", param[0],
				"&orgPayPassword=", param[1] };
		// param[0] goes with "&payPassword=" and param[1] with "&orgPayPassword=". Neither value
		// is encoded here.
		return postResult(mContext, "/cus?updatePayPassword", params);
	}

}
