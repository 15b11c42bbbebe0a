/*
 * Pages through system messages from "/msg?sysMsg" and returns the CommonBean envelope together
 * with the parsed PushMessageBean list.
 */
package com.obdania.moblie.task;

import android.content.Context;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.PushMessageBean;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息界面
 * 
 * 
 */
public class GetPushMessageTask extends
		BaseTask<Pair<CommonBean, ArrayList<PushMessageBean>>> {

	private Context mContext;
	private CommonBean commonBean;
	private ArrayList<PushMessageBean> messageList;

	public GetPushMessageTask(Context context,
			Callback<Pair<CommonBean, ArrayList<PushMessageBean>>> callback) {
		super(callback);
		mContext = context;
		// Starts empty, so a reply lacking "datas" still gives a non-null list in the pair.
		messageList = new ArrayList<PushMessageBean>();
	}

	@Override
	protected Pair<CommonBean, ArrayList<PushMessageBean>> doInBackground(String... params) {
		// params[0] is the page and params[1] the page size, so "2" and "10" request
		// "&page=2&pageSize=10".
		String[] s = { "/msg?sysMsg", "&page=", params[0], "&pageSize=",
				params[1] };
		Pair<CommonBean, ArrayList<PushMessageBean>> pair = getResult(mContext,
				s);
		return pair;
	}

	@Override
	protected Pair<CommonBean, ArrayList<PushMessageBean>> analysis(String responString) {
		if (!StringHelper.isEmpty(responString)) {

			commonBean = new CommonBean();
			// The envelope and the list both come from the same reply string: the envelope by Gson
			// directly, the list after first extracting "datas" with org.json.
			commonBean = stringToGson(responString,
					new TypeToken<CommonBean>() {
					}.getType());
			try {
				JSONObject json = new JSONObject(responString);
				String jsonString = json.getJSONArray("datas").toString();

				messageList = stringToGson(jsonString,
						new TypeToken<ArrayList<PushMessageBean>>() {
						}.getType());

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return Pair.create(commonBean, messageList);
		} else {
			// An empty reply yields null rather than a pair.
			return null;
		}

	}

}
