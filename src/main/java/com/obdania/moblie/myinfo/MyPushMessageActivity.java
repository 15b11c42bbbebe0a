/*
 * Lists push messages in a pull-to-refresh list through a PushMessageAdapter and decides where
 * going back leads. viewSetValue reads an optional "pushMessage" extra from the launching intent.
 * backToFront just finishes when that extra is empty or absent, and otherwise starts
 * MainTabActivity before finishing. Both the title-bar back button and the hardware back key go
 * through backToFront, so they always behave the same.
 */
package com.obdania.moblie.myinfo;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.activity.MainTabActivity;
import com.obdania.moblie.adapter.PushMessageAdapter;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.pulltorefresh.PullToRefreshLayout;
import com.obdania.moblie.pulltorefresh.PullableListView;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;

public class MyPushMessageActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleText;

	private ImageView btnBack;

	private PullableListView listView;
	private PullToRefreshLayout refreshLayout;
	private PushMessageAdapter pushMessageAdapter;
	private Context mContext;
	/**
	 * Starts empty, so backToFront treats a launch without the extra as "no message" and only
	 * finishes.
	 */
	private String pushMessage = "";

	@Override
	protected void initView() {
		mContext = MyPushMessageActivity.this;
		setContentView(R.layout.activity_mycoupon);
		Manager.getInstance().addActivity(this);
		btnBack = (ImageView) findViewById(R.id.btn_back);
		listView = (PullableListView) findViewById(R.id.content_view);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		viewSetValue();
	}

	@Override
	protected void initTitleBar() {
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.push_news);
	}

	@Override
	public void onResume() {
		super.onResume();
		// btnBack gets its listener only here, so the listener is attached again on every resume.
		onclik();
	}

	private void onclik() {
		btnBack.setOnClickListener(this);
	}

	private void viewSetValue() {
		// getExtras() returns null when the intent has no extras, and the catch swallows the
		// resulting exception, leaving pushMessage at its initial value.
		try {
			pushMessage = getIntent().getExtras().getString("pushMessage");
		} catch (Exception e) {
		}
		pushMessageAdapter = new PushMessageAdapter(mContext);
		getPushAdapter();
	}

	private void getPushAdapter() {
		// Always a first load (false); this screen has no refresh path that passes true.
		pushMessageAdapter.setView(false, listView, refreshLayout);
		pushMessageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			backToFront();
			break;

		default:
			break;
		}
	}

	private void backToFront() {
		// Example: launched with pushMessage "x", back starts MainTabActivity and then finishes;
		// launched without it, back only finishes.
		if (StringHelper.isEmpty(pushMessage)) {
			finish();
		} else {
			Intent mainIntent = new Intent();
			mainIntent.setClass(mContext, MainTabActivity.class);
			startActivity(mainIntent);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN of the back key is consumed, and returning true skips the default
		// back handling. Every other key goes to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			backToFront();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
