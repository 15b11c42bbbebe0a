/*
 * Fetches one page of comments for a merchant with a GET request and returns the common reply
 * header paired with the comment list. analysis reads the same reply twice: first into a
 * CommonBean, then its "datas" array into MerchantCommentBean objects.
 */
package com.obdania.moblie.task;

import android.content.Context;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.MerchantCommentBean;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantCommentTask extends
		BaseTask<Pair<CommonBean, ArrayList<MerchantCommentBean>>> {

	private Context mContext;

	public MerchantCommentTask(Context context,
			Callback<Pair<CommonBean, ArrayList<MerchantCommentBean>>> callback) {
		super(callback);
		this.mContext = context;
	}

	@Override
	protected Pair<CommonBean, ArrayList<MerchantCommentBean>> analysis(
			String json) {
		// This is reset on every call, so a reply without a readable "datas" array keeps this
		// empty list.
		merchantCommentBeans = new ArrayList<MerchantCommentBean>();
		if (!StringHelper.isEmpty(json)) {
			commonBean = new CommonBean();
			commonBean = stringToGson(json, new TypeToken<CommonBean>() {
			}.getType());
			try {
				JSONObject jsonObject = new JSONObject(json);
				// getJSONArray throws JSONException when "datas" is missing or is not an array. It
				// is printed, and the pair still returns with the header and the empty list.
				JSONArray jsonArray = jsonObject.getJSONArray("datas");
				String array = jsonArray.toString();
				merchantCommentBeans = stringToGson(array,
						new TypeToken<ArrayList<MerchantCommentBean>>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return Pair.create(commonBean, merchantCommentBeans);
		}
		// Empty reply text gives null, not a pair.
		return null;
	}

	CommonBean commonBean;
	ArrayList<MerchantCommentBean> merchantCommentBeans;

	@Override
	protected Pair<CommonBean, ArrayList<MerchantCommentBean>> doInBackground(
			String... param) {

		String[] params = { "/mer?merCommentList", "&merId=", param[0],
				"&page=", param[1], "&pageSize=", param[2] };
		// Arguments are read as merchant id, page and page size. For example, ("7","1","20") sends
		// merId 7, page 1 and pageSize 20 after the action path.
		return getResult(mContext, params);
	}

}
