/*
 * Runs the home screen: a banner carousel for the current city, a grid of nearby merchant
 * discounts, and a shake (or a tap on the red-pocket image) that fetches one ad near the user and
 * opens its detail screen. initView wires the views, starts the banner request, loads two sounds
 * on a separate thread and creates the shake and location helpers. locationGPS stores in
 * mIsMerchant whether a merchant list or an ad is wanted, then either reuses the cached
 * coordinates or asks the location manager, whose listener calls getMerchantOrAdDetail. The ad
 * result is routed by market type, then by ad type, to a detail activity. onResume reloads the
 * banner when the city changes, restarts shake listening and refreshes the merchant grid; onPause
 * and onDestroy stop shaking.
 */
package com.obdania.moblie.show.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.obdania.moblie.R;
import com.obdania.moblie.adapter.MerchantDiscountAdapter;
import com.obdania.moblie.bannergallery.ViewPagerGallery;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.bean.AdDetailBean;
import com.obdania.moblie.bean.HomeGalleryBean;
import com.obdania.moblie.details.AdDetailActivity;
import com.obdania.moblie.details.AdPlayDetailActivity;
import com.obdania.moblie.details.AdPressDetailActivity;
import com.obdania.moblie.details.AdReadDetailActivity;
import com.obdania.moblie.details.NewsCouponDetailActivity;
import com.obdania.moblie.manager.LocationPositionManager;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.GetAdTask;
import com.obdania.moblie.task.GetHomeGalleryTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;
import com.obdania.moblie.view.MyGridView;
import com.obdania.moblie.view.ShakeListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 首页
 */
public class ShowActivity extends BaseActivity implements View.OnClickListener {

	/** 当前activity上下文 **/
	private Context mContext;
	/** 广告 **/
	private ViewPagerGallery mViewPager;
	private TextView titleText;
	private ImageView mRedPocketImg;
	private ImageView mNewsImg;
	private MyGridView merchantGridView;
	private MerchantDiscountAdapter mMerchantAdapter;

	private Vibrator mVibrator;

	/**
	 * Stopped on every shake and restarted only when the ad request returns null or code 4005, or
	 * in onResume, so one shake produces at most one ad request.
	 */
	private ShakeListener mShakeListener = null;

	private SoundPool soundPool;
	// Filled by the loading thread and read on the main thread; a sound not loaded yet is not played.
	private ConcurrentHashMap<Integer, Integer> soundPoolMap = new ConcurrentHashMap<Integer, Integer>();

	private LocationPositionManager mLocationManager;
	/**
	 * Empty means no usable fix. After a successful fix both values are cached, so later calls
	 * skip locating; a failed fix or no network resets them to empty.
	 */
	private String mLongitude = "";
	private String mLatitude = "";
	/**
	 * Set just before a location request and read when the location listener fires, so it decides
	 * whether that fix loads merchants or an ad; the most recent caller's value wins.
	 */
	private boolean mIsMerchant = false;

	/**
	 * Makes the first onResume go through locationGPS(true); later resumes use the cheaper
	 * branches of getMerchantDiscountList.
	 */
	private boolean mIsFirst = true;

	/**
	 * City code the banner was last loaded for; onResume compares it with the current one to avoid
	 * reloading the same banner.
	 */
	private String mCityCode;

	@Override
	protected void initView() {

		mContext = this;

		setContentView(R.layout.activity_show);

		Manager.getInstance().addActivity(this);

		initAd();

		loadSound();

		// Creates mShakeListener and mLocationManager, which onResume and locationGPS use without
		// null checks.
		viewSetListener();
	}

