/*
 * Shows paged merchant search results for a keyword or a category, and finds the device location
 * before requesting pages. viewSetValue reads the extras sent by the first search screen, prefills
 * the search box, builds the adapter and starts the first load through toSearchMerchant. The
 * adapter's getData asks for a page with the cached coordinates, or asks LocationPositionManager
 * for a position first. keyword, mSearchType, categoryId and the coordinates are activity fields
 * that the inner adapter reads when each request is built, so every page uses their current
 * values. Editing the search text turns a category search into a keyword search.
 */
package com.obdania.moblie.show.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.obdania.moblie.R;
import com.obdania.moblie.adapter.PullToRefreshMoreAdapter;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.bean.MerchantSeekListBean;
import com.obdania.moblie.manager.LocationPositionManager;
import com.obdania.moblie.pulltorefresh.PullToRefreshLayout;
import com.obdania.moblie.pulltorefresh.PullableListView;
import com.obdania.moblie.task.MerchantSeekListTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * @Description: 商家搜索2页面
 */
public class ActivitySearchMerchantTow extends BaseActivity implements View.OnClickListener{
	private Context mContext;
	/**搜索商家EditText**/
	private EditText searchMerchant;
	/**返回/取消**/
	private ImageView goBack;
	/**
	 * passedKeyword and passedSearchType keep the values received in the intent, so a later search
	 * can tell whether the user changed the text.
	 */
	private String passedKeyword = "";
	private String keyword = "";
	/**1：按品牌搜索,2:按行业搜索**/
	private String passedSearchType = "";
	private String mSearchType = "";
	/**商家类别Id**/
	private String categoryId = "";
	private PullToRefreshLayout refreshLayout;
	private PullableListView listView;
	private  TextView mSeek;
	/**
	 * The coordinates stay empty until a location succeeds. Once they are set, later pages skip
	 * locating.
	 */
	private String mLongitude = "";
	private String mLatitude = "";
	private  LocationPositionManager mLocationManager;
	private  SearchMerchAdpte searchMerchAdpte;
	@Override
	protected void initView() {
		mContext = this;
		Manager.getInstance().addActivity(this);
		setContentView(R.layout.activity_search_merchant_listview);
		goBack = (ImageView) findViewById(R.id.go_back);
		searchMerchant = (EditText) findViewById(R.id.search_merchant);
		searchMerchant.setFocusable(true);
		
		mSeek = (TextView)findViewById(R.id.seek);
		listView = (PullableListView) findViewById(R.id.content_view);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		click();
		viewSetValue();
	}

	@Override
	protected void initTitleBar() {
	}

	private void click() {
		goBack.setOnClickListener(this);
		searchMerchant.setOnClickListener(this);
		mSeek.setOnClickListener(this);
	}
	
	private void viewSetValue() {
		// If the keyword extra is absent, passedKeyword is null and the length() call throws. The
		// catch then skips the rest of this block, and setup still continues below.
		try {
			//1:品牌,2:行业
			Intent intent = getIntent();
			passedKeyword = intent.getStringExtra("srcSearchMerchantOne");
			keyword = passedKeyword;
			passedSearchType = intent.getStringExtra("searchType");
			mSearchType = passedSearchType;
			if(!StringHelper.isEmpty(intent.getStringExtra("categoryId"))) {
				categoryId = intent.getStringExtra("categoryId");
			}
			searchMerchant.setText(passedKeyword);
			searchMerchant.setSelection(passedKeyword.length());
		} catch (Exception e) {
		}
		// The location manager must exist before the first load, because getData may call it
		// straight away.
		mLocationManager = new LocationPositionManager();
		initSearchAdapter();
		// The first load passes false, while user-started searches pass true.
		toSearchMerchant(false);
		setListViewDivide();
	}
	
	private void setListViewDivide() {
		CommonUtil.setListViewDivide(mContext, listView);
	}
	
