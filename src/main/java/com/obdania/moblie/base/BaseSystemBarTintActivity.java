package com.obdania.moblie.base;

/**
 * 沉浸式状态栏的界面：透明状态栏和标题栏的上边距由BaseActivity设置
 */
public abstract class BaseSystemBarTintActivity extends BaseActivity {
}
