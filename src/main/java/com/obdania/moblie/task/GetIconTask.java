/*
 * Background task that loads a Bitmap for a file name through the IconNetManager singleton. It
 * extends Task directly rather than BaseTask, so there is no JSON analysis step.
 */
package com.obdania.moblie.task;

import android.graphics.Bitmap;

import com.obdania.moblie.utils.IconNetManager;
import com.obdania.moblie.utils.StringHelper;

/**
 * Icon 下载任务
 * 
 */
public class GetIconTask extends Task<String, Bitmap> {

	/**
	 * Both flags are set only by the constructors, with defaults of true and false.
	 */
	boolean isLimitSize = true;
	boolean isUpdate = false;

	public GetIconTask(Callback<Bitmap> callback) {
		super(callback);
	}

	public GetIconTask(Callback<Bitmap> callback, boolean isLimitSize) {
		super(callback);
		this.isLimitSize = isLimitSize;
	}

	public GetIconTask(Callback<Bitmap> callback, boolean isLimitSize,
			boolean isUpdate) {
		super(callback);
		this.isLimitSize = isLimitSize;
		this.isUpdate = isUpdate;
	}

	@Override
	protected Bitmap doInBackground(String... param) {

		String fileName = param[0];

		// An empty name returns null at once without calling IconNetManager.
		if (StringHelper.isEmpty(fileName)) {
			return null;
		}
		return IconNetManager.getInstance().getData(fileName);
	}
}
