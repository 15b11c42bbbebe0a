/*
 * Fetches one page of comments on a gossip item with a GET request and turns the reply into a
 * pair: the common reply header and the comment list. doInBackground builds the query from three
 * arguments: gossip id, page and page size. analysis reads the same JSON text twice, once as a
 * CommonBean and once for its "datas" array.
 */
package com.obdania.moblie.task;

import android.content.Context;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.CommentGossipBean;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GossipCommentTask extends BaseTask<Pair<CommonBean, ArrayList<CommentGossipBean>>> {

	private Context mContext;

	public GossipCommentTask(Context context,
			Callback<Pair<CommonBean, ArrayList<CommentGossipBean>>> callback) {
		super(callback);
		this.mContext = context;
	}

	@Override
	protected Pair<CommonBean, ArrayList<CommentGossipBean>> analysis(
			String json) {
		// This is reset on every call, so a reply without a readable "datas" array gives an empty
		// list rather than the list from an earlier parse.
		commentGossipBeans = new ArrayList<CommentGossipBean>();
		if (!StringHelper.isEmpty(json)) {
			commonBean = new CommonBean();
			commonBean = stringToGson(json, new TypeToken<CommonBean>() {
			}.getType());
			try {
				// getJSONArray throws JSONException when "datas" is missing or is not an array.
				// The catch below prints it, and the pair still returns with the header and the
				// empty list.
				JSONObject jsonObject = new JSONObject(json);
				JSONArray jsonArray = jsonObject.getJSONArray("datas");
				String array = jsonArray.toString();
				commentGossipBeans = stringToGson(array,
						new TypeToken<ArrayList<CommentGossipBean>>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return Pair.create(commonBean, commentGossipBeans);
		}
		// Reply text that StringHelper.isEmpty reports as empty gives null instead of a pair, so
		// callers must check for null first.
		return null;
	}

	/**
	 * These fields keep the last parse result between calls and are written only inside analysis.
	 */
	CommonBean commonBean;
	ArrayList<CommentGossipBean> commentGossipBeans;

	@Override
	protected Pair<CommonBean, ArrayList<CommentGossipBean>> doInBackground(
			String... param) {
		// param[0]:逛逛id page:pageSize:
		String[] params = { "/gossip?gossipCommentList", "&gossipId=",
				param[0], "&page=", param[1], "&pageSize=", param[2] };
		// The array alternates fixed key fragments with raw values in this order. For example,
		// arguments ("12","1","20") give "&gossipId=", "12", "&page=", "1", "&pageSize=", "20"
		// after the action path. No value is encoded here.
		return getResult(mContext, params);
	}

}
