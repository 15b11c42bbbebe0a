/*
 * Loads one page of merchants. doInBackground passes the page number and page size to getResult as
 * URL pieces. analysis reads the reply into a pair: the shared bean comes first, and the list
 * parsed from the "datas" array comes second.
 */
package com.obdania.moblie.task;

import android.content.Context;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.MerchantSeekListBean;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantSearchListTask extends BaseTask<Pair<CommonBean, ArrayList<MerchantSeekListBean>>> {

	CommonBean commonBean;
	private ArrayList<MerchantSeekListBean> seekListBeans;
	private Context context;

	public MerchantSearchListTask(Callback<Pair<CommonBean, ArrayList<MerchantSeekListBean>>> callback,Context context) {
		super(callback);
		this.context = context;
	}

	@Override
	protected Pair<CommonBean, ArrayList<MerchantSeekListBean>> analysis(
			String s) {
		
		if(!StringHelper.isEmpty(s)){
			commonBean = new CommonBean();
			// The whole reply is mapped onto CommonBean, so its fields come from the top level of
			// the same JSON that holds the list.
			commonBean = stringToGson(s, new TypeToken<CommonBean>() {
			}.getType());
			// If "datas" is missing or is not an array, getJSONArray throws. The list then keeps
			// its earlier value, and the pair is still returned.
			try {
				JSONObject object = new JSONObject(s);
				String data = object.getJSONArray("datas").toString();
				if(!StringHelper.isEmpty(data)){
					seekListBeans = stringToGson(data, new TypeToken<ArrayList<MerchantSeekListBean>>() {
                    }.getType());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			return Pair.create(commonBean, seekListBeans);
			
		}
		return null;
	}

	@Override
	protected Pair<CommonBean, ArrayList<MerchantSeekListBean>> doInBackground(String... params) {
		
		// Page 1 with page size 10 gives the pieces "/mer?defaultMerList", "&page=", "1",
		// "&pageSize=", "10".
		String[] mUrl = {"/mer?defaultMerList", "&page=", params[0], "&pageSize=", params[1]};
		
		return getResult(context, mUrl);
		
	}

}
