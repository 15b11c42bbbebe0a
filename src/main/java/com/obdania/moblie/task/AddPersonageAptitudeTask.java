/*
 * Submits identity-verification data: params[0] and params[1] go into the request as cerType and
 * verifyType, and params[2] is handed to upload. analysis reads only code and msg into a
 * CommonBean.
 */
package com.obdania.moblie.task;

import android.content.Context;

import com.obdania.moblie.bean.CommonBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人补充资料--身份信息提交
 */
public class AddPersonageAptitudeTask  extends BaseTask<CommonBean>{

	private Context mContext;
	
	public AddPersonageAptitudeTask(Context context, Callback<CommonBean> callback) {
		super(callback);
		mContext = context;
	
	}
	
	@Override
	protected CommonBean analysis(String result) {
		
		CommonBean mCommonBean = null;
		if(result != null && !"".equals(result)){
			mCommonBean = new CommonBean();
			try {
				JSONObject jsonObject = new JSONObject(result);
				mCommonBean.setCode(jsonObject.getString("code"));
				mCommonBean.setMsg(jsonObject.getString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mCommonBean;
	}

	@Override
	protected CommonBean doInBackground(String... params) {
		String url = "http://server.example:9123/cus?addCustomerVerify&cerType="+params[0]+"&verifyType="+params[1];
		
		CommonBean result = null;
		
		// Any exception from upload is printed, and null is returned to the callback.
		try {
			result = upload(mContext, url, params[2]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


}
