/*
 * Shows a bottom-anchored popup that displays a phone number and a recharge amount and reports
 * whether the user confirmed or closed it. showPopWindow stores the values, inflates a fresh
 * layout and PopupWindow, then slides the content in. A tap on the confirm button, close image or
 * background dismisses the popup before the matching method of the listener given to
 * setOnClickListener is called.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdania.moblie.R;

/**
 * 充值/订单详情-确认充值
 */
public class RechargePhoneManager implements View.OnClickListener{
	
	//弹出框
	private PopupWindow pop = null;
	private Context mContext;
	private LinearLayout ll_popup;								
	private RelativeLayout parent;								
	private Button mCommitBtn;
	private View popWindowView;
	private ImageView mCloseImg;
	private TextView mTeleNumText,mMoneyText;
	/**
	 * Must be set before the popup is tapped, because onClick calls it without a null check.
	 */
	private OnClickListener onSelectListener;
	private String mRechNumber,mRechMoney;
	
	public void showPopWindow(Context context,View parent,String number,String money) {
		mContext = context;
		mRechNumber = number;
		mRechMoney = money;
		initView();
		showPopView(parent);
	}
	
	public void setOnClickListener(OnClickListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}
	
	private void initView() {
		// The context must be an Activity because its layout inflater is used; a new view and
		// window are built on every showPopWindow call.
		popWindowView = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.item_recharge_phone_popupwindows, null);
		ll_popup = (LinearLayout) popWindowView.findViewById(R.id.ll_popup);
		parent = (RelativeLayout) popWindowView.findViewById(R.id.parent);
		mCloseImg = (ImageView) popWindowView.findViewById(R.id.closeImg);
		mCommitBtn = (Button) popWindowView.findViewById(R.id.confirmBtn);
		mTeleNumText = (TextView) popWindowView.findViewById(R.id.telephone_num_text);
		mMoneyText = (TextView) popWindowView.findViewById(R.id.recharge_money_text);
		mTeleNumText.setText(mRechNumber);
		// The amount is shown with the R.string.yuan text appended, so "50" appears as "50"
		// followed by that suffix.
		mMoneyText.setText(mRechMoney+mContext.getString(R.string.yuan));
		pop = new PopupWindow(mContext);
		pop.setContentView(popWindowView);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		// Touches outside the popup dismiss it without reaching onClick, so no listener method
		// runs in that case.
		pop.setOutsideTouchable(true);
		parent.setOnClickListener(this);
		mCloseImg.setOnClickListener(this);
		mCommitBtn.setOnClickListener(this);
			
	}

	// 显示PopWindow动画
	private void showPopView(View parent) {
		// Here parent is the anchor view passed by the caller, not the popup's root field; the
		// popup is placed at the bottom of that view's window.
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.activity_translate_in);
		ll_popup.startAnimation(animation);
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
		case R.id.confirmBtn:
			onSelectListener.onCommit();
			break;
		// A tap on the popup's root layout counts as closing, the same as the close image.
		case R.id.parent:
		case R.id.closeImg:
			onSelectListener.onClose();
			break;
		}
	}
	
	/**
	 * 自定义监听
	 */
	public interface OnClickListener{
		void onCommit();
		void onClose();
	}
}
