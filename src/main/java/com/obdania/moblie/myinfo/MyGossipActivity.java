/*
 * Shows a pull-to-refresh list through a GossipAdapter, reusing the activity_mycoupon layout, and
 * reloads it when a screen started for request code 1142 returns without being cancelled. initView
 * stores the context, registers the activity with the Manager singleton, binds the views and then
 * builds the adapter; setAdapter passes the list and refresh layout to the adapter, along with a
 * flag for whether this load is a refresh.
 */
package com.obdania.moblie.myinfo;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.adapter.GossipAdapter;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.pulltorefresh.PullToRefreshLayout;
import com.obdania.moblie.pulltorefresh.PullableListView;
import com.obdania.moblie.utils.Manager;

public class MyGossipActivity extends BaseActivity{
	private TextView titleText;
	private Context mContext;
	private PullableListView listView;
	private PullToRefreshLayout refreshLayout;
	private GossipAdapter gossipAdapter;

	@Override
	protected void initView() {
		mContext = MyGossipActivity.this;
		Manager.getInstance().addActivity(this);
		setContentView(R.layout.activity_mycoupon);
		listView = (PullableListView) findViewById(R.id.content_view);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		viewSetValue();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result leaves the list untouched; any other result code goes on to the
		// request-code switch.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		case 1142:
			setAdapter(true);
			break;

		default:
			break;
		}
	}
	@Override
	protected void initTitleBar() {
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.my_gossip_text);
	}

	private void viewSetValue() {
		// The adapter must exist before setAdapter runs, because setAdapter dereferences it
		// straight away.
		gossipAdapter = new GossipAdapter(mContext, true);
		setAdapter(false);
	}
	private void setAdapter(boolean isOnRefresh) {
		// The flag is false on the first load and true when called from onActivityResult, and goes
		// unchanged to the adapter's setView.
		gossipAdapter.setView(isOnRefresh, listView, refreshLayout);
		gossipAdapter.notifyDataSetChanged();
	}
}
