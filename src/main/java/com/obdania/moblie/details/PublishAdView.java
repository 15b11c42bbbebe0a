/*
 * Builds a form for publishing a paid ad. It inflates a layout, fills in defaults and collects the
 * ad text, time slot, map address, an optional coupon, an optional cropped picture, a reach radius
 * and a per-view price. Text, address, package and picture are picked through
 * startActivityForResult on the hosting Activity, and their results reach this form only when that
 * Activity forwards them to onActivityResult. Committing runs a fixed chain: field checks, a
 * pay-password dialog, a picture upload when one was cropped, then the order request, which
 * finishes the Activity on success. The fields hold the form state that these steps share, so each
 * step reads what the earlier ones wrote.
 */
package com.obdania.moblie.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.activity.MyMapActivity;
import com.obdania.moblie.bean.AdSettingBean;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.CouponBean;
import com.obdania.moblie.bean.UsableBean;
import com.obdania.moblie.manager.SelectPictureManager;
import com.obdania.moblie.show.activity.ModifyInfoActivity;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.CommonOrderTask;
import com.obdania.moblie.task.GetCouponTask;
import com.obdania.moblie.task.GetUsableTask;
import com.obdania.moblie.task.PostImgTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.ConfigManager;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;
import com.obdania.moblie.view.MyDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * @Description 发布广告activity view
 */
public class PublishAdView extends LinearLayout implements View.OnClickListener {

	/**
	 * Every cast of this context to Activity expects an Activity here, so constructing the view
	 * from another context makes those clicks throw ClassCastException.
	 */
	private Context mContext;
	private ViewGroup mViewGroup;
	private ImageView headImg, defaultImg; // 头像
	private TextView adContentEdit, couponInfoEdit, timeSlotEdit, addressEdit,
			distanceText, perMoneyText, totalMoneyText;
	private Button commitBtn, mealBt;
	private SeekBar distanceSeekbar, perMoneySeekbar;
	/**
	 * The radius in meters sent with the order; 0 stands for the whole-country choice on the
	 * distance seekbar.
	 */
	private int defaultDistance = 2,// 默认距离为2公里
			setDistance = 2000;// 设置默认距离为2000米

	/**
	 * setUnitPrice is the price sent with the order, and adServiceMoney is only added to it for
	 * display.
	 */
	private float defaultunitPrice = 0.1f, setUnitPrice = 0.1f,adServiceMoney = 0.0f;// 服务费
	/**
	 * Form values are filled in by the dialogs, activity results and task callbacks, then read by
	 * publishAd; merCouponId stays empty unless a coupon is picked, and mealMoneyStr stays "0"
	 * until a package returns.
	 */
	private String longitude = "", latitude = "", useableMoney = "",
			adContent = "", merCouponId="", time = "", address = "",
			adPic = "", startTime = "", endTime = "", picPath="",
			mealMoneyStr = "0", giveMoney = "0";
	private SelectPictureManager mSelectPicManager; // 选择图片管理器
	private View parentView, adPublishView;
	/**
	 * Shared target of camera capture and cropping, so the cropped image always overwrites this
	 * one file.
	 */
	private File capfile; // 拍照获取图片file
	private Uri photoUri = null; // 拍摄或相册获取图片路径
	/**
	 * Set once a crop has been decoded; it decides whether the picture is uploaded before the
	 * order is sent.
	 */
	private boolean isPostImg = false;
	private MyDialog myDialog;
	private AdSettingBean adSettingBean;
	private Window window = null;

	/**
	 * Leaves mViewGroup and parentView null, so the layout inflates without a root and the picture
	 * popup gets a null anchor.
	 */
	public PublishAdView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	/**
	 * parentView is the anchor the picture-choice popup is shown against.
	 */
	public PublishAdView(Context context, ViewGroup viewGroup, View parentView) {
		super(context);
		this.mContext = context;
		this.mViewGroup = viewGroup;
		this.parentView = parentView;
		initView();
	}

	/**
	 * The inflated layout is not added to this LinearLayout, so the caller must attach the
	 * returned view itself.
	 */
	public View getAdPublishView() {
		return adPublishView;
	}

