/*
 * Fetches a member list together with the common reply fields, with the request chosen by the
 * orderId string. "0040" gives address-book members, "0046" circle members, "0047" a user search,
 * and any other value an activity's sign-up list. analysis parses the same reply twice: once whole
 * into a CommonBean, and once from its "datas" array into a list. It returns both as a Pair, or
 * null for empty text.
 */
package com.obdania.moblie.task;

import android.content.Context;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.ActivityMemberBean;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 
 *       功能：获取活动成员列表，也用于获取通讯录、圈子成员和搜索用户
 */
public class GetActivityMemberTask extends BaseTask<Pair<CommonBean, ArrayList<ActivityMemberBean>>>
{
	ArrayList<ActivityMemberBean> activityMemberBean;
	CommonBean commonBean;
	String orderId;
	private Context mContext;

	public GetActivityMemberTask(Context context, Callback<Pair<CommonBean, ArrayList<ActivityMemberBean>>> callback, String orderId)
	{
		super(callback);
		this.orderId = orderId;
		mContext = context;
	}

	@Override
	protected Pair<CommonBean, ArrayList<ActivityMemberBean>> doInBackground(String... params)
	{
		// 网络请求参数
		String param = null;
		String strUrlString = "";
		if ("0040".equals(orderId))
		{// 通讯录成员

			strUrlString = "/social?bookMembers";
			// Reads only params[1], so callers still pass two values, with selectType second.
			param = "&selectType=" + params[1];
		} else if ("0046".equals(orderId))
		{

			strUrlString = "/social?socialMembers";
			param = "&socialId=" + params[0];
		} else if ("0047".equals(orderId))
		{
			strUrlString = "/cus?searchCustomer";
			param = "&keyWords=" + encode(params[0]);
		}
		else
		{ // 获取报名列表
			strUrlString = "/activity?members";
			param = "&orderId=" + params[0] + "&selectType=" + params[1];
		}

		return postResult(mContext, strUrlString, param);
	}

	@Override
	protected Pair<CommonBean, ArrayList<ActivityMemberBean>> analysis(String json)
	{
		if (!StringHelper.isEmpty(json))
		{
			commonBean = new CommonBean();
			commonBean = stringToGson(json, new TypeToken<CommonBean>()
			{
			}.getType());
			JSONObject jsonObject;
			// If "datas" is missing or not an array, the exception is caught and the list field
			// keeps its earlier value (null on first use). The pair is still returned with the
			// parsed CommonBean.
			try
			{
				jsonObject = new JSONObject(json);
				String dataString = jsonObject.getJSONArray("datas").toString();
				activityMemberBean = stringToGson(dataString, new TypeToken<ArrayList<ActivityMemberBean>>()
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
		return Pair.create(commonBean, activityMemberBean);
	}
}
