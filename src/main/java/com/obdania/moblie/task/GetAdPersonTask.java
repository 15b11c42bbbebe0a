/*
 * Background task that asks for one page of an ad's participant list and turns a JSON response
 * into a pair. The pair holds the CommonBean header and a list of AdPersonBean. doInBackground
 * builds the request from three positional parameters and passes it, with the context, to the
 * inherited getResult. analysis reads the whole body as CommonBean and reads its datas array as
 * the list.
 */
package com.obdania.moblie.task;

import android.content.Context;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.AdPersonBean;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参加者信息 任务
 * 
 */
public class GetAdPersonTask extends
		BaseTask<Pair<CommonBean, ArrayList<AdPersonBean>>> {

	private Context mContext;
	CommonBean commonBean;
	ArrayList<AdPersonBean> adPersonList;

	public GetAdPersonTask(Context context,
			Callback<Pair<CommonBean, ArrayList<AdPersonBean>>> callback) {
		super(callback);
		mContext = context;
		adPersonList = new ArrayList<AdPersonBean>();
	}

	@Override
	protected Pair<CommonBean, ArrayList<AdPersonBean>> doInBackground(
			String... method) {

		// Parameters are expected in the order adId, page, pageSize, and fewer than three throws
		// ArrayIndexOutOfBoundsException. For example, ("7","1","10") gives the pieces of
		// /ad?adDetailList&adId=7&page=1&pageSize=10.
		String[] str = new String[] { "/ad?adDetailList", "&adId=",
				method[0], "&page=", method[1], "&pageSize=", method[2] };

		return getResult(mContext, str);
	}

	@Override
	protected Pair<CommonBean, ArrayList<AdPersonBean>> analysis(
			String jsonStr) {

		Pair<CommonBean, ArrayList<AdPersonBean>> adDetailBean = null;
		if (!StringHelper.isEmpty(jsonStr)) {
			commonBean = new CommonBean();
			commonBean = stringToGson(jsonStr,
					new TypeToken<CommonBean>() {
					}.getType());

			// If datas is missing or is not an array, the exception is only printed. adPersonList
			// then keeps the empty list set in the constructor, and the pair is still built.
			try {
				JSONObject json = new JSONObject(jsonStr);
				String datas = json.getJSONArray("datas").toString();
				adPersonList = stringToGson(datas,
						new TypeToken<ArrayList<AdPersonBean>>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			adDetailBean = Pair.create(commonBean, adPersonList);
		}
		return adDetailBean;
	}

}
