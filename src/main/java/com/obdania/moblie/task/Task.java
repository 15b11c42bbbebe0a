package com.obdania.moblie.task;

import android.os.AsyncTask;

/**
 * 后台任务：doInBackground在后台线程运行，结果回到主线程交给Callback
 */
public abstract class Task<Params, Result> extends AsyncTask<Params, Void, Result> {

	private Callback<Result> mCallback;

	public Task(Callback<Result> callback) {
		mCallback = callback;
	}

	@Override
	protected void onPostExecute(Result result) {
		if (mCallback != null) {
			mCallback.onFinish(result);
		}
	}
}
