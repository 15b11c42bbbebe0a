/*
 * Uploads one compressed image and yields the stored file name. doInBackground returns the result
 * of upload, and analysis takes the "fileName" field from a JSON reply.
 */
package com.obdania.moblie.task;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class PostImgTask extends BaseTask<String> {

	private Context mContext;

	public PostImgTask(Context context, Callback<String> callback) {
		super(callback);
		this.mContext = context;
	}

	@Override
	protected String analysis(String json) {
		// Null skips parsing. Empty or non-JSON text throws JSONException, which is printed, and
		// null is returned.
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				String fileName = jsonObject.getString("fileName");
				return fileName;

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected String doInBackground(String... param) {
		//param[0]:module param[1]压缩后的图片路径
		String result = null;
		String url = "http://www.upload-host.example:9123/upload?upload&module=" + param[0];
		try {
			// param[0] is the module appended to the address and param[1] is the image path. Any
			// exception leaves result as null.
			result = upload(mContext, url,param[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
		
	}

}
