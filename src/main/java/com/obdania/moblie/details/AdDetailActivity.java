/*
 * Shows an ad's text and picture and asks the user to reproduce the text in an input box, either
 * by typing or by selecting words in the ad text view. On submit, the ad text and the input are
 * normalized with StringHelper.formatSignal and scored by ChineseSpelling.isMatch. The order task
 * is sent with adId and channel only when the score is above ConfigManager.ADSCROLL_DOUBLE and the
 * user is logged in. A success code plays a spoken reward message, and when speech finishes
 * isReceiveCoupon either closes the screen or offers a coupon dialog, whose receive action sends a
 * second order task.
 */
package com.obdania.moblie.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.SpeechSynthesizerListener;
import com.baidu.speechsynthesizer.publicutility.SpeechError;
import com.obdania.moblie.R;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.bean.AdContentBean;
import com.obdania.moblie.bean.AdDetailBean;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.show.activity.ActivityMerchantDetails;
import com.obdania.moblie.task.AdContentTask;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.CommonOrderTask;
import com.obdania.moblie.utils.ChineseSpelling;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.ConfigManager;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;
import com.obdania.moblie.view.GetCouponDialog;
import com.obdania.moblie.view.MyTextView;

import java.util.ArrayList;

public class AdDetailActivity extends BaseActivity implements View.OnClickListener, SpeechSynthesizerListener {

