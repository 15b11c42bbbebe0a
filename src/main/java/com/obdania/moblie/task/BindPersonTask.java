/*
 * Lists the people bound to an order. params[0] is sent as orderId and params[1] as sortType;
 * analysis takes the "datas" array from the JSON root and converts it to a list of
 * BindPersonCountBean with stringToGson.
 */
package com.obdania.moblie.task;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.BindPersonCountBean;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  查看绑定人列表
 */
public class BindPersonTask extends BaseTask<ArrayList<BindPersonCountBean>>{

	Context mContext;
	ArrayList<BindPersonCountBean> bindPersonList;
	
	public BindPersonTask(Context context, Callback<ArrayList<BindPersonCountBean>> callback) {
		super(callback);
		mContext = context;
	}

	@Override
	protected ArrayList<BindPersonCountBean> analysis(String result) {
		
		if(!StringHelper.isEmpty(result)){
			try {
				JSONObject root = new JSONObject(result);
				result = root.getJSONArray("datas").toString();
				bindPersonList = stringToGson(result, new TypeToken<ArrayList<BindPersonCountBean>>(){}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// After a JSONException this returns the list from an earlier call, or null if there
			// was none.
			return bindPersonList;
		}
		
		return null;
	}

	@Override
	protected ArrayList<BindPersonCountBean> doInBackground(String... params) {
		
		String[] s = { "/order?binddingList", "&orderId=", params[0], "&sortType=", params[1] };
		return getResult(mContext, s);
	}
	
}
