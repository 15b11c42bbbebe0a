/*
 * Stand-in for the Getui push SDK's PushManager (stubs/sdk): getClientid returns "stub-" + the
 * device's ANDROID_ID (or the package name when there is none). No push service runs here: when the
 * system property push.message is set, initialize delivers that one message, as the push service
 * would, to the app's receiver for the action "com.igexin.sdk.action." + the package name, its text
 * as UTF-8 bytes in the extra "payload". When it is unset, no message comes.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	private PushManager() {
	}

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		String message = System.getProperty("push.message");
		if (message != null) {
			Intent intent = new Intent("com.igexin.sdk.action." + context.getPackageName()).setPackage(context.getPackageName());
			context.sendBroadcast(intent.putExtra("payload", message.getBytes(StandardCharsets.UTF_8)));
		}
	}

	public String getClientid(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null || id.length() == 0) {
			id = context.getPackageName();
		}
		return "stub-" + id;
	}
}
