/*
 * Shows a bottom-anchored popup offering to save a picture or cancel. showPopWindow inflates a
 * fresh layout and PopupWindow, then slides the content in. Each handled tap dismisses the popup
 * first and then calls the listener given to selectPicPopWindow, so that listener must be set
 * before the user can tap.
 */
package com.obdania.moblie.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obdania.moblie.R;

/**
 * 保存图片
 */
public class SavePictureManager implements View.OnClickListener{
	//弹出框
	private PopupWindow pop = null;
	private Context mContext;
	private LinearLayout ll_popup;								
	private RelativeLayout parent;
	private View popWindowView;
	private Button mSavePicBtn,mCancelBtn;
	/**
	 * onClick calls this without a null check.
	 */
	private OnSelectPicListener onSelectListener;
	
	public void showPopWindow(Context context,View parent) {
		mContext = context;
		initView();
		showPopView(parent);
	}
	
	public void selectPicPopWindow(OnSelectPicListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}
	
	private void initView() {
		// The context must be an Activity because its layout inflater is used.
		popWindowView = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.save_picture_popupwindows, null);
		ll_popup = (LinearLayout) popWindowView.findViewById(R.id.ll_popup);
		parent = (RelativeLayout) popWindowView.findViewById(R.id.parent);
		mSavePicBtn = (Button) popWindowView.findViewById(R.id.item_popupwindows_savepic);
		mCancelBtn = (Button) popWindowView .findViewById(R.id.item_popupwindows_cancel);
		pop = new PopupWindow(mContext);
		pop.setContentView(popWindowView);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		// An outside touch dismisses the popup without calling onClick, so neither listener method
		// runs.
		pop.setOutsideTouchable(true);
		parent.setOnClickListener(this);
		mSavePicBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
			
	}

	// 显示PopWindow动画
	private void showPopView(View parent) {
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.activity_translate_in);
		ll_popup.startAnimation(animation);
		// The anchor here is the parameter, not the root layout field of the same name.
		pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		if(pop!=null ){
			pop.dismiss();
		}
		if (ll_popup != null) {
			ll_popup.clearAnimation();
		}
		switch (v.getId()) {
		case R.id.item_popupwindows_savepic:
			onSelectListener.onSelectSavePic();
			break;
		// A tap on the popup's root layout is treated as cancel.
		case R.id.parent:
		case R.id.item_popupwindows_cancel:
			onSelectListener.onCancel();
			break;
		}
	}
	
	/**
	 * 自定义监听
	 */
	public interface OnSelectPicListener{
		void onSelectSavePic();
		void onCancel();
	}
}
