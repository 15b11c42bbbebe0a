/*
 * Shows the personal qualification review list and uploads a document photo for one of its rows.
 * Each row comes from the quali_item string array and is filled from the records that
 * PersonageAptitudeTask returns, matched by position. A row's add button opens a bottom popup and
 * stores a row type in the static ceryType. A camera shot or gallery pick then goes through the
 * system crop action, which writes into capfile. When the crop returns, AddPersonageAptitudeTask
 * uploads that file's path with ceryType, and a successful upload fetches the list again.
 */
package com.obdania.moblie.myinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.PersonageAptitudeBean;
import com.obdania.moblie.task.AddPersonageAptitudeTask;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.PersonageAptitudeTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.ConfigManager;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * 个人资质审核
 */
public class PersonageAptitude extends Activity implements View.OnClickListener {

	private ImageView mBackBtn;
	private TextView mTextTitle;
	private ListView listView;
	private TextView descrText;
	/**
	 * Row titles; their count sets how many rows the list shows, however many records the server
	 * returns.
	 */
	private String[] titleArray;
	public String sessionId;
	/**
	 * Overwritten for each row that getView binds, so it only ever holds the status of the row
	 * bound last.
	 */
	private String aptitudeStatus;
	private View parentView;
	private LinearLayout ll_popup;
	/**
	 * Fallback picture per row index, shown when a row has no record or its record has no picture.
	 */
	private int[] imageModule = { R.drawable.module_id, R.drawable.module_driver };
	private PopupWindow pop = null;
	String picPath = "";
	Uri photoUri = null;
	Bitmap bitmap;
	private Uri imageFilePath;
	/**
	 * Set by a row's add button and read when the crop result arrives, so it carries the chosen
	 * row across the camera and crop activities; being static, it is shared by every instance of
	 * this screen.
	 */
	private static String ceryType;
	private AptitudeAdapter aptiAdapter;
	/**
	 * Request code for the crop result; both the camera path (14) and the gallery path (13) end
	 * here.
	 */
	public static final int PHOTO_CROP =1110;  //裁剪
	
	/**
	 * One fixed file used as camera output, crop input and output, and upload source, so each new
	 * photo overwrites the previous one.
	 */
	private File capfile;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the popup can be anchored to this root view in showAtLocation.
		parentView = getLayoutInflater().inflate(R.layout.account_personage_aptitude, null);
		setContentView(parentView);
		initView();
		myonClick();
		viewSetValue();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		Manager.getInstance().addActivity(this);
		// 给capfile赋值
		capfile = new File(ConfigManager.EDK_FILE_STORAGE, "aptitude.jpg");
		mTextTitle = (TextView) findViewById(R.id.title_text);
		mBackBtn = (ImageView) findViewById(R.id.btn_back);
		listView = (ListView) findViewById(R.id.listView);
		descrText = (TextView) findViewById(R.id.descrText);
		sessionId = Manager.getInstance().getSessionId();
		pop = new PopupWindow(this); // 拍照，相册选择器实例化popupWindow
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// With focusable and outside-touchable set, a background drawable lets touches outside the
		// popup and the back key dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);// 拍照，相册选择器布局
		Button cameraBtn = (Button) view.findViewById(R.id.item_popupwindows_camera);// 拍摄
		Button albumBtn = (Button) view.findViewById(R.id.item_popupwindows_Photo);// 相册

