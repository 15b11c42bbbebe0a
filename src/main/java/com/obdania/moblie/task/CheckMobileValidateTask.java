/*
 * Checks whether a phone number is registered: params[0] is sent as the telephone value through
 * getResult. analysis converts a non-empty reply to a CheckMobileBean with stringToGson.
 */
package com.obdania.moblie.task;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.CheckMobileBean;
import com.obdania.moblie.utils.StringHelper;

/**
 * 检查手机号是否注册
 */
public class CheckMobileValidateTask extends BaseTask<CheckMobileBean>{

	private Context mContext;
	
	public CheckMobileValidateTask(Context context, Callback<CheckMobileBean> callback) {
		super(callback);
		mContext = context;
	}

	@Override
	protected CheckMobileBean analysis(String result) {
		
		CheckMobileBean checkBean = null;
		if(!StringHelper.isEmpty(result)){
			// Any exception during conversion is printed and leaves the result null, so the
			// callback receives null.
			try {
				checkBean = stringToGson(result, new TypeToken<CheckMobileBean>() {
				}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return checkBean;
	}

	@Override
	protected CheckMobileBean doInBackground(String... params) {
		
		String[] s = new String[] {
				"/cus?checkRegister&telephone=", params[0] };
		return getResult(mContext, s);
	}

}
