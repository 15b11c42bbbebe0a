/*
 * Plays an ad's text aloud with a speech synthesizer, reports the finished play to the server for
 * a reward, and may then offer a coupon. The ad arrives as an AdDetailBean in the intent, and when
 * the channel extra is "1" an AdContentTask refreshes the coupon fields. The commit button starts
 * a play. Speech listener callbacks then step through finishCoutn stages: 0 until the ad finishes,
 * 1 while the reward is announced, 2 afterwards. These stages drive commitAd, the "0075" upload
 * and the coupon check, and off-thread work reaches the views through uiHandler.
 */
package com.obdania.moblie.details;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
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
import com.obdania.moblie.task.CommonOrderTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;
import com.obdania.moblie.view.GetCouponDialog;
import com.obdania.moblie.view.MyTextView;

import java.util.ArrayList;

public class AdPlayDetailActivity extends BaseActivity implements
		View.OnClickListener, SpeechSynthesizerListener, com.obdania.moblie.task.Callback<CommonBean> {
	private TextView mTextTitle;  // 标题
	private MyTextView adEdit; // 广告编辑
	private TextView descriText; // 描述
	private TextView rewardText; // 奖励
	private ImageView logoImg; // logo
	private Button commitBtn; // 确认操作
	private String adId; // 广告ID
	private String merCouponId; // 优惠券ID
	private String merId; // 商户ID
	private String adContent; // 广告内容
	private String isCoupon; // 优惠券标识
	private String channel; // 渠道
	private String couponContent; // 优惠券内容
	private String isReceiveCoupon; // 是否可以领取 0 不能  1 能
	private AdDetailBean adBean; // 广告详情Bean
	private Context mContext;
	/**
	 * Message codes for uiHandler: 0 toasts obj, 1 puts obj on the commit button, 2 and 3 disable
	 * and enable that button.
	 */
	protected final int UI_LOG_TO_VIEW = 0;
	protected final int UI_LOG_TO_TEXTVIEW = 1;
	protected final int UI_LOG_TO_COMMITBTN_FALSE = 2;
	protected final int UI_LOG_TO_COMMITBTN_TRUE = 3;
	private Handler uiHandler;
	private AudioManager audioManager;
	private int currentVolume;
	private int maxVolume;
	private SpeechSynthesizer speechSynthesizer;
	/**
	 * Reset to 0 by commitAd and by failed uploads, and set to 1 by uploadToServer, so the reward
	 * announcement's finish raises it to 2.
	 */
	private int finishCoutn = 0; // 语音合成完成次数
	private String couponImgString = ""; 
	/**
	 * Set true only on the first finish and cleared by start callbacks at stage 0; commitAd
	 * refuses to upload while it is false.
	 */
	private boolean isPlayed = false;
	private GetCouponDialog commonDialog = null;
	@Override
	protected void initView() {
		mContext = this;
		Manager.getInstance().addActivity(this);
		setContentView(R.layout.activity_addetail);
		adEdit = (MyTextView) findViewById(R.id.adEdit);
		descriText = (TextView) findViewById(R.id.descriText);
		rewardText = (TextView) findViewById(R.id.rewardText);
		logoImg = (ImageView) findViewById(R.id.logoImg);
		commitBtn = (Button) findViewById(R.id.commitBtn);
		adEdit.setEnabled(false);
		adEdit.setVisibility(View.VISIBLE);
		commitBtn.setText(getString(R.string.play));
		initValue();
		viewSetValue();
		viewSetListener();
	}

	@Override 
	protected void initTitleBar() {
		mTextTitle = (TextView) findViewById(R.id.title_text);
		mTextTitle.setText(getString(R.string.redpocket_text)); 
	}

	/**
	 * 数据初始化
	 */
	private void initValue() {
		// The intent must carry extras. If the bean is missing, getContent throws inside the try,
		// adContent stays null and commitAdOperate never calls speak.
		adBean = (AdDetailBean) getIntent().getExtras().getSerializable(
				"adBean");
		try {
			adContent = adBean.getContent();
			channel = getIntent().getStringExtra("channel");
		} catch (Exception e) {
			e.printStackTrace();
		}
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// This activity is its own listener, so every synthesizer callback below arrives on this
		// instance; voiceParams configures it before any speak.
		speechSynthesizer = new SpeechSynthesizer(this, "holder", this);
		CommonUtil.voiceParams(this, speechSynthesizer);
		initHandler();
	}

	/**
	 * 初始化Handler
	 */
	private void initHandler() {
		// Bound to the main looper so messages sent from the worker thread in commitAdOperate, or
		// from speech callbacks, touch views on the UI thread.
		uiHandler = new Handler(this.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UI_LOG_TO_VIEW:
					logDebug(msg.obj.toString());
					break;
				case UI_LOG_TO_TEXTVIEW:
					commitBtn.setText(msg.obj.toString());
					break;
				case UI_LOG_TO_COMMITBTN_FALSE:
					commitBtn.setEnabled(false);
					break;
				case UI_LOG_TO_COMMITBTN_TRUE:
					commitBtn.setEnabled(true);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 将数据显示到布局控件
	 */
	private void viewSetValue() {
		if (adBean != null) {
			adEdit.setText(adBean.content.trim());
			// Ids are kept as text because the tasks take String parameters.
			merCouponId = String.valueOf(adBean.getMerCouponId());
			adId = String.valueOf(adBean.getAdId());
			merId = String.valueOf(adBean.getMerId());
			isReceiveCoupon = adBean.getIsReceiveCoupon();
			couponContent = adBean.getCouponInfo();
			couponImgString = adBean.getCouponPic();
			// The logo becomes clickable only when a picture exists, which is why onClick can read
			// adBean.pic without a check.
			if(!StringHelper.isEmpty(adBean.pic)){
				logoImg.setOnClickListener(this);
			}
			CommonUtil.autoSetImageViewHeightDeault(this, adBean.pic, logoImg,
					R.drawable.ic_default_adpic);
			rewardText.setText(String.format(
					getString(R.string.reward_admoney), adBean.moneyEveryTime)); // 奖励内容
		}
		// For channel "1" the server's coupon data arrives in mAdContentCallBack and overwrites
		// the coupon values set above.
		if(channel.equals("1")){
		new AdContentTask(this,mAdContentCallBack).execute(new String[]{adId});
		}
	}

	/**
	 * 设置布局控件监听器
	 */
	private void viewSetListener() {
		descriText.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
	}

	/**
	 * 按钮监听器
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commitBtn:
			commitAdOperate();
			break;
		case R.id.logoImg:
			//点击广告图片进行原图预览
			ArrayList<String> logoList = new ArrayList<String>();
			logoList.add(adBean.pic);
			CommonUtil.previewBigPic(this, 0, logoList);
			break;
		case R.id.descriText:
			CommonUtil.showCommonDialog(this,
					getString(R.string.describtion),
					getString(R.string.ad_play_operation));
			break;
		default:
			break;
		}
	}

	/**
	 * 广告提交操作
	 */
	private void commitAdOperate() {
		// The threshold uses integer division: with a maximum of 15 it is 5, so volume 4 shows the
		// low-volume toast and 5 proceeds.
		currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// 振动或静音状态下提示操作
		if (audioService.getRingerMode() == AudioManager.RINGER_MODE_SILENT
				|| audioService.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
			logDebug(getString(R.string.vibrate_mute_error));
		} else if (currentVolume < (maxVolume / 3)) {
			logDebug(getString(R.string.volume_low));
		} else {
			// speak runs off the UI thread. A zero return disables the button, which is enabled
			// again only by onError, a failed upload or the not-logged-in path.
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (!StringHelper.isEmpty(adContent)) {
						// 合成
						int ret = speechSynthesizer.speak(adContent);
						if (ret != 0) {
							logMessage(errorCodeAndDescription(ret));
						}else{
							uiHandler.sendMessage(uiHandler.obtainMessage(UI_LOG_TO_COMMITBTN_FALSE));
						}
					}
				}
			}).start();
		}
	}

	/**
	 * 根据error code返回相对定的错误描述
	 * 
	 * @param errorCode
	 * @return 错误描述字符串
	 */
	private String errorCodeAndDescription(int errorCode) {
		// Appends the numeric code in parentheses after the library's description, e.g. code 5
		// ends in "(5)".
		return SpeechError.errorDescription(errorCode) + "(" + errorCode + ")";
	}

	/**
	 * 广告提交
	 */
	private void commitAd() {
		// Reached from the first finish callback right after isPlayed is set, so the upload branch
		// normally runs.
		if(!StringHelper.isEmpty(adBean.content)){
			if(!isPlayed)
			{
				logDebug(getString(R.string.play_unfinish));
			}else
			{
				// Reset to 0 here; uploadToServer raises it to 1. Without a login it stays 0, so
				// the next play again counts as an ad play.
				finishCoutn = 0;
			if (CommonUtil.isLogined(this)) {
				uploadToServer();
			} else {
				uiHandler.sendMessage(uiHandler.obtainMessage(UI_LOG_TO_COMMITBTN_TRUE));
			}
			}
		}
	}

	/**
	 * 网络请求
	 */
	private void uploadToServer() {
		// Stage 1 marks the next speech as the reward announcement: its start callbacks leave the
		// button text alone and its finish reaches stage 2.
		finishCoutn = 1;
		new CommonOrderTask(mContext,mCommitAdCallBack,"0075").execute(new String[]{adId,channel});
	}

	/**
	 * 日志打印
	 * 
	 * @param logMessage
	 */
	private void logMessage(String logMessage) {
		// Goes through uiHandler code 0 so it may be called from any thread, unlike logDebug,
		// which toasts directly.
		uiHandler.sendMessage(uiHandler.obtainMessage(UI_LOG_TO_VIEW,
				logMessage));
	}

	private void logDebug(String logMessage) {
		Manager.getInstance().toastInfo(logMessage);
	}

	/**
	 * 语音合成监听器方法
	 */
	@Override
	public void onBufferProgressChanged(SpeechSynthesizer arg0, int arg1) {

	}

	@Override
	public void onCancel(SpeechSynthesizer arg0) {

	}

	@Override
	public void onError(SpeechSynthesizer arg0, SpeechError error) {
		logMessage(error.errorDescription + "(" + error.errorCode + ")");
		// Re-enables the button so the user can try the play again after a synthesis error.
		uiHandler.sendMessage(uiHandler.obtainMessage(UI_LOG_TO_COMMITBTN_TRUE));

	}

	@Override
	public void onNewDataArrive(SpeechSynthesizer arg0, byte[] arg1,
			boolean arg2) {

	}

	@Override
	public void onSpeechFinish(SpeechSynthesizer arg0) {
		// Trace: the ad's finish moves 0 to 1 and submits; a finish at stage 1 moves to 2 and runs
		// the coupon check; later finishes do nothing.
		finishCoutn++;
		if(finishCoutn == 1)
		{
			isPlayed = true;
			uiHandler.sendMessage(uiHandler.obtainMessage(UI_LOG_TO_TEXTVIEW, getString(R.string.playing_finishtext)));
			commitAd();
		}else if(finishCoutn ==2)
		{
			isReceiveCoupon();
		}
	}
	//判断是否有优惠券 可以领取
	private void isReceiveCoupon(){
		// isCoupon "1" closes the screen. With isCoupon "0", only isReceiveCoupon "1" shows the
		// dialog. Any other value closes.
		isCoupon = adBean.getIsCoupon(); 
		if ("1".equals(isCoupon)) {
			finish();
		} else if ("0".equals(isCoupon)) {
			if ("0".equals(isReceiveCoupon)) {
				finish();
			} else if ("1".equals(isReceiveCoupon)) {
				// The activity stays open behind the dialog and closes only when the coupon claim
				// succeeds in onFinish.
				commonDialog = new GetCouponDialog(mContext, R.style.add_dialog,couponContent, couponImgString, mMyDialogListener);
				commonDialog.showDialog();
			}else{
				finish();
			}
		}else{
			finish();
		}
	}
	// 进入商铺监听器
	private GetCouponDialog.MyDialogListener mMyDialogListener = new GetCouponDialog.MyDialogListener() {

		@Override
		public void onReceiveCoupon() {
			getCoupon();
		}

		@Override
		public void onEnterMerchant() {
			Intent intent = new Intent(AdPlayDetailActivity.this,ActivityMerchantDetails.class);
			// merId may already have been replaced by the server value from mAdContentCallBack.
			intent.putExtra("merId", merId);
			startActivity(intent);
		}
	};
	// 增加优惠券
	private void getCoupon() {
		// The result comes back to this activity's own onFinish.
		new CommonOrderTask(this,this,"0084").execute(new String[]{adId,merCouponId,merId});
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
		// Only at stage 0, so the reward announcement neither clears isPlayed nor changes the
		// button text.
		if (finishCoutn == 0) {
			isPlayed = false;
			uiHandler.sendMessage(uiHandler.obtainMessage(UI_LOG_TO_TEXTVIEW, getString(R.string.playing_text)));
		} 
	}

	@Override
	public void onStartWorking(SpeechSynthesizer arg0) {
		if (finishCoutn == 0) {
			isPlayed = false;
			logMessage(getString(R.string.analy_text));
		}
	}

	// 广告文字内容
	private com.obdania.moblie.task.Callback<AdContentBean> mAdContentCallBack = new com.obdania.moblie.task.Callback<AdContentBean>(){
		@Override
		public void onFinish(AdContentBean t) {
			// A null result means the request failed; the coupon values read from adBean stay in
			// force.
			if(t == null){
				CommonUtil.internetServerError(mContext);
			}else{
				try {
					isReceiveCoupon = t.getIsReceiveCoupon();
					couponContent = t.getCouponInfo();
					// Written into adBean too because isReceiveCoupon() reads isCoupon from the
					// bean, not from a field.
					adBean.setIsCoupon(t.getIsCoupon());
					adBean.setCouponInfo(t.getCouponInfo());
					adBean.setIsReceiveCoupon(t.getIsReceiveCoupon());
					merCouponId = String.valueOf(t.getMerCouponId());
					merId = String.valueOf(t.getMerId());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}};
		
		// 广告提交结果
		private com.obdania.moblie.task.Callback<CommonBean> mCommitAdCallBack = new com.obdania.moblie.task.Callback<CommonBean>(){
			@Override
			public void onFinish(CommonBean t) {
				// A null result or a code other than "0000" resets the stage to 0 and re-enables
				// the button so the ad can be played and submitted again.
				if(t == null){
					CommonUtil.internetServerError(mContext);
					commitBtn.setEnabled(true);
					finishCoutn = 0;
				}else{
					String code = t.getCode();
					String msg = t.getMsg();
					if(!"0000".equals(code))
					{
						Manager.getInstance().toastInfo(msg);
						commitBtn.setEnabled(true);
						finishCoutn = 0;
					}else{
						// The reward text goes to the same synthesizer; a finish callback at stage
						// 1 then triggers the coupon check.
						CommonUtil.adSuccessPlay(speechSynthesizer, String.format(getString(R.string.reward_play), adBean.getMoneyEveryTime()));
						final Animation anim = AnimationUtils.loadAnimation(AdPlayDetailActivity.this, R.anim.scale_enter_anim);
						rewardText.setVisibility(View.VISIBLE);
						rewardText.startAnimation(anim);
						// The animated reward text is hidden again after 1000 ms.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								rewardText.setVisibility(View.GONE);
							}
						}, 1000);
					}
				}
			}
		};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != speechSynthesizer) {
			// Stops any speech still in progress when the activity is destroyed.
			speechSynthesizer.cancel();
		}
	}

	@Override
	public void onFinish(CommonBean t) {
		// Handles the "0084" coupon claim: on success it toasts the server message and closes; on
		// failure it keeps the screen open for another try.
		if (t == null) {
			CommonUtil.internetServerError(mContext);
		} else {
			String code = t.getCode();
			String msg = t.getMsg();
			if ("0000".equals(code)) {
				Manager.getInstance().toastInfo("领取优惠券"+msg);
				finish();
			} else {
				Manager.getInstance().toastInfo(msg);
			}
		}
	}

}
