/*
 * Fetches the leaflet list for the current city and a position by POST to "/leaflet?leaflets",
 * returning the CommonBean envelope with the parsed leaflet beans.
 */
package com.obdania.moblie.task;

import android.content.Context;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.MerchantDiscountBean;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 按城市和位置获取传单列表
 *
 */
public class GetMerchantDiscountTask extends BaseTask<Pair<CommonBean,ArrayList<MerchantDiscountBean>>>{

	private Context mContext;
	/**
	 * Stays null until a reply's "datas" array parses, so the second element of the pair can be
	 * null.
	 */
	private ArrayList<MerchantDiscountBean> merchantDiscountList;
	private CommonBean commonBean;

	public GetMerchantDiscountTask(Context context,Callback<Pair<CommonBean,ArrayList<MerchantDiscountBean>>> callback) {
		super(callback);
		mContext = context;
	}

	@Override
	protected Pair<CommonBean,ArrayList<MerchantDiscountBean>> doInBackground(String... params) {
		// The city code comes from the Manager singleton, not from params; params[0] is longitude
		// and params[1] latitude, so 116.3 and 39.9 give "&longitude=116.3&latitude=39.9".
		String url = "/leaflet?leaflets&cityCode="+Manager.getInstance().getCityCode()+"&longitude="+ params[0]+ "&latitude="+params[1];
		return postResult(mContext, url);
	}

	@Override
	protected Pair<CommonBean,ArrayList<MerchantDiscountBean>> analysis(String responString) {
		if (!StringHelper.isEmpty(responString)) {

			commonBean = new CommonBean();
			commonBean = stringToGson(responString,
					new TypeToken<CommonBean>() {
					}.getType());
			try {
				JSONObject json = new JSONObject(responString);
				String jsonString = json.getJSONArray("datas").toString();

				merchantDiscountList = stringToGson(jsonString,
						new TypeToken<ArrayList<MerchantDiscountBean>>() {
						}.getType());
				
			} catch (Exception e) {
				// Every Exception is caught here, not just JSONException, so any failure while
				// parsing the array is printed and leaves the list as it was.
				e.printStackTrace();
			}

			return Pair.create(commonBean, merchantDiscountList);
		} else {
			return null;
		}

	}

}
