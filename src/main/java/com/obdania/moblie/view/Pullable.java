package com.obdania.moblie.view;

/**
 * 可下拉、上拉的控件
 * 
 */
public interface Pullable {
	/**
	 * 判断是否可以下滑
	 */
	boolean canPullDown();

	/**
	 * 判断是否可以上滑
	 */
	boolean canPullUp();
}
