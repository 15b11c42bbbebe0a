/*
 * Shows three bill lists in a ViewPager and keeps them in step with a RadioGroup of three buttons.
 * mPagerAdapter builds each page on demand in initRadioView, gives it its own BillDetailAdapter
 * with the type string position + 1, and stores it in views. onPageSelected checks the button for
 * the page shown. onCheckedChanged moves the pager to the page of the checked button, so either
 * control drives the other.
 */
package com.obdania.moblie.show.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.adapter.BillDetailAdapter;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.pulltorefresh.PullToRefreshLayout;
import com.obdania.moblie.pulltorefresh.PullableListView;
import com.obdania.moblie.utils.Manager;

/**
 * @Description:我的账单
 */
public class MyWalletBillActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener,RadioGroup.OnCheckedChangeListener {

	private Context mContext;
	private RadioGroup billDetailGroup;
	private View mContentView;
	private View[] views;
	private ViewPager mViewPager;
	private PullableListView mPullListView;
	private PullToRefreshLayout refreshLayout;
	private BillDetailAdapter adapter;

	@Override
	protected void initView() {
		mContext = this;
		Manager.getInstance().addActivity(this);
		setContentView(R.layout.activity_wallet_bill);
		billDetailGroup = (RadioGroup) findViewById(R.id.title_bill_bar_container);
		mViewPager = (ViewPager) findViewById(R.id.billDetailViewPager);
		// views must exist before setPagerAdapter, because getCount reads views.length, which
		// fixes the page count at 3.
		views = new View[3];
		setPagerAdapter();
		viewSetListener();
		initTitle();
	}

	private void initTitle() {
		TextView tv_title = (TextView) findViewById(R.id.title_text);
		tv_title.setText(Manager.getInstance().getString(R.string.my_bill));
	}

	@Override
	protected void initTitleBar() {

	}

	/**
	 * viewpage的适配器
	 */
	private PagerAdapter mPagerAdapter = new PagerAdapter() {
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object, so an identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The removed view stays in views until instantiateItem replaces it with a freshly
			// inflated page.
			container.removeView(views[position]);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			initRadioView(position, container);
			return views[position];
		}

		@Override
		public int getCount() {
			return views.length;
		}
	};
	
	/**
	 * 给布局设置事件监听
	 */
	private void viewSetListener(){
		mViewPager.setOnPageChangeListener(this);
		billDetailGroup.setOnCheckedChangeListener(this);
	}
	
	/**
	 * 给viewpage设置适配器
	 */
	private void setPagerAdapter(){
		mViewPager.setAdapter(mPagerAdapter);
	}

	/**
	 * mContentView, mPullListView, refreshLayout and adapter are overwritten for every page, so
	 * they hold only the most recently created page.
	 */
	protected void initRadioView(int position, ViewGroup container) {
		// The page is inflated without attaching it and then added to the container explicitly,
		// which instantiateItem must do before returning it.
		mContentView = LayoutInflater.from(this.getApplicationContext())
				.inflate(R.layout.activity_listview, container, false);
		mPullListView = (PullableListView) mContentView
				.findViewById(R.id.content_view);
		refreshLayout = ((PullToRefreshLayout) mContentView
				.findViewById(R.id.refresh_view));
		initBillAdapter(position);
		views[position] = mContentView;
		container.addView(views[position]);
	}

	/**
	 * adapter初始化
	 * 
	 * @param position
	 */
	private void initBillAdapter(int position) {
		// The type passed to BillDetailAdapter is one-based: page 0 gets "1" and page 2 gets "3".
		adapter = new BillDetailAdapter(mContext,
				String.valueOf(position + 1));
		adapter.setView(false, mPullListView, refreshLayout, true);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageSelected(int position) {
		// Page 0 maps to getMoneyRab, 1 to rechargeRab and any other page to detailRab.
		// onCheckedChanged uses the same mapping in reverse, so each listener's follow-up call
		// targets the page or button that is already selected.
		if (position == 0) {
			billDetailGroup.check(R.id.getMoneyRab);
		} else if (position == 1) {
			billDetailGroup.check(R.id.rechargeRab);
		} else {
			billDetailGroup.check(R.id.detailRab);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int checkedId) {
		if (mViewPager != null) {
			if (R.id.getMoneyRab==checkedId) {
				mViewPager.setCurrentItem(0);
			} else if (R.id.rechargeRab==checkedId) {
				mViewPager.setCurrentItem(1);
			} else{
				mViewPager.setCurrentItem(2);
			}
		}
		
	}
}
