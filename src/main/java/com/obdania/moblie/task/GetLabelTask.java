/*
 * Background task that loads the label dictionary without request parameters and returns the
 * response's datas array as a LabelBean list.
 */
package com.obdania.moblie.task;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.LabelBean;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签列表 任务
 * 
 *
 */
public class GetLabelTask extends BaseTask<ArrayList<LabelBean>> {

	private Context mContext;
	ArrayList<LabelBean> labelList;

	public GetLabelTask(Context context,Callback<ArrayList<LabelBean>> callback){
		super(callback);
		this.mContext = context;
	}

	@Override
	protected ArrayList<LabelBean> doInBackground(String... param) {
		
		// The param array is not read; the request is the fixed path alone.
		String[] str = new String[]{"/dict?labelList"};
		return getResult(mContext, str);
	}

	@Override
	protected ArrayList<LabelBean> analysis(String jsonStr) {
		
		ArrayList<LabelBean> labelBean = null;
		if (!StringHelper.isEmpty(jsonStr)) {

				// labelList has no initial value, so when datas is missing the exception is
				// printed and null is returned.
				try {
					JSONObject json = new JSONObject(jsonStr);
					String datas = json.getJSONArray("datas")
							.toString();
					labelList = stringToGson(datas,
							new TypeToken<ArrayList<LabelBean>>() {
							}.getType());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				labelBean = labelList;
		}

		return labelBean;		
	}
	
}
