package com.obdania.moblie.task;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.PersonageAptitudeBean;
import com.obdania.moblie.utils.StringHelper;

/**
 * 认证进程
 * 
 *
 */
public class PersonageAptitudeTask extends BaseTask<PersonageAptitudeBean> {

	PersonageAptitudeBean aptitude_Bean;
	private Context mContext;

	public PersonageAptitudeTask(Context context, Callback<PersonageAptitudeBean> callback) {
		super(callback);
		this.mContext = context;
	}

	@Override
	protected PersonageAptitudeBean analysis(final String json) {
		// A null or empty response gives null. Otherwise the whole body becomes the bean.
		if (!StringHelper.isEmpty(json)) {
			aptitude_Bean = new PersonageAptitudeBean();
			aptitude_Bean = stringToGson(json, new TypeToken<PersonageAptitudeBean>() {
			}.getType());
			return aptitude_Bean;
		}
		return null;
	}

	@Override
	protected PersonageAptitudeBean doInBackground(String... param) {
		// Only the path is sent, so no caller values are read and param may be empty.
		String[] params = { "/cus?customerCerId" };
		return getResult(mContext, params);
	}

}
