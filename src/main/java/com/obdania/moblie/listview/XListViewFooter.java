package com.obdania.moblie.listview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdania.moblie.R;

/**
 * XListView底部的加载提示：加载中时显示转圈（noShowCircle为true时不显示）
 */
public class XListViewFooter extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_FINISHED = 2;
	public static final int STATE_NODATA = 3;

	public static boolean noShowCircle = false;

	private ProgressBar mProgressBar;
	private TextView mHintText;

	public XListViewFooter(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		mProgressBar = new ProgressBar(context);
		mHintText = new TextView(context);
		addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(mHintText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setState(STATE_NORMAL);
	}

	public void setState(int state) {
		mProgressBar.setVisibility(state == STATE_LOADING && !noShowCircle ? View.VISIBLE : View.GONE);
		switch (state) {
		case STATE_LOADING:
			mHintText.setText(R.string.xlistview_header_hint_loading);
			break;
		case STATE_FINISHED:
			mHintText.setText(R.string.xlistview_footer_hint_finished);
			break;
		case STATE_NODATA:
			mHintText.setText(R.string.no_data);
			break;
		default:
			mHintText.setText(R.string.xlistview_footer_hint_normal);
			break;
		}
	}
}
