/*
 * Uploads one compressed image for a gossip post and yields the names of the full image and its
 * thumbnail. doInBackground returns whatever upload produces for the module and file path.
 * analysis reads "fileName" and "smallFileName" from a JSON reply into a two-element array.
 */
package com.obdania.moblie.task;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

// 逛逛发布 提交图片
public class PostGossipImgTask extends BaseTask<String[]> {

	private Context mContext;

	public PostGossipImgTask(Context context, Callback<String[]> callback) {
		super(callback);
		this.mContext = context;
	}

	/**
	 * This one array is reused by every analysis call, so each returned array is the same
	 * instance.
	 */
	String[] fileUrlArray = new String[2];

	@Override
	protected String[] analysis(String json) {
		// Only null is checked here. Empty or non-JSON text fails in JSONObject with
		// JSONException, and the method returns null.
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				fileUrlArray[0] = jsonObject.getString("fileName");// 原图
				fileUrlArray[1] = jsonObject.getString("smallFileName");// 缩略图
				return fileUrlArray;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected String[] doInBackground(String... param) {
		// param[0]:module param[1]压缩后的图片路径
		String[]fileUrlArray = null;
		// The module argument is appended to the upload address without encoding.
		String url = "http://www.upload-host.example:9123/upload?upload&module=" + param[0];
		try {
			// Any exception from upload is printed, and the method then returns null.
			fileUrlArray = upload(mContext, url, param[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileUrlArray;
	}

}
