/*
 * Stand-in for the RongCloud SDK's RongIM (stubs/sdk): a chat sign-in that opens nothing.
 * connect() calls back on the main thread: onSuccess(token) for a non-empty token, else
 * onError(TOKEN_INCORRECT). No message comes in here: the unread count is the system property
 * rongim.unread.count (0 when unset).
 */
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;

public class RongIM {

	private static final RongIM INSTANCE = new RongIM();

	private RongIM() {
	}

	public static RongIM getInstance() {
		return INSTANCE;
	}

	/** The stand-in has no user directory, so the token itself is reported as the user id. */
	public static RongIM connect(final String token, final RongIMClient.ConnectCallback callback) {
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (token != null && token.length() > 0) {
						callback.onSuccess(token);
					} else {
						callback.onError(RongIMClient.ErrorCode.TOKEN_INCORRECT);
					}
				}
			});
		}
		return INSTANCE;
	}

	public int getTotalUnreadCount() {
		return Integer.getInteger("rongim.unread.count", 0);
	}

	public void startConversationList(Context context) {
	}

	public void startPrivateChat(Context context, String targetId, String title) {
	}
}
