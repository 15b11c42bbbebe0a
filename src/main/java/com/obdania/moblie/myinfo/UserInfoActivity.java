/*
 * Shows the user's profile page: login state, unread chat count, name, avatar, verification and
 * merchant labels, and reward amounts. Taps on its rows open the related screens. On each resume
 * it refreshes the unread badge and shows the logged-in or logged-out panel. It also starts
 * GetConfigTask, whose callback fills the rebate rate strings and the recharge flag, and, when a
 * session exists, AccountMessageTask, whose callback fills the views, the invite code and the
 * reward fields. onClick passes those fields on as Intent extras, so they hold the empty string
 * until the callbacks have run. The over-scroll listener stretches the header image while the user
 * pulls down and snaps it back on release.
 */
package com.obdania.moblie.myinfo;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.activity.LoginActivity;
import com.obdania.moblie.activity.MainTabActivity;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.bean.ConfigBean;
import com.obdania.moblie.bean.GentlemanCardBean;
import com.obdania.moblie.show.activity.ApplyMerchantActivity;
import com.obdania.moblie.show.activity.GentleBookActivity;
import com.obdania.moblie.show.activity.MerchantInfoActivity;
import com.obdania.moblie.show.activity.MyWalletActivity;
import com.obdania.moblie.task.AccountMessageTask;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.GetConfigTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.NetManager;
import com.obdania.moblie.utils.StringHelper;
import com.obdania.moblie.view.BadgeViewOld;
import com.obdania.moblie.view.OverScrollView;
import com.obdania.moblie.view.RoundImageView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import io.rong.imkit.RongIM;

/**
 * 我的信息模块项页面实现类
 * 
 */
