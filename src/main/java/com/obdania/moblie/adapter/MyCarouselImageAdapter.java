/*
 * Feeds a pager carousel from either home gallery beans or a plain list of image URLs, chosen by
 * the constructor. getCount returns Integer.MAX_VALUE so the pager can be swiped without reaching
 * an end. instantiateItem folds each pager position back onto the real list with a modulo. Each
 * page's click listener keeps that real index, and clickToDetail uses it to open either an image
 * preview or a banner target.
 */
package com.obdania.moblie.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdania.moblie.R;
import com.obdania.moblie.bean.HomeGalleryBean;
import com.obdania.moblie.photo.PreviewGalleryActivity;
import com.obdania.moblie.show.activity.BannerDetailActivity;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.ImageLoaderOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**自定义轮播图片*/
public class MyCarouselImageAdapter extends PagerAdapter {

	private Context mContext;
	private ArrayList<HomeGalleryBean> imageList;
	private ArrayList<String> imgUrlList;
	/**
	 * This stays false with the bean constructor, so that path reads imageList. It is true only
	 * when the URL-list constructor is passed true.
	 */
	private boolean isPicOnly;

	public MyCarouselImageAdapter(Context mContext, ArrayList<HomeGalleryBean> imageList) {
		this.imageList = imageList;
		this.mContext = mContext;
	}
	public MyCarouselImageAdapter(Context mContext, ArrayList<String> urlList, boolean isOnlyPic) {
		this.imgUrlList = urlList;
		this.mContext = mContext;
		isPicOnly = isOnlyPic;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so a page matches only its own
		// view.
		return view == object;
	}

	//销毁条目
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	//添加条目
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = View.inflate(mContext, R.layout.item_carouselimage, null);
		container.addView(view);
		String picUrl;
		ImageView iv_Carousel_Image = (ImageView) view.findViewById(R.id.iv_carousel_image);
		int currentPosition;
		if(isPicOnly){
			// For example, with 3 URLs pager position 7 maps to 7 % 3 = 1. The list must not be
			// empty, because % 0 throws ArithmeticException.
			currentPosition = position % imgUrlList.size();
			picUrl = imgUrlList.get(currentPosition);
		}else{
			currentPosition = position % imageList.size();
			picUrl = imageList.get(currentPosition).getPic();
		}
		iv_Carousel_Image.setOnClickListener(new OnClickListener(currentPosition));
		ImageLoader.getInstance().displayImage("http://img.host.example:9123"+picUrl, iv_Carousel_Image, ImageLoaderOptions.options);
		return view;
	}
	/**点击跳转至详情页*/
	private class OnClickListener implements View.OnClickListener{
		int mPosition;
		public OnClickListener(int posi){
			mPosition = posi;
		}
		@Override
		public void onClick(View v) {
			clickToDetail(mPosition);
		}
	}
	private void clickToDetail(int posi){
		try {
			if(isPicOnly){
				Intent intent = new Intent(mContext, PreviewGalleryActivity.class);
				intent.putExtra("position", posi);
				intent.putStringArrayListExtra("selectedUrl",imgUrlList);
				mContext.startActivity(intent);
			}else{
				// A linkType of "0" opens the in-app banner detail screen with the bean. Any other
				// value opens getLinkUrl() as a web page titled with banner_title.
				if ("0".equals(imageList.get(posi).linkType)) {
					Intent intent = new Intent(mContext, BannerDetailActivity.class);
					intent.putExtra("homeGalleryBean", imageList.get(posi));
					mContext.startActivity(intent);
				}else{
					String linkUrl = imageList.get(posi).getLinkUrl();
					CommonUtil.intentToUrlPage(mContext,linkUrl,mContext.getString(R.string.banner_title));
				}
			}
		} catch (Exception e) {
		}
	}
}
