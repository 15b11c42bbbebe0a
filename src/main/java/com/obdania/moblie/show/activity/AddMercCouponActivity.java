/*
 * Lets a merchant write the text of a coupon, optionally attach a cropped picture, and submit
 * both. Tapping either image deletes any earlier capfile and opens the picture chooser. A camera
 * result (12) or an album result (13) leads to a crop, and the crop result (14) is read back from
 * capfile, shown, and marks isPostImg. On submit with a picture, PostImgTask uploads it first and
 * its returned URL feeds commitCouponInfo; without one, the coupon is sent with an empty URL. The
 * waiting dialog opened on submit is closed on every outcome.
 */
package com.obdania.moblie.show.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.base.BaseSystemBarTintActivity;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.manager.SelectPictureManager;
import com.obdania.moblie.myinfo.MerchantCouponListActivity;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.CommonOrderTask;
import com.obdania.moblie.task.PostImgTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.ConfigManager;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;

import java.io.File;

/**
 * @Description: 添加商家优惠券
 */
public class AddMercCouponActivity extends BaseSystemBarTintActivity implements
		View.OnClickListener {

	private Context mContext;
	private View parentView;
	private TextView titleText;
	private ImageView addCouImg;
	private ImageView mercouImg;
	private Button okBtn;
	private EditText infoEdit;

	/**
	 * couponImgUrl stays empty unless an upload succeeds, so a coupon without a picture is sent
	 * with "".
	 */
	private String couponInfo = "";
	private String couponImgUrl = "";

	private SelectPictureManager mSelectPicManager;
	private File capfile;
	private String picPath = "";
	private Uri photoUri = null;

	/**
	 * isPostImg becomes true only after a crop result has been shown, and it decides whether
	 * submitting uploads first.
	 */
	private boolean isPostImg = false;
	private TextView numTotalText;

	/**
	 * The LengthFilter's limit; must match the counter's starting text.
	 */
	private int COUPON_CONTENT_SIZE = 200;

	@Override
	protected void initView() {
		mContext = this;
		Manager.getInstance().addActivity(this);
		parentView = getLayoutInflater()
				.inflate(R.layout.activity_addmerchacoupon, null);
		setContentView(parentView);

		addCouImg = (ImageView) findViewById(R.id.addCouImg);
		mercouImg = (ImageView) findViewById(R.id.mercouponImg);
		infoEdit = (EditText) findViewById(R.id.modifyEdit);
		okBtn = (Button) findViewById(R.id.addCouponBtn);

		setValueView();
		viewOnClick();
	}

	@Override
	protected void initTitleBar() {
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getString(R.string.add_onecoupon_text));
	}

	private void setValueView() {
		capfile = new File(ConfigManager.EDK_FILE_STORAGE, "merCouponImg.jpg");
		numTotalText = (TextView) findViewById(R.id.numTotalText);
		numTotalText.setText("200");
		// The LengthFilter blocks typing past 200 characters, so the else branch in
		// afterTextChanged acts only as a fallback.
		infoEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(COUPON_CONTENT_SIZE) });
		infoEdit.addTextChangedListener(mTextChangeListener);
	}

	private TextWatcher mTextChangeListener = new TextWatcher() {

		private CharSequence changedText;
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Keeps the latest full text for afterTextChanged to measure.
				changedText = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = infoEdit.getSelectionStart();
			editEnd = infoEdit.getSelectionEnd();
			// For example, 150 characters leave a counter of 200 - 150 = 50.
			if (changedText.length() <= COUPON_CONTENT_SIZE) {
				int leftSize = COUPON_CONTENT_SIZE - changedText.length();
				numTotalText.setText(String.valueOf(leftSize));
			} else {
				numTotalText.setText("0");
				// Over the limit, the counter shows 0, the character just before the cursor is
				// removed, and the shortened text is written back.
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
			    infoEdit.setText(s);
			    infoEdit.setSelection(tempSelection);
			}
		}
	};

	private void viewOnClick() {
		okBtn.setOnClickListener(this);
		addCouImg.setOnClickListener(this);
		mercouImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addCouImg:
		case R.id.mercouponImg:
			CommonUtil.hideSoftInput(mContext);
			initPopWindow();
			break;
		case R.id.addCouponBtn:
			commitModify();
			break;
		}
	}

	private void commitModify() {
		couponInfo = infoEdit.getText().toString().trim();
		// The emptiness check runs after trim, so spaces-only input is rejected.
		if (StringHelper.isEmpty(couponInfo)) {
			Manager.getInstance().toastInfo(
					getString(R.string.coupon_content));
		} else {
			// The dialog opened here is closed on every path: a failed upload, the user not being
			// logged in, or the commit callback.
			CommonUtil.onCreateDialog(mContext, getString(R.string.add_content));
			if (isPostImg) {
				uploadImg();
			} else {
				commitCouponInfo();
			}
		}
	}

	private void initPopWindow() {
		if (capfile.exists()) {
			capfile.delete();
			// The cropped picture shown came from that file: none is uploaded until a new crop.
			isPostImg = false;
			mercouImg.setVisibility(View.GONE);
			addCouImg.setVisibility(View.VISIBLE);
		}

		mSelectPicManager = new SelectPictureManager();
		mSelectPicManager.showPopWindow(mContext, parentView);
		mSelectPicManager.selectPicPopWindow(mOnSelectListener);
	}

	private SelectPictureManager.OnSelectPicListener mOnSelectListener = new SelectPictureManager.OnSelectPicListener() {

		@Override
		public void onSelectPhoto() {
			mSelectPicManager.selectAlbumPhoto(mContext);

		}

		@Override
		public void onSelectCamera() {
			mSelectPicManager.selectTakePhoto(mContext, capfile);
		}

		@Override
		public void onCancel() {

		}

	};

	private void uploadImg() {
		// Uploads the cropped file at picPath. The URL string comes back through
		// mUploadImgCallBack.
		new PostImgTask(mContext, mUploadImgCallBack).execute("ad", picPath);
	}

	private Callback<String> mUploadImgCallBack = new Callback<String>() {

		@Override
		public void onFinish(String t) {
			// An empty or null result means the upload failed. The dialog is closed, an error is
			// shown, and no coupon is submitted.
			if (!StringHelper.isEmpty(t)) {
				couponImgUrl = t;
				commitCouponInfo();
			} else {
				CommonUtil.onfinishDialog();
				CommonUtil.internetServerError(mContext);
			}
		}

	};

	private void commitCouponInfo() {
		if (CommonUtil.isLogined(mContext)) {
			// The merchant id, the coupon text and the image URL (possibly empty) are passed in
			// this order.
			new CommonOrderTask(mContext, mCommitCallBack, "0096")
					.execute(new String[] { String.valueOf(Manager.getInstance()
							.getMerId()), couponInfo, couponImgUrl });
		} else {
			// When the user is not logged in, only the dialog is closed and nothing is sent.
			CommonUtil.onfinishDialog();
		}
	}

	private Callback<CommonBean> mCommitCallBack = new Callback<CommonBean>() {

		@Override
		public void onFinish(CommonBean t) {
			CommonUtil.onfinishDialog();
			// A null result is treated as a network or server failure.
			if (t == null) {
				CommonUtil.internetServerError(mContext);
			} else {
				String code = t.getCode();
				String msg = t.getMsg();
				if ("0000".equals(code)) {
					// Sets a static flag on MerchantCouponListActivity before closing this screen.
					MerchantCouponListActivity.isAddCoupon = true;
					finish();
				} else {
					Manager.getInstance().toastInfo(msg);
				}
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any cancelled result is ignored for all three request codes.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 12:
				takePhotoResult();
				break;
			case 13:
				albumPhotoResult(data);
				break;
			case 14:
				setCropedImg();
				break;
			}
		}
	}

	/** 拍照回来数据处理 **/
	private void takePhotoResult() {
		// The camera was handed capfile, so the photo is cropped only if that file now exists.
		if (capfile.exists()) {
			Uri imageFileUri = Uri.fromFile(capfile);
			getCropImageIntent(imageFileUri);
		}
	}

	/** 从相册选取照片 **/
	private void albumPhotoResult(Intent data) {
		// An album result without data does nothing.
		if (data != null) {
			photoUri = data.getData();
			getCropImageIntent(photoUri);
		}
	}

	/** 裁剪回来 **/
	private void setCropedImg() {
		if (capfile.exists()) {
			Bitmap bmp = BitmapFactory.decodeFile(capfile.getAbsolutePath());
			// picPath points at capfile, and that same file is what the upload later sends.
			picPath = capfile.toString();
			mercouImg.setVisibility(View.VISIBLE);
			addCouImg.setVisibility(View.GONE);
			mercouImg.setImageBitmap(bmp);
			isPostImg = true;
		}
	}

	public void getCropImageIntent(final Uri photoUri) {
		// 裁剪图片设定
		mSelectPicManager.cropImage(mContext,photoUri,capfile, 500,300,false);

	}

}
