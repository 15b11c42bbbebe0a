/*
 * A ScrollView that watches touches while it sits at its top. A downward pull there is added up as
 * a negative total and reported on every move, and releasing the finger reports scrollLoosen once.
 * The touch is then always passed on to the normal ScrollView handling, so ordinary scrolling
 * keeps working. The total in mAccumulate lives from the first pull until the finger is lifted or
 * the touch is cancelled.
 */
package com.obdania.moblie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可回弹的滚动视图：在顶部继续下拉时把拉动的距离报给OverScrollTinyListener（下拉累计为负），松手时报scrollLoosen
 */
public class OverScrollView extends ScrollView {

	private OverScrollTinyListener mListener;
	private float mLastY;
	/** 在顶部下拉的累计距离，下拉为负 */
	private int mAccumulate;

	public OverScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOverScrollTinyListener(OverScrollTinyListener listener) {
		mListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Records where the finger went down, so the first MOVE event has a point to measure
			// from.
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The distance is negative when the finger moves down. For example, mLastY 300 and a
			// new y of 320 give -20, which is a pull.
			int distance = (int) (mLastY - ev.getY());
			mLastY = ev.getY();
			// The drag counts only at the very top, and only while the finger pulls down or a pull
			// is already under way. A pull that has started can therefore be pushed back up.
			if (getScrollY() == 0 && (distance < 0 || mAccumulate < 0)) {
				// min(0, …) keeps the total from going positive. For example, a total of -50
				// followed by an upward move of 30 gives -20, and a further upward move of 40
				// gives 0, not +20.
				mAccumulate = Math.min(0, mAccumulate + distance);
				if (mListener != null) {
					mListener.scrollDistance(distance, mAccumulate);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// scrollLoosen is reported only if a pull actually happened. A plain tap or an
			// ordinary scroll gives no release event.
			if (mAccumulate != 0) {
				mAccumulate = 0;
				if (mListener != null) {
					mListener.scrollLoosen();
				}
			}
			break;
		}
		// The event is always handed to ScrollView afterwards, so the listener observes touches
		// without consuming any of them.
		return super.dispatchTouchEvent(ev);
	}

	/** 滑动距离的监听 */
	public interface OverScrollTinyListener {
		/** distance：这次移动的距离（下拉为负），accumulateDistance：累计的距离 */
		void scrollDistance(int distance, int accumulateDistance);

		/** 松手 */
		void scrollLoosen();
	}
}
