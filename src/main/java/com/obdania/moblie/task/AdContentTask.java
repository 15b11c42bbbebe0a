/*
 * Loads the detail of one ad by id. doInBackground sends the "/ad?searchAdDetail" fragments with
 * params[0] as the adId value; analysis maps a non-null, non-empty response to an AdContentBean
 * through stringToGson and returns null otherwise.
 */
package com.obdania.moblie.task;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.AdContentBean;

public class AdContentTask extends BaseTask<AdContentBean>{

	private Context context;
	AdContentBean contentBean;
	
	public AdContentTask(Context context, Callback<AdContentBean> callback) {
		super(callback);
		this.context = context;
	}

	@Override
	protected AdContentBean analysis(String result) {
		
		if(result != null && !result.equals("")){
			contentBean = new AdContentBean();
			contentBean = stringToGson(result, new TypeToken<AdContentBean>(){}.getType());
		}else {
			return null;
		}
		
		return contentBean;
	}

	@Override
	protected AdContentBean doInBackground(String... params) {
		
		String[] s = { "/ad?searchAdDetail", "&adId=",params[0] };
		
		return getResult(context, s);
	}

}
