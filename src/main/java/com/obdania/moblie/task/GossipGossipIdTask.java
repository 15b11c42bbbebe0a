/*
 * Sends a praise request for one gossip item with a GET request and parses the reply into one
 * CommonBean. It returns null when the reply text is empty.
 */
package com.obdania.moblie.task;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.utils.StringHelper;

//--获取逛逛通用消息Bean （点赞）
public class GossipGossipIdTask extends BaseTask<CommonBean> {

	Context context;

	public GossipGossipIdTask(Callback<CommonBean> callback, Context context) {
		super(callback);
		this.context = context;
	}

	@Override
	protected CommonBean analysis(String json) {
		CommonBean commonBean = null;
		if (!StringHelper.isEmpty(json)) {
			commonBean = new CommonBean();
			// The result is whatever stringToGson produces from the whole reply text.
			commonBean = stringToGson(json, new TypeToken<CommonBean>() {
			}.getType());
			return commonBean;
		}
		return null;

	}

	@Override
	protected CommonBean doInBackground(String... param) {
		// param[0]:逛逛id
		String[] params = { "/gossip?praise", "&gossipId=", param[0] };
		// param[0] is the only argument read, and it follows "&gossipId=" after the action path.
		return getResult(context, params);
	}

}
