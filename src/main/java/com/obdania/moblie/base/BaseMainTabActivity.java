/*
 * Base for the tab host screen. onCreate sets the translucent status bar flag on API 19 and above,
 * runs the subclass's initView, then pushes title_bar_container below the status bar. There is no
 * initTitleBar step, back button or analytics reporting here.
 */
package com.obdania.moblie.base;

import android.app.TabActivity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.obdania.moblie.R;
import com.obdania.moblie.utils.CommonUtil;

public abstract class BaseMainTabActivity extends TabActivity {

	protected abstract void initView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWindow();
		// initView runs before the margin lookup, so the layout holding the title bar must be in
		// place by then.
		initView();
		initTitleBarMargin();
	}

	private void initWindow() {
		if (Build.VERSION.SDK_INT >= 19) { // android4.4的兼容处理
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
	
	/**
	 * 根据版本是否>=4.4，以及实际状态栏高度来给标题栏设定上边距
	 */
	private void initTitleBarMargin() {
		View view = findViewById(R.id.title_bar_container);
		if (view != null) {
			// The cast needs the container's parent to be a LinearLayout, or ClassCastException is
			// thrown.
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view.getLayoutParams(); // 取标题栏当前的布局参数
			if (Build.VERSION.SDK_INT >= 19) {
				linearParams.setMargins(0, CommonUtil.getStatusBarHeight(this), 0, 0);
			} else {
				linearParams.setMargins(0, 0, 0, 0);
			}
			view.setLayoutParams(linearParams);// 使设置好的布局参数应用到标题栏
		}
	}
}
