/*
 * Shows an ad text for the user to read aloud, records their speech and rewards them when the
 * recognized words match the ad closely enough. initView sets up the speech engines, fills the
 * views from the "adBean" intent extra and wires the read button: pressing it changes the label, a
 * long press starts recognition, and releasing it ends capture. A final result is scored against
 * the ad text and, if it passes and the user is logged in, sent with order code "0075". A success
 * reply speaks a reward message, and when that speech finishes the page either closes or offers a
 * coupon, claimed with code "0084".
 */
package com.obdania.moblie.details;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.SpeechSynthesizerListener;
import com.baidu.speechsynthesizer.publicutility.SpeechError;
import com.baidu.voicerecognition.android.Candidate;
import com.baidu.voicerecognition.android.VoiceRecognitionClient;
import com.baidu.voicerecognition.android.VoiceRecognitionConfig;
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
import java.util.List;

/**
 * 朗读广告
 */
public class AdReadDetailActivity extends BaseActivity implements View.OnClickListener, SpeechSynthesizerListener, Callback<CommonBean> {
    private ImageView logoImg;
    private TextView descriText, descrText, rewardText;
    private Button commitBtn;
    /**
     * Starts as an empty string and is replaced by the ad's coupon picture in viewSetValue; it is
     * passed to the coupon dialog.
     */
    private String couponImgString = "";
    // 语音识别 自定义监听器
    private VoiceRecognitionClient mASREngine;// 语音识别
    /**
     * Last final recognition text, set by the listener when a complete result arrives.
     */
    private String result = "";
    private MyVoiceRecogListener mListener = new MyVoiceRecogListener();
    private TextView mTextTitle;
    private AdDetailBean adBean;
    private MyTextView adEdit;
    private SpeechSynthesizer speechSynthesizer;

    /**
     * String forms of the ad's ids and coupon flags. The coupon fields come from the intent bean
     * and are overwritten by the AdContentTask reply when channel is "1".
     */
    private String channel, adId, isCoupon, isReceiveCoupon, couponContent, merCouponId, merId;
    private Context mContext;
    /**
     * Score from the last commitAd. onFinish reads it again to pick the reward label, so it is
     * always set before the order task is started.
     */
    private Double resultMatch;
    private GetCouponDialog commonDialog = null;
    // 汉字转拼音
    private ChineseSpelling finder = ChineseSpelling.getInstance();

    @Override
    protected void initView() {
        mContext = this;
        Manager.getInstance().addActivity(this);
        setContentView(R.layout.activity_addetail);

        adEdit = (MyTextView) findViewById(R.id.adEdit);
        descriText = (TextView) findViewById(R.id.descriText);
        rewardText = (TextView) findViewById(R.id.rewardText);
        descrText = (TextView) findViewById(R.id.descrText);
        logoImg = (ImageView) findViewById(R.id.logoImg);
        commitBtn = (Button) findViewById(R.id.commitBtn);
        adEdit.setEnabled(false);
        adEdit.setVisibility(View.VISIBLE);
        commitBtn.setText(getString(R.string.read_mode));

        // The engines are created before viewSetListener attaches the listeners, because the touch
        // and long-press handlers call mASREngine directly.
        loadSound();
        viewSetValue();
        viewSetListener();
    }

    @Override
    protected void initTitleBar() {
        mTextTitle = (TextView) findViewById(R.id.title_text);
        mTextTitle.setText(getString(R.string.redpocket_text));
    }

    // 初始化语音
    private void loadSound() {
        // 1.语音识别引擎
        mASREngine = VoiceRecognitionClient.getInstance(this);// 语音识别网络初始化
        mASREngine.setTokenApis("YOUR_API_KEY", "YOUR_SECRET_KEY");// 语音识别参数
        // 2.语音合成引擎
        speechSynthesizer = new SpeechSynthesizer(this, "holder", this);// 语音合成
        // The same synthesizer later speaks the reward text. This activity is its listener, so
        // onSpeechFinish can drive the coupon step.
        CommonUtil.voiceParams(this, speechSynthesizer);
    }

