/*
 * Same start-up and analytics flow as the plain base activity, but built on the support
 * FragmentActivity so subclasses can host support fragments. onCreate sets the translucent status
 * bar flag on API 19 and above, runs initView and then initTitleBar, offsets the title bar and
 * connects btn_back to finish. onResume and onPause report to the Umeng agent.
 */
package com.obdania.moblie.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdania.moblie.R;
import com.obdania.moblie.utils.CommonUtil;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragmentActivity extends FragmentActivity {

	protected abstract void initView();
	protected abstract void initTitleBar();

	private ImageView backImg;
	/**
	 * Resolved at runtime, so each subclass is reported under its own class name, not this base
	 * class's name.
	 */
	private String mPageName = getClass().getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWindow();
		// initView comes before the view lookups below, so the subclass's layout has to exist by
		// the time it returns.
		initView();
		initTitleBar();
		initTitleBarMargin();
		
		backImg = (ImageView) findViewById(R.id.btn_back);
		// Screens without btn_back simply get no back handling.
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
			// Throws ClassCastException unless the title bar container's parent is a LinearLayout.
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view.getLayoutParams(); // 取标题栏当前的布局参数
			if (Build.VERSION.SDK_INT >= 19) {
				// The translucent flag lets content start under the status bar, so the margin
				// equal to its height keeps the title bar visible below it.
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