	private void initView() {
		// attachToRoot is false, so the container only supplies layout params and the view is
		// handed out through getAdPublishView.
		adPublishView = LayoutInflater.from(mContext).inflate(
				R.layout.activity_publishad, mViewGroup, false);
		headImg = (ImageView) adPublishView.findViewById(R.id.headImg);
		defaultImg = (ImageView) adPublishView.findViewById(R.id.defauImg);
		adContentEdit = (TextView) adPublishView
				.findViewById(R.id.adContentEdit);
		couponInfoEdit = (TextView) adPublishView
				.findViewById(R.id.couponInfoEdit);
		timeSlotEdit = (TextView) adPublishView.findViewById(R.id.timeSlotEdit);
		addressEdit = (TextView) adPublishView.findViewById(R.id.addressEdit);
		commitBtn = (Button) adPublishView.findViewById(R.id.commitBtn);
		distanceSeekbar = (SeekBar) adPublishView
				.findViewById(R.id.distanceSeekbar);
		perMoneySeekbar = (SeekBar) adPublishView
				.findViewById(R.id.perMoneySeekbar);
		distanceText = (TextView) adPublishView.findViewById(R.id.distanceText);
		totalMoneyText = (TextView) adPublishView
				.findViewById(R.id.totalMoneyText);
		perMoneyText = (TextView) adPublishView.findViewById(R.id.perMoneyText);
		mealBt = (Button) adPublishView.findViewById(R.id.mealbt);
		viewSetValue();
		viewClickListener();
	}

	private void viewSetValue() {
		// The camera output and crop output both go to this path, and its directory is created
		// before any picture is taken.
		capfile = new File(ConfigManager.EDK_FILE_STORAGE + "adheadImage/",
				"adImg.jpg");
		Manager.getInstance().saveFileDirectory(capfile);
		// An empty service-fee string leaves the fee at 0; a non-numeric one throws
		// NumberFormatException from parseDouble.
		if(!StringHelper.isEmpty(Manager.getInstance().getAdServiceMoney()))
		    adServiceMoney=(float) Double.parseDouble(Manager.getInstance().getAdServiceMoney());//广告服务费
		distanceText.setText(mContext.getString(R.string.distance_detail)
				+ defaultDistance + mContext.getString(R.string.kilometer));
		perMoneyText.setText(String.format(mContext.getString(R.string.adreward_money),
				StringHelper.formatMoney((setUnitPrice+adServiceMoney) + ""), adServiceMoney));
		// Progress 0 to 98 gives 2 to 100 km, and 99 to 108 means the whole country, as decided in
		// mOnDistanceChangeListener.
		distanceSeekbar.setMax(108);
		distanceSeekbar.setOnSeekBarChangeListener(mOnDistanceChangeListener);

		// With the 0.1 default, defaultTenths is 1 and the max is 9, so the price ranges from 0.1
		// to 1.0 in steps of 0.1.
		int defaultTenths = (int) (defaultunitPrice * 10);
		perMoneySeekbar.setMax(10 - defaultTenths);
		perMoneySeekbar.setOnSeekBarChangeListener(mOnPerMoneyListener);
		getUseableMoney();
	}

	/**
	 * Fetches the balance only when logged in; the total line updates only on code "0000" with a
	 * non-empty amount, and a null reply shows the server-error message.
	 */
	private void getUseableMoney() {
		if (CommonUtil.isLogined(mContext)) {
			new GetUsableTask(mContext, new Callback<UsableBean>() {

				@Override
				public void onFinish(UsableBean t) {

					if (t == null)
						CommonUtil.internetServerError(mContext);
					else {
						if ("0000".equals(t.getCode())) {
							if (!StringHelper.isEmpty(t.getMoneyUsable())) {
								useableMoney = t.getMoneyUsable();
								setTotalPublish();
							}
						}
					}
				}
			}).execute();
		}
	}

	/**
	 * Called after the balance arrives and after a package is chosen, so it shows whichever values
	 * are current at that moment.
	 */
	private void setTotalPublish() {// 设置总计
		totalMoneyText.setText(mContext.getString(R.string.totalmoney_detail)
				+ mealMoneyStr + mContext.getString(R.string.yuan)+" " + mContext.getString(R.string.user_money)
				+ useableMoney + mContext.getString(R.string.yuan));
	}

