/*
 * Searches merchants by location, search type, category and keyword, then returns the common reply
 * header paired with the matching merchants. doInBackground posts one query string built from
 * eight arguments. analysis reads the header from the whole reply and the list from its "datas"
 * array, and falls back to an empty list when that array cannot be read.
 */
package com.obdania.moblie.task;

import android.content.Context;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.MerchantSeekListBean;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索商家列表
 * 
 * 
 */
public class MerchantSeekListTask
		extends
		BaseTask<Pair<CommonBean, ArrayList<MerchantSeekListBean>>> {

	private Context context;

	public MerchantSeekListTask(
			Callback<Pair<CommonBean, ArrayList<MerchantSeekListBean>>> callback,
			Context context) {
		super(callback);
		this.context = context;
	}

	private ArrayList<MerchantSeekListBean> seekListBeans;

	@Override
	protected Pair<CommonBean, ArrayList<MerchantSeekListBean>> analysis(
			String json) {
		// This is reset on every call, so a failed "datas" read leaves an empty list in the pair.
		seekListBeans = new ArrayList<MerchantSeekListBean>();
		if (!StringHelper.isEmpty(json)) {
			commonBean = new CommonBean();
			commonBean = stringToGson(json, new TypeToken<CommonBean>() {
			}.getType());
			try {
				JSONObject jsonObject = new JSONObject(json);
				JSONArray jsonArray = jsonObject.getJSONArray("datas");
				String array = jsonArray.toString();
				seekListBeans = stringToGson(array,
						new TypeToken<ArrayList<MerchantSeekListBean>>() {
						}.getType());
			} catch (JSONException e) {
				// A missing "datas" array lands here, and the header is still returned.
				e.printStackTrace();
			}
			return Pair.create(commonBean, seekListBeans);
		}
		// Empty reply text gives null.
		return null;
	}

	CommonBean commonBean;

	@Override
	protected Pair<CommonBean, ArrayList<MerchantSeekListBean>> doInBackground(
			String... param) {
		// Only the keyword at index 4 is encoded, and it is written back into param. The other
		// seven values are joined as given.
		param[4] = encode(param[4]);// 关键字
		String[] params = { "&longitude=" + param[0] + "&latitude=" + param[1]
				+ "&searchType=" + param[2] + "&categoryId=" + param[3]
				+ "&keyWords=" + param[4] + "&page=" + param[5]
				+ "&pageSize=" + param[6] + "&cityCode=" + param[7] };
		// All eight values form a single string, so params has one element. For example, page "1"
		// and pageSize "20" end it with "&page=1&pageSize=20&cityCode=" plus param[7]. Here the
		// city code comes from the caller, not from Manager.
		return postResult(context, "/mer?searchMerchant", params);
	}
}
