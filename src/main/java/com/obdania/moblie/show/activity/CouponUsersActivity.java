/*
 * Shows a pull-to-refresh list for one merchant coupon. initView registers the activity with
 * Manager and inflates the layout. It then finds the list and refresh views, and viewSetValue
 * builds a CouponUsersAdapter from the intent's ids and those views, then binds it.
 */
package com.obdania.moblie.show.activity;

import android.content.Context;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.adapter.CouponUsersAdapter;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.pulltorefresh.PullToRefreshLayout;
import com.obdania.moblie.pulltorefresh.PullableListView;
import com.obdania.moblie.utils.Manager;

public class CouponUsersActivity extends BaseActivity{
	private TextView titleText;
	private PullableListView listView;
	private PullToRefreshLayout refreshLayout;
	private Context mContext;
	private String merId,merCouponId;
	private CouponUsersAdapter couponUsersAdapter;
	
	@Override
	protected void initView() {
		mContext = this;
		
		Manager.getInstance().addActivity(this);
		
		setContentView(R.layout.activity_mycoupon);
		listView = (PullableListView) findViewById(R.id.content_view);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// Runs only after both views are found, because the adapter's constructor and setView both
		// receive them.
		viewSetValue();
	}
 
	@Override
	protected void initTitleBar() {
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.coupon_users);
	}
 
	private void viewSetValue() {
		// The launching intent must carry extras under the keys "merId" and "couponId"; both
		// strings go unchanged into the adapter.
		merId = getIntent().getExtras().getString("merId");
		merCouponId = getIntent().getExtras().getString("couponId");
		couponUsersAdapter = new CouponUsersAdapter(mContext,merId,merCouponId, listView, refreshLayout);
		getCouponUserListAdapter();
	}
	
	private void getCouponUserListAdapter() {
		couponUsersAdapter.setView(false,listView, refreshLayout);
		couponUsersAdapter.notifyDataSetChanged();
	}

}