public class UserInfoActivity extends BaseActivity implements
		View.OnClickListener, OverScrollView.OverScrollTinyListener {

	private Context mContext;
	private TextView edAlterName, mUserinIdentityVerify, enterMerchText,
			mMerchanRebate, mApprenticeRebate, mFirstApprenticeRebate,
			mSecondApprenticeRebate;
	private LinearLayout newsLin, notifacanews_lin, unloginLin, loginLin,
			friendLin, gossipLin, mIdetiLin, modifyPassLin,
			linearLayoutMoney,mycouponLin,enterMerLin;
	private ImageView moreImg, newsImg, mShare, backgroundImg;
	private RoundImageView mHeadPortrait;
	/**
	 * Static, so it can be reached from other classes; created in initChatNewsPoint and reused by
	 * initRongIMMessages on every resume.
	 */
	public static BadgeViewOld remarkView;

	private RelativeLayout merchan_rebate_Layout, apprentice_rebate_Layout;
	/** 我的推荐码 */
	private String myInviteCode = "";
	/** 商家奖励 */
	private String mMerchantRebateMoney = "";
	/** 徒弟奖励 */
	private String mApprenticeRebateMoney = "";
	/** 商家推荐奖励比率 */
	private String mMerchantRebateRate = "";
	/** 两个徒弟奖励 */
	private String mApprenticeRebateA = "", mApprenticeRebateB = "";
	/** 移动充值功能是否可用 */
	private String mobileRechargeStatus = "";
	/**
	 * 可回弹的滚动视图
	 */
	private OverScrollView scrollView;

	/** 初始化padding大小 */
	private final int PADDING = -100;

	@Override
	protected void initView() {
		mContext = this;
		setContentView(R.layout.activity_user_info);
		Manager.getInstance().addActivity(this);
		edAlterName = (TextView) findViewById(R.id.ed_alter_name);
		mUserinIdentityVerify = (TextView) findViewById(R.id.userin_identity_verify);
		enterMerchText = (TextView) findViewById(R.id.enterMerchText);
		mMerchanRebate = (TextView) findViewById(R.id.merchant_ad_earn_text);
		mApprenticeRebate = (TextView) findViewById(R.id.apprentice_earn_text);
		mFirstApprenticeRebate = (TextView) findViewById(R.id.first_apprentice_money);
		mSecondApprenticeRebate = (TextView) findViewById(R.id.second_apprentice_money);

		moreImg = (ImageView) findViewById(R.id.moreImg);
		newsImg = (ImageView) findViewById(R.id.chatNewsImg);
		mShare = (ImageView) findViewById(R.id.shareImg);
		backgroundImg = (ImageView) findViewById(R.id.backImg);

		mHeadPortrait = (RoundImageView) findViewById(R.id.userin_img);
		mIdetiLin = (LinearLayout) findViewById(R.id.userin_identity_verify_Layout);
		modifyPassLin = (LinearLayout) findViewById(R.id.userin_modification_payment_Layout);

		friendLin = (LinearLayout) findViewById(R.id.friendLin);
		gossipLin = (LinearLayout) findViewById(R.id.gossipLin);
		newsLin = (LinearLayout) findViewById(R.id.newsLin);
		notifacanews_lin = (LinearLayout) findViewById(R.id.notifacanews_lin);
		loginLin = (LinearLayout) findViewById(R.id.login_Lin);
		unloginLin = (LinearLayout) findViewById(R.id.unloginLin);

		linearLayoutMoney = (LinearLayout) findViewById(R.id.linear_layout_money);
		mycouponLin = (LinearLayout) findViewById(R.id.mycouponLin);
		enterMerLin = (LinearLayout) findViewById(R.id.enterMerLin);

		merchan_rebate_Layout = (RelativeLayout) findViewById(R.id.merchan_rebate_Layout);
		apprentice_rebate_Layout = (RelativeLayout) findViewById(R.id.apprentice_rebate_Layout);
		scrollView = (OverScrollView) findViewById(R.id.myinfo_layour);

		scrollView.setOverScrollTinyListener(this);
		// Applies the resting padding of -100 before any scroll event, so the header starts
		// collapsed.
		scrollLoosen();

		// Must run before onResume's initRongIMMessages, which uses remarkView without a null
		// check.
		initChatNewsPoint();

		viewSetListener();

	}

	@Override
	protected void initTitleBar() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshed on each resume because the unread count and the login state can change while
		// other screens are in front.
		initRongIMMessages();
		initLoginStatus();
		getConfiInfo();
	}

	/**
	 * 初始化信息提示
	 */
	private void initChatNewsPoint() {
		remarkView = new BadgeViewOld(this, newsImg);
		int totalCount = 0;
		// With no RongIM instance, the count stays 0 and the badge is hidden.
		if (null != RongIM.getInstance()) {
			totalCount = RongIM.getInstance().getTotalUnreadCount();
		}
		if (totalCount > 0) {
			remarkView.setText(totalCount + "");
			remarkView.show();
		} else {
			remarkView.hide();
		}
	}

	/** 初始化融云消息个数 */
	private void initRongIMMessages() {
		int totalCount = 0;
		if (null != RongIM.getInstance()) {
			totalCount = RongIM.getInstance().getTotalUnreadCount();
		}
		if (totalCount > 0) {
			remarkView.setText(totalCount + "");
			remarkView.show();
			// Also updates the tab badge on MainTabActivity when that static view exists, so both
			// badges show the same count.
			if(null != MainTabActivity.newsView){
				MainTabActivity.newsView.setText(totalCount + "");
				MainTabActivity.newsView.setVisibility(View.VISIBLE);
			}
		} else {
			remarkView.hide();
			if(null != MainTabActivity.newsView){
				MainTabActivity.newsView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 判断登录状态
	 */
	private void initLoginStatus() {
		String sessionId = Manager.getInstance().getSessionId();
		// Only the presence of a session id decides the panel. Account info is requested only when
		// it is non-empty, so a logged-out user keeps the earlier field values.
		if (StringHelper.isEmpty(sessionId)) {
			// sessionid不存在表明没有登录
			unloginLin.setVisibility(View.VISIBLE);
			loginLin.setVisibility(View.GONE);
		} else {
			unloginLin.setVisibility(View.GONE);
			loginLin.setVisibility(View.VISIBLE);
			getMyAccountInfo();
		}
	}

	/** 事件监听 */
	private void viewSetListener() {
		edAlterName.setOnClickListener(this);
		modifyPassLin.setOnClickListener(this);
		mShare.setOnClickListener(this);
		friendLin.setOnClickListener(this);
		newsLin.setOnClickListener(this);
		notifacanews_lin.setOnClickListener(this);
		gossipLin.setOnClickListener(this);
		moreImg.setOnClickListener(this);
		mIdetiLin.setOnClickListener(this);
		loginLin.setOnClickListener(this);
		unloginLin.setOnClickListener(this);
		linearLayoutMoney.setOnClickListener(this);
		mycouponLin.setOnClickListener(this);
		enterMerLin.setOnClickListener(this);
		merchan_rebate_Layout.setOnClickListener(this);
		apprentice_rebate_Layout.setOnClickListener(this);

	}

	/**
	 * 获取配置信息
	 */
	private void getConfiInfo() {
		new GetConfigTask(mContext, mConfigCallBack).execute();
	}

	/**
	 * 获取配置信息回调
	 */
	private Callback<ConfigBean> mConfigCallBack = new Callback<ConfigBean>() {

		@Override
		public void onFinish(ConfigBean result) {
			if (null == result) {
				CommonUtil.internetServerError(mContext);
			} else {
				String code = result.getCode();
				// Codes other than "0000" are ignored without a message, and the earlier values
				// are kept.
				if ("0000".equals(code)) {
					// An exception here leaves the remaining fields at their previous values, with
					// no message.
					try {
						// Scales the fraction to a whole percent by truncation, e.g. 0.15 gives 15
						// and "15%"; 0.159 also gives "15%".
						int ratio = (int) (result.getRebateMerchant() * 100.0);
						mMerchantRebateRate = String.valueOf(ratio) + "%";
						mApprenticeRebateA = String.valueOf((result.getRebateA()));
						mApprenticeRebateB = String.valueOf((result.getRebateB()));
						mobileRechargeStatus = result.getMobileRechargeStatus();
					} catch (Exception e) {

					}
				}

			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shareImg:
			if (CommonUtil.isLogined(mContext)) {
				Intent shareIntent = new Intent();
				shareIntent.putExtra("inventCode", myInviteCode);
				shareIntent.setClass(mContext, ShareWeChatMoment.class);
				startActivity(shareIntent);
			}
			break;
		case R.id.moreImg:// 更多
			startActivity(new Intent(mContext, SettingActivity.class));
			break;
		case R.id.login_Lin:
			Intent itTitle = new Intent();
			itTitle.setClass(mContext, UserTieleSetting.class);
			startActivityForResult(itTitle, 1135);
			break;
		case R.id.unloginLin:
			startActivity(new Intent(mContext, LoginActivity.class));
			break;
		case R.id.linear_layout_money:
			if(CommonUtil.isLogined(mContext)){
				Intent moneyIntent = new Intent(mContext,MyWalletActivity.class);
				moneyIntent.setClass(mContext, MyWalletActivity.class);
				// Passes the recharge flag string from the config callback unchanged; it is empty
				// if that callback has not run yet.
				moneyIntent.putExtra("isShowMoblieRec", mobileRechargeStatus);
				startActivity(moneyIntent);
			}
			break;
		case R.id.mycouponLin:
			if(CommonUtil.isLogined(mContext)){
				startActivity(new Intent(mContext, MyCouponActivity.class));
			}			
			break;
		case R.id.enterMerLin:
			if(CommonUtil.isLogined(mContext)){
				String isMerchant = Manager.getInstance().getIsMerchant();
				// "0" from Manager.getIsMerchant opens the merchant info screen; any other value,
				// null included, opens the application screen.
				if("0".equals(isMerchant)){
					startActivity(new Intent(mContext, MerchantInfoActivity.class));
				}else{
					startActivity(new Intent(mContext, ApplyMerchantActivity.class));
				}
				
			}
			break;
		case R.id.merchan_rebate_Layout:
			if (CommonUtil.isLogined(mContext)) {
				Intent intent = new Intent(mContext, DevelopMerchantActivity.class);
				intent.putExtra("inventCode", myInviteCode);
				intent.putExtra("merchantRebateMoney", mMerchantRebateMoney);
				intent.putExtra("merchantRebateRate", mMerchantRebateRate);
				// The "merOrapprentice" extra tells DevelopMerchantActivity which extras follow:
				// "0" comes with the merchant money and rate, "1" with the apprentice money and
				// the two rebates.
				intent.putExtra("merOrapprentice", "0");
				startActivity(intent);
			}
			break;
		case R.id.apprentice_rebate_Layout:
			if (CommonUtil.isLogined(mContext)) {
				Intent intent = new Intent(mContext, DevelopMerchantActivity.class);
				intent.putExtra("inventCode", myInviteCode);
				intent.putExtra("merchantRebateMoney",mApprenticeRebateMoney);
				intent.putExtra("rebateA", mApprenticeRebateA);
				intent.putExtra("rebateB", mApprenticeRebateB);
				intent.putExtra("merOrapprentice", "1");// 用来区分点击了商户奖励还是徒弟奖励
				startActivity(intent);
			}
			break;
		case R.id.gossipLin:
			if (CommonUtil.isLogined(mContext)) {
				startActivity(new Intent(mContext, MyGossipActivity.class));
			}
			break;
		case R.id.friendLin:
			if (CommonUtil.isLogined(mContext)) {
				startActivity(new Intent(mContext, GentleBookActivity.class));
			}
			break;
		case R.id.newsLin:
			showMessages();
			break;
		case R.id.notifacanews_lin:
			Intent pushIntent = new Intent();
			pushIntent.setClass(mContext, MyPushMessageActivity.class);
			pushIntent.putExtra("pushMessage", "");
			startActivity(pushIntent);
			break;
		case R.id.userin_identity_verify_Layout:// 身份验证
			if (CommonUtil.isLogined(mContext)) {
				startActivity(new Intent(mContext, IdentiAptitude.class));
			}
			break;
		case R.id.userin_modification_payment_Layout:
			if (CommonUtil.isLogined(mContext)) {
				// 修改支付密码
				startActivity(new Intent(mContext, PaymentPassword.class));
			}
			break;
		default:
			break;
		}

	}

	/** 消息提示展示 */
	private void showMessages() {
		// 页面跳转
		String token = Manager.getInstance().getRcToken();
		// With no stored token, Manager.getRcToken(mContext) is called and the list does not open
		// on this tap. With a token, the list opens, and RongIM is connected first when it has no
		// instance. Exceptions are printed and dropped.
		if (CommonUtil.isLogined(mContext)) {
			if (StringHelper.isEmpty(token)) {
				Manager.getInstance().getRcToken(mContext);
			} else {
				try {
					if (null != RongIM.getInstance()) {
						RongIM.getInstance().startConversationList(mContext);
					} else {
						NetManager.getInstance().connectRongIm(mContext, token);
						RongIM.getInstance().startConversationList(mContext);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 滑动时候执行
	 */
	@Override
	public void scrollDistance(int distance, int accumulateDistance) {
		// Acts only on a net pull-down (accumulated distance ≤ 0) while the image is not yet fully
		// stretched. Half the pull is subtracted from -100: an accumulated -80 gives -100 + 40 =
		// -60, and -300 gives +50, which is clamped to 0. Once the bottom padding is 0, the check
		// blocks further updates until scrollLoosen resets it.
		if (accumulateDistance <= 0 && distance != 0
				&& backgroundImg.getPaddingBottom() != 0) {

			int padding = PADDING - (accumulateDistance / 2);
			if (padding > 0) {
				padding = 0;
			}
			// Left, right and bottom change together so the image grows evenly; the top stays 0.
			backgroundImg.setPadding(padding, 0, padding, padding);
		}
	}

	/**
	 * 滑动松开手时候执行
	 */
	@Override
	public void scrollLoosen() {
		// Called on release and from initView; puts -100 back on three sides.
		backgroundImg.setPadding(PADDING, 0, PADDING, PADDING);
	}

	/**
	 * 重写back键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (CommonUtil.isExit(keyCode, event, mContext)) {
			// Back goes only through CommonUtil.isExit; other keys, such as the volume, reach the
			// default handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取个人信息回调
	 */

	private Callback<GentlemanCardBean> mUserCallBack = new Callback<GentlemanCardBean>() {

		@Override
		public void onFinish(GentlemanCardBean result) {
			if (result == null) {
				CommonUtil.internetServerError(mContext);
			} else {
				// An exception partway through keeps the views already set and skips the rest
				// without a message.
				try {
					// An empty invite code in the reply keeps the one already held.
					if (!StringHelper.isEmpty(result.getInviteCode())) {
						myInviteCode = result.getInviteCode(); // 我的推荐码
					}
					edAlterName.setText(result.getCustomerName());
					mMerchantRebateMoney = result.getRebateMerchant(); // 商户奖励
					// Amounts are shown as returned, after a "￥ " prefix, with no number
					// formatting.
					mMerchanRebate.setText("￥ " + mMerchantRebateMoney);
					mApprenticeRebateMoney = result.getRebateC(); // 徒弟奖励
					mApprenticeRebate.setText("￥ " + mApprenticeRebateMoney);
					mFirstApprenticeRebate.setText("￥ " + result.getRebateA());
					mSecondApprenticeRebate.setText("￥ " + result.getRebateB());
					// A non-empty path is appended to the fixed server base and loaded by
					// UrlImageViewHelper; otherwise the default image is shown.
					if (!StringHelper.isEmpty(result.getHeadPic())) {
						UrlImageViewHelper.setUrlDrawable(mHeadPortrait,
								"http://www.app-server.example:9123" + result.getHeadPic());
					} else {
						mHeadPortrait.setImageResource(R.drawable.default_man);
					}
					// 点击实名认证 实名认证状态查询返回状态的值 0 通过 1 未认证
					if ("0".equals(result.getIsCheck())) {
						// Values of IsCheck other than "0" and "1" leave the label as it was.
						mUserinIdentityVerify
								.setText(getString(R.string.identi_passed));
					} else if ("1".equals(result.getIsCheck())) {
						mUserinIdentityVerify
								.setText(getString(R.string.identi_norequest));
					}

					// The merchant label follows the same "0" rule as the enterMerLin tap and is
					// read from Manager, not from this reply.
					String isMerchant = Manager.getInstance().getIsMerchant();
					if("0".equals(isMerchant)){
						enterMerchText.setText(getString(R.string.commercial_enter));
					}else{
						enterMerchText.setText(getString(R.string.merchant_apply));
					}

				} catch (Exception e) {
				}
			}
		}
	};

	/**
	 * 请求客户个人信息
	 */
	private void getMyAccountInfo() {
		// Called only from initLoginStatus when a session exists; the result arrives in
		// mUserCallBack.
		new AccountMessageTask(mContext, mUserCallBack).execute();
	}
}
