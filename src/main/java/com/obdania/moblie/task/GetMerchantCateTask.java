/*
 * Loads the merchant category tree from "/mer?merCategoryList" and turns each top-level category
 * into a single-entry map from its name to its parsed subcategory beans, returned in server order
 * with the CommonBean envelope.
 */
package com.obdania.moblie.task;

import android.content.Context;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.MerchantCategoryBean;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索商户，分类查找商户
 * 
 * 
 */
public class GetMerchantCateTask
		extends
		BaseTask<Pair<CommonBean, ArrayList<HashMap<String, ArrayList<MerchantCategoryBean>>>>> {
	private Context mContext;
	private CommonBean commonBean;
	/**
	 * Holds the subcategory list of the category parsed last, replaced on each loop pass.
	 */
	ArrayList<MerchantCategoryBean> merchantList = new ArrayList<MerchantCategoryBean>();
	/**
	 * Collects one map per category; it is created once in the constructor, so each analysis call
	 * appends to it.
	 */
	private ArrayList<HashMap<String, ArrayList<MerchantCategoryBean>>> merList;

	public GetMerchantCateTask(
			Context context,
			Callback<Pair<CommonBean, ArrayList<HashMap<String, ArrayList<MerchantCategoryBean>>>>> callback) {
		super(callback);
		mContext = context;
		merList = new ArrayList<HashMap<String, ArrayList<MerchantCategoryBean>>>();
	}

	@Override
	protected Pair<CommonBean, ArrayList<HashMap<String, ArrayList<MerchantCategoryBean>>>> doInBackground(
			String... params) {

		// The path goes to getResult as one string, and params is ignored.
		String s = "/mer?merCategoryList";

		Pair<CommonBean, ArrayList<HashMap<String, ArrayList<MerchantCategoryBean>>>> pair = getResult(
				mContext, s);
		return pair;
	}

	@Override
	protected Pair<CommonBean, ArrayList<HashMap<String, ArrayList<MerchantCategoryBean>>>> analysis(
			String responString) {
		if (!StringHelper.isEmpty(responString)) {

			commonBean = stringToGson(responString,
					new TypeToken<CommonBean>() {
					}.getType());

			try {
				JSONObject json = new JSONObject(responString);
				JSONArray arr = json.getJSONArray("datas");
					// Each element becomes its own map, so datas [{categoryName:"Food",
					// subCategory:[a,b]}, {categoryName:"Shops", subCategory:[]}] gives
					// [{Food=[a,b]}, {Shops=[]}]; repeated names stay as separate entries.
					for (int i = 0; i < arr.length(); i++) {
						JSONObject categoryObj = (JSONObject) arr.opt(i);
						String categoryName = categoryObj.getString("categoryName");
						String subCategory = categoryObj.getJSONArray("subCategory")
								.toString();
						merchantList = stringToGson(subCategory,
								new TypeToken<ArrayList<MerchantCategoryBean>>() {
								}.getType());

						HashMap<String, ArrayList<MerchantCategoryBean>> merchantMap = new HashMap<String, ArrayList<MerchantCategoryBean>>();
						merchantMap.put(categoryName, merchantList);
						merList.add(merchantMap);

					}

					

			} catch (JSONException e) {
				// A malformed element stops the loop, but the maps added before it are still
				// returned.
				e.printStackTrace();

			}
			return Pair.create(commonBean, merList);
		} else {
			return null;
		}

	}
}
