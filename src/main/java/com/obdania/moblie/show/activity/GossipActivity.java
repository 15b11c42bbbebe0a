/*
 * Shows two pull-to-refresh gossip lists in a two-page ViewPager, page 0 under the country label
 * and page 1 under nearby. onCreate wires the listeners and starts a location request, and every
 * location callback sets the pager adapter. Pages are therefore built with a successful fix's
 * coordinates or with empty strings. Each page the pager instantiates gets a newly inflated layout
 * and a new GossipAdapter for its position. The radio group and the pager keep each other in step,
 * both recording the index in mSelectPosition, and the publish image opens PublishPhotoActivity
 * for logged-in users.
 */
package com.obdania.moblie.show.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;
import com.obdania.moblie.R;
import com.obdania.moblie.adapter.GossipAdapter;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.manager.LocationPositionManager;
import com.obdania.moblie.photo.PublishPhotoActivity;
import com.obdania.moblie.pulltorefresh.PullToRefreshLayout;
import com.obdania.moblie.pulltorefresh.PullableListView;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;

/**
 * 侃价
 **/
public class GossipActivity extends BaseActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener,View.OnClickListener{
	private ImageView issueImg;
	private ViewPager mViewPager;
	private Context mContext;
	private View mContentView;
	private PullableListView mPullListView;
	private RadioGroup vpGroup;
	private RadioButton countryRadioBtn,nearbyRadioBtn;
	private GossipAdapter adapter;
	private View[] views;  
	/**
	 * Empty until a location fix succeeds; pages built after a failed fix or with no network pass
	 * these empty strings to GossipAdapter.
	 */
	private String longitude = "",latitude="";
	/**
	 * Always 0 or 1, the page last chosen by radio button or swipe; onActivityResult reads it to
	 * restore page 1.
	 */
	private int mSelectPosition = 0;
	private LocationPositionManager mLocationManager;
	/**
	 * Passed as the first setView argument in refreshGossip and reset to false once a true value
	 * has been used.
	 */
	private boolean mIsOnRefresh = false;
	//刷新显示布局
	private PullToRefreshLayout refreshLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		
		Manager.getInstance().addActivity(this);
		
		// Uses issueImg, the radio buttons, vpGroup and mViewPager, so initView must have assigned
		// them before this runs.
		viewSetListener();
		
