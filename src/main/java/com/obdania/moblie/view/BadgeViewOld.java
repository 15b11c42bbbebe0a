/*
 * Shows a small red count badge over the top-right corner of a target view without changing the
 * target's layout. The constructor styles the badge, adds it to the overlay of the target's parent
 * and subscribes to the target's layout changes. After that, every text change and every layout of
 * the target runs place(), which measures the badge and lays it out again. Callers only set the
 * text and call show() or hide().
 */
package com.obdania.moblie.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 提示数字的小红点：显示在目标控件的右上角（画在目标所在布局的上层，不改动布局），新建时隐藏
 */
public class BadgeViewOld extends TextView implements View.OnLayoutChangeListener {

	private View target;

	public BadgeViewOld(Context context, View target) {
		super(context);
		this.target = target;
		// 4 dp converted to pixels. At density 3 this gives 12 px of side padding and a corner
		// radius of 36 px, which keeps the ends fully round at the badge's small height.
		int padding = (int) (4 * getResources().getDisplayMetrics().density);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(padding * 3);
		setBackground(background);
		setTextColor(Color.WHITE);
		setTextSize(10);
		setGravity(Gravity.CENTER);
		setPadding(padding, 0, padding, 0);
		// The badge is built hidden. setText alone does not reveal it; show() must be called.
		setVisibility(View.GONE);
		((ViewGroup) target.getParent()).getOverlay().add(this);
		// The badge follows the target when it moves or resizes, because each layout pass of the
		// target runs place().
		target.addOnLayoutChangeListener(this);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Different text changes the badge's width, so the badge is measured and placed again as
		// soon as the text changes.
		place();
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		place();
	}

	/** 按文字量好大小，放到目标的右上角 */
	private void place() {
		// Guards place() in case it runs before the target is stored.
		if (target == null) {
			return;
		}
		// UNSPECIFIED lets the text take its natural size with no limit from any parent.
		measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// The width is never less than the height. One digit therefore gives a circle rather than
		// a narrow oval, and longer text widens the badge into a pill.
		int width = Math.max(getMeasuredWidth(), getMeasuredHeight());
		// The target's getRight and getTop are relative to the parent whose overlay holds the
		// badge, so the two share one coordinate frame and the badge's right edge lines up with
		// the target's.
		layout(target.getRight() - width, target.getTop(), target.getRight(), target.getTop() + getMeasuredHeight());
	}
}
