/*
 * Fetches one page of comments on an activity with a GET request to "/activity?activityComments"
 * and returns the common reply header paired with the comments. analysis reads the header from the
 * whole reply and the comment list from its "datas" array.
 */
package com.obdania.moblie.task;

import android.content.Context;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.NearbyNewsCommentBean;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyNewsCommentTask extends
		BaseTask<Pair<CommonBean, ArrayList<NearbyNewsCommentBean>>> {

	private Context mContext;

	public NearbyNewsCommentTask(Context context,
			Callback<Pair<CommonBean, ArrayList<NearbyNewsCommentBean>>> callback) {
		super(callback);
		this.mContext = context;
	}

	@Override
	protected Pair<CommonBean, ArrayList<NearbyNewsCommentBean>> analysis(
			String json) {
		// Starting every call with an empty list means a reply without a readable "datas" array
		// still yields a list rather than a stale one.
		mNearbyNewsCommentBeans = new ArrayList<NearbyNewsCommentBean>();
		if (!StringHelper.isEmpty(json)) {
			commonBean = new CommonBean();
			commonBean = stringToGson(json, new TypeToken<CommonBean>() {
			}.getType());
			try {
				JSONObject jsonObject = new JSONObject(json);
				// getJSONArray throws when "datas" is absent or is not an array. The catch prints
				// it, and the header returns with the empty list.
				JSONArray jsonArray = jsonObject.getJSONArray("datas");
				String array = jsonArray.toString();
				mNearbyNewsCommentBeans = stringToGson(array,
						new TypeToken<ArrayList<NearbyNewsCommentBean>>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return Pair.create(commonBean, mNearbyNewsCommentBeans);
		}
		// Empty reply text gives null.
		return null;
	}

	private CommonBean commonBean;
	private ArrayList<NearbyNewsCommentBean> mNearbyNewsCommentBeans;

	@Override
	protected Pair<CommonBean, ArrayList<NearbyNewsCommentBean>> doInBackground(
			String... param) {
		// param[0]:id param[1]:页数 param[2]:每页条数
		String[] params = { "/activity?activityComments", "&activityId=",
				param[0], "&page=", param[1], "&pageSize=", param[2] };
		// Arguments are read as id, page and page size. For example, ("5","2","10") requests page
		// 2, holding 10 comments, for activityId 5.
		return getResult(mContext, params);
	}
}
