/*
 * Background task that asks for an ad at the given position and maps the whole JSON response onto
 * AdDetailBean. The constructor also opens a dialog through CommonUtil with the shake text, this
 * task and the image view, so creating the task already affects the screen.
 */
package com.obdania.moblie.task;

import android.content.Context;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.R;
import com.obdania.moblie.bean.AdDetailBean;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.StringHelper;

/**
 * 抢红包任务
 * 
 */
public class GetAdTask extends BaseTask<AdDetailBean> {

	private Context mContext;

	private ImageView openRedImg;
	AdDetailBean bean;

	public GetAdTask(Context context, Callback<AdDetailBean> callback,
			ImageView openRedpocketImg) {
		super(callback);
		mContext = context;
		openRedImg = openRedpocketImg;

		CommonUtil.onCreateDialog(context, context
				.getString(R.string.shake_content), true, this, openRedImg);
	}

	@Override
	protected AdDetailBean doInBackground(String... param) {

		// Five parameters in order: longitude, latitude, cityCode, ext, id. Fewer than five throws
		// ArrayIndexOutOfBoundsException.
		String[] str = new String[] { "/ad?obtainAd",
				"&longitude=", param[0],
				"&latitude=", param[1],
				"&cityCode=", param[2],
				"&ext=", param[3], "&id=", param[4] };

		return getResult(mContext, str);
	}

	@Override
	protected AdDetailBean analysis(String jsonStr) {
		// The result is null for an empty response. Otherwise it is the parsed bean, which is also
		// kept in the bean field.
		AdDetailBean adDetailBean = null;
		if (!StringHelper.isEmpty(jsonStr)) {
			if (!StringHelper.isEmpty(jsonStr)) {
				bean = new AdDetailBean();
				bean = stringToGson(jsonStr,
						new TypeToken<AdDetailBean>() {
						}.getType());
				adDetailBean = bean;
			}

		}

		return adDetailBean;
	}
}
