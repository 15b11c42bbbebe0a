/*
 * Shows a home banner's text and picture, taken from a serialized HomeGalleryBean in the intent
 * extras. Tapping the picture opens a full-size preview.
 */
package com.obdania.moblie.show.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.bean.HomeGalleryBean;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

public class BannerDetailActivity extends BaseActivity implements View.OnClickListener{
	private Context mContext;
	private TextView mTextTitle;
	private TextView mDesriText;
	private ImageView logoImg;
	private HomeGalleryBean homeGalleryBean;
	@Override
	protected void initView() {
		mContext = this;
		Manager.getInstance().addActivity(this);
		setContentView(R.layout.activity_bannerdetail);
		mDesriText = (TextView) findViewById(R.id.descriText);
		logoImg = (ImageView) findViewById(R.id.logoImg);
		viewSetValue();
	}

	@Override
	protected void initTitleBar() {
		mTextTitle = (TextView) findViewById(R.id.title_text);
		mTextTitle.setText(getString(R.string.banner_title));
	}
	
	private void viewSetValue() {
		try {
			// A missing extra or null content throws inside the try. The exception is printed, and
			// the screen stays partly filled.
			homeGalleryBean = (HomeGalleryBean)getIntent().getExtras().getSerializable("homeGalleryBean");
			mDesriText.setText(homeGalleryBean.content.trim());
			//logo图片显示
			if(!StringHelper.isEmpty(homeGalleryBean.pic)) {
				// The click listener is only set when a picture exists, so onClick always has a
				// non-empty pic to preview.
				logoImg.setOnClickListener(this);
				CommonUtil.autoSetImageViewHeightDeault(this, homeGalleryBean.pic, logoImg,R.drawable.icon_gossip_default);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.logoImg:
				//査看大图
				ArrayList<String> logoList = new ArrayList<String>();
				logoList.add(homeGalleryBean.pic);
				// The preview gets a one-item list, starting at index 0.
				CommonUtil.previewBigPic(mContext, 0, logoList);
				break;
		}
	}
}
