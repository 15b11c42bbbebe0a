/*
 * Base for plain activities. onCreate makes the status bar translucent on API 19 and above, calls
 * the subclass's initView and initTitleBar, then moves the title bar below the status bar and
 * makes btn_back finish the activity. onResume and onPause report the page, named after the
 * runtime subclass, and the session time to the Umeng analytics agent.
 */
package com.obdania.moblie.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdania.moblie.R;
import com.obdania.moblie.utils.CommonUtil;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity {
	
	protected abstract void initView();
	protected abstract void initTitleBar();

	private ImageView backImg;
	/**
	 * getClass() returns the concrete subclass, so each screen is reported under its own simple
	 * name.
	 */
	private String mPageName = getClass().getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWindow();
		// The lookups below only find views that are already in the content view, so the subclass
		// layout must be in place once initView returns.
		initView();
		initTitleBar();
		initTitleBarMargin();
		
		backImg = (ImageView) findViewById(R.id.btn_back);
		// A layout without btn_back is allowed; no listener is attached then.
		if (backImg!=null) {
			backImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
	
	/**
	 * 根据版本是否>=4.4，以及实际状态栏高度来给标题栏设定上边距
	 */
	private void initTitleBarMargin() {
		View view = findViewById(R.id.title_bar_container);
		if (view != null) {
			// The cast needs title_bar_container to be a direct child of a LinearLayout. Any other
			// parent type throws ClassCastException here.
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view.getLayoutParams(); // 取标题栏当前的布局参数
			if (Build.VERSION.SDK_INT >= 19) {
				// On API 19 and above the window draws under the translucent status bar (see
				// initWindow), so the title bar needs a top margin of the bar's height. Below 19
				// the margin is set to zero.
				linearParams.setMargins(0, CommonUtil.getStatusBarHeight(this), 0, 0);
			} else {
				linearParams.setMargins(0, 0, 0, 0);
			}
			view.setLayoutParams(linearParams);// 使设置好的布局参数应用到标题栏
		}
	}

	private void initWindow() {
		if (Build.VERSION.SDK_INT >= 19) { // android4.4的兼容处理
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPageEnd in onPause, which uses the same page name.
		MobclickAgent.onPageStart(mPageName); //统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		// 保证 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);

	}
}
