package com.obdania.moblie.activity;

import com.obdania.moblie.base.BaseActivity;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

	@Override
	protected void initView() {
	}

	@Override
	protected void initTitleBar() {
	}
}
