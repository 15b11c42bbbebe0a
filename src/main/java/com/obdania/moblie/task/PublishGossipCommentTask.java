/*
 * Posts a comment on one gossip item and parses the reply into a CommonBean. It returns null when
 * the reply text is empty.
 */
package com.obdania.moblie.task;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.utils.StringHelper;

// --发布评论信息
public class PublishGossipCommentTask extends BaseTask<CommonBean> {

	Context context;

	public PublishGossipCommentTask(Context context, Callback<CommonBean> callback) {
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

		// param[0]:gossip id param[1]:评论内容
		String[] params = { "&gossipId=" + param[0],
				"&commentContent=" + encode(param[1]) };

		// Each array element is already a complete key and value fragment. Only the comment text
		// goes through encode. For example, ("3", text) gives "&gossipId=3" and "&commentContent="
		// followed by the encoded text.
		return postResult(context, "/gossip?gossipCommentAdd", params);
	}

}
