/*
 * Shows a pull-to-refresh list of nearby items for the device's current position. initView
 * inflates the layout and calls getNewsList. Both coordinates start empty, so getNewsList asks
 * LocationPositionManager for a fix. The location listener then stores the coordinates and builds
 * a NearbyNewsAdapter bound to the list and the refresh layout. A failed fix still builds the
 * adapter, using whatever coordinates are held, which are empty on the first run.
 */
package com.obdania.moblie.show.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.obdania.moblie.R;
import com.obdania.moblie.adapter.NearbyNewsAdapter;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.manager.LocationPositionManager;
import com.obdania.moblie.pulltorefresh.PullToRefreshLayout;
import com.obdania.moblie.pulltorefresh.PullableListView;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;

/**
 * 功能描述： 附近资讯
 */

public class NearbyNewsActivity extends BaseActivity implements
		View.OnClickListener {

	private Context mContext;
	private TextView titleText;
	private ImageView btnBack;
	private PullableListView listView;
	private PullToRefreshLayout refreshLayout;
	private NearbyNewsAdapter newsAdapter;
	private LocationPositionManager mLocationManager;
	/**
	 * Empty until a location success callback fills them; getNewsList treats an empty value in
	 * either one as having no position yet.
	 */
	private String mLongitude = "";
	private String mLatitude = "";

	@Override
	protected void initView() {
		mContext = this;
		setContentView(R.layout.activity_mycoupon);
		Manager.getInstance().addActivity(this);

		btnBack = (ImageView) findViewById(R.id.btn_back);
		listView = (PullableListView) findViewById(R.id.content_view);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);

		btnBack.setOnClickListener(this);

		getNewsList();
	}

	/**
	 * 
	 * 方法功能 获取附近资讯列表
	 */
	private void getNewsList() {
		mLocationManager = new LocationPositionManager();
		listView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.background_grey)));
		// setDividerHeight takes pixels, so the 15-pixel grey gap between rows is not scaled for
		// screen density.
		listView.setDividerHeight(15);
		if (!StringHelper.isEmpty(mLongitude)
				&& !StringHelper.isEmpty(mLatitude))
			getNewsAdapter();
		else
			mLocationManager.locationMyPosi(mContext, mOnLocationListener);
	}

	@Override
	protected void initTitleBar() {

		titleText = (TextView) findViewById(R.id.title_text);

		titleText.setText(R.string.nearby_news);
	}

	/**
	 * 
	 * 方法功能 设置附近资讯适配器
	 */

	private void getNewsAdapter() {
		// A new adapter is created on each call and replaces any earlier one; setView is given
		// false as its refresh flag together with the list and refresh layout it drives.
		newsAdapter = new NearbyNewsAdapter(mContext, mLongitude,
				mLatitude);
		newsAdapter.setView(false, listView, refreshLayout);

		newsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 描述：定位参数
	 */
	private LocationPositionManager.OnLocationListener mOnLocationListener = new LocationPositionManager.OnLocationListener() {

		@Override
		public void onSuccessedLocation(String longit, String lati,
				BDLocation location) {
			mLongitude = longit;
			mLatitude = lati;

			getNewsAdapter();
		}

		@Override
		public void onFailLocation() {
			// Without a position the adapter is still built so the screen is not left empty; the
			// coordinates keep their previous values.
			getNewsAdapter();
		}

		@Override
		public void onNoNetworkConnect() {

		}

	};
}
