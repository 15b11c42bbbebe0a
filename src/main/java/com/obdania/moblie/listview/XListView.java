package com.obdania.moblie.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可上拉加载的列表
 */
public class XListView extends ListView {

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
