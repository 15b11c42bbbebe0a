/*
 * Requests the user's certification record with a GET request and parses the whole reply into a
 * PersonageAptitudeBean. The static factory wraps the same task so that a caller receives that
 * bean split into a header and its datas list.
 */
package com.obdania.moblie.task;

import android.content.Context;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.PersonageAptitudeBean;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

/**
 * 认证进程
 * 
 *
 */
public class PersonageAptitudeTask extends BaseTask<PersonageAptitudeBean> {

	/**
	 * Holds the most recent parsed bean and is replaced on each analysis call.
	 */
	PersonageAptitudeBean aptitudeBean;
	private Context mContext;

	public PersonageAptitudeTask(Context context, Callback<PersonageAptitudeBean> callback) {
		super(callback);
		this.mContext = context;
	}

	@Override
	protected PersonageAptitudeBean analysis(final String json) {
		if (!StringHelper.isEmpty(json)) {
			aptitudeBean = new PersonageAptitudeBean();
			aptitudeBean = stringToGson(json, new TypeToken<PersonageAptitudeBean>() {
			}.getType());
			return aptitudeBean;
		}
		return null;
	}

	@Override
	protected PersonageAptitudeBean doInBackground(String... param) {
		// Only the action path is sent, and no argument passed to doInBackground is read.
		String[] params = { "/cus?customerCerId" };
		return getResult(mContext, params);
	}

	/**
	 * 个人资质列表：回调得到返回结果和其中的资质列表datas
	 */
	public static PersonageAptitudeTask aptitudeList(Context context,
			final Callback<Pair<CommonBean, ArrayList<PersonageAptitudeBean>>> callback) {
		return new PersonageAptitudeTask(context, new Callback<PersonageAptitudeBean>() {
			@Override
			public void onFinish(PersonageAptitudeBean t) {
				// The one bean supplies both halves: cast to CommonBean it is the header, and its
				// datas field is the list. A null bean reaches the caller as null rather than as a
				// pair.
				callback.onFinish(t == null ? null : Pair.create((CommonBean) t, t.datas));
			}
		});
	}
}
