/*
 * A banner carousel. Once inflated, this LinearLayout finds a ViewPager and a row of indicator
 * dots among its children. Either init method builds an adapter from a list, gives it to the pager
 * at item 1000, rebuilds one dot per list entry and adds a listener that picks the lit dot as
 * position % size. A Handler moves the pager one page every 3000 ms between startCarouselImage and
 * stopCarouselImage. Call an init method before start, so there are pages and dots to step
 * through.
 */
package com.obdania.moblie.bannergallery;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.obdania.moblie.R;
import com.obdania.moblie.adapter.MyCarouselImageAdapter;
import com.obdania.moblie.bean.HomeGalleryBean;
import com.obdania.moblie.utils.CommonUtil;

import java.util.ArrayList;

public class ViewPagerGallery extends LinearLayout{

	private ViewPager mVp_Carousel_Image;// 轮播图的控件
	private LinearLayout mLL_Carousel_Point; // 轮播图的点
	private Context mContext;
	
	public ViewPagerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Both lookups need these ids in the inflated layout. The init methods use these fields,
		// so they can only run after inflation has finished.
		mVp_Carousel_Image = (ViewPager) findViewById(R.id.vp_carousel_image);
		mLL_Carousel_Point = (LinearLayout) findViewById(R.id.ll_carousel_point);
	}
	
	/**
	 * 初始化轮播图片
	 */
	public void initCarouselImage (Context context, ArrayList<HomeGalleryBean> galleryBeanList) {
		// Stored for initCarouselPoint, which creates the dot views with this context.
		mContext = context;
		
		MyCarouselImageAdapter myCarouselImageAdapter = new MyCarouselImageAdapter(mContext, galleryBeanList);
		initViewPager(galleryBeanList.size(), myCarouselImageAdapter);
	}
	
	/**
	 * 初始化轮播图片
	 */
	public void initOnlyImage (Context context, ArrayList<String> bannerLogoList) {
		mContext = context;
		
		// The extra true argument selects the adapter constructor that takes plain image strings
		// instead of gallery beans. The dot count still comes from the list size.
		MyCarouselImageAdapter myCarouselImageAdapter = new MyCarouselImageAdapter(mContext, bannerLogoList, true);
		initViewPager(bannerLogoList.size(), myCarouselImageAdapter);
	}
	
	private void initViewPager(int size, MyCarouselImageAdapter myCarouselImageAdapter) {
		mVp_Carousel_Image.setAdapter(myCarouselImageAdapter);
		// The lit dot is this item modulo the list size. For example, with 3 images 1000 % 3 = 1,
		// so the second dot starts enabled.
		mVp_Carousel_Image.setCurrentItem(1000);
		// -----> 初始化指示点
		initCarouselPoint(size);
		// ----->设置滚动页面改变监听
		mVp_Carousel_Image.setOnPageChangeListener(new MyOnPagerChangeListener(size));
	}
	
	/**
	 * 初始化轮播图的底部指示点
	 */
	private void initCarouselPoint(int size) {
		// Clearing first keeps a repeated init call from adding a second row of dots.
		mLL_Carousel_Point.removeAllViews();
		for (int i = 0; i < size; i++) {
			View view = new View(mContext);
			// Each dot is an 8 dp square with a 5 dp gap on its left, converted to pixels for the
			// screen density.
			int width = CommonUtil.dp2px(mContext, 8);
			int height = CommonUtil.dp2px(mContext, 8);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
			layoutParams.leftMargin = CommonUtil.dp2px(mContext, 5);//左边距5dp
			view.setLayoutParams(layoutParams);
			view.setBackgroundResource(R.drawable.selector_carousel_point);//背景选择器
			// Only the dot that matches the pager's current item is enabled, and the selector
			// background draws that state differently. When size is 0 the loop never runs, so this
			// modulo is never evaluated.
			view.setEnabled((i == (mVp_Carousel_Image.getCurrentItem() % size)));//将当前位置的指示点设置为可用
			mLL_Carousel_Point.addView(view);//增加到线性布局
		}
	}
	
	/**
	 * Drives the auto-scroll. Only message code 911 is handled, and each one queues the next, so
	 * the loop runs until stopCarouselImage empties the queue.
	 */
	private Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			// 判断是那个消息
			if (msg.what == 911) {
				// Removing every pending message first leaves at most one advance queued. If
				// startCarouselImage was called twice, the first tick removes the duplicate.
				removeCallbacksAndMessages(null);
				
				// viewpager 跳转到下一个
				mVp_Carousel_Image.setCurrentItem(mVp_Carousel_Image.getCurrentItem()+1);
				// 继续发送延迟3秒消息
				sendEmptyMessageDelayed(911, 3000);
			}
			super.handleMessage(msg);
			
		};

	};
	
	/**
	 * Keeps the dot row in step with the pager on each page selection, whether it comes from a
	 * swipe or from the handler's advance.
	 */
	class MyOnPagerChangeListener implements ViewPager.OnPageChangeListener {

		private int size;

		public MyOnPagerChangeListener(int size) {
			this.size = size;
		}

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			changePoint();
		}

		
		private void changePoint() {
			// 获得当前viewPage的位置
			int currentPosition = mVp_Carousel_Image.getCurrentItem() % size;// 取余，不会越界

			// Expects the dot row to have at least size children, which holds when
			// initCarouselPoint built it with the same size.
			for (int i = 0; i < size; i++) {
				View view = mLL_Carousel_Point.getChildAt(i);//获取Viewgroup的第i个孩子
				view.setEnabled(i == currentPosition);
			}
		}
	}
	
	/**
	 * 开启轮播图
	 */
	public void startCarouselImage() {
		// Queues only the first advance; after that the handler queues each following one itself.
		mHandler.sendEmptyMessageDelayed(911, 3000);
	}
	
	/**
	 * 停止轮播图
	 */
	public void stopCarouselImage() {
		// Removing the queued 911 message breaks the loop; a later startCarouselImage starts it
		// again.
		mHandler.removeCallbacksAndMessages(null);
	}

}
