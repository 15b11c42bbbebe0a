/*
 * A pull-to-refresh list, built on PullableListView, that measures every row's height at once so
 * that it expands to its full length inside a scrolling parent.
 */
package com.obdania.moblie.view;

import android.content.Context;
import android.util.AttributeSet;

import com.obdania.moblie.pulltorefresh.PullableListView;

/**
 * 放在ScrollView中的列表：高度展开到显示全部行，可下拉刷新、上拉加载
 */
public class MyListView extends PullableListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The same oversized AT_MOST height as the grid uses, kept inside the size bits of the
		// MeasureSpec. The list reports its whole content height instead of a scrolling window.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
