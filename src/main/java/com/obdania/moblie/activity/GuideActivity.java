/*
 * Shows a swipeable guide of four full-screen images, and only while the last page is selected
 * shows a start panel. The panel's button clears the first-launch flag in Manager and opens
 * MainTabActivity. initView attaches an inner adapter that builds one ImageView per entry of
 * GUIDE_IMAGES, so that array sets both the page count and the last-page test.
 */
package com.obdania.moblie.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdania.moblie.R;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.utils.Manager;

/**
 * 首次启动的引导页：翻到最后一页显示进入按钮
 */
public class GuideActivity extends BaseActivity {

	/**
	 * Page order follows this array, and its length decides which page reveals the start panel;
	 * adding a fifth image moves the panel to position 4.
	 */
	private static final int[] GUIDE_IMAGES = { R.drawable.ic_guide1, R.drawable.ic_guide2, R.drawable.ic_guide3,
			R.drawable.ic_guide4 };

	private ViewPager mViewPager;
	private LinearLayout startLin;
	private Button startBtn;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_guide);
		mViewPager = (ViewPager) findViewById(R.id.guide_activity_viewpager);
		startLin = (LinearLayout) findViewById(R.id.guide_startLin);
		startBtn = (Button) findViewById(R.id.guide_activity_btn);
		mViewPager.setAdapter(new GuidePagerAdapter());
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With four images the panel is visible only at position 3, and swiping back hides
				// it again. The listener runs only on page changes, so the panel's state when the
				// guide first appears comes from the layout.
				startLin.setVisibility(position == GUIDE_IMAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		startBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first-launch flag is cleared before navigating, and finish keeps Back from
				// returning to the guide.
				Manager.getInstance().setIsFirst(false);
				startActivity(new Intent(GuideActivity.this, MainTabActivity.class));
				finish();
			}
		});
	}

	@Override
	protected void initTitleBar() {
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return GUIDE_IMAGES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the ImageView returned by instantiateItem, so an identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(GuideActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(GUIDE_IMAGES[position]);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view added in instantiateItem, so a page that scrolls out of range is
			// rebuilt rather than reused.
			container.removeView((View) object);
		}
	}
}
