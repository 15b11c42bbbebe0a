/*
 * Shows the user's invite code and rebate amount for inviting either merchants or apprentices, and
 * lets the user share the code or open the list of people already developed. The "merOrapprentice"
 * extra chooses the mode: "0" gives the merchant share text, and "1" swaps in the apprentice
 * labels and images. initView loads the layout, finds the views, calls setValue to read the extras
 * and build the texts, and only then binds the click listeners. initTitleBar picks its title from
 * the same mode field, so a null mode shows the apprentice title. onDestroy shuts down the share
 * SDK after the base teardown.
 */
package com.obdania.moblie.myinfo;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.obdania.moblie.R;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.manager.ShareWechatManager;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;

public class DevelopMerchantActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleText, my_inventCode, shareDetailText, mMerchantRebate,
			shareCategoryText, merappText, develop_merappText;
	private ImageView shareMomentImg, shareFriendImg, merchant_earn_img, develop_merchant_earn_img;
	private Context mContext;
	private RelativeLayout develop_merchan_rebate_Layout;
	/**
	 * shareText and merOrApprentice start out null, unlike the other strings, which start empty.
	 */
	private String myCode = "", merRebateMoney = "", merRebateRate = "", rebateA = "", rebateB = "", 
			shareText, merOrApprentice;
	private ShareWechatManager mShareManager;

	@Override
	protected void initView() {
		mContext = this;
		Manager.getInstance().addActivity(this);
		setContentView(R.layout.activity_share_merchant_wechatmoment);
		my_inventCode = (TextView) findViewById(R.id.my_inventCode);
		shareDetailText = (TextView) findViewById(R.id.shareDetailText);
		shareCategoryText = (TextView) findViewById(R.id.shareCategoryText);
		mMerchantRebate = (TextView) findViewById(R.id.merchant_ad_earn_text);
		merappText = (TextView) findViewById(R.id.merappText);
		develop_merappText = (TextView) findViewById(R.id.develop_merappText);
		develop_merchan_rebate_Layout = (RelativeLayout) findViewById(R.id.develop_merchan_rebate_Layout);
		shareMomentImg = (ImageView) findViewById(R.id.shareMomentImg);
		shareFriendImg = (ImageView) findViewById(R.id.shareFriendImg);
		merchant_earn_img = (ImageView) findViewById(R.id.merchant_earn_img);
		develop_merchant_earn_img = (ImageView) findViewById(R.id.develop_merchant_earn_img);
		setValue();
		viewClickListener();
	}

	@Override
	protected void initTitleBar() {
		try {
			titleText = (TextView) findViewById(R.id.title_text);
			if ("0".equals(merOrApprentice))
				titleText.setText(getString(R.string.develop_merchants));
			else
				titleText.setText(getString(R.string.develop_apprentice));
		} catch (Exception e) {
		}

	}

	/**
	 * 绑定邀请码与返利信息
	 */
	private void setValue() {
		// The share manager is created before the try, so the share buttons still have it even if
		// reading the extras throws.
		mShareManager = new ShareWechatManager();
		try {
			merOrApprentice = getIntent().getStringExtra("merOrapprentice");
			myCode = getIntent().getStringExtra("inventCode");
			merRebateMoney = getIntent().getStringExtra("merchantRebateMoney");
			// Only "0" builds the merchant text, which uses one rate. Any other value, including
			// null, builds the apprentice text, which uses two rebate values.
			if ("0".equals(merOrApprentice)) {
				merRebateRate = getIntent().getStringExtra("merchantRebateRate");
				shareText = String.format(getString(R.string.share_merchant_invite), merRebateRate);
			} else {
				rebateA = getIntent().getStringExtra("rebateA");
				rebateB = getIntent().getStringExtra("rebateB");
				shareText = String.format(getString(R.string.share_apprentice_invite), rebateA, rebateB);
			}

			String codeString = getString(R.string.invent_code_text) + myCode;
			// The red span runs from index 7 to the end of codeString. With a 7-character label,
			// for example, only myCode turns red.
			CommonUtil.textViewColor(getResources().getColor(R.color.red),
					my_inventCode, codeString, 7, codeString.length());

			mMerchantRebate.setText("￥ " + merRebateMoney);
			shareDetailText.setText(shareText);
			// Only "1" swaps the labels and images. Any other value that is not "0" keeps the
			// merchant labels but still uses the apprentice share text.
			if ("1".equals(merOrApprentice)) {
				merappText.setText(getString(R.string.apprentice_earn_rebate));
				develop_merappText.setText(getString(R.string.developed_apprentice));
				shareCategoryText.setText(getString(R.string.develop_apprentice_category));
				merchant_earn_img.setImageResource(R.drawable.apprentice_orange);
				develop_merchant_earn_img.setImageResource(R.drawable.apprentice_violet);
			}
		} catch (Exception e) {
		}
	}

	private void viewClickListener() {
		shareMomentImg.setOnClickListener(this);
		shareFriendImg.setOnClickListener(this);
		develop_merchan_rebate_Layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.develop_merchan_rebate_Layout:
			// The mode is passed on under the key "merOrApprentice", so the friends list can show
			// merchants or apprentices to match.
			Intent intent = new Intent(mContext, MyDevelopFriendsActivity.class);
			intent.putExtra("merOrApprentice", merOrApprentice);
			startActivity(intent);
			break;
		case R.id.shareFriendImg:
			// Both share targets receive only the invite code; the share text built in setValue is
			// not passed.
			mShareManager.initWechatShareParams(mContext, myCode);
			break;
		case R.id.shareMomentImg:
			mShareManager.initWechatMomentShareParams(mContext, myCode);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The share SDK is stopped after super.onDestroy, using this activity as its context.
		ShareSDK.stopSDK(this);
	}

}