		// Runs after viewSetListener because mLocationManager is created there; until a callback
		// arrives the pager has no adapter and shows no pages.
		startLocating();
	}
 
	@Override
	protected void initView() {
		setContentView(R.layout.activity_gossip);
		
		issueImg = (ImageView) findViewById(R.id.publishGossImg);
		vpGroup = (RadioGroup) findViewById(R.id.title_bar_container);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		countryRadioBtn = (RadioButton) findViewById(R.id.needRadioBtn);
		nearbyRadioBtn = (RadioButton) findViewById(R.id.serviceRadioBtn);
		// Its length of 2 is what getCount returns, so the pager has exactly two pages, indexed 0
		// and 1.
		views = new View[2];
	}

	@Override
	protected void initTitleBar() {
		
	}
	
	private void viewSetListener(){
		issueImg.setVisibility(View.VISIBLE);
		
		mLocationManager = new LocationPositionManager();
		
		// 发布侃价
		issueImg.setOnClickListener(this);
		
		countryRadioBtn.setText(getString(R.string.country));
		nearbyRadioBtn.setText(getString(R.string.vpger_nearby));
		
		mViewPager.setOnPageChangeListener(this);
		vpGroup.setOnCheckedChangeListener(this);
	}
	
	private void setPagerAdapter(){
		// Called from all three location callbacks and after a publish; each call makes the pager
		// build its pages again through instantiateItem.
		mViewPager.setAdapter(mPagerAdapter);
	}
	
	protected void initViewPager(ViewGroup container, int position) {
		// A new page is inflated each time the pager asks for one. mPullListView, refreshLayout
		// and adapter then point to the page created most recently.
		mContentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_listview, container,false);
		mPullListView = (PullableListView)mContentView.findViewById(R.id.content_view);
		//下拉刷新控件
		refreshLayout = (PullToRefreshLayout) mContentView.findViewById(R.id.refresh_view);
		
		// getCount is 2, so position is only 0 or 1 and both branches pass it unchanged.
		if(position == 0){
			initGossipAdapter(0);
		}else if(position == 1 ){
			initGossipAdapter(1);
		}
		// Stored by position so destroyItem removes this same view and instantiateItem returns it
		// as the page key.
		views[position] = mContentView;  
		container.addView(views[position]);
	}
	
	private void initGossipAdapter(int position){
		// Uses the coordinates held at this moment; a later fix reaches a page only when the pager
		// adapter is set again.
		adapter = new GossipAdapter(mContext,position,longitude,latitude);
		refreshGossip();
	}
	
	private PagerAdapter mPagerAdapter = new PagerAdapter() {   
        @Override   
        public boolean isViewFromObject(View view, Object object) {   
            // instantiateItem returns the page view itself, so a view is its own key.
            return view == object;   
        }   
  
        @Override   
        public void destroyItem(ViewGroup container, int position, Object object) {   
        	// Removes the view last stored for the position; a rebuilt page overwrites that slot.
        	container.removeView( views[position]); 
        }   
  
        @Override   
        public Object instantiateItem(ViewGroup container, int position) { 
        	initViewPager(container,position);
            return views[position];   
        }   
        @Override   
        public int getCount() {   
            return views.length;   
        }   
    }; 
  
	public void startLocating(){
		// The listener's three callbacks all end in setPagerAdapter, so lists appear on success,
		// failure or no network alike.
		mLocationManager.locationMyPosi(mContext, mOnLocationListener);
	}
	
	private LocationPositionManager.OnLocationListener mOnLocationListener = new LocationPositionManager.OnLocationListener(){

		@Override
		public void onSuccessedLocation(String longit, String lati,BDLocation location) {
			longitude = longit;
			latitude = lati;
			
			setPagerAdapter();
		}

		@Override
		public void onFailLocation() {
			setPagerAdapter();
		}

		@Override
		public void onNoNetworkConnect() {
			setPagerAdapter();
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(mViewPager != null){
			// Any checked id other than needRadioBtn selects page 1.
			if(R.id.needRadioBtn == checkedId){
				mViewPager.setCurrentItem(0);
				mSelectPosition = 0;
			}else {
				mViewPager.setCurrentItem(1);
				mSelectPosition = 1;
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		if(position == 0){
			// check fires onCheckedChanged, which asks the pager for the page it already shows, so
			// the two handlers settle instead of looping.
			vpGroup.check(R.id.needRadioBtn);
			mSelectPosition = 0;
		}else if(position == 1){
			vpGroup.check(R.id.serviceRadioBtn);
			mSelectPosition = 1;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.publishGossImg:
				publishGossip();
				break;
			default:
				break;
		} 
	}
	
	private void publishGossip(){
		// When CommonUtil.isLogined returns false nothing opens.
		if(CommonUtil.isLogined(mContext)){
			Intent publishIntent = new Intent(mContext,PublishPhotoActivity.class);
			// 1141 is the request code onActivityResult matches to rebuild the pages after
			// publishing.
			startActivityForResult(publishIntent, 1141);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled publish leaves the pages as they are.
		if(resultCode != RESULT_CANCELED){
			switch (requestCode) {
				case 1141:
					setPagerAdapter();
					
					// After the rebuild, a user who was on page 1 is moved back to page 1.
					if(mSelectPosition == 1){
						vpGroup.check(R.id.needRadioBtn);
						mViewPager.setCurrentItem(1);
						mSelectPosition = 1;
					}
					break;
			}
		}
	}
	
	private void refreshGossip(){
		if(adapter != null){
			// Binds the adapter to the list and refresh views of the page just inflated, with true
			// always passed as the last argument.
			adapter.setView(mIsOnRefresh,mPullListView, refreshLayout,true);
			adapter.notifyDataSetChanged();
			if(mIsOnRefresh){
				mIsOnRefresh = false;
			}
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (CommonUtil.isExit(keyCode, event,mContext)) {
			// Back goes only to CommonUtil.isExit; other keys, such as the volume, reach the
			// default handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