	// 露出页面的广告窗口
	public static EditText showAdText;
	private Context mContext;
	private MyTextView adEdit;
	private ImageView mBackBtn, logoImg;
	private TextView descriText, rewardText;
	private AdDetailBean adBean;
	private TextView mTextTitle;
	private Button commitBtn;
	/**
	 * channel is sent with adId in commitAdTask and also decides in viewSetValue whether coupon
	 * data is reloaded from the server.
	 */
	private String adId,channel;
	private SpeechSynthesizer speechSynthesizer;
	/**
	 * These hold "0"/"1" flags; isCoupon is reloaded from adBean inside isReceiveCoupon() rather
	 * than kept in step with the field.
	 */
	private String isReceiveCoupon, couponContent,isCoupon;
	private String merCouponId;
	private String merId;
	private GetCouponDialog commonDialog = null;
	/**
	 * Filled from adBean in viewSetValue; the channel "1" refresh does not change it, so the
	 * dialog shows the image from the launching bean.
	 */
	private String couponImgString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The launching Intent must carry extras holding "adBean"; without extras getExtras()
		// returns null and this line throws.
		adBean = (AdDetailBean) getIntent().getExtras().getSerializable("adBean");
		channel = getIntent().getStringExtra("channel");
		// Both calls use views looked up in initView, so those lookups must already have run.
		viewSetValue();
		viewSetListener();
		// This activity is registered as the listener, so onSpeechFinish below receives the end of
		// the reward speech that starts the coupon step.
		speechSynthesizer = new SpeechSynthesizer(this, "holder", this);
		CommonUtil.voiceParams(AdDetailActivity.this, speechSynthesizer);
	}

	@Override
	protected void initView() {
		Manager.getInstance().addActivity(this);
		setContentView(R.layout.activity_addetail);
		showAdText = (EditText) findViewById(R.id.showAdText);
		descriText = (TextView) findViewById(R.id.descriText);
		rewardText = (TextView) findViewById(R.id.rewardText);
		adEdit = (MyTextView) findViewById(R.id.adEdit);
		mBackBtn = (ImageView) findViewById(R.id.btn_back);
		logoImg = (ImageView) findViewById(R.id.logoImg);
		commitBtn = (Button) findViewById(R.id.commitBtn);
		adEdit.setVisibility(View.VISIBLE);
		showAdText.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initTitleBar() {
		mTextTitle = (TextView) findViewById(R.id.title_text);
		mTextTitle.setText(getString(R.string.redpocket_text));
	}

	private void viewSetValue() {
		if (adBean != null) {
			// The ad text is trimmed here and again in commitAd, so leading or trailing spaces in
			// the ad never count against the match.
			adEdit.setText(adBean.content.trim());
			adId = String.valueOf(adBean.getAdId());
			merId = String.valueOf(adBean.getMerId());
			isReceiveCoupon = adBean.getIsReceiveCoupon();
			couponContent = adBean.getCouponInfo();
			couponImgString = adBean.getCouponPic();
			merCouponId = String.valueOf(adBean.getMerCouponId());
			// The picture only opens a preview when a path exists; the image view is still filled,
			// with the default drawable as fallback.
			if (!StringHelper.isEmpty(adBean.pic)) {
				logoImg.setOnClickListener(this);
			}
			CommonUtil.autoSetImageViewHeightDeault(this, adBean.pic, logoImg, R.drawable.ic_default_adpic);
			rewardText.setText(String.format(getString(R.string.reward_admoney), adBean.moneyEveryTime));
		}
		// Only channel "1" reloads coupon data; other channels keep the coupon values copied from
		// adBean above.
		if(channel.equals("1")){
			getAdCouponContent();
		}

	}

	/**
	 * 获取广告是否有优惠券
	 */
	private void getAdCouponContent() {
		// Runs asynchronously with adId; a null result keeps the values from viewSetValue. Results
		// go into both the fields and adBean because isReceiveCoupon() reads isCoupon from adBean.
		new AdContentTask(this, new Callback<AdContentBean>() {

			public void onFinish(AdContentBean t) {
				if(t != null){
					isReceiveCoupon = t.getIsReceiveCoupon();
					couponContent = t.getCouponInfo();
					adBean.setIsCoupon(t.getIsCoupon());
					adBean.setCouponInfo(t.getCouponInfo());
					adBean.setIsReceiveCoupon(t.getIsReceiveCoupon());
					merCouponId = String.valueOf(t.getMerCouponId());
					merId = String.valueOf(t.getMerId());
				}
				
			}
		}).execute(adId);
	}

	private void viewSetListener() {
		mBackBtn.setOnClickListener(this);
		descriText.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
		showAdText.setOnLongClickListener(mLongClickListener);
		showAdText.addTextChangedListener(mWatcher);
		adEdit.setOnSelectChangeListener(mSelectChangeListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commitBtn:
			// Disabled before validation so extra taps during the check and the network call do
			// not start a second submission; every failure path below turns it back on, and
			// success leaves it off.
			commitBtn.setEnabled(false);
			commitAd();
			break;
		case R.id.logoImg:
			ArrayList<String> logoList = new ArrayList<String>();
			logoList.add(adBean.pic);
			CommonUtil.previewBigPic(AdDetailActivity.this, 0, logoList);
			break;
		case R.id.descriText:
			CommonUtil.showCommonDialog(this, getString(R.string.describtion), getString(R.string.ad_operation));
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}

	}

	// 提交广告
	private void commitAd() {
		String adContent = showAdText.getText().toString();
		if (StringHelper.isEmpty(adBean.content) || StringHelper.isEmpty(adContent)) {
			Manager.getInstance().toastInfo(getString(R.string.ad_null_error));
			commitBtn.setEnabled(true);
		} else {
			String noSignalAd = StringHelper.formatSignal(adBean.content.trim());
			String noSignalResult = StringHelper.formatSignal(adContent.trim());
			// Scores at or below ADSCROLL_DOUBLE are rejected, so a score exactly equal to the
			// threshold still fails.
			Double resultMatch = finder.isMatch(noSignalAd, noSignalResult);
			System.out.println("匹配度是" + resultMatch);
			if (resultMatch <= ConfigManager.ADSCROLL_DOUBLE) {
				Manager.getInstance().toastInfo(getString(R.string.ad_content_error));
				commitBtn.setEnabled(true);
			} else {
				// When isLogined is false the submission stops here and the button is re-enabled.
				if (CommonUtil.isLogined(mContext)) {
					commitAdTask();
				} else {
					commitBtn.setEnabled(true);
				}
			}
		}
	}

	private void commitAdTask() {
		// Sends adId and channel with order type "0075"; a null response counts as a network or
		// server error, response code "0000" counts as success, and any other code shows the
		// server's msg.
		new CommonOrderTask(this, new Callback<CommonBean>() {

			public void onFinish(CommonBean t) {
				if (t == null) {
					CommonUtil.internetServerError(mContext);
					commitBtn.setEnabled(true);
				} else {
					String code = t.getCode();
					String msg = t.getMsg();
					if ("0000".equals(code)) {
						// Success does not call finish(): the screen stays open until the speech
						// ends and onSpeechFinish runs the coupon decision.
						CommonUtil.adSuccessPlay(speechSynthesizer, String.format(getString(R.string.reward_play), adBean.getMoneyEveryTime()));
						Animation anim = AnimationUtils.loadAnimation(AdDetailActivity.this, R.anim.scale_enter_anim);
						rewardText.setVisibility(View.VISIBLE);
						rewardText.startAnimation(anim);
						// The reward text is shown with the scale animation and hidden again 1000
						// ms later.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								rewardText.setVisibility(View.GONE);
							}
						}, 1000);
					} else {
						Manager.getInstance().toastInfo(msg);
						commitBtn.setEnabled(true);
					}
				}
			}
		}, "0075").execute(adId, channel);
	}

	/**
	 * 输入字数达到上限时提示
	 */
	TextWatcher mWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String adString = showAdText.getText().toString().trim();
			// Tests for exactly 50 after each change, so typing the 50th character toasts while a
			// 51st does not.
			if (adString.length() == 50) {
				Manager.getInstance().toastInfo(getString(R.string.most_text_addetail));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	// 长按输入框
	private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// Returning false leaves the long click unconsumed, so default long-press handling
			// still runs after the input is cleared.
			showAdText.setText("");
			return false;
		}
	};

	// 选中的广告文字填入输入框
	private MyTextView.SelectChangeListener mSelectChangeListener = new MyTextView.SelectChangeListener() {

		@Override
		public void onSelectChange(String paramString) {
			// Each new selection in adEdit replaces, rather than appends to, whatever is in the
			// input box.
			showAdText.setText(paramString);
		}
	};

	@Override
	public void onBufferProgressChanged(SpeechSynthesizer arg0, int arg1) {
	}

	@Override
	public void onCancel(SpeechSynthesizer arg0) {
	}

	@Override
	public void onError(SpeechSynthesizer arg0, SpeechError arg1) {
	}

	@Override
	public void onNewDataArrive(SpeechSynthesizer arg0, byte[] arg1, boolean arg2) {
	}

	@Override
	public void onSpeechFinish(SpeechSynthesizer arg0) {
		// Only a finished speech leads to the coupon decision; the other listener callbacks do
		// nothing.
		isReceiveCoupon();
	}

	@Override
	public void onSpeechPause(SpeechSynthesizer arg0) {
	}

	@Override
	public void onSpeechProgressChanged(SpeechSynthesizer arg0, int arg1) {

	}

	@Override
	public void onSpeechResume(SpeechSynthesizer arg0) {
	}

	@Override
	public void onSpeechStart(SpeechSynthesizer arg0) {
	}

	@Override
	public void onStartWorking(SpeechSynthesizer arg0) {
	}

	/**
	 * isCoupon "0" together with isReceiveCoupon "1" shows the coupon dialog; every other
	 * combination, including null values, closes the screen. For example, isCoupon "1" finishes
	 * whatever isReceiveCoupon holds.
	 */
	private void isReceiveCoupon() {
		isCoupon = adBean.getIsCoupon();
		if ("1".equals(isCoupon)) {
			finish();
		} else if("0".equals(isCoupon)){
			if ("0".equals(isReceiveCoupon)) {
				finish();
			} else if ("1".equals(isReceiveCoupon)) {
				showGetCouponDialog();
			} else
				finish();
		}else{
			finish();
		}
		
	}

	/**
	 * 显示优惠券弹窗
	 */
	private void showGetCouponDialog() {
		// The dialog gets the coupon text, the image path and the listener below; nothing in this
		// screen closes it except a successful receive.
		commonDialog = new GetCouponDialog(mContext, R.style.add_dialog, couponContent, couponImgString, mMyDialogListener);
		commonDialog.showDialog();
	}

	// 获取优惠券dialog回调
	private GetCouponDialog.MyDialogListener mMyDialogListener = new GetCouponDialog.MyDialogListener() {
		@Override
		public void onEnterMerchant() {
			// merId is held as a String, so the extra is passed as a String, not an int.
			Intent intent = new Intent(mContext, ActivityMerchantDetails.class);
			intent.putExtra("merId", merId);
			startActivity(intent);
		}

		@Override
		public void onReceiveCoupon() {
			getCoupon();
		}
	};

	private void getCoupon() {
		// Sends adId, merCouponId and merId, in that order, with order type "0084"; the response
		// goes to mCouponCallBack.
		new CommonOrderTask(mContext, mCouponCallBack, "0084").execute(adId, merCouponId, merId);
	}

	private Callback<CommonBean> mCouponCallBack = new Callback<CommonBean>() {

		@Override
		public void onFinish(CommonBean t) {
			if (t == null) {
				CommonUtil.internetServerError(mContext);
			} else {
				String code = t.getCode();
				String msg = t.getMsg();
				// Only code "0000" closes the screen; any other code shows msg and leaves the
				// screen open.
				if ("0000".equals(code)) {
					Manager.getInstance().toastInfo("领取优惠券" + msg);
					finish();
				} else {
					Manager.getInstance().toastInfo(msg);
				}
			}
		}
	};

	/**
	 * A single instance from getInstance is shared through this static field; commitAd uses it for
	 * the match score.
	 */
	private static ChineseSpelling finder = ChineseSpelling.getInstance();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (speechSynthesizer != null) {
			// Cancels any synthesis still running once the screen is destroyed.
			speechSynthesizer.cancel();
		}
		// Lets go of the shared view when it is this screen's, so the screen can be freed.
		if (showAdText == findViewById(R.id.showAdText)) {
			showAdText = null;
		}
	}
}
