/*
 * Loads the products of one leaflet by POST to "/leaflet?leafletProducts" and splits them into two
 * lists read from the reply's "datas" and "datas_" arrays; the envelope only gates the parsing and
 * is not returned.
 */
package com.obdania.moblie.task;

import android.content.Context;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.NewestOtherDiscountBean;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 最新的传单
 *
 */
public class GetNewestOtherDiscountTask extends
		BaseTask<Pair<ArrayList<NewestOtherDiscountBean>, ArrayList<NewestOtherDiscountBean>>> {

	private Context mContext;
	private ArrayList<NewestOtherDiscountBean> mNewestDiscountList;
	private ArrayList<NewestOtherDiscountBean> mOtherDiscountList;
	private CommonBean commonBean;

	public GetNewestOtherDiscountTask(
			Context context,
			Callback<Pair<ArrayList<NewestOtherDiscountBean>, ArrayList<NewestOtherDiscountBean>>> callback) {
		super(callback);
		mContext = context;
	}

	@Override
	protected Pair<ArrayList<NewestOtherDiscountBean>, ArrayList<NewestOtherDiscountBean>> doInBackground(
			String... params) {
		String url = "/leaflet?leafletProducts";
		// The leaflet id from params[0] reaches postResult as a second argument, apart from the
		// path.
		String s ="&leafletId="+params[0];
		return postResult(mContext, url, s);
	}

	@Override
	protected Pair<ArrayList<NewestOtherDiscountBean>, ArrayList<NewestOtherDiscountBean>> analysis(
			String responString) {
		if (!StringHelper.isEmpty(responString)) {

			commonBean = new CommonBean();
			commonBean = stringToGson(responString,
					new TypeToken<CommonBean>() {
					}.getType());

			// "0000" is the only code that leads to parsing; any other code, like an empty reply,
			// gives null instead of a pair.
			if ("0000".equals(commonBean.code)) {
				try {
					JSONObject json = new JSONObject(responString);
					String newestJson = json.getJSONArray("datas").toString();
					// Both arrays are read before either is parsed, so a missing "datas_" leaves
					// both lists unset and the pair then holds nulls.
					String otherJson = json.getJSONArray("datas_").toString();

					mNewestDiscountList = stringToGson(newestJson,
							new TypeToken<ArrayList<NewestOtherDiscountBean>>() {
								
							}.getType());
					mOtherDiscountList = stringToGson(otherJson,
							new TypeToken<ArrayList<NewestOtherDiscountBean>>() {
							}.getType());

				} catch (Exception e) {
					e.printStackTrace();
				}

				return Pair.create(mNewestDiscountList, mOtherDiscountList);
			} else {
				return null;
			}
		} else {
			return null;
		}

	}

}
