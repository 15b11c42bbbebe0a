/*
 * A clickable view that holds an on/off flag. Each click flips the flag and reports the new value
 * to the listener, and the view draws nothing of its own.
 */
package com.obdania.moblie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关：点一下切换开或关，并通知监听；开关的图片由使用者设置
 */
public class SwitchView extends View {

	private boolean switchStatus;
	private OnSwitchChangeListener mListener;

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The view is made clickable so that taps reach performClick.
		setClickable(true);
	}

	public void setSwitchStatus(boolean switchStatus) {
		// Sets the flag from code without calling the listener. Only clicks report changes.
		this.switchStatus = switchStatus;
	}

	public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
		mListener = listener;
	}

	@Override
	public boolean performClick() {
		// The flag is flipped before the listener is called, so the listener receives the state
		// after the click.
		switchStatus = !switchStatus;
		if (mListener != null) {
			mListener.onSwitchChanged(switchStatus);
		}
		// The super call still runs any OnClickListener and the click sound after the switch
		// listener.
		return super.performClick();
	}

	public interface OnSwitchChangeListener {
		void onSwitchChanged(boolean switchStatus);
	}
}