	private void initSearchAdapter() {
		searchMerchAdpte = new SearchMerchAdpte(mContext);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.seek:
			CommonUtil.hideSoftInput(mContext);
			searchMerchant();
			break;
		}
	}
	
	
	private void searchMerchant() {
		// The keyword field is updated before the request, and the adapter reads that field when
		// it builds each page request.
		keyword = searchMerchant.getText().toString().trim();
		if(StringHelper.isEmpty(keyword)) {
			Manager.getInstance().toastInfo(getString(R.string.search_error));
		}else {
			// For example, arriving from the category "Food" with type "2": if the user edits the
			// text to "Foods", mSearchType becomes "1" for a keyword search. If the text is left
			// as "Food", type "2" is kept and categoryId still applies.
			if(!passedKeyword.equals(keyword)){
				mSearchType = "1";
			}else{
				mSearchType = passedSearchType;
			}
			toSearchMerchant(true);
		}
	}
	
	public void toSearchMerchant(boolean isOnRefresh) {
		searchMerchAdpte.setView(isOnRefresh, listView, refreshLayout);
		searchMerchAdpte.notifyDataSetChanged();
	}
	
	class SearchMerchAdpte extends PullToRefreshMoreAdapter<MerchantSeekListBean> {
		Context context;
		ViewHolder viewHolder;

		public SearchMerchAdpte(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
			// Rows whose id is -1 open nothing. For every other row, the id is used as the index
			// into the adapter's items to find the merId.
			int i = (int)id;
			if(id != -1){
				Intent itemIntent = new Intent();
				itemIntent.putExtra("merId", String.valueOf(get(i).merId));
				itemIntent.setClass(mContext, ActivityMerchantDetails.class);
				startActivity(itemIntent);
			}
		}
		
		@Override
		public android.view.View getView(final int position,
				final android.view.View convertView, final android.view.ViewGroup parent) {
			View view = bindView(convertView, parent);
			// viewHolder is a shared field, and each call overwrites it with the holder of the row
			// being bound.
			viewHolder = (ViewHolder) view.getTag();
			// Any exception while binding, such as a null logo, is printed, and the row is
			// returned as far as it was filled.
			try {
				//logo以"_"分隔，显示第一张
				String logo = get(position).getLogo();
				// The logo holds several paths joined by "_". For example, "a.jpg_b.jpg" yields
				// "a.jpg", which is appended to the image host.
				String[] logoStr = logo.split("_");
				//商家logo
				String imgLog = logoStr[0];
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_gossip_default)
				.showImageOnFail(R.drawable.icon_gossip_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
				
				 ImageLoader.getInstance().displayImage("http://img.example:9123" + imgLog, viewHolder.adImg, options);
				 viewHolder.companyName.setText(get(position).getMerName());
				 viewHolder.categoryText.setText(getString(R.string.industry_text) +get(position).getCategoryName());
				 viewHolder.mSite.setText(mContext.getString(R.string.str_site) +get(position).getAddress());
				 viewHolder.distance_text.setVisibility(View.VISIBLE);
				 viewHolder.distance_text.setText(mContext.getString(R.string.distance_text) +get(position).getDistance());
				 // Comparing from the literal side means a null isPay hides the payment badge
				 // instead of throwing.
				 if("0".equals(get(position).isPay )) {
					//isPay为"0"时显示支付标识
					 viewHolder.is_pay.setVisibility(View.VISIBLE);
				 }else {
					viewHolder.is_pay.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

		@Override
		protected void getData(int page) {
			// Both coordinates must be non-empty for the cached position to be reused.
			if (!StringHelper.isEmpty(mLongitude) && !StringHelper.isEmpty(mLatitude)) {
				requestMerchantPage(mLongitude, mLatitude, page);
            }else {
				// Each OnLocation carries its page number, so the callback requests the same page
				// once the location arrives.
				mLocationManager.locationMyPosi(mContext, new OnLocation(page));
			}
		}

		@Override
		protected int getResource() {
			return R.layout.activity_search_merchant;
		}

		@Override
		protected Object createViewHolder(View convertView) {
			viewHolder = new ViewHolder();
			viewHolder.adImg = (ImageView) convertView.findViewById(R.id.userin_img);
			viewHolder.companyName = (TextView) convertView.findViewById(R.id.company_name);
			viewHolder.categoryText = (TextView) convertView.findViewById(R.id.categoryText);
			viewHolder.mSite = (TextView) convertView.findViewById(R.id.site_content);
			viewHolder.distance_text = (TextView) convertView.findViewById(R.id.distance_text);
			viewHolder.is_pay = (ImageView) convertView.findViewById(R.id.is_pay);
			return viewHolder;
		}
		
		/**商家搜索**/
		private void requestMerchantPage(String longitude,String latitude,int page) {
			// The values are passed by position in this order, and the page size is fixed at 10.
			new MerchantSeekListTask(this,mContext).execute(
					new String[]{longitude,latitude,mSearchType,categoryId,keyword,String.valueOf(page),String.valueOf(10),Manager.getInstance().getCityCode()});
		}
		
		class ViewHolder {
			ImageView adImg;
			TextView companyName;
			TextView categoryText;
			TextView mSite;
			TextView distance_text;
			ImageView is_pay;
		}
		
		private class OnLocation implements LocationPositionManager.OnLocationListener {
			int mPage;
			
			public OnLocation(int page) {
				this.mPage = page;
			}

			@Override
			public void onSuccessedLocation(String longit, String lati,BDLocation location) {
				// Storing the coordinates here lets later pages skip the location step.
				mLongitude = longit;
				mLatitude = lati;
				requestMerchantPage(mLongitude, mLatitude, mPage);
			}

			@Override
			public void onFailLocation() {
				// When locating fails, the page is still requested with empty coordinates. The
				// cache stays empty, so the next page tries to locate again.
				requestMerchantPage("", "", mPage);
			}

			@Override
			public void onNoNetworkConnect() {
			}
			
		}
	}
	
}
