package com.obdania.moblie.photo;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.obdania.moblie.R;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.manager.LocationPositionManager;
import com.obdania.moblie.photo.util.PublicWay;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.IssueGossipTask;
import com.obdania.moblie.task.PostGossipImgTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 发布八卦：文字和最多PublicWay.maxPictureCount张相册里的图片；定位后逐张上传图片，再发布，成功时返回RESULT_OK
 */
public class PublishPhotoActivity extends BaseActivity implements View.OnClickListener {

	private static final int SELECT_PICTURE = 1;

	private Context mContext;
	private EditText contentEdit;
	private LinearLayout imagesLin;
	private Button addPicBtn;
	/** 选中的图片路径 */
	private ArrayList<String> mPathList = new ArrayList<String>();
	private String content;
	private String longitude = "", latitude = "", address = "";
	/** 上传后的原图和缩略图路径，以"_"连接 */
	private String pic = "", smallPic = "";

	@Override
	protected void initView() {
		mContext = this;
		Manager.getInstance().addActivity(this);
		setContentView(R.layout.activity_publish_photo);
		contentEdit = (EditText) findViewById(R.id.disclose_gossip);
		imagesLin = (LinearLayout) findViewById(R.id.imagesLinearLayout);
		addPicBtn = (Button) findViewById(R.id.addPicBtn);
		addPicBtn.setOnClickListener(this);
		findViewById(R.id.submit_gossip).setOnClickListener(this);
	}

	@Override
	protected void initTitleBar() {
		((TextView) findViewById(R.id.title_text)).setText(R.string.publish_gossip);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addPicBtn:
			startActivityForResult(new Intent(mContext, ImageFile.class), SELECT_PICTURE);
			break;
		case R.id.submit_gossip:
			publish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK) {
			String path = data.getStringExtra("path");
			mPathList.add(path);
			ImageView image = new ImageView(mContext);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			int size = CommonUtil.dp2px(mContext, 72);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.rightMargin = CommonUtil.dp2px(mContext, 6);
			imagesLin.addView(image, params);
			ImageLoader.getInstance().displayImage("file://" + path, image);
			if (mPathList.size() >= PublicWay.maxPictureCount) {
				CommonUtil.viewSetGone(addPicBtn);
			}
		}
	}

	private void publish() {
		content = contentEdit.getText().toString().trim();
		if (StringHelper.isEmpty(content)) {
			Manager.getInstance().toastInfo(getString(R.string.content_not_null));
			return;
		}
		CommonUtil.hideSoftInput(mContext);
		CommonUtil.onCreateDialog(mContext, getString(R.string.publish_content));
		new LocationPositionManager().locationMyPosi(mContext, new LocationPositionManager.OnLocationListener() {

			@Override
			public void onSuccessedLocation(String longit, String lati, BDLocation location) {
				longitude = longit;
				latitude = lati;
				if (location.getAddrStr() != null) {
					address = location.getAddrStr();
				}
				uploadPicture(0);
			}

			@Override
			public void onNoNetworkConnect() {
			}

			@Override
			public void onFailLocation() {
				uploadPicture(0);
			}
		});
	}

	/** 上传第index张图片；都上传后发布 */
	private void uploadPicture(final int index) {
		CommonUtil.onCreateDialog(mContext, getString(R.string.publish_content));
		if (index == mPathList.size()) {
			new IssueGossipTask(mIssueCallback, mContext).execute(longitude, latitude,
					Manager.getInstance().encode(content), pic, smallPic, Manager.getInstance().encode(address));
			return;
		}
		new PostGossipImgTask(mContext, new Callback<String[]>() {
			@Override
			public void onFinish(String[] t) {
				if (t == null) {
					CommonUtil.onfinishDialog();
					Manager.getInstance().toastInfo(getString(R.string.upload_failure));
					return;
				}
				pic = index == 0 ? t[0] : pic + "_" + t[0];
				smallPic = index == 0 ? t[1] : smallPic + "_" + t[1];
				uploadPicture(index + 1);
			}
		}).execute("gossip", mPathList.get(index));
	}

	private Callback<CommonBean> mIssueCallback = new Callback<CommonBean>() {
		@Override
		public void onFinish(CommonBean t) {
			CommonUtil.onfinishDialog();
			if (t == null) {
				CommonUtil.internetServerError(mContext);
			} else {
				Manager.getInstance().toastInfo(t.getMsg());
				if ("0000".equals(t.getCode())) {
					setResult(RESULT_OK);
					finish();
				}
			}
		}
	};
}
