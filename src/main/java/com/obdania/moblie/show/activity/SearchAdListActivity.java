/*
 * Shows a list of ads in an XListView whose adapter is built after one location fix. onCreate
 * finds the views and calls locationGPS. Its callback resets XListView.mIsLoadMoreFinished and
 * creates an AdListAdapter with the coordinates, or with empty strings when no location comes
 * back. getAdListAdapter then attaches the adapter. A network-exception fix builds no adapter, so
 * the list stays empty. onResume refreshes the list when the static isCommitAd flag has been set.
 */
package com.obdania.moblie.show.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obdania.moblie.R;
import com.obdania.moblie.adapter.AdListAdapter;
import com.obdania.moblie.listview.XListView;
import com.obdania.moblie.utils.Manager;
import com.umeng.analytics.MobclickAgent;

/**
 * @classname : SearchAdListActivity
 */
public class SearchAdListActivity extends Activity implements View.OnClickListener {

	private ImageView btnBack;
	private TextView titleText;

	private String lati;
	private String longit;
	/**
	 * Read and cleared in onResume. It triggers one refresh when the page comes back.
	 */
	public static boolean isCommitAd = false;
	XListView xlistView;
	AdListAdapter adListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the coupon layout, which must contain the xlistView id looked up in init.
		setContentView(R.layout.activity_mycoupon);

		init();
		onclik();
		locationGPS();
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		Manager.getInstance().addActivity(this);

		btnBack = (ImageView) findViewById(R.id.btn_back);
		titleText = (TextView) findViewById(R.id.title_text);

		xlistView = (XListView) findViewById(R.id.xlistView);
	}

	/**
	 * 点击监听事件
	 */
	private void onclik() {
		titleText.setText(R.string.ad_list_text);

		btnBack.setOnClickListener(this);
	}

	/**
	 * 百度定位获取位置信息，定位后加载列表
	 */
	public void locationGPS() {

		LocationClient mLocationClient = new LocationClient(getApplicationContext());
		BDLocationListener myListener = new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					// Only a toast here; adapterListAdapter stays null, so onResume refreshes are
					// also skipped.
					if (location.getLocType() == BDLocation.TypeNetWorkException) {
						Manager.getInstance().toastInfo(getString(R.string.waiting_no_net));
					} else {
						longit = String.valueOf(location.getLongitude());
						lati = String.valueOf(location.getLatitude());
						// 解除停止加载数据
						XListView.mIsLoadMoreFinished = false;
						// The adapter gets the list view and the coordinates as strings.
						adListAdapter = new AdListAdapter(SearchAdListActivity.this, xlistView, longit, lati);
						getAdListAdapter();

					}
				} else {
					// 解除停止加载数据
					XListView.mIsLoadMoreFinished = false;

					// 显示搜索结果列表
					adListAdapter = new AdListAdapter(SearchAdListActivity.this, xlistView, "", "");
					getAdListAdapter();
				}

				// Stops after the first result, so the 5000 ms scan span does not rebuild the
				// adapter again.
				if (null != mLocationClient) {
					mLocationClient.unRegisterLocationListener(this);
					mLocationClient.stop();
				}
			}
		};

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");
		option.setIsNeedAddress(true);
		option.setCoorType("bd09ll");
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setScanSpan(5000);
		mLocationClient.setLocOption(option);

		mLocationClient.registerLocationListener(myListener);
		mLocationClient.start();

	}

	/**
	 * Description:数据加载
	 */
	private void getAdListAdapter() {

		// Attaches the adapter built in the location callback. It must not run before that
		// callback, since the adapter starts out null.
		adListAdapter.setView(xlistView);
		adListAdapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回点击事件
		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Before the first fix the adapter is null, so the flag stays set until a later resume can
		// use it.
		if (adListAdapter != null && isCommitAd) {
			getAdListAdapter();
			isCommitAd = false;

		}
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);          //统计时长

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

}