		Button cancelBtn = (Button) view.findViewById(R.id.item_popupwindows_cancel);// 取消
		// A tap on the popup's parent layout, outside its buttons, dismisses it the same way
		// cancel does.
		parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		// 选择拍摄图像
		cameraBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				// The popup is already dismissed, so with no SD card the user only sees the toast.
				if (!CommonUtil.existSDcard()) {
					Manager.getInstance().toastInfo(getString(R.string.sdcard_error));
				} else {
					ll_popup.clearAnimation();
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// 指定调用相机拍照后的照片存储的路径
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(capfile));
					// Request 14 returns to onActivityResult, which starts a crop of capfile in
					// place.
					startActivityForResult(intent, 14);
				}
			}
		});
		// 选择相册
		albumBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				if (!CommonUtil.existSDcard()) {
					Manager.getInstance().toastInfo(getString(R.string.sdcard_error));
				} else {
					ll_popup.clearAnimation();
					Intent getImageFromGalleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					// Request 13 returns the picked image's Uri, which onActivityResult hands to
					// getCropImageIntent.
					startActivityForResult(getImageFromGalleryIntent, 13);
				}
			}
		});
		// 取消
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
	}

	/**
	 * 相关点击事件
	 */
	private void myonClick() {
		mTextTitle.setText(getString(R.string.qualifi));
		mBackBtn.setOnClickListener(this);
	}

	/**
	 * 获取数据
	 */
	private void viewSetValue() {
		descrText.setText(getString(R.string.check_qualifi_report));
		titleArray = getResources().getStringArray(R.array.quali_item);
		// Also called after each successful upload, so the list refreshes with the new status.
		getAptitude();
	}

	private void getAptitude() {
		if (CommonUtil.isLogined(this)) {
			PersonageAptitudeTask.aptitudeList(this, new Callback<Pair<CommonBean, ArrayList<PersonageAptitudeBean>>>() {
				@Override
				public void onFinish(Pair<CommonBean, ArrayList<PersonageAptitudeBean>> result) {
					// Closes the loading dialog that uploadImg opens, because a successful upload
					// leaves it open until this refresh ends.
					CommonUtil.onfinishDialog();
					if (result != null) {
						// A code other than "0000" leaves the current list as it is and shows no
						// message.
						if ("0000".equals(result.first.code)) {
							if (result.second != null && result.second.size() > 0) {
								aptiAdapter = new AptitudeAdapter(result.second);
								listView.setAdapter(aptiAdapter);
								aptiAdapter.notifyDataSetChanged();
							} else {
								// An empty or missing record list still gets an adapter, so every
								// title row appears with its fallback picture and no status.
								ArrayList<PersonageAptitudeBean> personList = new ArrayList<PersonageAptitudeBean>();
								aptiAdapter = new AptitudeAdapter(personList);
								listView.setAdapter(aptiAdapter);
								aptiAdapter.notifyDataSetChanged();
							}

						}
					} else {
						if (!Manager.getInstance().isConnect()) {
							Manager.getInstance().toastInfo(getString(R.string.waiting_no_net));
						}
					}
				}
			}).execute("2");
		}
	}

	/**
	 * Binds row i to titleArray[i], aptiList[i] and imageModule[i] together, so record order must
	 * match title order.
	 */
	class AptitudeAdapter extends BaseAdapter {
		ArrayList<PersonageAptitudeBean> aptiList;

		public AptitudeAdapter(ArrayList<PersonageAptitudeBean> aptiList) {
			this.aptiList = aptiList;
		}

		@Override
		public int getCount() {
			return titleArray.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder myViews;
			// Views are recycled, so each branch below sets visibility and enabled state again
			// instead of relying on the defaults.
			if (convertView == null) {
				myViews = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.aptitude_item, null, false);
				myViews.titleText = (TextView) convertView.findViewById(R.id.titleText);
				myViews.titleLin = (LinearLayout) convertView.findViewById(R.id.titleLin);
				myViews.papersImg = (ImageView) convertView.findViewById(R.id.papers_img);
				myViews.addPapersImg = (ImageView) convertView.findViewById(R.id.add_papers_img);
				myViews.statusText = (TextView) convertView.findViewById(R.id.statusText);
				myViews.cause = (TextView) convertView.findViewById(R.id.cause);
				myViews.statusLin = (LinearLayout) convertView.findViewById(R.id.statusLin);
				myViews.reasonLin = (LinearLayout) convertView.findViewById(R.id.reasonLin);
				convertView.setTag(myViews);
			} else {
				myViews = (ViewHolder) convertView.getTag();
			}
			myViews.titleLin.setVisibility(View.VISIBLE);
			myViews.titleText.setText(titleArray[position]);
			// A row with a matching record shows its status; a row past the end of the list shows
			// only its title and fallback picture.
			if (aptiList != null && aptiList.size() > position) {

				// 0=通过，1=不通过，2=待审核，3=未申請
				myViews.statusLin.setVisibility(View.GONE);
				myViews.reasonLin.setVisibility(View.GONE);
				aptitudeStatus = aptiList.get(position).getStatus();
				myViews.cause.setText(aptiList.get(position).getReason());
				// The add button is shown before the status check; "0" and "2" then hide and
				// disable it, "1" and "3" keep it, and any other status leaves it usable.
				myViews.addPapersImg.setEnabled(true);
				myViews.addPapersImg.setVisibility(View.VISIBLE);
				if (aptitudeStatus.equals("0")) {
					myViews.reasonLin.setVisibility(View.GONE);
					myViews.statusLin.setVisibility(View.VISIBLE);
					myViews.statusText.setText(getString(R.string.str_aptitude_succeed));
					myViews.addPapersImg.setEnabled(false);
					myViews.addPapersImg.setVisibility(View.GONE);
				} else if (aptitudeStatus.equals("1")) {
					myViews.reasonLin.setVisibility(View.VISIBLE);
					myViews.statusLin.setVisibility(View.VISIBLE);
					myViews.statusText.setText(getString(R.string.str_aptitude_not_succeed));
					myViews.addPapersImg.setEnabled(true);
					myViews.addPapersImg.setVisibility(View.VISIBLE);
				} else if (aptitudeStatus.equals("2")) {
					myViews.reasonLin.setVisibility(View.GONE);
					myViews.statusLin.setVisibility(View.VISIBLE);
					myViews.statusText.setText(getString(R.string.str_aptitude_wait));
					myViews.addPapersImg.setEnabled(false);
					myViews.addPapersImg.setVisibility(View.GONE);
				} else if (aptitudeStatus.equals("3")) {
					myViews.reasonLin.setVisibility(View.GONE);
					myViews.statusLin.setVisibility(View.VISIBLE);
					myViews.statusText.setText(getString(R.string.identi_norequest));
					myViews.addPapersImg.setEnabled(true);
					myViews.addPapersImg.setVisibility(View.VISIBLE);
				}
				if (!StringHelper.isEmpty(aptiList.get(position).getPic())) {
					// The record holds a relative path that is appended to a fixed server prefix,
					// both for the thumbnail here and for the large preview when it is tapped.
					UrlImageViewHelper.setUrlDrawable(myViews.papersImg,
							"http://www.app-server.example:9123" + aptiList.get(position).getPic());
					myViews.papersImg.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							CommonUtil.previewBigImage("http://www.app-server.example:9123" + aptiList.get(position).getPic(),
									PersonageAptitude.this);
						}
					});
				} else {
					myViews.papersImg.setImageResource(imageModule[position]);
				}

			} else {
				myViews.reasonLin.setVisibility(View.GONE);
				myViews.statusLin.setVisibility(View.GONE);
				myViews.papersImg.setImageResource(imageModule[position]);
			}

			// Set for every row; for statuses "0" and "2" the button is gone and disabled, so it
			// cannot fire.
			myViews.addPapersImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ll_popup.startAnimation(AnimationUtils.loadAnimation(PersonageAptitude.this,
							R.anim.activity_translate_in));
					pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
					// Row 0 stores "5" and row 1 stores "6"; the upload sends this value once the
					// crop finishes.
					ceryType = String.valueOf(position + 5);
				}
			});
			return convertView;
		}
	}

	/**
	 * Cached in each row view's tag so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		TextView titleText;
		TextView statusText;
		TextView cause;
		ImageView papersImg;
		ImageView addPapersImg;
		LinearLayout statusLin;
		LinearLayout reasonLin;
		LinearLayout titleLin;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera, picker or crop leaves capfile as an earlier photo left it.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 14: //拍照
			Intent intent = new Intent("com.android.camera.action.CROP"); // 裁剪
			// The crop reads capfile and writes back to capfile, so the cropped image replaces the
			// camera shot.
			intent.setDataAndType(Uri.fromFile(capfile), "image/*");
			intent.putExtra("aspectX", 1);
			// Asks for a 500 by 300 output image.
			intent.putExtra("outputX", 500);
			intent.putExtra("outputY", 300);
			intent.putExtra("output", Uri.fromFile(capfile));
			startActivityForResult(intent, PHOTO_CROP);
			break;
		case PHOTO_CROP: // 剪切完毕
			// If the crop produced no file, nothing is uploaded and no message is shown.
			if (capfile.exists()) { // 如果文件存在
				Bitmap bmp = BitmapFactory.decodeFile(capfile.getAbsolutePath()); // 构造位图对象
				picPath = capfile.toString(); // 获取文件路径
				 // Uploads the current ceryType with capfile's path.
				 uploadImg(bmp, ceryType, picPath);
			}
			break;
		case 13:
			// A pick that returns no data does nothing.
			if (data != null) {
				photoUri = data.getData();
				// Cropping the gallery image into capfile makes both sources finish in the
				// PHOTO_CROP case.
				getCropImageIntent(photoUri);
			}
			break;
		default:
			break;
		}
	}

	private void getImgUrl(Uri photoUri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(photoUri, projection, null, null, null);
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			picPath = cursor.getString(column_index);
			if (Build.VERSION.SDK_INT < 14) {
				cursor.close();
			}

		}
		if (picPath != null
				&& (picPath.endsWith(".png") || picPath.endsWith(".PNG") || picPath.endsWith(".jpg")
						|| picPath.endsWith(".JPG") || picPath.endsWith(".PNG") || picPath.endsWith(".jpeg") || picPath
						.endsWith(".JPEG"))) {
			bitmap = BitmapFactory.decodeFile(picPath);
		}
		uploadImg(bitmap, ceryType, picPath);
	}

	private void uploadImg(Bitmap bitmap, String cerType, String picPath) {
		// When not logged in, no dialog opens and nothing is uploaded.
		if (CommonUtil.isLogined(PersonageAptitude.this)) {
			CommonUtil.onCreateDialog(PersonageAptitude.this, getString(R.string.loading_content));
			// The task receives cerType, "2" and the file path, in that order.
			new AddPersonageAptitudeTask(PersonageAptitude.this, new Callback<CommonBean>() {
				@Override
				public void onFinish(CommonBean t) {
					if (t != null) {
						String code = t.getCode();
						String msg = t.getMsg();
						if ("0000".equals(code)) {
							// On success the dialog stays open until getAptitude's callback closes
							// it; both failure branches below close it themselves.
							getAptitude();
						} else {
							Manager.getInstance().toastInfo(msg);
							CommonUtil.onfinishDialog();
						}
					} else {
						// A null result toasts only when there is no connection; otherwise it just
						// closes the dialog.
						if (!Manager.getInstance().isConnect()) {
							Manager.getInstance().toastInfo(getString(R.string.waiting_no_net));
						}
						CommonUtil.onfinishDialog();
					}
				}
			}).execute(cerType, "2", picPath);
		}
	}

	/**
	 * Starts a crop of the given Uri and returns nothing; whatever the source, the cropped output
	 * always goes to capfile and returns as PHOTO_CROP.
	 */
	public void getCropImageIntent(Uri photoUri) {
		Intent intent = new Intent("com.android.camera.action.CROP"); // 裁剪
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("aspectX", 1);
		intent.putExtra("outputX", 500);
		intent.putExtra("outputY", 300);
		intent.putExtra("output", Uri.fromFile(capfile));
		startActivityForResult(intent, PHOTO_CROP);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Back closes the screen without setting a result.
			finish();
			break;
		default:
			break;
		}
	}

	private void selectPhotoType(String type) {
		final CharSequence[] items = { getString(R.string.camera_text), getString(R.string.photo_text) };
		ceryType = type;
		new AlertDialog.Builder(PersonageAptitude.this).setTitle(R.string.select)
				.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

							ContentValues values = new ContentValues(3);
							// 文件名字
							values.put(MediaStore.Images.Media.DISPLAY_NAME, "testing");
							// 描述
							values.put(MediaStore.Images.Media.DESCRIPTION, "this is description");
							// 类型
							values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

							imageFilePath = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									values);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFilePath);
							startActivityForResult(intent, 12);
						} else if (which == 1) {
							Intent getImageFromGalleryIntent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(getImageFromGalleryIntent, 13);
						}
					}
				}).create().show();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

}
