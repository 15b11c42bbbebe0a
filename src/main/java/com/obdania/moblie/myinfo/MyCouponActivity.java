/*
 * Shows the logged-in user's coupons in a pull-to-refresh list. Loading and refreshing are handed
 * to CouponAdapter through setView. The public static flag isDeleteCoupon asks this screen to
 * reload when it resumes.
 */
package com.obdania.moblie.myinfo;

import android.content.Context;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.adapter.CouponAdapter;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.pulltorefresh.PullToRefreshLayout;
import com.obdania.moblie.pulltorefresh.PullableListView;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;

/**
 * 我的优惠券
 * 
 */
public class MyCouponActivity extends BaseActivity
{

	public static boolean isDeleteCoupon = false;

	private Context mContext;

	private PullableListView listView;

	private PullToRefreshLayout refreshLayout;

	private CouponAdapter couponAdapter;

	private TextView titleText;

	@Override
	protected void initView()
	{
		mContext = this;

		setContentView(R.layout.activity_mycoupon);

		Manager.getInstance().addActivity(this);

		listView = (PullableListView) findViewById(R.id.content_view);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);

		viewSetValue();
	}

	@Override
	protected void initTitleBar()
	{
		titleText = (TextView) findViewById(R.id.title_text);

		titleText.setText(R.string.coupon_activity);
	}

	private void viewSetValue()
	{
		// When the user is not logged in, no adapter is built. onResume then never reloads, even
		// if isDeleteCoupon is set.
		if (CommonUtil.isLogined(mContext))
		{
			couponAdapter = new CouponAdapter(mContext);

			getCouponAdapter(false);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Reloads with the refresh flag set. The flag is then cleared so later resumes don't
		// reload again.
		if (couponAdapter != null && isDeleteCoupon == true)
		{
			getCouponAdapter(true);

			isDeleteCoupon = false;
		}
	}

	/**
	 * 获取我的优惠券
	 */
	private void getCouponAdapter(boolean isOnRefresh)
	{
		// Passes the list and the refresh layout to the adapter each time, with a true flag for a
		// reload and a false flag for the first load.
		couponAdapter.setView(isOnRefresh, listView, refreshLayout);

		couponAdapter.notifyDataSetChanged();
	}
}
