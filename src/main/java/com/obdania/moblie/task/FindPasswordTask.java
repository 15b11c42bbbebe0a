package com.obdania.moblie.task;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.RegisterBean;
import com.obdania.moblie.utils.StringHelper;

/**
 * 
 *		重置密码任务
 */
public class FindPasswordTask extends BaseTask<RegisterBean>
{
	private Context mContext;

	public FindPasswordTask(Context context, Callback<RegisterBean> callback)
	{
		super(callback);
		mContext = context;
	}

	/**
	 * Needs six params: account, password, smsCode, cityCode, iMEI, iMSI. Slot 0 holds the path
	 * plus the first key. Every other even slot holds a '&key=' literal and the odd slot after it
	 * holds the value; account, password and smsCode are URL-encoded.
	 */
	@Override
	protected RegisterBean doInBackground(String... params){
		// 网络请求地址和参数
		String[] param = new String[12];
		param[0]="/cus?resetPassword&account=";
		param[1]=encode(params[0]);
		param[2]="&password=";
		param[3]=encode(params[1]);
		param[4]="&smsCode=";
		param[5]=encode(params[2]);
		param[6]="&cityCode=";
		param[7]=params[3];
		param[8]="&iMEI=";
		param[9]=params[4];
		param[10]="&iMSI=";
		param[11] = params[5];

	 return getResult(mContext, param);
	}

	@Override
	protected RegisterBean analysis(String json){
		RegisterBean bean = null;
		if (!StringHelper.isEmpty(json))
		{
			bean = new RegisterBean();
			bean = stringToGson(json, new TypeToken<RegisterBean>()
			{
			}.getType());
		}
		return bean;
	}
}
