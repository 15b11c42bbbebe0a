/*
 * Lets the user edit a web address that the caller passes in the "wb" extra, then saves it with
 * AlterAmendNameTask. onCreate puts the incoming value in the field. Save normalizes the text and
 * sends it. A "0000" reply returns the new value under "newWebsite" with result code 1127. Leaving
 * by the back icon or the back key instead returns the value that came in, under the same extra
 * and code.
 */
package com.obdania.moblie.myinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.task.AlterAmendNameTask;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人信息-个人微博
 */
public class MyWebsiteActivity extends Activity implements View.OnClickListener {

	private EditText myMicroblog;
	private Button saveBtn;
	private ImageView btnBack;
	private TextView titleText;
	private Intent myintent;
	/**
	 * Normalized address from the last save attempt; backTolast returns this rather than the
	 * field's current text.
	 */
	private String myWebsite = "";
	/**
	 * Value as received; every back path returns it unchanged, so leaving without saving gives the
	 * caller its own value back.
	 */
	private String myWebsiteSave = "";
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_website);
		initView();
		myOnclik();
		viewSetValue();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		Manager.getInstance().addActivity(this);
		myMicroblog = (EditText) findViewById(R.id.my_microblog);
		saveBtn = (Button) findViewById(R.id.memberBtn);
		btnBack = (ImageView) findViewById(R.id.btn_back);
		titleText = (TextView) findViewById(R.id.title_text);
		saveBtn.setText(R.string.save);
		saveBtn.setVisibility(View.VISIBLE);
		titleText.setText(R.string.my_microblog_microblog);
	}

	/**
	 * 初始化点击事件
	 */
	private void myOnclik() {
		myMicroblog.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		myintent = getIntent();
		// Null when the caller sends no "wb" extra; the field then starts empty, and back returns
		// null under "newWebsite".
		myWebsiteSave = myintent.getStringExtra("wb");
		myMicroblog.setText(myWebsiteSave);
	}

	private void viewSetValue() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			intent = new Intent();
			// 将个人微博回传到个人信息界面
			intent.putExtra("newWebsite", myWebsiteSave);
			// The same result code 1127 is used by every exit, so the caller can only tell a save
			// from a back press by the extra's value.
			setResult(1127, intent);
			finish();
			break;
		case R.id.memberBtn:
			myWebsite = myMicroblog.getText().toString().trim();
			// Text rejected by isWEBURL gets a toast and a break: nothing is sent and the screen
			// stays open.
			if (!StringHelper.isWEBURL(myWebsite)) {
				Manager.getInstance().toastInfo(getString(R.string.url_error));
				break;
			} else {
				// An address with its own scheme is kept as entered.
				if (!myWebsite.contains("www.") && !myWebsite.contains("://")) {
					myWebsite = "www." + myWebsite;
				}
				if (!myWebsite.contains("://")) {
					myWebsite = "http://" + myWebsite;
				}
			}
			// When not logged in, the save request is skipped and the screen stays open.
			if (CommonUtil.isLogined(this)) {
				new AlterAmendNameTask(MyWebsiteActivity.this, new Callback<CommonBean>() {
					@Override
					public void onFinish(CommonBean t) {
						// A null result shows nothing and keeps the screen open.
						if (t != null) {
							String code = t.getCode();
							String msg = t.getMsg();
							// Only code "0000" closes the screen; any other code toasts the server
							// message and keeps the edit so it can be retried.
							if ("0000".equals(code)) {
								Manager.getInstance().toastInfo(msg);
								backTolast();
							} else {
								Manager.getInstance().toastInfo(msg);
							}
						}
					}
				}, "0059").execute(myWebsite);
			}
			break;
		default:
			break;
		}
	}

	// 将修改的微博回传到个人信息界面
	private void backTolast() {
		intent = new Intent();
		intent.putExtra("newWebsite", myWebsite);
		setResult(1127, intent);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyWebsiteActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyWebsiteActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The result is the launching intent itself, so it also still carries the original
			// "wb" extra next to "newWebsite".
			intent = getIntent();
			// 将个人微博回传到个人信息界面
			intent.putExtra("newWebsite", myWebsiteSave);
			setResult(1127, intent);
		}
		// Returning to the default back handling lets the activity finish with the result set just
		// above.
		return super.onKeyDown(keyCode, event);
	}

}
