/*
 * Shows one merchant discount passed in the launching Intent under "merDiscountBean": its picture,
 * address and telephone, plus two grids that adapters fill for the same leaflet id, one with "0"
 * and one with "1". initView finds the views, wires the clicks and then binds the values. Tapping
 * the picture opens a full-size preview, and tapping the phone row dials the number. onStart and
 * onStop start and stop the gallery carousel.
 */
package com.obdania.moblie.show.activity;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.adapter.NewestOtherDiscountAdapter;
import com.obdania.moblie.bannergallery.ViewPagerGallery;
import com.obdania.moblie.base.BaseSystemBarTintActivity;
import com.obdania.moblie.bean.MerchantDiscountBean;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

/**
 * 
 * @字段说明 保存商家优惠券详情信息
 */
public class MerchantDiscountDetailsActivity extends BaseSystemBarTintActivity
		implements View.OnClickListener {
	private Context mContext;
	private ImageView logoImg;
	private TextView siteContent, tele_content, titleText;
	private LinearLayout telephLin;
	private NewestOtherDiscountAdapter mDiscountAdapter;
	private GridView mNewestGridView, mOtherGridView;
	private MerchantDiscountBean mDiscountBean;
	/**
	 * merLogoUrl starts as "" so that onClick's emptiness check works even before
	 * showDiscountDetail replaces it with the coupon picture path.
	 */
	private String leafletId, merLogoUrl = "";
	private ViewPagerGallery mViewPager;

	@Override
	protected void initView() {
		mContext = this;
		Manager.getInstance().addActivity(this);
		setContentView(R.layout.activity_discount_merchant_details);
		tele_content = (TextView) findViewById(R.id.tele_content);
		siteContent = (TextView) findViewById(R.id.site_content);
		mNewestGridView = (GridView) findViewById(R.id.newest_discount_gridview);
		mOtherGridView = (GridView) findViewById(R.id.other_discount_gridview);
		telephLin = (LinearLayout) findViewById(R.id.telephLin);
		mViewPager = (ViewPagerGallery) findViewById(R.id.logoGalleryImg);
		logoImg = (ImageView) findViewById(R.id.logoImg);
		// Both helpers use the view fields, so they must run after every findViewById above.
		clickview();
		viewsetvalue();
	}

	@Override
	protected void initTitleBar() {
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.merchant_particulars);
	}

	/**
	 * 点击事件
	 */
	private void clickview() {
		telephLin.setOnClickListener(this);
		logoImg.setOnClickListener(this);
	}

	/**
	 * 数据绑定
	 */
	private void viewsetvalue() {
		// The activity must be started with this extra; without it mDiscountBean is null and the
		// next line throws.
		mDiscountBean = (MerchantDiscountBean) getIntent()
				.getSerializableExtra("merDiscountBean");
		leafletId = String.valueOf(mDiscountBean.getLeafletId());
		showDiscountDetail();
		mDiscountAdapter = new NewestOtherDiscountAdapter(mContext, leafletId,
				"0");
		mDiscountAdapter.setView(mNewestGridView);
		// The field is reassigned, so it ends up referencing only the adapter bound to
		// mOtherGridView.
		mDiscountAdapter = new NewestOtherDiscountAdapter(mContext, leafletId,
				"1");
		mDiscountAdapter.setView(mOtherGridView);
	}

	/**
	 * 数据展示
	 */
	private void showDiscountDetail() {
		merLogoUrl = mDiscountBean.getCouponPic();
		// The stored picture path is relative and is appended to the fixed server prefix to form
		// the download URL.
		UrlImageViewHelper.setUrlDrawable(logoImg, "http://app.example:9123" + merLogoUrl);
		siteContent.setText(new StringBuilder().append(
				getString(R.string.str_site)).append(
				mDiscountBean.getAddress().trim()).toString());
		tele_content.setText(new StringBuilder().append(
				getString(R.string.telephone_point)).append(
				mDiscountBean.getTelephone()).toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logoImg:
			// Preview only when a picture path exists; the one-entry list is opened at index 0.
			if (!StringHelper.isEmpty(merLogoUrl)) {
				ArrayList<String> logoList = new ArrayList<String>();
				logoList.add(merLogoUrl);
				CommonUtil.previewBigPic(mContext, 0, logoList);
			}
			break;
		case R.id.telephLin:
			// The number dialled is the leaflet's telephone, without the telephone_point label that
			// showDiscountDetail puts before it on screen.
			String phoneNum = mDiscountBean.getTelephone();
			CommonUtil.dialTelephone(this, phoneNum);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mViewPager != null) {
			mViewPager.startCarouselImage();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mViewPager != null) {
			mViewPager.stopCarouselImage();
		}
	}
}
