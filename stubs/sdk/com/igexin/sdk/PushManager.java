/*
 * Stand-in for the Getui push SDK's PushManager (stubs/sdk): initialize does nothing;
 * getClientid returns "stub-" + the device's ANDROID_ID (or the package name when there is none).
 */
package com.igexin.sdk;

import android.content.Context;
import android.provider.Settings;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	private PushManager() {
	}

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
	}

	public String getClientid(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null || id.length() == 0) {
			id = context.getPackageName();
		}
		return "stub-" + id;
	}
}
