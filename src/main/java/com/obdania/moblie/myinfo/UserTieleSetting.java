/*
 * Edits the signed-in user's profile: avatar picture, name and sex. On start it loads the current
 * profile with AccountMessageTask and fills the views. Tapping the title row opens a picture
 * picker. A camera or album result comes back through onActivityResult, is cropped into capfile
 * and shown. On save, a pending cropped picture is first posted with PostImgTask and the returned
 * path is passed on; otherwise an empty path is sent. AlterAmendNameTask then submits the picture
 * path, trimmed name and sex, with sex, picPath, isUploadImg and capfile carrying state between
 * these steps.
 */
package com.obdania.moblie.myinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.GentlemanCardBean;
import com.obdania.moblie.manager.SelectPictureManager;
import com.obdania.moblie.task.AccountMessageTask;
import com.obdania.moblie.task.AlterAmendNameTask;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.PostImgTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.ConfigManager;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;
import com.obdania.moblie.view.RoundImageView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.File;

/**
 * 修改头像
 */
public class UserTieleSetting extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private Context mContext;
	private View parentView;
	private LinearLayout my_title;
	private EditText edAlterName;
	private Button settingSave;
	private RoundImageView mHeadPortrait;
	private RadioButton maleRadioButton, femaleRadioButton;
	private RadioGroup sexRadioGroup;
	/**
	 * One file serves as both camera output and crop output, and it is the file later uploaded, so
	 * each new capture or crop overwrites the last.
	 */
	private File capfile;
	// Also made here, since a result may come to an instance that the system made again.
	private SelectPictureManager mSelectPicManager = new SelectPictureManager();
	/**
	 * picPath is set only by a successful crop. sex holds "0" or "1" as passed to the save task;
	 * it stays null if the loaded value is neither and the user never picks a button.
	 */
	private String picPath = "", customerName, sex;
	private ImageView defaultImg;
	/**
	 * True only between a successful crop and the next opening of the picker; it decides whether
	 * saving posts the picture first.
	 */
	private boolean isUploadImg = false;

	/**
	 * Fills the form from the loaded profile; a null result is treated as a failed request and
	 * only an error is shown.
	 */
	private Callback<GentlemanCardBean> mUserInfoCallBack = new Callback<GentlemanCardBean>() {
		@Override
		public void onFinish(GentlemanCardBean t) {
			if (t == null) {
				CommonUtil.internetServerError(mContext);
			} else {
				viewSetValue(t);
			}
		}
	};

	/**
	 * Routes the picker choice: album, or camera writing into capfile. Cancelling does nothing.
	 */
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
	/**
	 * Ends the save flow: closes the loading dialog opened by saveCommit and shows the server
	 * message either way, but closes the screen only when the code is "0000".
	 */
	private Callback<CommonBean> mUploadCallback = new Callback<CommonBean>() {

		@Override
		public void onFinish(CommonBean t) {
			CommonUtil.onfinishDialog();
			if (t == null) {
				CommonUtil.internetServerError(mContext);
			} else {
				String code = t.getCode();
				String msg = t.getMsg();
				if ("0000".equals(code)) {
					Manager.getInstance().toastInfo(msg);
					finish();
				} else {
					Manager.getInstance().toastInfo(msg);
				}
			}
		}
	};

	@Override
	protected void initView() {
		mContext = this;
		Manager.getInstance().addActivity(this);
		parentView = getLayoutInflater().inflate(R.layout.activity_myaccount_title, null);
		setContentView(parentView);

		// The path is fixed, so camera, crop and upload all refer to this one file.
		capfile = new File(ConfigManager.EDK_FILE_STORAGE + "adheadImage/", "headImg.jpg");
		Manager.getInstance().saveFileDirectory(capfile);

		mHeadPortrait = (RoundImageView) findViewById(R.id.userin_img);
		defaultImg = (ImageView) findViewById(R.id.defaultImg);
		my_title = (LinearLayout) findViewById(R.id.my_title);
		edAlterName = (EditText) findViewById(R.id.ed_alter_name);
		settingSave = (Button) findViewById(R.id.setting_save);
		sexRadioGroup = (RadioGroup) findViewById(R.id.sexRadioGroup);
		maleRadioButton = (RadioButton) findViewById(R.id.maleRadioButton);
		femaleRadioButton = (RadioButton) findViewById(R.id.femaleRadioButton);
		initTitle();
		onclikListener();
		getUserInfo();
	}

	/**
	 * 设置标题
	 */
	private void initTitle() {
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(Manager.getInstance().getString(R.string.alter_myinfo));
	}

	@Override
	protected void initTitleBar() {

	}

	private void onclikListener() {
		my_title.setOnClickListener(this);
		settingSave.setOnClickListener(this);
		sexRadioGroup.setOnCheckedChangeListener(this);
	}

	private void getUserInfo() {
		new AccountMessageTask(mContext, mUserInfoCallBack).execute();
	}

	private void viewSetValue(GentlemanCardBean t) {
		try {
			// With no picture path the round view is hidden and the placeholder shown; otherwise
			// the path is appended to the image host and loaded into the round view.
			if (!StringHelper.isEmpty(t.getHeadPic())) {
				mHeadPortrait.setVisibility(View.VISIBLE);
				defaultImg.setVisibility(View.GONE);
				UrlImageViewHelper.setUrlDrawable(mHeadPortrait, "http://img.example:9123" + t.getHeadPic());
			} else {
				mHeadPortrait.setVisibility(View.GONE);
				defaultImg.setVisibility(View.VISIBLE);
			}
			// "0" checks male and "1" female, and an empty value defaults to male; any other value
			// checks nothing and leaves sex as it was.
			if (!StringHelper.isEmpty(t.getSex())) {
				if (t.getSex().equals("0")) {
					maleRadioButton.setChecked(true);
					sex = "0";
				} else if (t.getSex().equals("1")) {
					femaleRadioButton.setChecked(true);
					sex = "1";
				}
			} else {
				maleRadioButton.setChecked(true);
				sex = "0";
			}
			edAlterName.setText(t.getCustomerName());
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_title:
			// Removing the old file means the exists() checks after camera and crop only see a
			// file written by this new pick.
			if (capfile.exists()) {
				capfile.delete();
			}
			// The deleted picture is no longer there to upload.
			isUploadImg = false;
			initPopWindow();
			break;
		case R.id.setting_save:
			saveCommit();
			break;
		}
	}

	/**
	 * 提交修改的资料
	 */
	private void saveCommit() {
		// The name is trimmed before sending (the task encodes it); it is read at save time, not as it is
		// typed.
		customerName = edAlterName.getText().toString().trim();
		// This dialog is closed by whichever step ends the flow: a failed picture post, the save
		// callback, or the not-logged-in branch.
		CommonUtil.onCreateDialog(mContext, getString(R.string.loading_content));
		if (!isUploadImg) {
			uploadHeadPic("", customerName, sex);
		} else {
			uploadImgTask();
		}
	}

	/**
	 * Posts the cropped file under the key "headPic". A non-empty returned string is used as the
	 * picture path in the profile save; an empty or null one ends the flow with an error.
	 */
	private void uploadImgTask() {
		new PostImgTask(mContext, new Callback<String>() {

			@Override
			public void onFinish(String t) {
				if (!StringHelper.isEmpty(t)) {
					uploadHeadPic(t, customerName, sex);
				} else {
					CommonUtil.onfinishDialog();
					CommonUtil.internetServerError(mContext);
				}
			}
		}).execute("headPic", picPath);
	}

	/**
	 * 初始化popuwiondow
	 */
	private void initPopWindow() {

		// A new manager is made each time the picker opens, and later crop calls use this latest
		// one.
		mSelectPicManager = new SelectPictureManager();
		mSelectPicManager.showPopWindow(mContext, parentView);
		mSelectPicManager.selectPicPopWindow(mOnSelectListener);

	}

	/**
	 * When the user is not logged in nothing is sent and only the dialog is closed, so no message
	 * appears.
	 */
	private void uploadHeadPic(String headUrl, String mName, String mSex) {
		if (CommonUtil.isLogined(mContext)) {
			new AlterAmendNameTask(mContext, mUploadCallback, "0080").execute(headUrl, mName, mSex);
		} else {
			CommonUtil.onfinishDialog();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 12, 13 and 14 are camera, album and crop.
		switch (resultCode) {
		case RESULT_CANCELED:
			break;
		case RESULT_OK:
			switch (requestCode) {
			/**
			 * 使用照相机得到的头像
			 */
			case 12:
				// The camera writes straight into capfile, so its existence shows that a capture
				// happened.
				if (capfile.exists()) {
					getCropImageIntent(Uri.fromFile(capfile));
				}
				break;

			/**
			 * 从相册选取得到的头像
			 */
			case 13:
				if (data != null) {
					getCropImageIntent(data.getData());
				}

				break;

			/**
			 * 裁剪后头像的处理
			 */
			case 14:
				setCropedImg();
				break;
			}

		default:
			break;
		}
	}

	/**
	 * 图片裁剪
	 * 
	 * @param photoUri
	 */
	public void getCropImageIntent(Uri photoUri) {
		// Crops to 300 by 300 and writes the output over capfile, the same file the camera used.
		mSelectPicManager.cropImage(mContext, photoUri, capfile, 300, 300, true);
	}

	/**
	 * 裁剪方法结束后的callback
	 */
	private void setCropedImg() {
		// If the crop left no file, nothing changes and saving skips the picture post.
		if (capfile.exists()) {
			Bitmap bmp = BitmapFactory.decodeFile(capfile.getAbsolutePath());
			picPath = capfile.toString();
			mHeadPortrait.setVisibility(View.VISIBLE);
			defaultImg.setVisibility(View.GONE);
			mHeadPortrait.setImageBitmap(bmp);
			isUploadImg=true;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Keeps sex in step with the buttons, including checks set by viewSetValue.
		switch (checkedId) {
		case R.id.maleRadioButton:
			sex = "0";
			break;
		case R.id.femaleRadioButton:
			sex = "1";
			break;

		default:
			break;
		}
	}

}
