/*
 * Background task that pages through the customers who claimed one merchant coupon. It returns the
 * CommonBean header paired with a CouponUserBean list, or null for an empty response.
 */
package com.obdania.moblie.task;

import android.content.Context;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.CouponUserBean;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领取优惠券列表 任务
 *
 */
public class GetCoupounUserTask extends BaseTask<Pair<CommonBean, ArrayList<CouponUserBean>>> {

	private Context mContext;
	ArrayList<CouponUserBean> couponList;
	CommonBean commonBean;

	public GetCoupounUserTask(Context context, Callback<Pair<CommonBean, ArrayList<CouponUserBean>>> callback) {
		super(callback);
		mContext = context;
		couponList = new ArrayList<CouponUserBean>();

	}

	@Override
	protected Pair<CommonBean, ArrayList<CouponUserBean>> doInBackground(String... param) {

		// Four parameters in order: merId, merCouponId, page, pageSize. For example,
		// ("3","8","1","20") gives the pieces of
		// /mer?couponCusList&merId=3&merCouponId=8&page=1&pageSize=20.
		String str[] = { "/mer?couponCusList", "&merId=", param[0], "&merCouponId=", param[1],
				"&page=", param[2], "&pageSize=", param[3] };

		return getResult(mContext, str);

	}

	@Override
	protected Pair<CommonBean, ArrayList<CouponUserBean>> analysis(String jsonStr) {

		Pair<CommonBean, ArrayList<CouponUserBean>> couponBean = null;
		if (!StringHelper.isEmpty(jsonStr)) {
			commonBean = new CommonBean();
			commonBean = stringToGson(jsonStr, new TypeToken<CommonBean>() {
			}.getType());

			// When datas is absent, the exception is only printed and couponList keeps the empty
			// list from the constructor.
			try {
				JSONObject json = new JSONObject(jsonStr);
				String datas = json.getJSONArray("datas").toString();
				couponList = stringToGson(datas, new TypeToken<ArrayList<CouponUserBean>>() {
				}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			couponBean = Pair.create(commonBean, couponList);
		}

		return couponBean;
	}

}
