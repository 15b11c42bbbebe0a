/*
 * Posts account-field updates to "/cus?updateAccountInfo". The alterAmendNum given to the
 * constructor decides which fields the execute parameters fill, and analysis reads only code and
 * msg from the reply.
 */
package com.obdania.moblie.task;

import android.content.Context;

import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.utils.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称
 */
public class AlterAmendNameTask extends BaseTask<CommonBean>{

	private Context mContext;
	String alterAmendNum; //选择修改
	
	public AlterAmendNameTask(Context context, Callback<CommonBean> callback, String alterAmendNum) {
		super(callback);
		
		this.alterAmendNum = alterAmendNum;
		mContext = context;
	}
	
	@Override
	protected CommonBean analysis(String result) {
		
		CommonBean mCommonBean = null;
		if(!StringHelper.isEmpty(result)){
		 mCommonBean = new CommonBean();
			try {
				JSONObject jsonObject = new JSONObject(result);
				mCommonBean.setCode(jsonObject.getString("code"));
				mCommonBean.setMsg(jsonObject.getString("msg"));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mCommonBean;
	}

	@Override
	protected CommonBean doInBackground(String... params) {
		String url = "/cus?updateAccountInfo";
		String s = null;
		
		// Parameter positions per code: 0058 takes name, sex and website; 0059 takes website; 0069
		// takes head picture; 0080 takes head picture, name and sex. Sex is sent without URL
		// encoding.
		if("0058".equals(alterAmendNum)){
			s = "&customerName="+encode(params[0])+"&sex="+params[1]+"&myWebsite="+encode(params[2]);
			
		}else if("0059".equals(alterAmendNum)){
			s = "&myWebsite="+encode(params[0]);
			
		}else if("0069".equals(alterAmendNum)){
			s = "&headPic="+encode(params[0]);
			
		}else if("0080".equals(alterAmendNum)){
			s = "&headPic="+encode(params[0])+"&customerName="+encode(params[1])+"&sex="+params[2];
		}
		return postResult(mContext, url, s);
	}
	
	
}
