/*
 * Shows an ad that the user must type out by holding a button, then submits it and may offer a
 * coupon. initView reads the ad bean from the intent and prepares the typing sound and speech
 * engine. For channel "1" it also refreshes the coupon fields from the server. Holding the button
 * starts a Timer whose ticks post UPDATE_TAG to the handler, revealing one more character each
 * time; releasing posts STOP_TAG, which cancels the timer and calls commitAd if the full text is
 * shown. A "0000" reply speaks the reward, and when speech ends isReceiveCoupon either closes the
 * screen or shows a coupon dialog whose receive action sends a second request.
 */
package com.obdania.moblie.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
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
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;
import com.obdania.moblie.view.GetCouponDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 广告按压流程
 */
public class AdPressDetailActivity extends BaseActivity implements View.OnClickListener, SpeechSynthesizerListener,
		Callback<CommonBean> {

	private AudioManager audioService;
	private Context mContext;
	private ImageView logoImg;
	private EditText showAdEdit; // 展示广告语
	private TextView descriText, rewardText, mTextTitle; // 描述和奖励显示
	private Button commitBtn;
	private String adId;
	/** 广告类型：1-推送 **/
	private String channel;
	/** 定时任务 **/
	private Timer timer;

	/** 每打印一个字累加 **/
	private int count = 0;

	private SpeechSynthesizer speechSynthesizer;

	private String adContent = "";// 广告内容
	private AdDetailBean adBean;

	// 按压相关变量
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();
	/**
	 * Id returned by the most recent play call; STOP_TAG stops only this stream.
	 */
	private int streamId;// 正在播放的打字声
	/**
	 * Cleared after the first ringer warning, so the toast shows at most once per activity
	 * instance.
	 */
	private boolean isfirst = true;// 振动静音只提示一次

	/**
	 * Message codes shared by the touch listener, its TimerTask and the handler.
	 */
	private static final int UPDATE_TAG = 1;
	private static final int STOP_TAG = 2;

	@Override
	protected void initView() {
		mContext = this;
		setContentView(R.layout.activity_addetail);
		Manager.getInstance().addActivity(this);

		showAdEdit = (EditText) findViewById(R.id.showAdText);
		descriText = (TextView) findViewById(R.id.descriText);
		rewardText = (TextView) findViewById(R.id.rewardText);
		logoImg = (ImageView) findViewById(R.id.logoImg);
		commitBtn = (Button) findViewById(R.id.commitBtn);
		// Disabled so the user cannot type; only the handler sets its text.
		showAdEdit.setEnabled(false);
		showAdEdit.setVisibility(View.VISIBLE);
		commitBtn.setText(getString(R.string.press_mode));
		loadSound();

		viewSetValue();
		viewSetListener();

	}

	@Override
	protected void initTitleBar() {
		mTextTitle = (TextView) findViewById(R.id.title_text);
		mTextTitle.setText(getString(R.string.redpocket_text));
	}

	private void loadSound() {
		// At most two streams play at once, on the system audio stream.
		soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
		initSoundPool();
		audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// This activity is the listener, so onSpeechFinish drives the coupon step after the reward
		// is spoken.
		speechSynthesizer = new SpeechSynthesizer(AdPressDetailActivity.this, "holder", this);
		CommonUtil.voiceParams(AdPressDetailActivity.this, speechSynthesizer);
	}

	/** 加载声音池 **/
	private void initSoundPool() {
		// The sound file is loaded on a background thread. Its sound id is stored under key 0,
		// which the handler plays; it stops the stream that the last play returned.
		new Thread() {
			public void run() {
				try {
					soundPoolMap.put(0, soundPool.load(getAssets().openFd("sound/typewriter.wav"), 1));
				} catch (IOException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	private String isCoupon;
	private String isReceiveCoupon;
	private String couponContent;
	private String couponImgString = "";
	private GetCouponDialog commonDialog = null;
	private String merCouponId;
	private String merId;

	/**
	 * 初始化控件的默认值
	 */
	private void viewSetValue() {
		// Any exception while reading the intent is only printed, leaving fields at their
		// defaults, e.g. adContent stays "".
		try {
			channel = getIntent().getStringExtra("channel");
			adBean = (AdDetailBean) getIntent().getExtras().getSerializable("adBean");
			// The trimmed text is what the handler reveals and what STOP_TAG compares the shown
			// text against.
			adContent = adBean.content.trim();
			isReceiveCoupon = adBean.getIsReceiveCoupon();
			couponContent = adBean.getCouponInfo();
			couponImgString = adBean.getCouponPic();
			adId = String.valueOf(adBean.getAdId());
			merId = String.valueOf(adBean.getMerId());
			merCouponId = String.valueOf(adBean.getMerCouponId());
			// The logo opens a preview only when the ad has a picture.
			if (!StringHelper.isEmpty(adBean.pic)) {
				logoImg.setOnClickListener(this);
			}
			CommonUtil.autoSetImageViewHeightDeault(this, adBean.pic, logoImg, R.drawable.ic_default_adpic);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only push ads refresh coupon state from the server; the reply arrives in mAdDetailCall.
		if (channel.equals("1")) {// 推送广告
			new AdContentTask(AdPressDetailActivity.this, mAdDetailCall).execute(adId);
		}
	}

	/**
	 * 广告详细界面网络请求返回
	 **/
	private Callback<AdContentBean> mAdDetailCall = new Callback<AdContentBean>() {
		@Override
		public void onFinish(AdContentBean t) {
			try {
				// Overwrites the coupon fields taken from the intent; couponImgString keeps its
				// intent value. isCoupon is stored in adBean, where isReceiveCoupon reads it
				// later.
				isReceiveCoupon = t.getIsReceiveCoupon();
				couponContent = t.getCouponInfo();

				adBean.setIsCoupon(t.getIsCoupon());
				adBean.setCouponInfo(t.getCouponInfo());
				adBean.setIsReceiveCoupon(t.getIsReceiveCoupon());
				merCouponId = String.valueOf(t.getMerCouponId());
				merId = String.valueOf(t.getMerId());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	private void viewSetListener() {
		descriText.setOnClickListener(this);
		commitBtn.setOnTouchListener(mOnTouchListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The preview gets a one-item list and starts at index 0.
		case R.id.logoImg:
			ArrayList<String> logoList = new ArrayList<String>();
			logoList.add(adBean.pic);
			CommonUtil.previewBigPic(this, 0, logoList);
			break;
		case R.id.descriText:
			CommonUtil.showCommonDialog(this, getString(R.string.describtion), getString(R.string.ad_press_operation));
			break;
		default:
			break;
		}
	}

	/**
	 * 上传广告
	 */
	private void commitAd() {
		// Without ad content or a login nothing is sent and the button stays enabled.
		if (!StringHelper.isEmpty(adBean.content)) {
			if (CommonUtil.isLogined(mContext)) {
				// Disabled while the request runs so another release cannot send it again;
				// onFinish re-enables it only on failure.
				commitBtn.setEnabled(false);
				new CommonOrderTask(mContext, AdPressDetailActivity.this, "0075").execute(adId,
						channel);
			}
		}
	}

	@Override
	public void onFinish(CommonBean t) {
		// A null result means the request got no usable reply.
		if (t == null) {
			CommonUtil.internetServerError(mContext);
			commitBtn.setEnabled(true);
		} else {
			String code = t.getCode();
			String msg = t.getMsg();
			if ("0000".equals(code)) {
				// Speaks the reward; when speech ends, onSpeechFinish continues with the coupon
				// decision.
				CommonUtil.adSuccessPlay(speechSynthesizer, String.format(getString(R.string.reward_play),
						adBean.getMoneyEveryTime()));
				rewardText.setText(String.format(getString(R.string.reward_admoney), adBean.moneyEveryTime));
				Animation anim = AnimationUtils.loadAnimation(AdPressDetailActivity.this, R.anim.scale_enter_anim);
				rewardText.setVisibility(View.VISIBLE);
				rewardText.startAnimation(anim);
				// Hides the animated reward text 1000 ms after it appears.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (speechSynthesizer != null) {
			// Stops any reward speech still playing when the screen closes.
			speechSynthesizer.cancel();
		}
	}

	/*** 按压逐字显示广告语，松开后提交 ***/
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Silent or vibrate mode would mute the typing sound, so the user is warned once.
				if (isfirst && audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
					Manager.getInstance().toastInfo(getString(R.string.vibrate_mute_advice));
					isfirst = false;
				}
				commitBtn.setText(getString(R.string.long_pressing_speak));
				// A new Timer per press: first tick after 100 ms, then every 280 ms. A
				// 10-character ad is fully shown after 100 + 9 × 280 = 2620 ms of holding.
				timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						// The Timer runs on its own thread, so it posts to the handler, which
						// updates views on the main thread.
						handler.sendEmptyMessage(UPDATE_TAG);
					}
				}, 100, 280);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				handler.sendEmptyMessage(STOP_TAG);
				break;
			default:
				break;
			}
			// Returning false leaves the event unconsumed.
			return false;
		}
	};
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_TAG:
				// count keeps growing while the button is held; past the text length, ticks only
				// change the button label.
				count++;
				if (count <= adContent.length()) {
					streamId = soundPool.play(soundPoolMap.get(0), 1, 1, 0, 0, 1.2f);
					// With "Hello" and count 3, the field shows "Hel".
					showAdEdit.setText(adContent.substring(0, count));
				} else {
					commitBtn.setText(getString(R.string.long_pressedfinish_speak));
				}
				break;
			case STOP_TAG:
				if (timer != null) {// 停止定时器
					timer.cancel();
				}
				// 上传或者清除内容
				String shownText = showAdEdit.getText().toString().trim();
				// Either an exact match or an equal length of the trimmed shown text counts as
				// complete.
				if (adContent.equals(shownText) || adContent.length() == shownText.length()) {
					commitBtn.setText(getString(R.string.long_pressedfinish));
					commitAd();
				} else {
					Manager.getInstance().toastInfo(getString(R.string.adpress_content_error));
					commitBtn.setText(getString(R.string.press_mode));
				}
				// Silences the typing sound of the last tick when the press ends.
				soundPool.stop(streamId);
				break;
			default:
				break;
			}
		};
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
		isReceiveCoupon();
	}

	/**
	 * isCoupon "1" closes the screen. isCoupon "0" with isReceiveCoupon "1" opens the coupon
	 * dialog. Every other combination, including null values, closes the screen.
	 */
	private void isReceiveCoupon() {
		isCoupon = adBean.getIsCoupon();
		if ("1".equals(isCoupon)) {
			finish();
		} else if ("0".equals(isCoupon)) {
			if ("0".equals(isReceiveCoupon)) {
				finish();
			} else if ("1".equals(isReceiveCoupon)) {
				commonDialog = new GetCouponDialog(mContext, R.style.add_dialog, couponContent, couponImgString,
						mMyDialogListener);
				commonDialog.showDialog();
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	private GetCouponDialog.MyDialogListener mMyDialogListener = new GetCouponDialog.MyDialogListener() {

		@Override
		public void onEnterMerchant() {
			// 查看商家信息
			Intent intent = new Intent(mContext, ActivityMerchantDetails.class);
			// The merchant screen gets merId, which mAdDetailCall may have replaced with the
			// server's value.
			intent.putExtra("merId", merId);
			startActivity(intent);
		}

		@Override
		public void onReceiveCoupon() {
			// 领取优惠券
			getCoupon();
		}
	};

	/**
	 * Sends request "0084" with the ad, coupon and merchant ids. On "0000" it toasts the message
	 * and closes this screen; otherwise it shows the server message and the dialog's screen stays
	 * open.
	 */
	private void getCoupon() {
		new CommonOrderTask(mContext, new com.obdania.moblie.task.Callback<CommonBean>() {

			@Override
			public void onFinish(CommonBean t) {
				if (t == null) {
					CommonUtil.internetServerError(AdPressDetailActivity.this);
				} else {
					String code = t.getCode();
					String msg = t.getMsg();
					if ("0000".equals(code)) {
						Manager.getInstance().toastInfo("领取优惠券" + msg);
						((Activity) mContext).finish();
					} else {
						Manager.getInstance().toastInfo(msg);
					}
				}
			}
		}, "0084").execute(adId, merCouponId, merId);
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

}
