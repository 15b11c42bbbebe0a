/*
 * Shows the merchants or apprentices the user has brought in, in a pull-to-refresh list that
 * reuses the coupon screen layout. The list kind comes from the "merOrApprentice" intent extra. It
 * picks the title, and the same value is passed to MyDevelopFriendAdapter, which is given the
 * views through setView.
 */
package com.obdania.moblie.myinfo;

import android.content.Context;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.adapter.MyDevelopFriendAdapter;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.pulltorefresh.PullToRefreshLayout;
import com.obdania.moblie.pulltorefresh.PullableListView;
import com.obdania.moblie.utils.Manager;

/**
 * 我拓展的朋友
 * 
 */
public class MyDevelopFriendsActivity extends BaseActivity
{
	private Context mContext;

	private PullableListView listView;

	private PullToRefreshLayout refreshLayout;

	private TextView titleText;

	private MyDevelopFriendAdapter mDevelopFrieAdapter;

	// 商家或徒弟
	private String merOrApprentice;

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

		// Only "0" gives the merchant title. Null or any other value gives the apprentice title.
		if ("0".equals(merOrApprentice))
			titleText.setText(R.string.developed_merchant);
		else
			titleText.setText(R.string.developed_apprentice);
	}

	private void viewSetValue()
	{
		try
		{
			// A missing extras bundle throws and is swallowed, which leaves merOrApprentice null.
			// The adapter is then built with null.
			merOrApprentice = getIntent().getExtras().getString(
					"merOrApprentice");
		} catch (Exception e)
		{
		}

		mDevelopFrieAdapter = new MyDevelopFriendAdapter(mContext,
				merOrApprentice);

		getDevelopFriendAdapter();
	}

	/**
	 * 获取我拓展商家或徒弟
	 */
	private void getDevelopFriendAdapter()
	{
		// Always called with false, because this screen has no reload path on resume.
		mDevelopFrieAdapter.setView(false, listView, refreshLayout);

		mDevelopFrieAdapter.notifyDataSetChanged();
	}
}
