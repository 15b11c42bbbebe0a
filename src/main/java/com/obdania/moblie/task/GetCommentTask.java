/*
 * Background task that loads the comments for one customer. It returns the response's datas array
 * as an AccountCommentBean list, without the CommonBean header that the paired tasks keep.
 */
package com.obdania.moblie.task;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.AccountCommentBean;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点评列表 任务
 *
 */
public class GetCommentTask extends BaseTask<ArrayList<AccountCommentBean>> {

	private Context mContext;
	ArrayList<AccountCommentBean> commentList;

	public GetCommentTask(Context context, Callback<ArrayList<AccountCommentBean>> callback) {
		super(callback);
		mContext = context;
	}

	@Override
	protected ArrayList<AccountCommentBean> doInBackground(String... param) {

		// param[0] is the customer id, appended as passed, e.g. "12" gives
		// /cus?commentList&customerId=12.
		String str = "/cus?commentList&customerId=" + param[0];
		return getResult(mContext, str);
	}

	@Override
	protected ArrayList<AccountCommentBean> analysis(String jsonStr) {

		ArrayList<AccountCommentBean> tempList = null;
		if (!StringHelper.isEmpty(jsonStr)) {

			// commentList has no initial value. If datas is missing, the exception is printed and
			// the method returns null even though the response text was non-empty.
			try {
				JSONObject json = new JSONObject(jsonStr);
				String datas = json.getJSONArray("datas").toString();
				commentList = stringToGson(datas, new TypeToken<ArrayList<AccountCommentBean>>() {
				}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			tempList = commentList;
		}
		return tempList;
	}

}
