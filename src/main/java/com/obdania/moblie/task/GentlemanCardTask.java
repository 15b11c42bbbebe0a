/*
 * Fetches a customer's card or profile data, with the request chosen by the type string, and
 * parses the reply into a GentlemanCardBean. Type "1" needs the customer id in params[0]; "2" and
 * "3" need no params.
 */
package com.obdania.moblie.task;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.GentlemanCardBean;
import com.obdania.moblie.utils.StringHelper;

/**
 * 绅士名片的的个人信息
 */
public class GentlemanCardTask extends BaseTask<GentlemanCardBean>
{
	GentlemanCardBean cardBean;
	String type;
	private Context mContext;

	public GentlemanCardTask(Context context, Callback<GentlemanCardBean> callback, String type)
	{
		super(callback);
		this.type = type;
		mContext = context;
	}

	@Override
	protected GentlemanCardBean doInBackground(String... params)
	{
		// 网络请求参数
		String param = null;
		// A type other than "1", "2" or "3" leaves param null when it reaches getResult.
		if ("1".equals(type))
		{
			param = "/cus?accountInfo&customerId=" + params[0];
		} else if ("2".equals(type))
		{ // 个人的用户信息
			param = "/cus?myInfo";
		}
		else if("3".equals(type))
		{ // 我的绅士名片的图片
			param = "/cus?myCard";
		}
			return getResult(mContext, param);
	}

	/**
	 * A parse exception is swallowed. The method then returns whatever cardBean already
	 * held, which is null if nothing was parsed before.
	 */
	@Override
	protected GentlemanCardBean analysis(String json)
	{
		if (!StringHelper.isEmpty(json))
		{
			try
			{
				cardBean = stringToGson(json, new TypeToken<GentlemanCardBean>()
				{
				}.getType());
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		} else
		{
			return null;
		}
		return cardBean;
	}
}
