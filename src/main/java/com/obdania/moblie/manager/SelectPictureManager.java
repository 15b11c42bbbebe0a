/*
 * Offers a bottom-anchored popup for choosing camera, album or cancel, and provides helpers that
 * start the camera, gallery picker and crop activities. showPopWindow inflates a fresh popup, and
 * each handled tap dismisses it before calling the listener set by selectPicPopWindow. The helpers
 * only start activities with request codes 12 (camera), 13 (album) and 14 (crop), so the calling
 * Activity's onActivityResult must use these codes to get the results.
 */
package com.obdania.moblie.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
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
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;

import java.io.File;

/**
 * 选择图片
 */
public class SelectPictureManager implements View.OnClickListener{
	
	//弹出框
	private PopupWindow pop = null;
	private Context mContext;
	private LinearLayout ll_popup;								
	private RelativeLayout parent;								
	private Button mCameraBtn,mAlbumBtn,mCancelBtn;
	private View popWindowView;
	/**
	 * Must be set before the popup is tapped; onClick calls it without a null check.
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
		// The context must be an Activity because its layout inflater is used; every showPopWindow
		// call builds a new view and window.
		popWindowView = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) popWindowView.findViewById(R.id.ll_popup);
		parent = (RelativeLayout) popWindowView.findViewById(R.id.parent);
		mCameraBtn = (Button) popWindowView.findViewById(R.id.item_popupwindows_camera);
		mAlbumBtn = (Button) popWindowView .findViewById(R.id.item_popupwindows_Photo);
		mCancelBtn = (Button) popWindowView .findViewById(R.id.item_popupwindows_cancel);
		pop = new PopupWindow(mContext);
		pop.setContentView(popWindowView);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		// Outside touches dismiss the popup without reaching onClick, so no listener method runs
		// then.
		pop.setOutsideTouchable(true);
		parent.setOnClickListener(this);
		mCameraBtn.setOnClickListener(this);
		mAlbumBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
			
	}

	// 显示PopWindow动画
	private void showPopView(View parent) {
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.activity_translate_in);
		ll_popup.startAnimation(animation);
		pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 *  拍照
	 */
	public void selectTakePhoto(Context mContext,File capfile) {
		// The camera writes the full-size image to capfile, and the result returns with request
		// code 12; the context must be an Activity.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(capfile));
		((Activity) mContext).startActivityForResult(
				intent, 12);
	}
	
	/**
	 *  相册
	 */
	public void selectAlbumPhoto(Context mContext) {
		// Picks from the external images collection, where the user's photos are. Request code 13
		// must match the caller's onActivityResult.
		Intent getImageFromGalleryIntent = new Intent(
				Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		((Activity) mContext).startActivityForResult(
				getImageFromGalleryIntent, 13);
	}
	
	/**
	 * 裁剪图片
	 * @param context
	 * @param uri 裁剪的uri
	 * @param file 裁剪输出到文件
	 * @param outPutX 输出图片宽度
	 * @param outPutY 输出图片高度
	 * @param isProportion 是否按比例裁剪
	 */
	public void cropImage(Context context,Uri uri,File file,int outPutX,int outPutY,boolean isProportion) {
		// The crop result is written to file and returns with request code 14.
		Intent cropIntent = new Intent(
				"com.android.camera.action.CROP");
		cropIntent.setDataAndType(uri, "image/*");
		cropIntent.putExtra("aspectX", 2);
		// With isProportion the aspect is 2:2 and the caller's sizes are kept; otherwise the
		// aspect is 2:1 and the given sizes are replaced: width becomes the first value from
		// CommonUtil.getDeviceWH and height is half of it, so 1080 gives 1080 by 540.
		if(isProportion){
			cropIntent.putExtra("aspectY", 2);
		}else{
			cropIntent.putExtra("aspectY", 1);
			outPutX = CommonUtil.getDeviceWH(context)[0];
			outPutY = outPutX/2;
		}
		cropIntent.putExtra("outputX", outPutX);
		cropIntent.putExtra("outputY", outPutY);
		cropIntent.putExtra("output", Uri.fromFile(file));
		((Activity) context).startActivityForResult(
				cropIntent, 14);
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
		case R.id.item_popupwindows_camera:
			// When CommonUtil.existSDcard reports no card, only a toast is shown; the popup is
			// already dismissed and no listener method runs.
			if (!CommonUtil.existSDcard()) {
				Manager.getInstance().toastInfo(
						mContext.getString(R.string.sdcard_error));
				return;
			}
			onSelectListener.onSelectCamera();
			break;
		case R.id.item_popupwindows_Photo:
			if (!CommonUtil.existSDcard()) {
				Manager.getInstance().toastInfo(
						mContext.getString(R.string.sdcard_error));
				return;
			}
			onSelectListener.onSelectPhoto();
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
		void onSelectCamera();
		void onSelectPhoto();
		void onCancel();
	}
}