    private void viewSetValue() {
        try {
            // All intent reads share one try block. If the extras or bean are missing, the
            // exception is dropped and the remaining fields keep their defaults.
            adBean = (AdDetailBean) getIntent().getExtras().getSerializable("adBean");
            channel = getIntent().getStringExtra("channel");
            adEdit.setText(adBean.content.trim());
            this.isReceiveCoupon = this.adBean.getIsReceiveCoupon(); // 是否领取优惠券
            this.couponContent = this.adBean.getCouponInfo(); // 优惠券的内容
            this.couponImgString = this.adBean.getCouponPic();
            this.adId = String.valueOf(adBean.getAdId());
            this.merId = String.valueOf(adBean.getMerId());
            this.merCouponId = String.valueOf(adBean.getMerCouponId());
            // The picture is clickable only when the ad has one, so onClick never previews an
            // empty path; the image view is still filled, falling back to the default drawable.
            if (!StringHelper.isEmpty(adBean.pic)) {
                logoImg.setOnClickListener(this);
            }
            CommonUtil.autoSetImageViewHeightDeault(this, adBean.pic, logoImg, R.drawable.ic_default_adpic);
        } catch (Exception e) {

        }
        // For channel "1" the ad details are fetched again, and mAdDetailCall replaces the coupon
        // fields. The coupon decision after reading then uses the server reply if it has arrived.
        if (channel.equals("1")) {
            new AdContentTask(mContext, mAdDetailCall).execute(adId);
        }
    }

