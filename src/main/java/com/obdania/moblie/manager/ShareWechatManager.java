package com.obdania.moblie.manager;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.obdania.moblie.R;

/**
 * 通过ShareSDK把邀请码分享到微信好友或朋友圈
 */
public class ShareWechatManager {

	/** 分享给微信好友 */
	public void initWechatShareParams(Context context, String inviteCode) {
		share(context, "Wechat", inviteCode);
	}

	/** 分享到微信朋友圈 */
	public void initWechatMomentShareParams(Context context, String inviteCode) {
		share(context, "WechatMoments", inviteCode);
	}

	private void share(Context context, String platformName, String inviteCode) {
		ShareSDK.initSDK(context);
		Platform.ShareParams params = new Platform.ShareParams();
		params.setShareType(Platform.SHARE_TEXT);
		params.setTitle(context.getString(R.string.app_name));
		params.setText(context.getString(R.string.invent_code_text) + inviteCode);
		ShareSDK.getPlatform(platformName).share(params);
	}
}