	@Override
	protected void initTitleBar() {

		findViewById(R.id.btn_back).setVisibility(View.GONE);

		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getString(R.string.show_title));
	}

	private void initAd() {

		mViewPager = (ViewPagerGallery) findViewById(R.id.logoGalleryImg);

		merchantGridView = (MyGridView) findViewById(R.id.merGridView);

		mRedPocketImg = (ImageView) findViewById(R.id.show_red_pocket_img);

		mNewsImg = (ImageView) findViewById(R.id.show_nearby_news_img);

		mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);

		mCityCode = Manager.getInstance().getCityCode();
		getGalleryImg();
	}

	private void getGalleryImg() {
		new GetHomeGalleryTask(mContext, mBannerCallBack).execute(Manager.getInstance().getCityCode());
	}

	/**
	 * 加载声音
	 */
	private void loadSound() {
		// Created on the main thread before the loader thread starts, so initSoundPool always
		// finds a pool; at most two sounds play at once, on the system stream.
		soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
		new Thread() {
			@Override
			public void run() {
				initSoundPool();
			};
		}.start();
	}

	/**
	 * 初始化声音池
	 */
	@SuppressWarnings("deprecation")
	private void initSoundPool() {

		try {

			// Key 0 holds the shake sound and key 1 the match sound; if opening the first file
			// throws, the second is never loaded, and both play sites check the key first.
			soundPoolMap.put(0, soundPool.load(getAssets().openFd("sound/shake_sound_male.mp3"), 1));
			soundPoolMap.put(1, soundPool.load(getAssets().openFd("sound/shake_match.mp3"), 1));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	private void viewSetListener() {

		mLocationManager = new LocationPositionManager();

		mShakeListener = new ShakeListener(this);
		mRedPocketImg.setOnClickListener(this);
		mNewsImg.setOnClickListener(this);

		mShakeListener.setOnShakeListener(mOnShakeListener);
	}

	/**
	 * 广告图片轮播
	 */
	private Callback<ArrayList<HomeGalleryBean>> mBannerCallBack = new Callback<ArrayList<HomeGalleryBean>>() {

		@Override
		public void onFinish(ArrayList<HomeGalleryBean> t) {

			// A null or empty list shows the server-error message and leaves the current banner as
			// it is.
			if (CommonUtil.isListEmpty(t)) {
				CommonUtil.internetServerError(mContext);

			} else if (!CommonUtil.isListEmpty(t)) {
				mViewPager.initCarouselImage(mContext, t);
			}
		}
	};

	/**
	 * 监听摇动
	 */
	private ShakeListener.OnShakeListener mOnShakeListener = new ShakeListener.OnShakeListener() {

		@SuppressWarnings("deprecation")
		@Override
		public void onShake() {

			if (soundPoolMap.containsKey(0)) {
				// Full volume on both channels, no loop, played at 1.2x speed.
				soundPool.play(soundPoolMap.get(0), 1, 1, 0, 0, 1.2f);
			}

			// Stops listening so further shakes while the request is pending do not start more
			// requests.
			mShakeListener.stop();

			// false selects the ad path in getMerchantOrAdDetail.
			locationGPS(false);
		}
	};

	/**
	 * 获取广告
	 */
	private Callback<AdDetailBean> mGetAdCallBack = new Callback<AdDetailBean>() {

		@SuppressWarnings("deprecation")
		@Override
		public void onFinish(AdDetailBean t) {

			CommonUtil.onfinishDialog();

			// A null result means no parsed response; listening restarts so the user can shake
			// again.
			if (t == null) {
				CommonUtil.internetServerError(mContext);

				mVibrator.cancel();
				mShakeListener.start();

			} else {
				String code = t.getCode();

				String adType = t.getMarketType();
				// Code 0000 plays the match sound, saves the ad id and navigates. Any code other
				// than 0000 or 4005 neither navigates nor restarts listening, so shaking resumes
				// only in the next onResume.
				if ("0000".equals(code)) {
					if (soundPoolMap.containsKey(1)) {
						soundPool.play(soundPoolMap.get(1), 1, 1, 0, 0, 1);
					}
					mVibrator.cancel();

					// getAd reads this id back and sends it with the next request.
					Manager.getInstance().saveString("newscouponid", t.getId());

					toAdTypeActivity(adType, t);

				} else if ("4005".equals(code)) {
					Manager.getInstance().toastInfo(getString(R.string.ad_null_info));

					mVibrator.cancel();
					mShakeListener.start();
				}

			}

		}
	};

	/**
	 * 获取广告
	 * 
	 * @param longitude
	 * @param latitude
	 */
	private void getAd(String longitude, String latitude) {

		// Arguments in order: longitude, latitude, city code, the constant "1" and the last saved
		// ad id (empty before the first success). The coordinates are empty strings when location
		// failed.
		new GetAdTask(mContext, mGetAdCallBack, null).execute(longitude, latitude, Manager.getInstance().getCityCode(), "1", Manager.getInstance().getString(
				"newscouponid", ""));
	}

	/**
	 * 跳转到红包或分享页面
	 * 
	 * @param t
	 */
	private void startToAd(AdDetailBean t) {

		Intent intent = new Intent();

		// For ad type "0", randomNumber(1, 2) picks the screen: "1" opens AdDetailActivity,
		// anything else opens AdPressDetailActivity.
		if ("0".equals(t.getAdType())) {
			if ("1".equals(CommonUtil.randomNumber(1, 2))) {
				intent.setClass(mContext, AdDetailActivity.class);
			} else {
				intent.setClass(mContext, AdPressDetailActivity.class);
			}

		} else if ("1".equals(t.getAdType())) {
			intent.setClass(mContext, AdPlayDetailActivity.class);

		} else if ("2".equals(t.getAdType())) {
			intent.setClass(mContext, AdReadDetailActivity.class);
		}

		intent.putExtra("adBean", t);
		intent.putExtra("channel", "0");
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.in_from_right);
	}

	/**
	 * 按广告类型跳转
	 * 
	 * @param adType
	 *            0红包或分享,1资讯,2优惠券
	 */
	protected void toAdTypeActivity(String adType, AdDetailBean t) {

		// Market types 1 and 2 open the same screen; any other value opens nothing, and shaking
		// stays stopped.
		if ("0".equals(adType)) { // 0红包或分享,1资讯,2优惠券
			startToAd(t);

		} else if ("1".equals(adType)) {
			startToNewsOrCoupon(t);

		} else if ("2".equals(adType)) {
			startToNewsOrCoupon(t);
		}
	}

	/**
	 * 跳转到优惠券或资讯
	 * 
	 * @param adBean
	 */
	private void startToNewsOrCoupon(AdDetailBean adBean) {

		Intent intent = new Intent();
		intent.setClass(mContext, NewsCouponDetailActivity.class);
		intent.putExtra("adBean", adBean);
		intent.putExtra("isMerchantActivity", "0");
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.in_from_right);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.show_red_pocket_img: // 摇红包
			// Takes the same path as a shake, but plays no sound and leaves the shake listener
			// running.
			locationGPS(false);
			break;

		case R.id.show_nearby_news_img: // 附近资讯
			CommonUtil.startToActivity(mContext, NearbyNewsActivity.class);
			break;
		}
	}

	/**
	 * 定位
	 * 
	 * @param isMerchantList
	 *            是否是商家列表
	 */
	private void locationGPS(boolean isMerchantList) {
		mIsMerchant = isMerchantList;
		// Locating happens only while either coordinate is empty; once both are set they are
		// reused for the rest of this activity's life.
		if (StringHelper.isEmpty(mLongitude) || StringHelper.isEmpty(mLatitude)) {
			mLocationManager.locationMyPosi(mContext, mOnLocationListener);
		} else {
			getMerchantOrAdDetail();// 获取商家或广告完成摇奖
		}
	}

	/**
	 * 获取商家或广告完成摇奖
	 */
	private void getMerchantOrAdDetail() {
		if (mIsMerchant) {
			mMerchantAdapter = new MerchantDiscountAdapter(mContext);
			mMerchantAdapter.setView(merchantGridView, mLongitude, mLatitude);
		} else {
			getAd(mLongitude, mLatitude);
		}
	}

	private LocationPositionManager.OnLocationListener mOnLocationListener = new LocationPositionManager.OnLocationListener() {

		@Override
		public void onSuccessedLocation(String longit, String lati, BDLocation location) {

			// 网络连接异常
			if (!Manager.getInstance().isConnect()) {

				mLongitude = "";
				mLatitude = "";

			} else {
				mLongitude = longit;
				mLatitude = lati;

				getMerchantOrAdDetail();// 获取商家或广告完成摇奖
			}
		}

		@Override
		public void onFailLocation() {

			mLongitude = "";
			mLatitude = "";

			// A failed fix still sends the merchant or ad request, with empty coordinates.
			getMerchantOrAdDetail();// 获取商家或广告完成摇奖
		};

		@Override
		public void onNoNetworkConnect() {

			mLongitude = "";
			mLatitude = "";
		};
	};

	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {

		super.onResume();

		// Reloads the banner only when the city code has changed since the last load.
		if (!Manager.getInstance().getCityCode().equals(mCityCode)) {
			mCityCode = Manager.getInstance().getCityCode();
			getGalleryImg();
		}

		// Paired with the stop in onPause, so shake events arrive only while the screen is in the
		// foreground.
		mShakeListener.start();

		getMerchantDiscountList();
	}

	private void getMerchantDiscountList() {
		if (mIsFirst) {
			mIsFirst = false;
			locationGPS(true);
		} else if (StringHelper.isEmpty(mLongitude) || StringHelper.isEmpty(mLatitude)) {
			mIsMerchant = true;
			mLocationManager.locationMyPosi(mContext, mOnLocationListener);
		} else {
			// A shake before the first fix turns that fix into an ad request, so the merchant
			// adapter may not exist yet.
			if (mMerchantAdapter == null) {
				mMerchantAdapter = new MerchantDiscountAdapter(mContext);
			}
			mMerchantAdapter.setView(merchantGridView, mLongitude, mLatitude);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mViewPager != null) {
			// The carousel runs only while the activity is visible, matching the stop in onStop.
			mViewPager.startCarouselImage();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mViewPager != null) {
			mViewPager.stopCarouselImage();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (mShakeListener != null) {
			mShakeListener.stop();
		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		if (mShakeListener != null) {
			mShakeListener.stop();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// When isExit reports the key as handled, the event is consumed and the default back
		// behaviour is skipped.
		if (CommonUtil.isExit(keyCode, event, mContext)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
