package com.obdania.moblie.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdania.moblie.R;

/**
 * 下拉刷新、上拉加载更多的布局：唯一的子控件实现Pullable，头部和尾部提示由本布局自己添加。
 * 下拉松开后页码归0并回调onRefresh，上拉松开后回调onLoadMore；加载成功后页码加一。
 */
public class PullToRefreshLayout extends LinearLayout {

	public static final int INIT = 0;
	public static final int RELEASE_TO_REFRESH = 1;
	public static final int REFRESHING = 2;
	public static final int RELEASE_TO_LOAD = 3;
	public static final int LOADING = 4;
	public static final int DONE = 5;
	/** 刷新或加载失败 */
	public static final int FAIL = 6;
	/** 无网络 */
	public static final int NO_NET = 7;

	/** 拉动超过这个距离（dp）松开才刷新或加载 */
	private static final int TRIGGER_DP = 60;

	private OnRefreshListener mListener;
	private TextView headView;
	private TextView footView;
	private View pullableView;
	private int state = INIT;
	private int nextPageIndex = 0;
	private float downY;
	private float triggerDistance;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		triggerDistance = TRIGGER_DP * context.getResources().getDisplayMetrics().density;
		headView = createTip(context);
		footView = createTip(context);
	}

	private TextView createTip(Context context) {
		TextView tip = new TextView(context);
		tip.setGravity(Gravity.CENTER);
		tip.setVisibility(GONE);
		return tip;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		pullableView = getChildAt(0);
		addView(headView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(footView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public int getNextPageIndex() {
		return nextPageIndex;
	}

	public void setNextPageIndex(int nextPageIndex) {
		this.nextPageIndex = nextPageIndex;
	}

	/**
	 * 开始加载当前页
	 */
	public void startLoad() {
		if (mListener != null) {
			mListener.onLoadMore(this);
		}
	}

	/**
	 * 下拉刷新完成
	 * 
	 * @param refreshResult 0成功，其他失败
	 */
	public void refreshFinish(int refreshResult) {
		changeState(refreshResult == 0 ? DONE : FAIL);
	}

	/**
	 * 上拉加载完成，成功时页码加一
	 * 
	 * @param loadResult 0成功，其他失败
	 */
	public void loadmoreFinish(int loadResult) {
		if (loadResult == 0) {
			nextPageIndex++;
		}
		changeState(loadResult == 0 ? DONE : FAIL);
	}

	public void changeState(int to) {
		state = to;
		headView.setVisibility(state == RELEASE_TO_REFRESH || state == REFRESHING ? VISIBLE : GONE);
		footView.setVisibility(state == RELEASE_TO_LOAD || state == LOADING || state == FAIL || state == NO_NET
				? VISIBLE : GONE);
		switch (state) {
		case RELEASE_TO_REFRESH:
			headView.setText(R.string.release_to_refresh);
			break;
		case REFRESHING:
			headView.setText(R.string.refreshing);
			break;
		case RELEASE_TO_LOAD:
			footView.setText(R.string.release_to_load);
			break;
		case LOADING:
			footView.setText(R.string.loading);
			break;
		case FAIL:
			footView.setText(R.string.load_fail);
			break;
		case NO_NET:
			footView.setText(R.string.waiting_no_net);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (state != REFRESHING && state != LOADING) {
				float dy = ev.getY() - downY;
				if (dy > triggerDistance && canPullDown()) {
					changeState(RELEASE_TO_REFRESH);
				} else if (-dy > triggerDistance && canPullUp()) {
					changeState(RELEASE_TO_LOAD);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				nextPageIndex = 0;
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				changeState(LOADING);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean canPullDown() {
		return pullableView instanceof Pullable && ((Pullable) pullableView).canPullDown();
	}

	private boolean canPullUp() {
		return pullableView instanceof Pullable && ((Pullable) pullableView).canPullUp();
	}

	/**
	 * 刷新和加载更多的监听
	 */
	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
