/*
 * Background task that fetches one page of the user's bills of a given type and returns the
 * CommonBean header paired with a BillDetailBean list. doInBackground joins billType, page and
 * pageSize into a single path string rather than an array of pieces. analysis parses the body
 * twice: once whole as CommonBean, and once for its datas array.
 */
package com.obdania.moblie.task;

import android.content.Context;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.BillDetailBean;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBillDetailTask extends
		BaseTask<Pair<CommonBean, ArrayList<BillDetailBean>>> {
	private Context mContext;
	ArrayList<BillDetailBean> billDetailList;
	CommonBean commonBean;

	public GetBillDetailTask(Context context,
			Callback<Pair<CommonBean, ArrayList<BillDetailBean>>> callback) {
		super(callback);
		mContext = context;
		billDetailList = new ArrayList<BillDetailBean>();
	}

	@Override
	protected Pair<CommonBean, ArrayList<BillDetailBean>> doInBackground(
			String... param) {

		// For example, params ("2","1","20") give /bill?myBill&billType=2&page=1&pageSize=20. The
		// values are appended exactly as passed.
		String str = "/bill?myBill&billType="
				+ param[0] + "&page=" + param[1] + "&pageSize=" + param[2];

		return getResult(mContext, str);
	}

	@Override
	protected Pair<CommonBean, ArrayList<BillDetailBean>> analysis(
			String jsonStr) {

		Pair<CommonBean, ArrayList<BillDetailBean>> billDetailBean = null;
		if (!StringHelper.isEmpty(jsonStr)) {

			commonBean = new CommonBean();
			commonBean = stringToGson(jsonStr,
					new TypeToken<CommonBean>() {
					}.getType());

			try {
				JSONObject json = new JSONObject(jsonStr);
				String datas = json.getJSONArray("datas").toString();
				// datas comes from JSONArray.toString, so an empty array still reaches the parse
				// and replaces the list. If datas is absent, the list keeps the empty list set in
				// the constructor.
				if (!StringHelper.isEmpty(datas)) {
					billDetailList = stringToGson(datas,
							new TypeToken<ArrayList<BillDetailBean>>() {
							}.getType());
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			billDetailBean = Pair.create(commonBean, billDetailList);
		}
		return billDetailBean;
	}

}
