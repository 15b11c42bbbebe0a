/*
 * Background task that fetches a coupon list whose endpoint depends on the channel code given at
 * construction. It returns the CommonBean header paired with a CouponBean list. doInBackground
 * picks the path from channelString, and analysis parses the header and then the datas array.
 */
package com.obdania.moblie.task;

import android.content.Context;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.CouponBean;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券列表 任务
 * 
 */
public class GetCouponTask extends
		BaseTask<Pair<CommonBean, ArrayList<CouponBean>>> {

	private Context mContext;
	private String channelString;
	ArrayList<CouponBean> couponList;
	CommonBean commonBean;

	public GetCouponTask(Context context,
			Callback<Pair<CommonBean, ArrayList<CouponBean>>> callback,
			String channel) {
		super(callback);
		mContext = context;
		couponList = new ArrayList<CouponBean>();
		channelString = channel;

	}

	@Override
	protected Pair<CommonBean, ArrayList<CouponBean>> doInBackground(
			String... param) {

		// Channels "0092" and "0099" take merId in param[0]. Channel "0093" takes page and
		// pageSize, e.g. ("1","10") gives /coupon?couponList&page=1&pageSize=10. Any other
		// channel, null included, leaves the path empty, and that empty path is still passed to
		// getResult.
		String str = "";

		if ("0092".equals(channelString)) { // 商家端优惠券列表
			str = "/coupon?merCouponList&merId=" + param[0];
		} else if ("0093".equals(channelString)) { // 用户端查看优惠卷列表
			str = "/coupon?couponList&page="
					+ param[0] + "&pageSize=" + param[1];
		} else if ("0099".equals(channelString)) {
			str = "/coupon?waitCouponList&merId=" + param[0];
		}

		return getResult(mContext, str);
	}

	@Override
	protected Pair<CommonBean, ArrayList<CouponBean>> analysis(String jsonStr) {

		Pair<CommonBean, ArrayList<CouponBean>> couponBean = null;
		if (!StringHelper.isEmpty(jsonStr)) {
			commonBean = new CommonBean();
			commonBean = stringToGson(jsonStr,
					new TypeToken<CommonBean>() {
					}.getType());

			try {
				JSONObject json = new JSONObject(jsonStr);
				String datas = json.getJSONArray("datas").toString();
				// When datas is missing, couponList stays the empty list from the constructor and
				// the pair is still returned.
				if (!StringHelper.isEmpty(datas)) {
					couponList = stringToGson(datas,
							new TypeToken<ArrayList<CouponBean>>() {
							}.getType());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			couponBean = Pair.create(commonBean, couponList);
		}

		return couponBean;
	}

}
