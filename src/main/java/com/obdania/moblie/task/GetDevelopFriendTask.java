/*
 * Background task that pages through a rebate list of either merchants or apprentices, chosen by
 * the string passed to the constructor. The result pairs the CommonBean header with
 * DevelopMerApprenticeBean entries. analysis parses the header from the whole body and the list
 * from its datas array.
 */
package com.obdania.moblie.task;

import android.content.Context;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.DevelopMerApprenticeBean;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返利列表 任务
 * 
 */
public class GetDevelopFriendTask extends
		BaseTask<Pair<CommonBean, ArrayList<DevelopMerApprenticeBean>>> {

	private Context mContext;

	/**
	 * Only "0" selects the merchant list. Any other value, null included, selects the apprentice
	 * list.
	 */
	private String merOrApprentice;
	private CommonBean commonBean;
	private ArrayList<DevelopMerApprenticeBean> merApprentList;

	public GetDevelopFriendTask(Context context, String merOrApprent,
			Callback<Pair<CommonBean, ArrayList<DevelopMerApprenticeBean>>> callback) {
		super(callback);
		mContext = context;
		this.merOrApprentice = merOrApprent;
		merApprentList = new ArrayList<DevelopMerApprenticeBean>();
	}

	@Override
	protected Pair<CommonBean, ArrayList<DevelopMerApprenticeBean>> doInBackground(
			String... param) {

		// Both branches take page then pageSize. For example, ("2","15") gives
		// /cus?rebateMerList&page=2&pageSize=15 when merOrApprentice is "0", and
		// /cus?rebateCusList&page=2&pageSize=15 otherwise.
		String str = "";
		if ("0".equals(merOrApprentice)) {// 商家返利列表
			str = "/cus?rebateMerList&page="
					+ param[0] + "&pageSize=" + param[1];
		} else { // 返利徒弟列表
			str = "/cus?rebateCusList&page="
					+ param[0] + "&pageSize=" + param[1];
		}

		return getResult(mContext, str);
	}

	@Override
	protected Pair<CommonBean, ArrayList<DevelopMerApprenticeBean>> analysis(
			String jsonStr) {

		Pair<CommonBean, ArrayList<DevelopMerApprenticeBean>> merApprenticeBean = null;
		if (!StringHelper.isEmpty(jsonStr)) {

			commonBean = new CommonBean();
			commonBean = stringToGson(jsonStr,
					new TypeToken<CommonBean>() {
					}.getType());

			// A missing datas array leaves merApprentList as the empty list from the constructor,
			// so the pair still holds a list.
			try {
				JSONObject json = new JSONObject(jsonStr);
				String datas = json.getJSONArray("datas").toString();

				merApprentList = stringToGson(datas,
						new TypeToken<ArrayList<DevelopMerApprenticeBean>>() {
						}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			merApprenticeBean = Pair.create(commonBean, merApprentList);
		}
		return merApprenticeBean;
	}

}
