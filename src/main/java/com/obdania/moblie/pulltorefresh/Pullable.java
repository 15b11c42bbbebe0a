/*
 * Lets a view report whether pulling down or pulling up may start.
 */
package com.obdania.moblie.pulltorefresh;

public interface Pullable {
	// 判断是否可以下拉
	public boolean canPullDown();

	// 判断是否可以上拉
	public boolean canPullUp();

}