    private void viewSetListener() {
        descriText.setOnClickListener(this);
        // The touch listener returns false, so the button still detects the long press that starts
        // recognition; the two listeners work as a pair.
        commitBtn.setOnTouchListener(mOnTouchListener);
        commitBtn.setOnLongClickListener(mOnLongClickListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.logoImg:
            ArrayList<String> logoList = new ArrayList<String>();
            logoList.add(adBean.pic);
            CommonUtil.previewBigPic(this, 0, logoList);
            break;

        case R.id.descriText:
            CommonUtil.showCommonDialog(this, getString(R.string.describtion), getString(R.string.ad_read_operation));
            break;
        default:
            break;
        }
    }

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Releasing the button tells the engine the user has stopped speaking and restores the
            // idle label; the result then arrives through mListener.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                commitBtn.setText(getString(R.string.read_mode));
                mASREngine.speakFinish();
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                commitBtn.setText(getString(R.string.loading_content));
            }
            return false;
        }

    };
    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            commitBtn.setText(getString(R.string.lose_finish));
            // 语音识别
            VoiceRecognitionConfig config = new VoiceRecognitionConfig();
            config.setProp(20000);
            config.setLanguage("cmn-Hans-CN"); // 设置语言中文
            config.enableBeginSoundEffect(R.raw.bdspeech_recognition_start); // 设置识别开始提示音
            config.enableEndSoundEffect(R.raw.bdspeech_speech_end); // 设置识别结束提示音
            config.setSampleRate(8000); // 设置采样率(语音质量高低)
            // A non-zero return means recognition did not start. The toast then tells a missing
            // network connection apart from any other start failure.
            int code = mASREngine.startVoiceRecognition(mListener, config);
            if (code != 0) {
                if (!Manager.getInstance().isConnect()) {
                    Manager.getInstance().toastInfo(getString(R.string.waiting_no_net));
                } else {
                    Manager.getInstance().toastInfo(getString(R.string.start_faliure));
                }
            }
            return false;
        }

    };

    /**
     * 接收结果
     */
    class MyVoiceRecogListener implements VoiceRecognitionClient.VoiceClientStatusChangeListener {

        @Override
        public void onClientStatusChange(int status, Object obj) {
            switch (status) {
            case 0:
                commitBtn.setText(getString(R.string.lose_finish));
                break;
            case 5:
                String result = updateRecognitionResult(obj);// 识别完成结果
                AdReadDetailActivity.this.result = result;
                // The final text is stored and passed straight to commitAd, which scores it
                // against the ad.
                commitAd(result);
                break;
            case 10:
                updateRecognitionResult(obj);// 识别的中间结果,用户可选择作为第一识别结果进行显示，这里没有显示
                break;
            case 61440:
                // For this status the session is stopped and the button goes back to its idle
                // label.
                mASREngine.stopVoiceRecognition();
                commitBtn.setText(getString(R.string.read_mode));
                break;
            default:
                break;
            }

        }

        @Override
        public void onError(int errorType, int errorCode) {
            // Each listed error code maps to a string resource; for any other code the toast gets
            // an empty message.
            String msg = "";
            // 按错误码显示对应提示
            switch (errorCode) {
            case 131074:
                msg = getString(R.string.no_speak);
                break;
            case 131075:
                msg = getString(R.string.short_speak);
                break;
            case 131076:
                msg = getString(R.string.long_speak);
                break;
            case 196609:
                msg = getString(R.string.device_error);
                break;
            case 196610:
                msg = getString(R.string.voice_pause);
                break;
            case 262145:
                msg = getString(R.string.waiting_no_net);
                break;
            case 339973:
                msg = getString(R.string.voice_lowquality);
                break;
            default:
                break;
            }
            Manager.getInstance().toastInfo(msg);
        }

        @Override
        public void onNetworkStatusChange(int status, Object obj) {
        }
    }

    // 结果处理
    private String updateRecognitionResult(Object result) {
        // Returns the recognized text. For a list of candidate lists, the top candidate of each
        // sentence is joined, so [[A, B], [C]] gives "AC". For a flat list, only the first
        // element's toString is used. Null or an empty list gives null.
        if (result != null && result instanceof List) {
            List results = (List) result;
            if (results.size() > 0) {
                if (results.get(0) instanceof List) {
                    // Only the first element is checked; the cast assumes every element is a
                    // candidate list.
                    List<List<Candidate>> sentences = (List<List<Candidate>>) result;
                    StringBuffer sb = new StringBuffer();
                    for (List<Candidate> candidates : sentences) {
                        // Null or empty sentences add nothing to the text.
                        if (candidates != null && candidates.size() > 0) {
                            Candidate candidate = candidates.get(0);
                            sb.append(candidate.getWord());
                        }
                    }
                    return sb.toString();
                } else {
                    return results.get(0).toString();
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    private void commitAd(String result) {
        // The button stays disabled while a score or submit is pending. The low-score,
        // not-logged-in and failed-reply paths re-enable it, and success leaves it disabled.
        commitBtn.setEnabled(false);
        if (!StringHelper.isEmpty(adBean.content)) {
            // Both texts go through StringHelper.formatSignal before matching, so only the
            // remaining characters are compared; a null result is passed on as null.
            String noSignalAd = StringHelper.formatSignal(adBean.content.trim());
            String noSignalResult = StringHelper.formatSignal(result == null ? null : result.trim());
            // isMatch returns a Double score. A score equal to ConfigManager.ADREAD_DOUBLE still
            // counts as a failed reading.
            resultMatch = finder.isMatch(noSignalAd, noSignalResult);
            System.out.println("匹配度是" + resultMatch);
            if (resultMatch <= ConfigManager.ADREAD_DOUBLE) {
                Manager.getInstance().toastInfo(getString(R.string.readad_content_error));
                commitBtn.setEnabled(true);
            } else {
                if (CommonUtil.isLogined(mContext)) {
                    // Submits the reading with order code "0075", the ad id and the channel; the
                    // reply comes back to onFinish in this activity.
                    new CommonOrderTask(mContext, this, "0075").execute(adId, channel);
                } else {
                    // Without a login nothing is submitted, and the user can try again.
                    commitBtn.setEnabled(true);
                }
            }
        }
    }

    // 朗读广告回调
    @Override
    public void onFinish(CommonBean t) {
        // A null reply is treated as a network or server error.
        if (t == null) {
            CommonUtil.internetServerError(this);
            commitBtn.setEnabled(true);
        } else {
            String status = t.getCode();
            String msg = t.getMsg();
            if ("0000".equals(status)) {
                // The reward message is spoken. When speech ends, onSpeechFinish calls
                // isReceiveCoupon, which closes the page or shows the coupon dialog.
                CommonUtil.adSuccessPlay(speechSynthesizer, String.format(getString(R.string.reward_play), adBean.getMoneyEveryTime()));
                rewardText.setText(String.format(getString(R.string.reward_admoney), adBean.moneyEveryTime));
                // The label depends on the saved score, which already passed the threshold. For
                // example, 0.9 gives the first label, 0.7 gives the second, and 0.6 or less gives
                // the third.
                if (resultMatch > 0.8) {
                    descrText.setText(String.format(getString(R.string.read_reward_admoney), "百灵鸟"));
                } else if (resultMatch > 0.6) {
                    descrText.setText(String.format(getString(R.string.read_reward_admoney), "喜鹊"));
                } else {
                    descrText.setText(String.format(getString(R.string.read_reward_admoney), "小麻雀"));
                }
                // 动画
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.scale_enter_anim);
                rewardText.setVisibility(View.VISIBLE);
                descrText.setVisibility(View.VISIBLE);
                rewardText.startAnimation(anim);
                // The reward texts are hidden again 1000 ms after being shown, while the scale
                // animation runs on rewardText.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        rewardText.setVisibility(View.GONE);
                        descrText.setVisibility(View.GONE);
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
        // Cancels any speech still playing when the page is destroyed.
        if (speechSynthesizer != null) {
            speechSynthesizer.cancel();
        }

        VoiceRecognitionClient.getInstance(getApplicationContext());
        // Releases the recognition client obtained in loadSound.
        VoiceRecognitionClient.releaseInstance();// 释放识别对象
    }

    /**
     * 语音合成回调
     */
    @Override
    public void onBufferProgressChanged(SpeechSynthesizer synthesizer, int current) {
    }

    @Override
    public void onCancel(SpeechSynthesizer synthesizer) {
    }

    @Override
    public void onError(SpeechSynthesizer synthesizer, SpeechError error) {
    }

    @Override
    public void onNewDataArrive(SpeechSynthesizer synthesizer, byte[] data, boolean hasMore) {
    }

    @Override
    public void onSpeechFinish(SpeechSynthesizer synthesizer) {
        // Reaching the end of the spoken reward moves on to the coupon decision.
        isReceiveCoupon();
    }

    @Override
    public void onSpeechPause(SpeechSynthesizer synthesizer) {
    }

    @Override
    public void onSpeechProgressChanged(SpeechSynthesizer synthesizer, int current) {
    }

    @Override
    public void onSpeechResume(SpeechSynthesizer synthesizer) {
    }

    @Override
    public void onSpeechStart(SpeechSynthesizer synthesizer) {
    }

    @Override
    public void onStartWorking(SpeechSynthesizer synthesizer) {
    }

    private GetCouponDialog.MyDialogListener mMyDialogListener = new GetCouponDialog.MyDialogListener() {

        @Override
        public void onEnterMerchant() {
            // Opens the merchant page with merId, which mAdDetailCall may have refreshed.
            Intent intent = new Intent(mContext, ActivityMerchantDetails.class);
            intent.putExtra("merId", merId);
            startActivity(intent);
        }

        @Override
        public void onReceiveCoupon() {
            getCoupon();
        }
    };

    /**
     * 领取优惠券和返回上一级页面
     */
    private void isReceiveCoupon() {
        // Only isCoupon "0" together with isReceiveCoupon "1" shows the coupon dialog. Every other
        // combination, including null values, closes the page.
        isCoupon = this.adBean.getIsCoupon();
        if ("1".equals(isCoupon)) {
            finish();
        } else if ("0".equals(isCoupon)) {
            if ("0".equals(isReceiveCoupon)) {
                finish();
            } else if ("1".equals(isReceiveCoupon)) {
                // The dialog reports back through mMyDialogListener, either to enter the merchant
                // page or to claim the coupon.
                commonDialog = new GetCouponDialog(mContext, R.style.add_dialog, couponContent, couponImgString, mMyDialogListener);
                commonDialog.showDialog();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * 领取优惠券
     */
    private void getCoupon() {
        // Claims the coupon with order code "0084", sending the ad, coupon and merchant ids; the
        // reply goes to mCallBack.
        new CommonOrderTask(mContext, mCallBack, "0084").execute(adId, merCouponId, merId);
    }

    /**
     * 领取优惠券回调
     */
    private Callback<CommonBean> mCallBack = new Callback<CommonBean>() {

        @Override
        public void onFinish(CommonBean t) {
            if (t != null) {
                String status = t.getCode();
                String msg = t.getMsg();
                if ("0000".equals(status)) {
                    // On success the server message is shown and the page closes; otherwise only
                    // the message is shown and the page stays open.
                    Manager.getInstance().toastInfo("领取优惠券" + msg);
                    finish();
                } else {
                    Manager.getInstance().toastInfo(msg);
                }
            } else {
                CommonUtil.internetServerError(mContext);
            }
        }

    };

    /**
     * 广告详情
     */
    private Callback<AdContentBean> mAdDetailCall = new Callback<AdContentBean>() {

        @Override
        public void onFinish(AdContentBean t) {
            try {
                // Refreshes the coupon data in both the activity and adBean. isReceiveCoupon reads
                // isCoupon from adBean but the receive flag and content from the fields, so both
                // copies are set.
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

}
