package com.obdania.moblie.myinfo;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.obdania.moblie.R;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.manager.ShareWechatManager;
import com.obdania.moblie.utils.Manager;

/**
 * 分享邀请码：显示传入的邀请码（"inventCode"），分享给微信好友或微信朋友圈
 */
public class ShareWeChatMoment extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private String inventCode;
	private ShareWechatManager mShareManager;

	@Override
	protected void initView() {
		mContext = this;
		Manager.getInstance().addActivity(this);
		setContentView(R.layout.activity_share_wechatmoment);
		inventCode = getIntent().getStringExtra("inventCode");
		mShareManager = new ShareWechatManager();
		TextView codeText = (TextView) findViewById(R.id.my_inventCode);
		codeText.setText(getString(R.string.invent_code_text) + inventCode);
		findViewById(R.id.shareFriendImg).setOnClickListener(this);
		findViewById(R.id.shareMomentImg).setOnClickListener(this);
	}

	@Override
	protected void initTitleBar() {
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.share_text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shareFriendImg:
			mShareManager.initWechatShareParams(mContext, inventCode);
			break;
		case R.id.shareMomentImg:
			mShareManager.initWechatMomentShareParams(mContext, inventCode);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}
}
