package com.obdania.moblie.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可上拉加载的列表：滑到底部时加载下一页，在顶部下拉松开时刷新（页码归0）。
 * 底部的XListViewFooter提示加载状态；mIsLoadMoreFinished为true时不再加载。
 */
public class XListView extends ListView {

	/** 已加载到最后一页 */
	public static boolean mIsLoadMoreFinished = false;

	/** 下拉超过这个距离（dp）松开才刷新 */
	private static final int TRIGGER_DP = 60;

	private IXListViewListener mListener;
	private XListViewFooter mFooter;
	private boolean mPullLoadEnable;
	private boolean mPullRefreshEnable;
	private boolean mLoading;
	private int nextPageIndex = 0;
	private float downY;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooter = new XListViewFooter(context);
		addFooterView(mFooter, null, false);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					loadMore();
				}
			}
		});
	}

	/**
	 * 上拉加载和下拉刷新的监听
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
	}

	public int getNextPageIndex() {
		return nextPageIndex;
	}

	/**
	 * 开始加载当前页
	 */
	public void startLoad() {
		if (mListener != null) {
			mLoading = true;
			mFooter.setState(XListViewFooter.STATE_LOADING);
			mListener.onLoadMore();
		}
	}

	private void loadMore() {
		if (mPullLoadEnable && !mLoading && !mIsLoadMoreFinished && mListener != null) {
			startLoad();
		}
	}

	public void stopRefresh() {
	}

	/**
	 * 一页加载完成，成功时页码加一
	 */
	public void stopLoadMore(boolean success) {
		if (success) {
			nextPageIndex++;
		}
		mLoading = false;
		mFooter.setState(XListViewFooter.STATE_NORMAL);
	}

	/**
	 * 最后一页已加载
	 */
	public void finishLoadMore() {
		mLoading = false;
		mIsLoadMoreFinished = true;
		mFooter.setState(XListViewFooter.STATE_FINISHED);
	}

	/**
	 * 第一页就没有数据
	 */
	public void finishLoadMoreNodata() {
		mLoading = false;
		mIsLoadMoreFinished = true;
		mFooter.setState(XListViewFooter.STATE_NODATA);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			float trigger = TRIGGER_DP * getResources().getDisplayMetrics().density;
			if (mPullRefreshEnable && !mLoading && mListener != null && getFirstVisiblePosition() == 0
					&& ev.getY() - downY > trigger) {
				nextPageIndex = 0;
				mIsLoadMoreFinished = false;
				mListener.onRefresh();
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
