/*
 * Shows a member list from an ActivityMemberAdapter built with the fixed code "0040" and Manager's
 * session id, and lets the user open SearchGentlemanActivity from a visible add image. initView
 * inflates the layout, attaches this activity as the image's click listener, then builds and binds
 * the adapter. When a started screen returns result code 1125 or 1126, the same adapter is bound
 * to the list again and notified rather than rebuilt.
 */
package com.obdania.moblie.show.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.adapter.ActivityMemberAdapter;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.utils.Manager;

public class GentleBookActivity extends BaseActivity implements View.OnClickListener{
	private TextView titleText;
	private ListView listView;
	private Context mContext;
	private ImageView addPersonImg;
	private ActivityMemberAdapter gentleBookAdapter;
	private String sessionId;

	@Override
	protected void initView() {
		mContext = this;
		
		Manager.getInstance().addActivity(this);
		setContentView(R.layout.activity_gentlehall);
		listView = (ListView) findViewById(R.id.listView);
		addPersonImg = (ImageView) findViewById(R.id.add_Img);
		addPersonImg.setVisibility(View.VISIBLE);
		
		viewClickListener();
		setValue();
	}

	@Override
	protected void initTitleBar() {
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getString(R.string.goodfriend));
	}
	
	private void viewClickListener(){
		addPersonImg.setOnClickListener(this);
	}
	
	private void setValue(){
		// The session id is read once here; every later rebind reuses the adapter built with this
		// value.
		sessionId = Manager.getInstance().getSessionId();
		
		getGentlemanBook();
	}
	
	private void getGentlemanBook(){
		// mContext was set to this activity in initView, so the cast to Activity holds.
		gentleBookAdapter = new ActivityMemberAdapter((Activity)mContext, "0040",sessionId);
		getFriendAdapter();
	}
	
	private void getFriendAdapter(){
		gentleBookAdapter.setView(listView);
		gentleBookAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code the returning screen set; 1125 and 1126 fall through to the
		// same rebind, and any other code changes nothing.
		switch (resultCode) {
		case 1125:
		case 1126:
			getFriendAdapter();
			break;
		default:
			break;
		} 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_Img:
			toSearchFriend();
			break;
		default:
			break;
		}
	}
	
	private void toSearchFriend(){
		Intent intent = new Intent();
		intent.setClass(this, SearchGentlemanActivity.class);
		// Request code 1125 is not read back, since onActivityResult looks only at the result
		// code.
		startActivityForResult(intent, 1125);
	}

}
