/*
 * Loads one page of gossip entries with a GET request, either the user's own list or a nearby list
 * filtered by location, query type and city. It returns the common reply header paired with the
 * entries. The constructor flag decides which endpoint every doInBackground call on this task
 * uses. analysis parses the header and the "datas" array the same way for both lists.
 */
package com.obdania.moblie.task;

import android.content.Context;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.NearbyGossipBean;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyGossipTask extends
		BaseTask<Pair<CommonBean, ArrayList<NearbyGossipBean>>> {

	private Context mContext;
	/**
	 * This is set once in the constructor; true selects the own-list request.
	 */
	private boolean isMyGoss = false;

	public NearbyGossipTask(
			Context context,
			Callback<Pair<CommonBean, ArrayList<NearbyGossipBean>>> callback,boolean isMyGossip) {
		super(callback);
		this.mContext = context;
		this.isMyGoss = isMyGossip;
	}

	@Override
	protected Pair<CommonBean, ArrayList<NearbyGossipBean>> analysis(String json) {
		// This is reset on every call, so a reply without a readable "datas" array ends as an
		// empty list.
		gossipBean = new ArrayList<NearbyGossipBean>();
		if (!StringHelper.isEmpty(json)) {
			commonBean = new CommonBean();
			commonBean = stringToGson(json, new TypeToken<CommonBean>() {
			}.getType());
			try {
				JSONObject jsonObject = new JSONObject(json);
				// A JSONException from a missing or non-array "datas" is printed and swallowed,
				// and the header still returns.
				JSONArray jsonArray = jsonObject.getJSONArray("datas");
				String array = jsonArray.toString();
				gossipBean = stringToGson(array,
						new TypeToken<ArrayList<NearbyGossipBean>>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return Pair.create(commonBean, gossipBean);
		}
		// Empty reply text gives null rather than a pair.
		return null;
	}

	private CommonBean commonBean;
	private ArrayList<NearbyGossipBean> gossipBean;

	@Override
	protected Pair<CommonBean, ArrayList<NearbyGossipBean>> doInBackground(
			String... param) {
		// param[0]:经度 param[1]:纬度 param[2]:查询类型 param[3]:页数 param[4]:每页条数
		if(isMyGoss){
			// The own-list request reads only param[3] and param[4]. The caller must still supply
			// at least five values, because page and page size sit at those indices in both modes.
			String[] params = { "/gossip?myGgossipList", "&page=", param[3],
					"&pageSize=", param[4] };
			return getResult(mContext, params);
		}else{
			// The nearby request also adds the city code from Manager at request time. For
			// example, ("116.3","39.9","1","1","20") sends longitude, latitude, queryType 1, page
			// 1, pageSize 20, then cityCode.
			String[] params = { "/gossip?gossipList", "&longitude=", param[0],
					"&latitude=", param[1], "&queryType=", param[2], "&page=",
					param[3], "&pageSize=", param[4], "&cityCode=", Manager.getInstance().getCityCode() };
			return getResult(mContext, params);
		}
		

	}
}
