/*
 * Shows one coupon handed over in the launching Intent and lets the user delete, claim or share
 * it, preview its picture, or open its merchant. initView finds the views, binds clicks, then
 * calls viewSetValue, which reads the extras and fills the screen. When the "isFromMerDetail"
 * extra is true, only the claim button is shown, and the delete and enter-merchant buttons are
 * hidden. Deleting goes through a confirmation dialog whose listener sends the request, and this
 * activity's own onFinish handles the reply. Claiming sends a different request and is answered by
 * the inner CommonCallBack. Both paths open a loading dialog first and close it when the reply
 * arrives.
 */
package com.obdania.moblie.myinfo;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.CouponBean;
import com.obdania.moblie.show.activity.ActivityMerchantDetails;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.CommonOrderTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;

public class CouponDetailActivity extends BaseActivity implements
		View.OnClickListener, Callback<CommonBean> {

	private TextView titleText,couponDetail;
	private Context mContext;
	private TextView deleteBtn,enterMerchantBtn;
	private ImageView couponImg, mShare;
	private String couponPic = "",couponId ="",merId = "",merName = "";
	private Button mCouponBtn;
	private CouponBean mCouponBean;
	/**
	 * Set from the "isFromMerDetail" extra and defaults to false; when true, the screen switches
	 * to claim mode.
	 */
	private boolean isFromMerDetail;
	
	
	/**
	 * Runs when the delete confirmation is accepted. The loading dialog is opened before the login
	 * check, so a logged-out user sees it closed again at once and no request is sent.
	 */
	private CommonUtil.CommitConfiListener mCommitListener = new CommonUtil.CommitConfiListener() {

		@Override
		public void onClick() {
			CommonUtil.onCreateDialog(mContext,
					getString(R.string.loading_content));
			if (CommonUtil.isLogined(mContext)) {
				deleteCouponTask();
			} else {
				CommonUtil.onfinishDialog();
			}

		}
	};

	@Override
	protected void initView() {
		mContext = this;
		setContentView(R.layout.coupon_detail_activity);
		Manager.getInstance().addActivity(this);
		couponImg = (ImageView) findViewById(R.id.couponImg);
		mShare = (ImageView) findViewById(R.id.shareImg);
		couponDetail = (TextView) findViewById(R.id.couponDetail);
		deleteBtn = (TextView) findViewById(R.id.deleteBtn);
		enterMerchantBtn = (TextView) findViewById(R.id.enterMerchantBtn);
		mCouponBtn = (Button) findViewById(R.id.get_coupon_btn);
		// Listeners are bound before viewSetValue runs; couponImg is the exception, because
		// showCouponImg gives it a listener only when there is a picture.
		onclik();

		viewSetValue();
	}

	@Override
	protected void initTitleBar() {
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.coupon_detail_activity);
	}

	/**
	 * 绑定监听
	 */
	private void onclik() {
		deleteBtn.setOnClickListener(this);
		enterMerchantBtn.setOnClickListener(this);
		mShare.setOnClickListener(this);
		mCouponBtn.setOnClickListener(this);
	}

	private void viewSetValue() {
		mShare.setVisibility(View.VISIBLE);
		// Any exception while reading the extras is swallowed, so a missing couponBean leaves the
		// default empty strings in merId and couponPic.
		try {
			couponId = getIntent().getStringExtra("couponId");// 获取当前优惠券的id
			merName = getIntent().getStringExtra("merName");
			mCouponBean = (CouponBean) getIntent()
					.getSerializableExtra("couponBean");
			isFromMerDetail = getIntent().getBooleanExtra("isFromMerDetail", false);
			couponDetail.setText(mCouponBean.getCouponInfo());
			merId = String.valueOf(mCouponBean.getMerId());
			couponPic = mCouponBean.getCouponPic();
			showCouponImg();
		} catch (Exception e) {
		}
		
		// Kept outside the try, so the claim-mode switch still happens even if reading the coupon
		// failed.
		if(isFromMerDetail){
			mCouponBtn.setVisibility(View.VISIBLE);
			enterMerchantBtn.setVisibility(View.GONE);
			deleteBtn.setVisibility(View.GONE);
		}
	}

	private void showCouponImg() {

		// Only a non-empty picture path gets a click listener, so the couponImg preview case in
		// onClick is reachable only when a picture exists.
		if (!StringHelper.isEmpty(couponPic)) {
			 CommonUtil.autoSetImageViewHeightDeault(this,couponPic, couponImg,R.drawable.ic_default_couponimg);
			 couponImg.setOnClickListener(this);
		} else {
			couponImg.setImageResource(R.drawable.ic_default_couponimg);
		}
		CommonUtil.onfinishDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deleteBtn:
			deleteCoupon();
			break;
		case R.id.couponImg:
			CommonUtil.previewBigImage("http://www.mall.example:9123" +couponPic, mContext);
			break;
		case R.id.shareImg:
			shareMerchant();
			break;
		case R.id.get_coupon_btn:
			// Claiming needs a logged-in user; otherwise the tap does nothing here.
			if (CommonUtil.isLogined(mContext))
				getMerCoupon();
			break;
		case R.id.enterMerchantBtn:
			Intent intent = new Intent(mContext, ActivityMerchantDetails.class);
			intent.putExtra("merId", merId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void getMerCoupon() { // 获取商铺的优惠券

		// Stops a merchant from claiming its own coupon by comparing the logged-in merchant id
		// with the coupon's merId. An empty merId skips this check and goes straight to the
		// request.
		String myMerId = String.valueOf(Manager.getInstance().getMerId());
		if (!StringHelper.isEmpty(merId) && myMerId.equals(merId))
			Manager.getInstance().toastInfo(
					mContext.getString(R.string.receive_selfcoupon_error));
		else {
			CommonUtil.onCreateDialog(mContext,
					mContext.getString(R.string.loading_content));
			getCouponTask(couponId);
		}

	}
	/**
	 * The request parameters are passed in a fixed order: merId first, then the coupon id.
	 */
	private void getCouponTask(String merCouponId) {

		// 优惠券领取接口
		new CommonOrderTask(mContext, new CommonCallBack(),
				"0100").execute(new String[] { merId,
				merCouponId });
	}

	/**
	 * Handles the claim reply. A null bean is reported as a network or server error, code "0000"
	 * shows the message with a success prefix, and any other code shows the message alone.
	 */
	private class CommonCallBack implements Callback<CommonBean> {

		@Override
		public void onFinish(CommonBean t) {
			CommonUtil.onfinishDialog();
			if (t == null) {
				CommonUtil.internetServerError(mContext);
			} else {
				String code = t.getCode();
				String msg = t.getMsg();
				if ("0000".equals(code)) {
					Manager.getInstance().toastInfo("领取优惠券" + msg);
				} else {
					Manager.getInstance().toastInfo(msg);
				}
			}

		}
	}

	private void shareMerchant() {
		try {

			String url = "http://www.mall.example:9123/mer?merCardView&merId=" + merId;
			// With no coupon picture, a default share image path is written into the couponPic
			// field itself, not only into the share call.
			if (StringHelper.isEmpty(couponPic)) {
				couponPic = "/static/images/share.png";
			}
			Manager.getInstance().showShare(url, merName,
					mCouponBean.couponInfo,
					"http://www.mall.example:9123" + couponPic);
		} catch (Exception e) {
		}
	}

	private void deleteCoupon() { // 删除优惠券
		 CommonUtil.confirmDialog(mContext,
		 getString(R.string.delete),
		 getString(R.string.delete_coupon_conf),
		 mCommitListener);
	}

	/**
	 * Passes this activity as the callback, so the reply goes to onFinish below and not to
	 * CommonCallBack.
	 */
	private void deleteCouponTask() {
		// 删除优惠券请求
		new CommonOrderTask(mContext, this, "0083")
				.execute(new String[] { couponId });
	}

	/**
	 * Result of deleting. On "0000" it sets MyCouponActivity.isDeleteCoupon and closes this screen.
	 */
	@Override
	public void onFinish(CommonBean t) {
		// 完成后的操作
		CommonUtil.onfinishDialog();
		// A null bean means no usable reply, so the generic network or server error is shown.
		if (t == null) {
			CommonUtil.internetServerError(mContext);
		} else {
			String code = t.getCode();
			String msg = t.getMsg();
			if ("0000".equals(code)) {
				Manager.getInstance().toastInfo(msg);
				MyCouponActivity.isDeleteCoupon = true;
				finish();
			} else {
				Manager.getInstance().toastInfo(msg);
			}
		}
	}

}
