/*
 * Pages through image paths passed in the intent, starting at a given index and showing a
 * "current/total" counter. Each page is an ImageDetailFragment built from the image host plus one
 * path. The page-change listener tracks the current index and refreshes the counter.
 */
package com.obdania.moblie.photo;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.base.BaseFragmentActivity;
import com.obdania.moblie.photo.zoom.ViewPagerFixed;
import com.obdania.moblie.utils.Manager;

import java.util.ArrayList;

public class PreviewGalleryActivity extends BaseFragmentActivity {

	private ViewPagerFixed pager;
	private int position;
	private ArrayList<String> urlList;
	private Intent intent;
	private TextView textPosition;

	@Override
	protected void initView() {
		Manager.getInstance().addActivity(this);
		setContentView(R.layout.activity_preview_gallery);
		textPosition = (TextView) findViewById(R.id.textPosition);
		pager = (ViewPagerFixed) findViewById(R.id.gallery01);

		initViewValue();
	}

	private void initViewValue() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		intent = getIntent();
		try {
			// "position" (default 0) is the starting index and "selectedUrl" the list of paths,
			// which are relative to the image host.
			position = intent.getIntExtra("position", 0);
			urlList = intent.getStringArrayListExtra("selectedUrl");

		} catch (Exception e) {

		}
		// The counter is one-based: index 2 in a list of 5 paths shows "3/5".
		textPosition.setText((position + 1) + "/" + urlList.size());

		initPagerAdapter();
	}

	private void initPagerAdapter() {
		pager.setOnPageChangeListener(pageChangeListener);
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urlList);
		pager.setAdapter(mAdapter);
		pager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.ui_10_dip));
		pager.setCurrentItem(position);
	}

	@Override
	protected void initTitleBar() {

	}

	/**
	 * Only page selection matters here; it updates the stored index and redraws the counter.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int selectedPosition) {
			position = selectedPosition;
			textPosition.setText((position + 1) + "/" + urlList.size());
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * FragmentStatePagerAdapter keeps state rather than live fragments for pages scrolled away, so
	 * long lists do not hold every image fragment.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ArrayList<String> fileList;

		public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			// A missing list gives zero pages.
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Each path is joined to the same fixed image host that the profile screen uses for
			// its avatar.
			String url = "http://img.example:9123" + fileList.get(position);
			return ImageDetailFragment.newInstance(url);
		}

	}
}
