/*
 * Stand-in for ShareSDK's ShareSDK (stubs/sdk): start and stop do nothing; getPlatform gives a
 * Platform whose share records nothing.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private ShareSDK() {
	}

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
