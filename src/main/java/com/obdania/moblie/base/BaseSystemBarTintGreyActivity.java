package com.obdania.moblie.base;

/**
 * 沉浸式状态栏、灰色标题栏的界面（相册）：透明状态栏和标题栏的上边距由BaseActivity设置
 */
public abstract class BaseSystemBarTintGreyActivity extends BaseActivity {
}
