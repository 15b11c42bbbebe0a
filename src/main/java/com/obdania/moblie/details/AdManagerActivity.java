/*
 * Hosts a two-page ViewPager for ads. Page 0 holds the publishing form built by PublishAdView, and
 * page 1 holds a pull-to-refresh list driven by AdManagerAdapter. The radio group and the pager
 * mirror each other: checking a button moves the pager, and selecting a page checks the matching
 * button. Pages are built lazily in initViewPager when the pager asks for them, and are kept in
 * the views array. The static isdeleteAd flag, once set true, makes onResume rebuild the list.
 */
package com.obdania.moblie.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.adapter.AdManagerAdapter;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.pulltorefresh.PullToRefreshLayout;
import com.obdania.moblie.pulltorefresh.PullableListView;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;

/**
 * 广告管理界面
 */

public class AdManagerActivity extends BaseActivity implements  RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener{
	
	
	private ViewPager mViewPager;
	private RadioGroup mRadioGroup;
	private TextView mTextTitle;
	private RadioButton publiAdRtn,manaAdRtn;
	private Context mContext;
	private View mContentView,parentView;
	private PullToRefreshLayout   refreshLayout;  
	private PullableListView mPullListView;
	private AdManagerAdapter mAdapter;
	private View [] views;
	/**
	 * Static and shared across screens. When it is true and the list page exists, onResume reloads
	 * the list once and then clears the flag.
	 */
	public static boolean isdeleteAd = false;
	private PublishAdView mPublishAdView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before viewPagerAdapter, because it allocates views and the adapter's getCount
		// reads views.length.
		viewSetValue();
		viewSetListener();
		viewPagerAdapter();
	}
	@Override
	protected void initView() {
		mContext = this;
		// Kept in a field because PublishAdView receives it when page 0 is built.
		parentView = getLayoutInflater().inflate(R.layout.activity_organi_member, null);
		setContentView(parentView);
		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroupTab);
		publiAdRtn = (RadioButton)findViewById(R.id.needRadioBtn);
		manaAdRtn = (RadioButton)findViewById(R.id.serviceRadioBtn);
		mViewPager = (ViewPager)findViewById(R.id.viewPager);
	}

	@Override
	protected void initTitleBar() {
		mTextTitle = (TextView) findViewById(R.id.title_text);
		mTextTitle.setText(getString(R.string.ad_publish));
	}
	
	private void viewSetValue(){
		Manager.getInstance().addActivity(this);
		publiAdRtn.setText(getString(R.string.publish));
		manaAdRtn.setText(getString(R.string.my_essay));
		// Two slots, one per tab. Its length is the page count the pager adapter reports.
		views = new View[2];
	}
	
	private void viewSetListener() {
		mRadioGroup.setOnCheckedChangeListener(this);
		mViewPager.setOnPageChangeListener(this);
	}
	
	private void viewPagerAdapter() {
		mViewPager.setAdapter(mPagerAdapter);
	}
	
	/**
	 * Serves pages from the views array. The stored view itself is returned as the page key, so
	 * isViewFromObject compares by identity.
	 */
	private PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override  
        public boolean isViewFromObject(View view, Object object) {  
            return view == object;  
        }  
        @Override  
        public void destroyItem(ViewGroup container, int position, Object object) {  
            container.removeView(views[position]);
        }  
        @Override  
        public Object instantiateItem(ViewGroup container, int position) {
        	// Fills views[position] and adds it to the container before the view is returned as
        	// the key.
        	initViewPager(container, position);
            return views[position];  
        }  
  
        @Override  
        public int getCount() {  
            return views.length;  
        }  
    };
    
    /**
     * Each call inflates a fresh list layout and rebinds mContentView, mPullListView and
     * refreshLayout to it. Only page 1 uses that layout, while page 0 takes its view from a new
     * PublishAdView. A page that is destroyed and later re-created gets new views, and page 1 also
     * gets a new adapter.
     */
    protected void initViewPager(ViewGroup container,int position) {
		mContentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_listview, container,false);
		mPullListView = (PullableListView) mContentView.findViewById(R.id.content_view);
		refreshLayout = (PullToRefreshLayout) mContentView.findViewById(R.id.refresh_view);  
		CommonUtil.setListViewDivide(mContext, mPullListView);
    	if(position == 0){
		   mPublishAdView = new PublishAdView(mContext, container,parentView);
    	   views[0] = mPublishAdView.getAdPublishView();
		}else if(position == 1){
			views[1] = mContentView;
			mAdapter = new AdManagerAdapter(mContext);
			getAdAdapter();
		}
    	container.addView(views[position]);  
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
		// Passed on so the publish page can handle the result.
		mPublishAdView.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab buttons in step with swipes.
		if (position == 0) {
			mRadioGroup.check(R.id.needRadioBtn);
		} else if(position == 1){
			mRadioGroup.check(R.id.serviceRadioBtn);
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// mAdapter stays null until page 1 has been built, so the reload only happens once the
		// list has been shown.
		if(mAdapter != null && isdeleteAd){
			getAdAdapter();
			isdeleteAd = false;
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(mViewPager!=null){
			if (R.id.needRadioBtn == checkedId) {
				mViewPager.setCurrentItem(0);
			} else if (R.id.serviceRadioBtn == checkedId) {
				mViewPager.setCurrentItem(1);
			}
		}
	}
	
	private void getAdAdapter(){
		// Binds the adapter to the list and refresh layout that initViewPager most recently
		// assigned.
		mAdapter.setView(false, mPullListView, refreshLayout);
		mAdapter.notifyDataSetChanged();  
	}
}
