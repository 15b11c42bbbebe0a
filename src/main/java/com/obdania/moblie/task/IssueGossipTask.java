/*
 * Posts a new gossip entry to "/gossip?gossipAdd" and parses the reply into a CommonBean. It
 * returns null when the reply text is empty.
 */
package com.obdania.moblie.task;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.utils.StringHelper;

//--发布逛逛
public class IssueGossipTask extends BaseTask<CommonBean> {

	Context context;

	public IssueGossipTask(Callback<CommonBean> callback, Context context) {
		super(callback);
		this.context = context;
	}

	@Override
	protected CommonBean analysis(String json) {

		CommonBean commonBean = null;
		if (!StringHelper.isEmpty(json)) {
			commonBean = new CommonBean();
			commonBean = stringToGson(json, new TypeToken<CommonBean>() {
			}.getType());
			return commonBean;
		}
		return null;
	}

	@Override
	protected CommonBean doInBackground(String... param) {

		String[] params = { "&longitude=", param[0], "&latitude=", param[1],
				"&content=", param[2], "&pic=", param[3], "&smallPic=",
				param[4], "&address=", param[5]};

		// Six arguments are read in this order: longitude, latitude, content, pic, smallPic and
		// address. Fewer than six throws ArrayIndexOutOfBoundsException. Each value follows its
		// key fragment exactly as given, with no encode call.
		return postResult(context, "/gossip?gossipAdd", params);
	}

}
