/*
 * Shows the details of one ad, passed in the intent as a serialized AdManagerListBean under the
 * key adManagerListBean. It also offers delete, renew, image preview and a link to the participant
 * list. viewSetValue fills the fields from the bean inside one try block, so an exception stops
 * the remaining fields from being filled and is only printed. Renewal and deletion both go through
 * CommonOrderTask with different operation codes and the ad id, and the server code "0000" counts
 * as success. A successful delete sets AdManagerActivity.isdeleteAd, so that list reloads when it
 * resumes, and then closes this screen.
 */
package com.obdania.moblie.details;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.bean.AdManagerListBean;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.CommonOrderTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;
import com.obdania.moblie.view.MyDialog;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

/**
 * 广告管理详情界面
 * 
 * */
public class AdManagerDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView publishTimeText, timeSlotText, statusText, adAddressText,
			adCouponText, adtypeText, adContentText, rewardText, distanceText,
			totalMoneyText, leftMoneyText, attendPersonText;
	private LinearLayout personLin;
	private Context mContext;
	private TextView mTextTitle;
	private ImageView mBackBtn, mAdPic;
	private Button deleteBtn, renewalBtn;
	/**
	 * Relative path. The server host is prepended both when loading the image and when previewing
	 * it.
	 */
	private String headPic; // 广告图片
	private AdManagerListBean adBean;

	@Override
	protected void initView() {
		mContext = this;
		Manager.getInstance().addActivity(this);
		setContentView(R.layout.activity_admanagerdetail);
		publishTimeText = (TextView) findViewById(R.id.publishTimeText);
		timeSlotText = (TextView) findViewById(R.id.timeSlotText);
		statusText = (TextView) findViewById(R.id.statusText);
		adAddressText = (TextView) findViewById(R.id.adAddressText);
		adtypeText = (TextView) findViewById(R.id.adtypeText);
		adContentText = (TextView) findViewById(R.id.adContentText);
		rewardText = (TextView) findViewById(R.id.rewardText);
		distanceText = (TextView) findViewById(R.id.distanceText);
		totalMoneyText = (TextView) findViewById(R.id.totalMoneyText);
		leftMoneyText = (TextView) findViewById(R.id.leftMoneyText);
		attendPersonText = (TextView) findViewById(R.id.attendPersonText);
		adCouponText = (TextView) findViewById(R.id.adCouponText);
		personLin = (LinearLayout) findViewById(R.id.personLin);
		mBackBtn = (ImageView) findViewById(R.id.btn_back);
		mAdPic = (ImageView) findViewById(R.id.headImg);
		deleteBtn = (Button) findViewById(R.id.deleteBtn);
		renewalBtn = (Button) findViewById(R.id.renewalBtn);
		viewSetValue();
		viewSetListener();
	}

	@Override
	protected void initTitleBar() {
		mTextTitle = (TextView) findViewById(R.id.title_text);
		mTextTitle.setText(getString(R.string.my_essay));
	}

	@SuppressWarnings("deprecation")
	private void viewSetValue() {
		// The intent must carry extras holding the bean, because this line sits outside the try
		// block.
		adBean = (AdManagerListBean) getIntent().getExtras().getSerializable("adManagerListBean");
		try {
			// Keeps the first 10 characters of createTime. A shorter string throws here, and the
			// catch then skips every later field.
			publishTimeText.setText(getString(R.string.deliver_time)+ adBean.createTime.substring(0, 10));
			timeSlotText.setText(getString(R.string.time_slot1) + adBean.getTimeStart()  
					+ getString(R.string.hour_text1) + "-" + adBean.getTimeEnd() + getString(R.string.hour_text1));// 投放时段
			String adType = adBean.getAdType();
			// Any type other than 0, 1 or 2 leaves the type text as it was laid out.
			if("0".equals(adType)){
				
				adtypeText.setText(getString(R.string.ad_type)+ getString(R.string.scroll_mode));// 广告类型
			}else if("1".equals(adType)){
				adtypeText.setText(getString(R.string.ad_type)+ getString(R.string.play_mode));// 广告类型
			}else if("2".equals(adType)){
				adtypeText.setText(getString(R.string.ad_type)+ getString(R.string.read_mode));// 广告类型
			}
			
			if("0".equals(adBean.getStatus())){
				statusText.setText(getString(R.string.activity_toexamine));// 广告状态
			}
			// Delete is visible by default. Only status 1 hides it, while statuses 0, 2, 3 and any
			// other value keep it visible.
			deleteBtn.setVisibility(View.VISIBLE);
			if("1".equals(adBean.getStatus())){
				statusText.setText(getString(R.string.normal));// 广告状态
				deleteBtn.setVisibility(View.INVISIBLE);
			}
			
			if("2".equals(adBean.getStatus())){
				statusText.setText(getString(R.string.refuse));// 广告状态
				deleteBtn.setVisibility(View.VISIBLE);
			}
			
			if("3".equals(adBean.getStatus())){
				statusText.setText(getString(R.string.ad_stop));// 广告状态
				deleteBtn.setVisibility(View.VISIBLE);
			}
			
			rewardText.setText(getString(R.string.reward_text) + adBean.moneyEveryTime + getString(R.string.yuan));// 每次奖励

			// A range of "0" means no distance limit and shows the country text. Any other value
			// is shown in meters, and an empty range leaves the field unchanged.
			if (!StringHelper.isEmpty(adBean.ranges)) {
				String distance = adBean.ranges;
				if ("0".equals(distance)) { // 无距离限制
					distance = getString(R.string.country);
					distanceText.setText(getString(R.string.range_detail)
							+ distance);
				} else {
					distanceText.setText(getString(R.string.distance_detail)
							+ distance + getString(R.string.meter));
				}
			}
			// Remaining money is the total minus the spend. For example, a total of 100 with 35.5
			// spent gives 64.5.
			float leftMoney = (float)(adBean.moneyTotal - adBean.getSpend());
			totalMoneyText.setText(adBean.moneyTotal + getString(R.string.yuan)); // 总金额
			leftMoneyText.setText(leftMoney + getString(R.string.yuan)); // 剩余金额
			attendPersonText.setText(adBean.getCounts() + getString(R.string.person)); // 参与人数
			adAddressText.setText(getString(R.string.deliver_site) + adBean.address); // 投放地址
			adContentText.setText(getString(R.string.content_text) + adBean.content); // 文字说明

			// An empty coupon falls back to the not-available text, so this field is always set
			// once it is reached.
			if(!StringHelper.isEmpty(adBean.couponInfo)){
				adCouponText.setText(getString(R.string.myCouponImg) + adBean.couponInfo); // 优惠券
			}else if(StringHelper.isEmpty(adBean.couponInfo)){
				adCouponText.setText(getString(R.string.myCouponImg) + getString(R.string.not_available_dollar)); // 优惠券
			}
			
			headPic = adBean.pic;
			// The preview click listener is attached only when a picture exists. Otherwise a
			// bundled drawable is shown and tapping does nothing.
			if (!StringHelper.isEmpty(headPic)) {
				UrlImageViewHelper.setUrlDrawable(mAdPic, "http://www.app-server.example:9123" + headPic);
				mAdPic.setOnClickListener(this);
			} else {
				mAdPic.setImageResource(R.drawable.send_popularize);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void viewSetListener() {
		mBackBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		renewalBtn.setOnClickListener(this);
		personLin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headImg:
			// 预览图片
			CommonUtil.previewBigImage("http://www.app-server.example:9123" + headPic, mContext);
			break;

		case R.id.personLin:
			//参与人数
			Intent intent = new Intent();
			// Stored under adId as the bean's value. AdPersonDetailActivity reads it back with
			// getInt.
			intent.putExtra("adId", adBean.adId); // 广告id
			intent.setClass(mContext, AdPersonDetailActivity.class);
			startActivity(intent);
			break;
			
		case R.id.deleteBtn:
			//删除广告
			deleteAd();
			break;
			
		case R.id.renewalBtn:
			//续费广告
			renewal();
			break;

		default:
			break;
		}
	}
	
	private void renewal(){
		String detail = String.format(getString(R.string.pay_text));
		// Opens a dialog that collects an amount and a password. The callback also receives the
		// dialog, so payAdFee can dismiss it after a successful payment.
		CommonUtil.renewDialogInterface(mContext, getString(R.string.repay), detail, new CommonUtil.CommitOperListener() {
			@Override
			public void onClick(String money, String passWord,MyDialog mDialog) {
				payAdFee(money,passWord,mDialog);
			}
		},getString(R.string.repay_money));
	}
	
	/**
	 * Does nothing unless the user is logged in. It sends the ad id, the amount and the password
	 * in that order under operation code 0077.
	 */
	private void payAdFee(String money,String passWord,final MyDialog mDialog){
		if (CommonUtil.isLogined(mContext)) {
			new CommonOrderTask(mContext, new Callback<CommonBean>() {

				@Override
				public void onFinish(CommonBean t) {
					analysisResult(t,mDialog);
				}

			},"0077").execute(String.valueOf(adBean.adId),money,passWord);
		}
	}
	
	/**
	 * On code 0000 the dialog is dismissed. On any other code it stays open, and the server
	 * message is toasted either way. A null result shows the network error instead.
	 */
	protected void analysisResult(CommonBean t,MyDialog mDialog) {
		if(t!= null){
			String code = t.getCode();
			String msg = t.getMsg();
			if("0000".equals(code)){//成功
				mDialog.dismiss();
				Manager.getInstance().toastInfo(msg);
			}else{
				Manager.getInstance().toastInfo(msg);
			}
		}else{
			CommonUtil.internetServerError(mContext);
		}
	}
	
	/**
	 * The confirm callback checks login and shows a loading dialog, which deleteAdTask closes when
	 * the request finishes.
	 */
	private void deleteAd() {
		CommonUtil.confirmDialog(mContext, getString(R.string.delete), getString(R.string.delete_ad_conf),
				new CommonUtil.CommitConfiListener() {

					@Override
					public void onClick() {
						if (CommonUtil.isLogined(mContext)) {
							CommonUtil.onCreateDialog(mContext, getString(R.string.loading_content));
							deleteAdTask();
						}
					}
				});
	}
	
	/**
	 * Operation 0076 takes only the ad id. On 0000 it flags AdManagerActivity to reload and
	 * finishes this screen. Any other code only closes the loading dialog.
	 */
	private void deleteAdTask() {
		new CommonOrderTask(mContext, new Callback<CommonBean>() {

			@SuppressWarnings("static-access")
			@Override
			public void onFinish(CommonBean t) {
				CommonUtil.onfinishDialog();
				if(t!= null){
					String code = t.getCode();
					if("0000".equals(code)){
						Manager.getInstance().toastInfo(getString(R.string.delete_success));
						AdManagerActivity.isdeleteAd = true;
						finish();
					}
				}else{
					CommonUtil.internetServerError(mContext);
				}
			}

		}, "0076").execute(String.valueOf(adBean.adId));	
	}
}
