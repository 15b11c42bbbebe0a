/*
 * Coupon-received dialog that shows a detail text and a coupon image, then hands the choice
 * between its two buttons to a caller-supplied listener. The five-argument constructor inflates
 * the layout and stores the texts and listener. onCreate sets that layout as content and wires the
 * views. showDialog configures the window and then shows it. Each button dismisses the dialog
 * before calling its listener method.
 */
package com.obdania.moblie.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.utils.StringHelper;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class GetCouponDialog extends Dialog implements View.OnClickListener {// 领取成功弹框

	private Button okBtn;
	private Button enterMerBtn;
	/**
	 * Used by showDialog for the window manager, so the constructor requires an Activity context
	 * or the cast throws.
	 */
	private Activity mContext;
	private SelectableRoundedImageView couponImg;
	public TextView detailText;
	private View customView;
	private MyDialogListener listener; // 接口
	private String detailStr;
	private String couponImgString;
	private Window window = null;

	public interface MyDialogListener {
		void onEnterMerchant(); // 进入商家

		void onReceiveCoupon();// 添加到卡包
	}

	public interface ListViewListener {
		void onClick(View view, int position);
	}

	public GetCouponDialog(Context context) {
		super(context);
	}

	/**
	 * The only constructor that inflates the layout and stores the listener and texts that
	 * onCreate and onClick use.
	 */
	public GetCouponDialog(Context context, int theme, String detailS, String couponImgstr, MyDialogListener listener) {// 普通Dialog
		super(context, theme);
		this.listener = listener;
		this.detailStr = detailS;
		this.couponImgString = couponImgstr;// 图片
		mContext = (Activity) context;
		customView = getLayoutInflater().inflate(R.layout.activity_getcoupon_dialog, null);// 取得页面布局对象
	}

	public View getCustomView() {
		return customView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before initViews, because every view is looked up by id
		// inside it.
		setContentView(customView);
		initViews();
	}

	// 确定窗口
	public void showDialog() {
		// Window attributes are changed before show(), so the dialog opens already centred, sized
		// and animated.
		this.setCanceledOnTouchOutside(true);
		this.setCancelable(true);
		window = getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager windowManager = mContext.getWindowManager();
		Display display = windowManager.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams params = getWindow().getAttributes(); // 获取对话框当前的参数值
		// A 1080 px wide screen gives a 1000 px wide dialog.
		params.width = display.getWidth() - 80; // 宽度为屏幕宽度减去80像素
		window.setAttributes(params);
		window.setWindowAnimations(R.style.dialogWindowAnim);
		this.show();
	}

	private void initViews() {

		detailText = (TextView) findViewById(R.id.couponDetailText);
		couponImg = (SelectableRoundedImageView) findViewById(R.id.couponImg);
		detailText.setText(detailStr);
		// The image path is relative and is appended to the server base address; an empty or null
		// path falls back to the bundled default image.
		if (!StringHelper.isEmpty(couponImgString)) {
			UrlImageViewHelper.setUrlDrawable(couponImg, "http://www.coupons.example:9123" + couponImgString);// 给图像加载图片
		} else {
			couponImg.setImageResource(R.drawable.ic_default_couponimg);// 加载默认图片
		}
		okBtn = (Button) findViewById(R.id.okBtn);
		enterMerBtn = (Button) findViewById(R.id.enterMerBtn);

		okBtn.setOnClickListener(this);
		enterMerBtn.setOnClickListener(this);	

	}

	@Override
	public void onClick(View view) {

		// Dismissing first closes the dialog even if the listener starts another screen; the
		// listener must be non-null here.
		switch (view.getId()) {
		case R.id.okBtn:
			this.dismiss();
			listener.onReceiveCoupon();
			break;
		case R.id.enterMerBtn:
			this.dismiss();
			listener.onEnterMerchant();
			break;

		default:
			break;
		}
	}
}
