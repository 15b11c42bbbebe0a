/*
 * Keeps at most one RadioButton checked among all RadioButtons anywhere under this layout,
 * including those nested inside child layouts. After inflation it walks the view tree once,
 * records any button that starts checked and gives every button the same child listener. When a
 * button becomes checked, that listener unchecks the button recorded before, records the new id
 * and then tells the group's own listener. Buttons added after inflation are never bound, so they
 * take no part in the single selection.
 */
package com.obdania.moblie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可嵌套的单选组：RadioButton可以放在子布局里，同一时间只有一个选中
 */
public class NestRadioGroup extends LinearLayout {

	/**
	 * Id of the checked button, or NO_ID before any button is checked. The previous button is
	 * found again by this id, so the buttons need distinct ids.
	 */
	private int mCheckedId = View.NO_ID;
	/** 取消上一个选中时不再通知 */
	private boolean mProtectFromCheckedChange = false;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	public NestRadioGroup(Context context) {
		super(context);
	}

	public NestRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs once the XML children exist. This is the only place where buttons get bound.
		bindRadioButtons(this);
	}

	private void bindRadioButtons(View view) {
		if (view instanceof RadioButton) {
			// If several buttons start checked, the last one in tree order is recorded, and the
			// others stay checked until one of them is clicked.
			if (((RadioButton) view).isChecked()) {
				mCheckedId = view.getId();
			}
			((RadioButton) view).setOnCheckedChangeListener(mChildListener);
		} else if (view instanceof ViewGroup) {
			// Recurses depth-first through every nested ViewGroup, so a button at any depth is
			// bound.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				bindRadioButtons(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Uncheck events are ignored. The flag also swallows the nested callback that
			// setChecked(false) below fires for the previous button, so that uncheck never
			// re-enters this logic.
			if (!isChecked || mProtectFromCheckedChange) {
				return;
			}
			mProtectFromCheckedChange = true;
			View last = findViewById(mCheckedId);
			// Clicking the button that is already checked gives last == buttonView, so nothing is
			// unchecked.
			if (last instanceof RadioButton && last != buttonView) {
				((RadioButton) last).setChecked(false);
			}
			// The flag is reset before the outside listener runs, so that listener may check
			// another button itself.
			mProtectFromCheckedChange = false;
			// The new id is stored before the group's listener is told, so the listener receives
			// the id of the button that is now checked.
			mCheckedId = buttonView.getId();
			if (mOnCheckedChangeListener != null) {
				mOnCheckedChangeListener.onCheckedChanged(NestRadioGroup.this, mCheckedId);
			}
		}
	};

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	/**
	 * 选中的按钮变了
	 */
	public interface OnCheckedChangeListener {
		void onCheckedChanged(NestRadioGroup group, int checkedId);
	}
}
