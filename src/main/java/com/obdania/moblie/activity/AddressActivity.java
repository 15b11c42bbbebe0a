/*
 * Lets the user pick a city, either from a grid of all cities with sticky province headers or from
 * the city given by a location fix. initView loads the layout, starts locating and fills the grid
 * from the local city table. When the table is empty it asks BootActivityManager to insert cities
 * and queries again. Cities are sorted by province code so the headers group them, and parallel
 * name and code lists are built for matching the located city. Either choice stores the name and
 * code in Manager and ends the activity with result code 6000 and extras "cityname" and
 * "citycode".
 */
package com.obdania.moblie.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.obdania.moblie.R;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.bean.CityCodeBean;
import com.obdania.moblie.manager.BootActivityManager;
import com.obdania.moblie.manager.InquireCityCodeDbManager;
import com.obdania.moblie.manager.LocationPositionManager;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 城市选择
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener {
	private GridView mGv_Address;
	private TextView locatCityText;
	private Context mContext;
	private MyCityAdapter myCityAdapter;
	private TextView mTitleText;
	private LocationPositionManager mLocationManager;
	/**
	 * Parallel to mCityCodeList: index m in both lists refers to the same city of the sorted list.
	 */
	private ArrayList<String> mCityNameList;
	private ArrayList<String> mCityCodeList;
	/**
	 * The chosen city; set by a tap or a match before finishActivity() copies it into the result.
	 */
	private String cityName;
	private String cityCode;
	private ImageView locaImg;
	
	/**
	 * 百度定位回调
	 */
	private LocationPositionManager.OnLocationListener mOnLocationListener = new LocationPositionManager.OnLocationListener() {
		@Override
		public void onSuccessedLocation(String longitude, String latitude,BDLocation bdLocation) {
			// An empty city name is treated as a failed lookup: a toast is shown and the label
			// keeps its previous text.
			String locaCity=bdLocation.getCity();
			if(StringHelper.isEmpty(locaCity)){
				Manager.getInstance().toastInfo(getString(R.string.waiting_no_net));
				return;
			}
			// This label text is what clickLocationCity() later matches against the city list.
			locatCityText.setText(locaCity);
			Manager.getInstance().setLocationCity(bdLocation.getCity());
		}

		@Override
		public void onFailLocation() {
			Manager.getInstance().toastInfo(getString(R.string.location_add_fail));
		}

		@Override
		public void onNoNetworkConnect() {
		}
	};

	@Override
	protected void initView() {
		mContext = this;
		setContentView(R.layout.activity_cityselect_listviw);
		Manager.getInstance().addActivity(this);
		locatCityText = (TextView) findViewById(R.id.locatCityText);
		mGv_Address = (GridView) findViewById(R.id.gv_addressactivity);
		locaImg=(ImageView) findViewById(R.id.locaImg);
		// The views must be found first, because the location callback started by initViewValue()
		// writes into locatCityText.
		initViewValue();
		viewSetClick();
	}
	
	private void initViewValue() {
		startLocating();
		InquireCityCodeDbManager inquireCityCodeDbManager =new InquireCityCodeDbManager();
		mCityNameList=new ArrayList<String>();
		mCityCodeList=new ArrayList<String>();
		// The lists are created before this call, which fills them.
		getCitysBeanAndSetCity_GridView(inquireCityCodeDbManager);
	}

	/**
	 * 查询数据库的城市，没有数据重新网络查询并将其添加到数据库 并将其封装到myadapter中在GridView显示
	 */
	private void getCitysBeanAndSetCity_GridView(InquireCityCodeDbManager inquireCityCodeDbManager) {
		List<CityCodeBean.CitysBean> allCitysBean = inquireCityCodeDbManager.getAllCitysBean();
		// Null and empty are treated alike: both trigger the insert attempt and a second query.
		if(allCitysBean==null || allCitysBean.size()<1){
			//如果查询不到全国城市去网络查询并将其添加到数据库
			BootActivityManager bootActivityManager=new BootActivityManager();
			bootActivityManager.insertCityNameToDb(Manager.getInstance(),
					new BootActivityManager.OnGetCityNameListener() {
						@Override
						public void onSuccessGetCity(ArrayList<String> cityNameList,ArrayList<String> cityCodeList) {}
						@Override
						public void onFailGetCity() {}
					});
			// The table is queried again right after the insert call; if it still yields nothing,
			// the branch below shows a toast and finishes.
			allCitysBean = inquireCityCodeDbManager.getAllCitysBean();
		}
		if(allCitysBean!=null && allCitysBean.size()>0){
			// 省份标题要求同一省份的城市相邻：按省份编号排列，省内保持原来的顺序
			Collections.sort(allCitysBean, new Comparator<CityCodeBean.CitysBean>() {
				@Override
				public int compare(CityCodeBean.CitysBean lhs, CityCodeBean.CitysBean rhs) {
					// Negative when lhs has the smaller code: codes 11 and 13 give -2, so province
					// 11 comes first.
					return lhs.pCode - rhs.pCode;
				}
			});
			// The same sorted list backs the adapter, the parallel lists and the click listener,
			// so a position means the same city in all three.
			myCityAdapter = new MyCityAdapter(allCitysBean);
			mGv_Address.setAdapter(myCityAdapter);
			insertCityNameAndCityCode(allCitysBean);
			mGv_Address.setOnItemClickListener(new MyItemOnClick(allCitysBean));			
		}else{
			Manager.getInstance().toastInfo("获取城市异常...");
			finish();
		}
	}
	
	private void insertCityNameAndCityCode(List<CityCodeBean.CitysBean> allCitysBean){
		for(int m=0;m<allCitysBean.size();m++){
			// The int code is stored as text, the form the result intent and Manager receive.
			mCityCodeList.add(allCitysBean.get(m).cityCode+"");
			mCityNameList.add(allCitysBean.get(m).cityName);
		}
	}
	
	/**
	 * view的点击事件
	 */
	private void viewSetClick(){
		locatCityText.setOnClickListener(this);
		locaImg.setOnClickListener(this);
	}

	@Override
	protected void initTitleBar() {
		mTitleText = (TextView) findViewById(R.id.title_text);
		mTitleText.setText(getString(R.string.select_city));
	}

	public void startLocating() {
		// A progress dialog with the locating message is shown before the request starts; tapping
		// the location icon runs this again.
		CommonUtil.onCreateDialog(mContext, getString(R.string.is_location));
		mLocationManager = new LocationPositionManager();
		mLocationManager.locationMyPosi(mContext,mOnLocationListener);
	}
	
	private void finishActivity(){
		Intent intent=new Intent();
		intent.putExtra("cityname", cityName);
		intent.putExtra("citycode", cityCode);
		// The caller tells this result apart by code 6000 and reads the two extras.
		setResult(6000, intent);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.locatCityText:
				clickLocationCity();
				break;
			case R.id.locaImg:
				startLocating();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 选择当前定位城市
	 */
	private void clickLocationCity(){
		cityName=locatCityText.getText().toString().trim();
		// Takes the first listed city whose name appears inside the located text; a located "北京市"
		// matches the entry "北京" and is replaced by it.
		for (int m = 0; m <mCityNameList.size();m++) {
			if(cityName.contains(mCityNameList.get(m))){
				cityName=mCityNameList.get(m);
				cityCode =mCityCodeList.get(m);
				break;
			}
		}
		// cityCode is assigned only on a match (or an earlier tap), so this check decides between
		// the "no location city" toast, which keeps the activity open, and returning the result.
		if(StringHelper.isEmpty(cityCode)){
			Manager.getInstance().toastInfo(getString(R.string.no_location_city));
		}else{
			Manager.getInstance().setCityName(cityName);
			Manager.getInstance().setCityCode(cityCode);
			finishActivity();
		}
	}

	class MyCityAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter{
		private List<CityCodeBean.CitysBean> allCitysBean;

		public MyCityAdapter(List<CityCodeBean.CitysBean> allCitysBean) {
			this.allCitysBean = allCitysBean;
		}

		@Override
		public int getCount() {
			return allCitysBean.size();
		}

		@Override
		public Object getItem(int position) {
			return allCitysBean.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				// A row is inflated only when no recycled view is passed in; the holder cached in
				// its tag saves repeated lookups.
				convertView = View.inflate(AddressActivity.this, R.layout.item_address_activity_citys,null);
			}
			CityViewHolder cityViewHolder = CityViewHolder.getCityViewHolder(convertView);
			String fullname = allCitysBean.get(position).fullname;
			cityViewHolder.tv_city.setText(fullname.trim());
			// Recomputed on every bind because a recycled view may still carry the enabled state
			// of another city.
			setSelectedCityState(position, cityViewHolder.tv_city,allCitysBean);
			return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			Log.d("TAG___TAG___TAG", allCitysBean.get(position).fullname+"::::"+allCitysBean.get(position).pCode);
			// Consecutive positions with the same pCode share one header, which is why the list is
			// sorted by pCode first.
			return allCitysBean.get(position).pCode;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = View.inflate(AddressActivity.this, R.layout.item_address_activity_province,null);
			}
			ProvinceViewHolder provinceViewHolder = ProvinceViewHolder.getProvinceViewHolder(convertView);
			// The header shows the province name of the city at the given position.
			String province = allCitysBean.get(position).pName;
			provinceViewHolder.tv_province.setText(province.trim());
			return convertView;
		}
	}
	
	/**
	 * 设置当前城市后，改变对应item的颜色状态
	 */
	private void setSelectedCityState(int position, TextView tv,List<CityCodeBean.CitysBean> allCitysBean){
		String currentcity = Manager.getInstance().getCityName();
		// A blank stored city falls back to the string resource named beijing, so that city is
		// shown as the current one.
		if(TextUtils.isEmpty(currentcity.trim())){
			currentcity = Manager.getInstance().getString(R.string.beijing);
		}
		// The row of the current city is disabled and every other row enabled; this is how the
		// selected item gets a different look.
		tv.setEnabled(!allCitysBean.get(position).cityName.equals(currentcity));
	}

	static class CityViewHolder {
		public TextView tv_city;

		public static CityViewHolder getCityViewHolder(View convertView) {
			// The first call for a view stores a new holder in its tag; later calls on the same
			// recycled view reuse it.
			CityViewHolder viewHolder = (CityViewHolder) convertView.getTag();
			if (viewHolder == null) {
				viewHolder = new CityViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			return viewHolder;
		}

		private CityViewHolder(View convertView) {
			tv_city = (TextView) convertView.findViewById(R.id.tv_cityname);
		}
	}

	static class ProvinceViewHolder {
		public TextView tv_province;

		public static ProvinceViewHolder getProvinceViewHolder(View convertView) {
			// Same tag caching as CityViewHolder, applied to header views.
			ProvinceViewHolder viewHolder = (ProvinceViewHolder) convertView.getTag();
			if (viewHolder == null) {
				viewHolder = new ProvinceViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			return viewHolder;
		}

		private ProvinceViewHolder(View convertView) {
			tv_province = (TextView) convertView.findViewById(R.id.tv_provincename);
		}
	}
	
	/**
	 * gridView的onitem的点击
	 */
	 class MyItemOnClick implements AdapterView.OnItemClickListener{
		private List<CityCodeBean.CitysBean> allCitysBean;
		public MyItemOnClick(List<CityCodeBean.CitysBean> allCitysBean) {
			this.allCitysBean=allCitysBean;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,long arg3) {
			// Manager is updated first, so the rebind below shows the tapped row as current before
			// the activity closes.
			Manager.getInstance().setCityCode(allCitysBean.get(position).cityCode+"");
			Manager.getInstance().setCityName(allCitysBean.get(position).cityName);
			TextView tv_city = CityViewHolder.getCityViewHolder(view).tv_city;
			setSelectedCityState(position, tv_city,allCitysBean);
			// The fields are set because finishActivity() reads them for the result extras.
			cityName=allCitysBean.get(position).cityName;
			cityCode=allCitysBean.get(position).cityCode+"";
			finishActivity();
		}
	}
}
