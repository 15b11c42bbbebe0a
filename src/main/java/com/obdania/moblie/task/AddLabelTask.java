/*
 * Creates a label: doInBackground URL-encodes params[0] as labelName and posts it to
 * "/dict?addLabel" through postResult. analysis copies the reply fields into a LabelBean one by
 * one.
 */
package com.obdania.moblie.task;

import android.content.Context;

import com.obdania.moblie.bean.LabelBean;
import com.obdania.moblie.utils.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加标签
 */
public class AddLabelTask extends BaseTask<LabelBean> {

	private Context mContext;
	LabelBean labelBean;
	String type;
	
	public AddLabelTask(Context context, Callback<LabelBean> callback) {
		super(callback);
		mContext = context;

	}
	
	@Override
	protected LabelBean analysis(String result) {
		
		if(!StringHelper.isEmpty(result)){
			labelBean = new LabelBean();
			// Each getter throws on the first missing key, so the bean keeps only the fields set
			// before it. For example, a reply with code and msg but no labelId returns a bean
			// holding just code and msg.
			try {
				JSONObject jsonObj = new JSONObject(result);
				labelBean.setCode(jsonObj.getString("code"));
				labelBean.setMsg(jsonObj.getString("msg"));
				labelBean.setLabelId(jsonObj.getInt("labelId"));
				labelBean.setSelect(jsonObj.getString("select"));
				labelBean.setLabelName(jsonObj.getString("labelName"));
				labelBean.setLabelType(jsonObj.getString("labelType"));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return labelBean;
		}
		
		return null;
	}

	@Override
	protected LabelBean doInBackground(String... params) {
		
		String url = "/dict?addLabel";
		String s = "&labelName="+encode(params[0]);
		
		return postResult(mContext, url, s);
	}
	
}
