/*
 * Ends each pull-down refresh or pull-up load after one second without loading anything, by
 * posting a delayed message to a Handler bound to the calling thread's looper.
 */
package com.obdania.moblie.view;

import android.os.Handler;
import android.os.Message;

import com.obdania.moblie.pulltorefresh.PullToRefreshLayout;

/**
 * 监听下拉操作
 * 
 */
public class MyListener implements PullToRefreshLayout.OnRefreshListener {
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 千万别忘了告诉控件刷新完毕了哦！
				pullToRefreshLayout.refreshFinish(0);
			}
		}.sendEmptyMessageDelayed(0, 1000);

	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// 上拉加载操作
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// After the same one-second delay, this closes the load-more state.
				pullToRefreshLayout.loadmoreFinish(0);
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}
}
