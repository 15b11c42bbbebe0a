/*
 * Searches customers by keyword through a POST to "/cus?searchCustomer" and returns the CommonBean
 * envelope with the matching ActivityMemberBean entries, one page at a time.
 */
package com.obdania.moblie.task;

import android.content.Context;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.ActivityMemberBean;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预定 输入客户名称后显示客户列表
 * 
 * 
 */
public class GetSearchBookMemberDataTask extends
		BaseTask<Pair<CommonBean, ArrayList<ActivityMemberBean>>> {

	private Context mContext;
	private CommonBean commonBean;
	private ArrayList<ActivityMemberBean> bookMemberDataList;

	public GetSearchBookMemberDataTask(Context context,
			Callback<Pair<CommonBean, ArrayList<ActivityMemberBean>>> callback) {
		super(callback);
		mContext = context;
		// Starts empty, so a reply without "datas" still yields a non-null list.
		bookMemberDataList = new ArrayList<ActivityMemberBean>();
	}

	@Override
	protected Pair<CommonBean, ArrayList<ActivityMemberBean>> doInBackground(
			String... params) {
		// params order is keyword, page, page size and search type, so tea, 1, 10 and 0 give
		// "&keyWords=tea&page=1&pageSize=10&searchType=0"; the path and this query string reach
		// postResult as separate arguments.
		String url = "/cus?searchCustomer";
		// Keywords are URL-encoded; page, page size and search type are numbers.
		String s="&keyWords=" + encode(params[0]) + "&page=" + params[1]
				+ "&pageSize=" + params[2] + "&searchType=" + params[3];

		Pair<CommonBean, ArrayList<ActivityMemberBean>> pair = postResult(
				mContext, url, s);

		return pair;
	}

	@Override
	protected Pair<CommonBean, ArrayList<ActivityMemberBean>> analysis(
			String responString) {
		if (!StringHelper.isEmpty(responString)) {

			commonBean = new CommonBean();
			commonBean = stringToGson(responString,
					new TypeToken<CommonBean>() {
					}.getType());
			try {
				JSONObject json = new JSONObject(responString);
				// If "datas" is missing, the JSONException is printed and the pair still carries
				// the envelope with the earlier list.
				String jsonString = json.getJSONArray("datas").toString();

				bookMemberDataList = stringToGson(jsonString,
						new TypeToken<ArrayList<ActivityMemberBean>>() {
						}.getType());

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return Pair.create(commonBean, bookMemberDataList);
		} else {
			// An empty reply yields null.
			return null;
		}

	}

}
