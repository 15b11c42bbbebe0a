/*
 * Shows strings as clickable TextViews and remembers one selected row, which gets the selected
 * background while every other row gets the normal one. One shared click listener reads the row
 * position from the view tag, stores it, redraws the list and then tells the outer listener.
 * selectedPosition starts at -1, so no row is highlighted until a click or a call to
 * setSelectedPositionNoNotify.
 */
package com.obdania.moblie.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdania.moblie.R;

import java.util.List;

/**
 * 文字列表：点中的一行用selectedDrawable做背景，其他行用normalDrawable
 */
public class TextAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mListData;
	private int selectedDrawable;
	private int normalDrawable;
	/**
	 * Starts at 0 and is applied to every row in getView, so set it before rows are drawn.
	 */
	private float textSize;
	private int selectedPosition = -1;
	private OnItemClickListener mOnItemClickListener;

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

	public TextAdapter(Context context, List<String> listData, int selectedDrawable, int normalDrawable) {
		mContext = context;
		mListData = listData;
		this.selectedDrawable = selectedDrawable;
		this.normalDrawable = normalDrawable;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/** 文字大小（sp） */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	/** 设置选中的一行，不刷新列表 */
	public void setSelectedPositionNoNotify(int position) {
		// The caller must call notifyDataSetChanged for the new highlight to appear.
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.choose_item, parent, false);
			// The listener is attached once per inflated view. Recycled views keep it, and the tag
			// set below tells it which row the view now shows.
			view.setOnClickListener(onClickListener);
		}
		// The tag is rewritten on every bind because a recycled view may have shown a different
		// position.
		view.setTag(position);
		view.setText(mListData.get(position));
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		// The background is set in both cases, so a recycled view never keeps an old highlight.
		view.setBackgroundResource(position == selectedPosition ? selectedDrawable : normalDrawable);
		return view;
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The selection is stored and the list redrawn before the callback, so the outer
			// listener already sees the new highlight.
			selectedPosition = (Integer) view.getTag();
			notifyDataSetChanged();
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(view, selectedPosition);
			}
		}
	};
}
