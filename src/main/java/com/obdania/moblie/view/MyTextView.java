/*
 * Read-only EditText that turns press-and-drag into a text selection. A down event anchors a caret
 * offset on the touched line, and move or up events extend the selection to the touch point when
 * the press has lasted long enough. Each accepted selection is passed to the registered
 * SelectChangeListener, prefixed with the ad text captured at touch-down. The long-press context
 * menu is suppressed, and onTouchEvent consumes every touch event.
 */
package com.obdania.moblie.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;

import com.obdania.moblie.details.AdDetailActivity;

/**
 * @description: 自定义文本展示，可以支持文本选择粘贴，重写onCreateContextMenu消除长按menu菜单栏
 * @class MyTextView
 * 
 */
public class MyTextView extends EditText {
	/**
	 * Hold the last digits of the millisecond clock at down and up, after dropping the first
	 * eight; onTouchEvent parses them back to ints to get the press duration.
	 */
	String downTime = "0", upTime = "0";
	private String textStr = "";
	int screenWidth, screenHeight;
	private int off;
	int line = 0, lineend = 0;
	private SelectChangeListener mSelectChangeListener;

	/*
	 * 标记是否可以编辑
	 */
	public boolean getDefaultEditable() {
		// Reports the text as not editable by default, unlike a plain EditText.
		return false;
	}

	/**
	 * 重写消除长按弹出系统的menu菜单
	 * 
	 * @param menu
	 */
	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
	}

	public MyTextView(Context context) {
		super(context);
		initialize();
	}

	/**
	 * Unlike the one-argument constructor, these skip initialize, so inflated views keep their
	 * layout's gravity, background and long-click settings.
	 */
	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void copyText(int startPos, int endPos) {
		if (mSelectChangeListener != null) {
			// Swaps the bounds so a backward drag still gives a valid substring; any exception,
			// such as an end past the text, is caught and nothing is reported.
			int temp = startPos;
			if (temp > endPos) {
				startPos = endPos;
				endPos = temp;
			}
			String selected = "";
			try {
				selected = this.getText().toString()
						.substring(startPos, endPos);
				mSelectChangeListener.onSelectChange(textStr + selected);
			} catch (Exception e) {
			}

		}

	}

	private void initialize() {
		setGravity(Gravity.TOP);
		setBackgroundColor(Color.WHITE);
		setLongClickable(true);
	}

	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		int action = event.getAction();
		Layout layout = getLayout();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Captures the ad detail text from the activity's static view at each press; it is
			// prefixed to every reported selection.
			if (AdDetailActivity.showAdText != null) {
				textStr = AdDetailActivity.showAdText.getText().toString()
						.trim();
			}
			downTime = String.valueOf(System.currentTimeMillis())
					.substring(8);
			line = layout.getLineForVertical(getScrollY() + y);
			DisplayMetrics dm = getResources().getDisplayMetrics();
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
			// This is the character offset reached at screen width on the first line. 1080 px with
			// 54 characters gives 20, so touches in the first 20 px snap to the start of the line.
			// An empty text gives 0, and every touch snaps to its start.
			int totalSize = layout.getOffsetForHorizontal(0, screenWidth);
			int touchX = (int) event.getX();
			if (totalSize > 0 && touchX > screenWidth / totalSize)
				off = layout.getOffsetForHorizontal(line, event.getX());
			else
				off = layout.getOffsetForHorizontal(line, 0f);
			// Places the caret at the anchor so the press shows where the selection will start.
			Selection.setSelection(getEditableText(), off);
			break;
		case MotionEvent.ACTION_MOVE:
			// No break: moves fall through to the up handling, so the selection updates during the
			// drag.
			;
		case MotionEvent.ACTION_UP:
			upTime = String.valueOf(System.currentTimeMillis())
					.substring(8);
			lineend = layout.getLineForVertical(getScrollY() + y);
			// Measured on the anchor line, not on lineend, and +1 includes the touched character
			// in the end offset.
			int offset = layout.getOffsetForHorizontal(line, (int) event.getX()) + 1;
			int distance = Math.abs(offset - off);
			// A one-character span counts as zero, so selecting it needs only a hold longer than 0
			// ms.
			if(distance==1){
				distance = 0;
			}
			int time1 = Integer.parseInt(downTime);
			int time2 = Integer.parseInt(upTime);
			// 按住时间足够长且在同一行内才选中文字
			if ((time2 - time1) > 80 * distance && line == lineend && offset <= getText().toString().trim().length()) {
				Selection.setSelection(getEditableText(), off, offset);
				copyText(off, offset);
			}
			break;
		}
		return true;
	}

	public void setOnSelectChangeListener(SelectChangeListener listener) {
		mSelectChangeListener = listener;
	}

	/**
	 * 
	 * @description: 选择文字时调用
	 * @interface SelectChangeListener
	 * 
	 */
	public interface SelectChangeListener {
		public void onSelectChange(String string);
	}
}
