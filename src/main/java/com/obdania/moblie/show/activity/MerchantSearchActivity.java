/*
 * Shows a grid of merchant categories above a merchant list, with the chosen city name, and opens
 * search pages from them. initView builds the views, starts GetMerBigCategoryTask and lets
 * MerchantActivityListAdapter load the list. When the task calls back, getMerBigType fills
 * merSearchBigList and the grid adapter. A grid tap opens a search page for one category, or the
 * general search page for the last cell. Tapping the city area looks cities up in the local
 * database, falls back to BootActivityManager when that fails and the device is online, and opens
 * AddressActivity when there is more than one city. onResume retries the category fetch while the
 * list is empty and reloads the merchant list when the shared city name has changed.
 */
package com.obdania.moblie.show.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.activity.AddressActivity;
import com.obdania.moblie.adapter.MerchantActivityListAdapter;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.MerCategoryBigBean;
import com.obdania.moblie.manager.BootActivityManager;
import com.obdania.moblie.manager.InquireCityCodeDbManager;
import com.obdania.moblie.manager.LocationPositionManager;
import com.obdania.moblie.pulltorefresh.PullToRefreshLayout;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.GetMerBigCategoryTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;
import com.obdania.moblie.view.MyListView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

public class MerchantSearchActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private Context mContext;
	private PullToRefreshLayout refreshLayout;// 刷新
	private MyListView mListView;// listview
	private EditText search_ex;// 搜索框
	private GridView categoryIdGridView;// GridView
	private LinearLayout searchLin, all_lbs;// 搜索view,所有类别布局
	private TypeAdapter typeAdapter;// 商家类型adapter
	private TextView cityText;// 城市text
	private String citySelected = "";// 之前选择城市的名字
	private LocationPositionManager mLocationManager;// 获取位置
	private ArrayList<MerCategoryBigBean> merSearchBigList;// 商家大类列表集合
	private MerchantActivityListAdapter merchantSearchAdapter; // 商家列表adapter
	private BootActivityManager mBootActivityManager;// 获取城市名字
	private InquireCityCodeDbManager mInquireManager;// 询问城市
	/**
	 * The first label change in showCitySelected sets this to false and skips the reload, since
	 * the list was already loaded from initView; later changes reload with isOnRefresh true.
	 */
	private boolean isFirst = true;// 是否是第一次
	
	// 获取大类回调
	private Callback<Pair<CommonBean, ArrayList<MerCategoryBigBean>>> mMerCateCallBack = new Callback<Pair<CommonBean, ArrayList<MerCategoryBigBean>>>() {

		@Override
		public void onFinish(
				Pair<CommonBean, ArrayList<MerCategoryBigBean>> t) {
			// A null result is reported as a server or network error; otherwise t.first is read
			// without a check. Only code "0000" with at least one category fills the grid. Any
			// other case, including "0000" with an empty list, shows the server message as a
			// toast.
			if (t == null) {
				CommonUtil.internetServerError(mContext);
			} else {
				String code = t.first.getCode();
				String msg = t.first.getMsg();
				if ("0000".equals(code) && t.second != null
						&& t.second.size() > 0) {
					getMerBigType(t.second);
				} else {
					Manager.getInstance().toastInfo(msg);
				}

			}

		}
	};

	// 查询城市回调
	private InquireCityCodeDbManager.OnInquireCityListener mOnInquireListener = new InquireCityCodeDbManager.OnInquireCityListener() {

		@Override
		public void onSuccessedInquire(ArrayList<String> cityNameList,
				ArrayList<String> cityCodeList) {
			// Both the database lookup and the BootActivityManager path end in isToSelectCity, so
			// the decision about the picker is made in one place.
			isToSelectCity(cityNameList);

		}

		@Override
		public void onFailInquire() {

			// When the database lookup fails, the city list is filled through insertCityNameToDb
			// only while connected; offline the user just sees a waiting message.
			if (Manager.getInstance().isConnect()) {
				mBootActivityManager.insertCityNameToDb(mContext,
						mOnGetCitylistener);
			} else {
				Manager.getInstance().toastInfo(
						mContext.getString(R.string.waiting_no_net));
			}
		}
	};

	// 获取城市数据回调
	private BootActivityManager.OnGetCityNameListener mOnGetCitylistener = new BootActivityManager.OnGetCityNameListener() {
		@Override
		public void onSuccessGetCity(ArrayList<String> cityNameList,
				ArrayList<String> cityCodeList) {

			isToSelectCity(cityNameList);

		}

		@Override
		public void onFailGetCity() {

		}
	};

	@Override
	protected void initView() {
		mContext = this;
		setContentView(R.layout.activity_searchmerchant);
		Manager.getInstance().addActivity(this);
		searchLin = (LinearLayout) findViewById(R.id.searchLin);
		mListView = (MyListView) findViewById(R.id.listView);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		categoryIdGridView = (GridView) findViewById(R.id.categoryIdGridView);
		all_lbs = (LinearLayout) findViewById(R.id.all_lbs);
		search_ex = (EditText) findViewById(R.id.search_ex);
		cityText = (TextView) findViewById(R.id.cityText);
		viewSetValue();
		onclik();
	}

	@Override
	protected void initTitleBar() {
	}

	/**
	 * 页面赋值
	 */
	private void viewSetValue() {
		merSearchBigList = new ArrayList<MerCategoryBigBean>();
		mBootActivityManager = new BootActivityManager();
		mLocationManager = new LocationPositionManager();
		initMerCategory();// 大类
		getMerListAdapter();// 商家列表
	}

	/**
	 * 获取大类
	 */
	private void initMerCategory() {
		new GetMerBigCategoryTask(mContext, mMerCateCallBack).execute();

	}

	/**
	 * 获取商家类型
	 * 
	 * @param merBigList
	 */
	private void getMerBigType(ArrayList<MerCategoryBigBean> merBigList) {
		// merSearchBigList is cleared and refilled in the order of merBigList. That way a grid
		// position also indexes it in onItemClick, and onResume sees it as non-empty from then on.
		merSearchBigList.clear();
		merSearchBigList.addAll(merBigList);
		typeAdapter = new TypeAdapter(merBigList);
		categoryIdGridView.setAdapter(typeAdapter);
		typeAdapter.notifyDataSetChanged();
		categoryIdGridView.setOnItemClickListener(this);
	}

	/**
	 * 布局设置事件
	 */
	private void onclik() {
		searchLin.setOnClickListener(this);
		all_lbs.setOnClickListener(this);
		search_ex.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Every tap creates a new InquireCityCodeDbManager in inquiredata, and the answer comes
		// back through mOnInquireListener.
		case R.id.all_lbs:// 查询是否是多个城市
			inquiredata();

			break;
		case R.id.searchLin:// 跳转搜索页面
		case R.id.search_ex:
			startActivity(new Intent(mContext, ActivitySearchMerchantOne.class));
			break;

		}
	}

	/**
	 * 调用选择多城市
	 */
	public void inquiredata() {
		mInquireManager = new InquireCityCodeDbManager();
		mInquireManager.inquireCityCode(mContext, mOnInquireListener);
	}

	/**
	 * 判断是否调用城市列表
	 * 
	 * @param cityNameList
	 *            : 城市集合
	 */
	private void isToSelectCity(ArrayList<String> cityNameList) {
		// With two or more city names, AddressActivity opens for a result under request code 6000.
		// With one or none, a toast says there is no other city.
		if (cityNameList.size() > 1) {
			Intent intent = new Intent(mContext, AddressActivity.class);
			startActivityForResult(intent, 6000);
		} else {
			Manager.getInstance().toastInfo(getString(R.string.noother_city));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Nothing happens before categories have loaded. The last cell is treated as the
		// all-categories entry: with 8 categories, position 7 opens ActivitySearchMerchantOne, and
		// positions 0 to 6 open a category search.
		if (!CommonUtil.isListEmpty(merSearchBigList)) {

			// 如果点击的是最后一个按钮
			if (position == merSearchBigList.size() - 1) {
				// 所有分类
				startActivity(new Intent(mContext,
						ActivitySearchMerchantOne.class));
			} else {
				// 点击其他
				toSearchActivity(position);
			}
		}
	}

	/**
	 * 界面跳转
	 */
	private void toSearchActivity(int position) {
		// The target page receives the category name, its id converted to a String, and the fixed
		// search type "3".
		Intent searchIntent = new Intent();
		searchIntent.putExtra(
				"srcSearchMerchantOne",
				merSearchBigList.get(position).categoryName);
		searchIntent.putExtra("categoryId",
				String.valueOf(merSearchBigList.get(position).categoryId));
		searchIntent.putExtra("searchType",
				"3");
		searchIntent.setClass(mContext, ActivitySearchMerchantTow.class);
		startActivity(searchIntent);
	}

	/**
	 * 获取商家列表adapter
	 */
	private void getMerListAdapter() {
		merchantSearchAdapter = new MerchantActivityListAdapter(mContext);
		loadMerchantList(false);
	}

	/**
	 * 获取商家列表数据
	 * 
	 * @param isOnRefresh
	 */
	private void loadMerchantList(boolean isOnRefresh) {
		// Each load, first or refresh, goes through setView with the same list and refresh layout;
		// isOnRefresh is the only difference.
		merchantSearchAdapter.setView(isOnRefresh, mListView, refreshLayout);
		merchantSearchAdapter.notifyDataSetChanged();
	}

	/**
	 * 更新城市名字
	 */
	private void showCitySelected() {
		// Both sides are trimmed before comparing. For example, with the label "A" and the shared
		// city "B", the label becomes "B" and the list reloads, unless this is the first change.
		// With both "B", nothing happens.
		String cityTextString = cityText.getText().toString().trim();
		citySelected = Manager.getInstance().getCityName().trim();// 现在需要获取的城市名
		if (!cityTextString.equals(citySelected)
				|| StringHelper.isEmpty(cityTextString)) {
			cityText.setText(citySelected);
			if (!isFirst) {
				loadMerchantList(true);
			} else {
				isFirst = false;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A failed or empty category fetch is retried each time the screen resumes.
		if (CommonUtil.isListEmpty(merSearchBigList)) {
			initMerCategory();
		}
		showCitySelected();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 退出提示框
		if (CommonUtil.isExit(keyCode, event, mContext)) {
			// Back is consumed, so the default back handling never runs. Leaving the screen is left
			// to CommonUtil.isExit; other keys, such as the volume, get the default handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class TypeAdapter extends BaseAdapter {
		ArrayList<MerCategoryBigBean> merCategoryList;

		public TypeAdapter(ArrayList<MerCategoryBigBean> merCateList) {
			merCategoryList = merCateList;
		}

		@Override
		public int getCount() {
			return merCategoryList.size();
		}

		@Override
		public Object getItem(int position) {
			return merCategoryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Cells are inflated only when no recycled view is given. The ViewHolder stored as the
			// tag saves the findViewById lookups when a cell is reused.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.setcategory_item, null);
				holder = new ViewHolder();
				holder.cateImg = (ImageView) convertView
						.findViewById(R.id.itemImage);
				holder.cateName = (TextView) convertView
						.findViewById(R.id.itemText);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.cateName.setText(merCategoryList.get(position).categoryName);
			// The icon field is a path appended to a fixed host and loaded into the cell by
			// UrlImageViewHelper. An empty icon shows the default drawable, which also replaces an
			// image left from a recycled cell.
			if (!StringHelper.isEmpty(merCategoryList.get(position).icon)) {
				UrlImageViewHelper
						.setUrlDrawable(holder.cateImg, "http://www.merchant.example:9123"
								+ merCategoryList.get(position).icon);
			} else {
				holder.cateImg.setImageResource(R.drawable.icon_gossip_default);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView cateImg;
			TextView cateName;
		}

	}
}
