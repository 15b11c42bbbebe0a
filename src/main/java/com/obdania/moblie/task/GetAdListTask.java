/*
 * Fetches one page of ads and parses the reply into the common reply fields plus the ad list from
 * "datas". Both are returned together as a Pair, or null for an empty reply.
 */
package com.obdania.moblie.task;

import android.content.Context;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.AdManagerListBean;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 	功能：获取广告列表
 */
public class GetAdListTask extends BaseTask<Pair<CommonBean,ArrayList<AdManagerListBean>>>
{
	private CommonBean commonBean;
	ArrayList<AdManagerListBean> adList;
	private Context mContext;

	public GetAdListTask(Context context, Callback<Pair<CommonBean,ArrayList<AdManagerListBean>>> callback)
	{
		super(callback);
		mContext = context;
	}

	@Override
	protected Pair<CommonBean,ArrayList<AdManagerListBean>> doInBackground(String... params)
	{
		// The path comes first, then key literals and values alternate: params[0] is the page and
		// params[1] the page size.
		String[] param = new String[5];
		param[0] = "/ad?adList";
		param[1] = "&page=";
		param[2] = params[0];
		param[3] = "&pageSize=";
		param[4] = params[1];

		return getResult(mContext, param);
	}

	@Override
	protected Pair<CommonBean,ArrayList<AdManagerListBean>> analysis(String json){
		if (!StringHelper.isEmpty(json))
		{
			commonBean = new CommonBean();
			commonBean = stringToGson(json, new TypeToken<CommonBean>(){}.getType());
			// Only JSONException is caught here; when it is thrown, adList keeps its earlier value
			// (null if never set) and the pair is still returned.
			try
			{
				JSONObject jsonObject = new JSONObject(json);
				String dataString = jsonObject.getJSONArray("datas").toString();
				adList = stringToGson(dataString, new TypeToken<ArrayList<AdManagerListBean>>(){}.getType());
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		} else
		{
			return null;
		}
		return Pair.create(commonBean, adList);
	}
}
