/*
 * Stand-in for the Alipay SDK's PayTask (stubs/sdk): billing that never pays. pay() always
 * answers "user cancelled": resultStatus={6001};memo={...};result={}.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Ignores payInfo and returns at once, while the Alipay SDK blocks until payment ends.
	 */
	public String pay(String payInfo) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
