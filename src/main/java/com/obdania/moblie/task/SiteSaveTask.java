/*
 * Saves a home or company address. The site code passed to the constructor picks the field names
 * that doInBackground posts through postResult, and analysis reads the reply's code and msg into a
 * CommonBean.
 */
package com.obdania.moblie.task;

import android.content.Context;

import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.utils.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SiteSaveTask extends BaseTask<CommonBean> {
	String saveSite;
	private Context mContext;

	public SiteSaveTask(Context context,Callback<CommonBean> callback,String site) {
		super(callback);
		this.saveSite = site;
		this.mContext = context;
	}

	@Override
	protected CommonBean analysis(String s) {
		CommonBean comBean=null;
		if(StringHelper.isEmpty(s)){
			return null;
		}
		// If code or msg is missing, the exception is logged and a bean holding only the fields
		// read so far is returned.
		try {
			comBean = new CommonBean();
			JSONObject jsonObject = new JSONObject(s);
			comBean.setCode(jsonObject.getString("code"));
			comBean.setMsg(jsonObject.getString("msg"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return comBean;
	}

	@Override
	protected CommonBean doInBackground(String... params) {
		String action = "/cus?setAddress";
		String data = null;
		// "0067" builds home fields and "0068" builds company fields, while any other code posts
		// null data. The params are address, door number, address type, longitude and latitude,
		// and only the first two are encoded.
		if ("0067".equals(saveSite)) {
			data = "&homeAddressOrder="+encode(params[0])+"&homeAddressDoorNoOrder="+encode(params[1])+"&addressType="+params[2]
					+"&homeAddressOrderLongitude="+params[3]+"&homeAddressOrderLatitude="+params[4];
		}else if("0068".equals(saveSite)){
			data = "&companyAddressOrder="+encode(params[0])+"&companyAddressDoorNoOrder="+encode(params[1])+"&addressType="+params[2]
					+"&companyAddressOrderLongitude="+params[3]+"&companyAddressOrderLatitude="+params[4];
		}
		return postResult(mContext, action, data);
	}

}
