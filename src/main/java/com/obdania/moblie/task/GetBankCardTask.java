/*
 * Background task that fetches the bank card list, which needs no request parameters. It returns a
 * pair of the whole body read as CommonBean and the datas array read as a BankCardBean list, or
 * null for an empty response.
 */
package com.obdania.moblie.task;

import android.content.Context;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.BankCardBean;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBankCardTask extends BaseTask<Pair<CommonBean, ArrayList<BankCardBean>>> {

	private Context mContext;
	CommonBean commonBean;
	ArrayList<BankCardBean> bankCardList;
	
	public GetBankCardTask(Context context, Callback<Pair<CommonBean, ArrayList<BankCardBean>>> callback) {
		super(callback);
		this.mContext = context;
	
	}

	@Override
	protected Pair<CommonBean, ArrayList<BankCardBean>> doInBackground(String... param) {
		
		// The param array is ignored, and the request is the fixed path alone.
		String str[] = new String[]{"/finance?bankCardList"};
		return getResult(mContext, str);
	}

	@Override
	protected Pair<CommonBean, ArrayList<BankCardBean>> analysis(String jsonStr) {
		
		Pair<CommonBean, ArrayList<BankCardBean>> bankCardBean = null;
		if (!StringHelper.isEmpty(jsonStr)) {
				// CommonBean is parsed inside the try, before the datas lookup. A JSONException
				// therefore leaves commonBean set but bankCardList unchanged. The constructor
				// never sets bankCardList, so it is null on first use, and the pair is still
				// created.
				try {

					commonBean = stringToGson(jsonStr,
							new TypeToken<CommonBean>() {
							}.getType());
					JSONObject json = new JSONObject(jsonStr);
					String datas = json.getJSONArray("datas")
							.toString();
					bankCardList = stringToGson(datas,
							new TypeToken<ArrayList<BankCardBean>>() {
							}.getType());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				bankCardBean = Pair.create(commonBean, bankCardList);
		}

		return bankCardBean;
	}

}
