package com.obdania.moblie.utils;

import android.content.Context;
import android.util.Log;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 融云连接：用保存的令牌登录融云
 */
public class NetManager {

	private static NetManager instance;

	public static NetManager getInstance() {
		if (instance == null) {
			instance = new NetManager();
		}
		return instance;
	}

	/** 用令牌连接融云，失败时只记下日志 */
	public void connectRongIm(Context context, String token) {
		RongIM.connect(token, new RongIMClient.ConnectCallback() {
			@Override
			public void onSuccess(String userId) {
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				Log.e("NetManager", "RongIM connect: " + errorCode);
			}
		});
	}
}