	private void viewClickListener() {
		mealBt.setOnClickListener(this);
		adContentEdit.setOnClickListener(this);
		couponInfoEdit.setOnClickListener(this);
		timeSlotEdit.setOnClickListener(this);
		addressEdit.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
		headImg.setOnClickListener(this);
		defaultImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headImg:
		case R.id.defauImg:// 头像
			/**
			 * 弹出小窗口，实现拍照、照片选择功能
			 */

			initPopWindow();
			break;
		case R.id.commitBtn:// 确认提交
			commitAdContent();
			break;
		case R.id.timeSlotEdit:// 时间段
			Manager.getInstance().showTimeSlotDialog(mContext, timeSlotEdit,
					(Activity) mContext);
			break;
		
		case R.id.addressEdit:// 地址
			// Request code 6 is sent here, but onActivityResult reads the address, "lo" and "la"
			// by result code 6, so the map screen must return that code.
			Intent intentStart = new Intent();
			intentStart.putExtra("type",
					mContext.getString(R.string.ad_address_slot));
			intentStart.setClass(mContext, MyMapActivity.class);
			((Activity) mContext).startActivityForResult(intentStart, 6);
			break;
		case R.id.adContentEdit:// 广告内容
			Intent intentRemark = new Intent();
			intentRemark.setClass(mContext, ModifyInfoActivity.class);
			intentRemark.putExtra("title", mContext.getString(R.string.input_text));
			intentRemark.putExtra("info", adContentEdit.getText().toString().trim());
			// The text screen returns its result under "modiInfo", which request code 1133 reads
			// back.
			intentRemark.putExtra("modifyNum", "0074");
			((Activity) mContext).startActivityForResult(intentRemark, 1133);
			break;
		case R.id.mealbt:// 选择套餐
			Intent adPackageIntent = new Intent(mContext, AdSettingActivity.class);
			// Passes the current balance so the package screen can use it; the chosen package
			// comes back on request code 1140.
			adPackageIntent.putExtra("usableMoney", useableMoney);
			((Activity)mContext).startActivityForResult(adPackageIntent,1140);	
			break;
		case R.id.couponInfoEdit:// 使用优惠券
			// Loads the merchant's coupons; the reply goes to mCallBack, which opens the picker
			// only when the list has entries.
			new GetCouponTask(mContext, mCallBack, "0092").execute(String
					.valueOf(Manager.getInstance().getMerId()));
			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in order: text, time and address must be non-empty, then a package must be
	 * chosen, then the start hour must not come after the end hour; only then is the password
	 * asked for.
	 */
	private void commitAdContent() {
		adContent = adContentEdit.getText().toString().trim();
		time = timeSlotEdit.getText().toString().trim();
		address = addressEdit.getText().toString().trim();
		if (StringHelper.isEmpty(adContent) || StringHelper.isEmpty(time)
				|| StringHelper.isEmpty(address)) {
			Manager.getInstance().toastInfo(
					mContext.getString(R.string.input_full));
		} else {
			if(StringHelper.isEmpty(mealMoneyStr)||"0".equals(mealMoneyStr))
			{
				Manager.getInstance().toastInfo(getResources().getString(R.string.select_meal));
				return;
			}
			
			// Reads characters 0–1 as the start hour and 4–5 as the end hour, so the time text
			// must be at least 6 characters with digits there, or substring and parseInt throw.
			startTime = time.substring(0, 2);
			endTime = time.substring(4, 6);
			if (Integer.parseInt(startTime) > Integer.parseInt(endTime)) {
				Manager.getInstance().toastInfo(
						mContext.getString(R.string.time_error));
			} else {
				inputPassword();
			}

		}
	}

	/**
	 * 弹出优惠券列表
	 * 
	 * @param t
	 */
	private void showCouponDialog(final Pair<CommonBean, ArrayList<CouponBean>> t) {
		// The picker lists t.second, and a tap fills both the shown coupon text and the id sent
		// with the order.
		myDialog = new MyDialog(mContext,R.style.add_dialog, mContext.getString(R.string.select_coupon), t.second,
				new MyDialog.ListViewListener() {

					@Override
					public void onClick(View view, int position) {
						myDialog.dismiss();
						couponInfoEdit.setText(t.second.get(position).getCouponInfo());
						merCouponId=String.valueOf(t.second.get(position).getMerCouponId());
					}

				});
		myDialog.setCanceledOnTouchOutside(true);
		window = myDialog.getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		myDialog.show();
	}

	/**
	 * A null reply means a network failure; a code other than "0000" shows the server message; an
	 * empty or null list shows the no-coupon message.
	 */
	private Callback<Pair<CommonBean, ArrayList<CouponBean>>> mCallBack = new Callback<Pair<CommonBean, ArrayList<CouponBean>>>() {

		@Override
		public void onFinish(final Pair<CommonBean, ArrayList<CouponBean>> t) {
			if (t == null) {
				CommonUtil.internetServerError(mContext);
			} else {
				String code = t.first.getCode();
				String msg = t.first.getMsg();
				if (!"0000".equals(code)) {
					Manager.getInstance().toastInfo(msg);
				} else {
					if (t.second == null || 0 == t.second.size()) {
						Manager.getInstance().toastInfo(
								mContext.getString(R.string.coupon_notexist));
					} else if (1 <= t.second.size()) {
						showCouponDialog(t);

					}
				}
			}

		}
	};

	/**
	 * 派发返回结果
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The host Activity must call this from its own onActivityResult. A cancelled result
		// returns at once and skips the request-code switch below, so nothing is applied.
		switch (resultCode) {
		case Activity.RESULT_CANCELED:
			return;

		// Result code 6 carries the address together with its coordinates, which publishAd sends
		// with the order.
		case 6:
			Bundle confirmExtras = data.getExtras();
			addressEdit.setText(confirmExtras.getString("address"));
			longitude = confirmExtras.getString("lo");
			latitude = confirmExtras.getString("la");
			break;
		// Result code 7 updates only the shown address and leaves the coordinates as they were.
		case 7:
			Bundle b = data.getExtras();
			if (!StringHelper.isEmpty(b.getString("address")))
				addressEdit.setText(b.getString("address"));
			break;
		default:
			break;
		}
		// Request codes 12 and 13 start a crop into capfile, and 14 loads that cropped file.
		switch (requestCode) {
		case 12:// 相机获取照片
			if (capfile.exists()) {
				Uri imageFileUri = Uri.fromFile(capfile);
				getCropImageIntent(imageFileUri);
			}
			break;
		case 13:// 相册获取照片
			if (data != null) {
				photoUri = data.getData();
				getCropImageIntent(photoUri);
			}
			break;
		case 14:// 照片裁剪照片返回
			setCropedImg();
			break;
		case 1133:// 广告内容备注（留存备注内容）
			if (!StringHelper.isEmpty(data.getStringExtra("modiInfo")))
				adContentEdit.setText(data.getStringExtra("modiInfo"));
			break;
		case 1138:// 优惠券选择备注（留存备注内容）
			if (!StringHelper.isEmpty(data.getStringExtra("modiInfo")))
				couponInfoEdit.setText(data.getStringExtra("modiInfo"));
			break;
		// Package amount and bonus are kept as strings because they go straight into the order
		// request and the button label.
		case 1140 :
			if (data!= null) {
				adSettingBean=(AdSettingBean) data.getSerializableExtra("adSettingBean");
				giveMoney=String.valueOf(adSettingBean.giveMoney);
				mealMoneyStr = String.valueOf(adSettingBean.getMoney());
				mealBt.setText(String.format(mContext.getString(R.string.selected), mealMoneyStr, giveMoney));
				setTotalPublish();
			}
				break;
		default:
			break;
		}

	}

	/**
	 * 获取裁剪后的图像
	 */
	private void setCropedImg() {
		// Skipped when no crop file exists, so isPostImg stays false and the ad is published
		// without a picture.
		if (capfile.exists()) {
			Bitmap bmp = BitmapFactory.decodeFile(capfile.getAbsolutePath());
			picPath = capfile.toString();
			headImg.setVisibility(View.VISIBLE);
			defaultImg.setVisibility(View.GONE);
			headImg.setImageBitmap(bmp);
			isPostImg = true;
		}

	}

	/**
	 * passWord is the pay password, carried from onMoneyClick through to publishAd.
	 */
	private void uploadImg(final String passWord,final MyDialog mDialog) {
		// The upload runs first because publishAd sends the returned adPic; on an empty or null
		// reply the progress dialog closes and the pay dialog stays open.
		new PostImgTask(mContext, new Callback<String>() {
			@Override
			public void onFinish(String t) {
				if (t == null || t.length() <= 0) {
					CommonUtil.onfinishDialog();
					CommonUtil.internetServerError(mContext);
				} else {
						adPic = t;
						publishAd(passWord,mDialog);
				}
			}
		}).execute("ad", picPath);

	}

	/**
	 * Crops the given image into capfile at 500 by 300, and the crop returns on request code 14.
	 */
	public void getCropImageIntent(Uri photoUri) {
		mSelectPicManager.cropImage(mContext, photoUri, capfile, 500, 300,
				false);
	}

	/**
	 * 弹出popwindow选择照片、打开相机或相册
	 */
	private void initPopWindow() {
		// A new manager is made on each tap; the crop in getCropImageIntent uses this instance, so
		// a picture can only be chosen after this popup has been shown.
		mSelectPicManager = new SelectPictureManager();
		mSelectPicManager.showPopWindow(mContext, parentView);
		mSelectPicManager.selectPicPopWindow(mOnSelectListener);
	}

	/**
	 * 图片选择
	 */
	private SelectPictureManager.OnSelectPicListener mOnSelectListener = new SelectPictureManager.OnSelectPicListener() {

		@Override
		public void onSelectPhoto() {
			mSelectPicManager.selectAlbumPhoto(mContext);
		}

		@Override
		public void onSelectCamera() {
			// The camera writes straight into capfile, so request code 12 only needs to check that
			// the file exists.
			mSelectPicManager.selectTakePhoto(mContext, capfile);
		}

		@Override
		public void onCancel() {

		}
	};

	/**
	 * 弹出输入密码框
	 */
	private void inputPassword() {
		// The prompt shows the package amount, which is the sum charged by this order.
		String detailString = mContext.getString(R.string.pay_order_pass) + "\n" + mealMoneyStr
				+ mContext.getString(R.string.yuan);
		CommonUtil.payDialogInterface(mContext,
				mContext.getString(R.string.pay), detailString,
				mPayBillListener);
	}

	private CommonUtil.PayBillOperListener mPayBillListener = new CommonUtil.PayBillOperListener() {

		@Override
		public void onMoneyClick(final String password, final MyDialog mDialog) {
			// Both branches open the same progress dialog; it is closed in the upload or order
			// callback, whichever ends the chain.
			if (isPostImg) {
				CommonUtil.onCreateDialog(mContext, mContext.getString(R.string.publish_content));
				uploadImg(password,mDialog);
			}else{
				CommonUtil.onCreateDialog(mContext, mContext.getString(R.string.publish_content));
				publishAd(password,mDialog);
			}
		}
	};

	/**
	 * The pay dialog is dismissed only on success, so after a failure the user can enter the
	 * password again.
	 */
	private void publishAd(final String passWord,final MyDialog mDialog) {
		if (CommonUtil.isLogined(mContext)) {
			new CommonOrderTask(mContext, new Callback<CommonBean>() {

				@Override
				public void onFinish(CommonBean t) {
					// Closing the progress dialog first covers every outcome below, including a
					// null reply.
					CommonUtil.onfinishDialog();
					if (t == null)
						CommonUtil.internetServerError(mContext);
					else {
						String code = t.getCode();
						String msg = t.getMsg();
						// On success the hosting Activity is finished, which closes this form as
						// well.
						if ("0000".equals(code)) {
							mDialog.dismiss();
							Manager.getInstance().toastInfo(msg);
							((Activity)mContext).finish();
						} else {
							Manager.getInstance().toastInfo(msg);
						}
					}

				}
			}, "0072").execute(adContent, adPic, address, longitude, latitude, startTime,
					endTime, String.valueOf(setDistance), mealMoneyStr,
					String.valueOf(setUnitPrice), passWord,merCouponId,
					String.valueOf(Manager.getInstance().getMerId()),giveMoney);
		} else {
			// When not logged in nothing is sent; only the progress dialog opened in onMoneyClick
			// is closed.
			CommonUtil.onfinishDialog();
		}
	}

	/**
	 * 调整距离seekbar拖动事件
	 */
	private SeekBar.OnSeekBarChangeListener mOnDistanceChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Example: progress 48 gives 2 + 48 = 50 km, so setDistance is 50000; progress 99 or
			// more switches to the whole-country text and 0.
			if (progress <= 98) {
				distanceText.setText(mContext
						.getString(R.string.distance_detail)
						+ (defaultDistance + progress)
						+ mContext.getString(R.string.kilometer));
				setDistance = (defaultDistance + progress) * 1000;
			} else {
				distanceText.setText(mContext.getString(R.string.range_detail)
						+ mContext.getString(R.string.country));
				setDistance = 0;
			}

		}
	};

	/**
	 * 调整单价seekbar拖动事件
	 */
	private SeekBar.OnSeekBarChangeListener mOnPerMoneyListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			float money = (float) (progress * 0.1);
			// Adds in tenths to keep the float error small: progress 4 gives (1 + 4) * 0.1, which
			// is about 0.5; the shown price then adds the service fee.
			setUnitPrice = (float) ((defaultunitPrice * 10 + money * 10) * 0.1);// 默认单价加上拖动增加的价钱
			perMoneyText.setText(String.format(mContext.getString(R.string.adreward_money), StringHelper.formatMoney((setUnitPrice+adServiceMoney) + ""),adServiceMoney));

		}
	};
}
