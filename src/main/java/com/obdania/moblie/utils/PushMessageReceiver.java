package com.obdania.moblie.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdania.moblie.activity.BootAnimationActivity;

import java.nio.charset.StandardCharsets;

/**
 * 个推消息的接收：推送来的消息内容交给启动页，启动时打开消息列表
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		byte[] payload = intent.getByteArrayExtra("payload");
		if (payload != null) {
			BootAnimationActivity.pushMessage = new String(payload, StandardCharsets.UTF_8);
		}
	}
}
