/* Stand-in for ShareSDK's ShareSDK: start and stop do nothing (stubs/sdk). */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private ShareSDK() {
	}

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
