/*
 * Lets the user pick an address on a Baidu map and return it to the calling screen. The location
 * client delivers a fix every second, and only the first fix centers the map. Each time the map
 * stops moving, its center is reverse-geocoded, and the returned POIs replace listMKpoi and fill
 * the list. Tapping an entry recenters the map and sets noRefreshPosition, so the next
 * reverse-geocode result is skipped once and the list stays put. Confirm returns the selected
 * POI's name and coordinates with result code 6, back returns code 7, and a coordinate returned by
 * the search screen is applied in onResume.
 */
package com.obdania.moblie.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.obdania.moblie.R;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

/**
 * Registers itself as geocoder listener, map-status listener, list item listener and click handler
 * for all four controls.
 */
public class MyMapActivity extends BaseActivity implements OnGetGeoCoderResultListener,
										BaiduMap.OnMapStatusChangeListener, AdapterView.OnItemClickListener, View.OnClickListener {
	private ImageView myloca;
	private ImageView go_back;
	private MapView mMapView;
	private BDLocation myLocation;
	private BaiduMap mBaiduMap;
	private TextView confirmText;
	private EditText search_ex;
	/**
	 * Coordinate picked on the search screen, kept until onResume recenters on it and then
	 * cleared.
	 */
	private LatLng mSelectLatLng;
	private LocationClient mLocClient;
	/**
	 * Taken from the launching intent and forwarded unchanged to the search screen.
	 */
	private String type;
	private PoiInfo select;
	private Context mContext;
	private ListView addressSelectList;
	private Addressselectadpter addressSelectadpter;
	private MyLocationListenner myListener = new MyLocationListenner();
	private boolean isFirstLoc = true;// 是否首次获取定位信息
	private GeoCoder mSearch = null; // 搜索模块

	/**
	 * The one list shared by the reverse-geocode callback, the adapter (which holds this same
	 * instance) and confirm.
	 */
	private ArrayList<PoiInfo> listMKpoi = new ArrayList<PoiInfo>();
	/**
	 * One-shot flag: when true, the next reverse-geocode result is ignored and the flag is reset.
	 */
	private boolean noRefreshPosition;
	/**
	 * Index into listMKpoi of the chosen POI; it is reset to 0 on every refresh, so the first
	 * entry is the default choice.
	 */
	private int selectPosition = 0;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_map);
		Manager.getInstance().addActivity(this);
		this.addressSelectList = (ListView) findViewById(R.id.addressSelect);
		this.mContext = this;
		this.mMapView = (MapView) this.findViewById(R.id.mMapView);

		this.search_ex = (EditText) this.findViewById(R.id.search_address);

		this.confirmText = (TextView) this.findViewById(R.id.confirmText);
		this.myloca = (ImageView) this.findViewById(R.id.myloca);
		this.go_back = (ImageView) this.findViewById(R.id.go_back);
		// The map and location client are set up before the click listeners, because showDestLoca
		// and showCenterMap use mBaiduMap.
		initBaiduMapParams();
		initParamsValue();
		initOnClickListener();
	}

	@Override
	protected void initTitleBar() {

	}

	private void initParamsValue() {

		this.type = getIntent().getStringExtra("type");
		setSearchEdit();
	}

	private void setSearchEdit() {
		this.search_ex.setHint(super.getString(R.string.seek));
		// With focus disabled, a tap fires onClick and opens the search screen instead of raising
		// the keyboard.
		this.search_ex.setFocusable(false);
		this.search_ex.setFocusableInTouchMode(false);
		this.search_ex.setClickable(true);
	}

	private void initOnClickListener() {
		this.myloca.setOnClickListener(this);
		this.go_back.setOnClickListener(this);
		this.search_ex.setOnClickListener(this);
		this.confirmText.setOnClickListener(this);
	}

	/**
	 * 百度地图初始化
	 */
	private void initBaiduMapParams() {

		mBaiduMap = mMapView.getMap();

		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mMapView.showZoomControls(false);

		// 定位初始化
		mLocClient = new LocationClient(this);

		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 1000 ms, so the listener keeps receiving updates after the first
		// one.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		mBaiduMap.setOnMapStatusChangeListener(this);
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	@Override
	public void onMapStatusChangeStart(MapStatus arg0) {

	}

	@Override
	public void onMapStatusChangeFinish(MapStatus arg0) {
		// Reads the map's current center rather than the argument; the result arrives later in
		// onGetReverseGeoCodeResult.
		LatLng ptCenter = mBaiduMap.getMapStatus().target;
		mSearch.reverseGeoCode(new ReverseGeoCodeOption()
				.location(ptCenter));
	}

	@Override
	public void onMapStatusChange(MapStatus arg0) {

	}

	private void showDestLoca() {
		// 尚未获取到定位时不处理
		if (myLocation == null) {
			return;
		}
		LatLng ll = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
		showCenterMap(ll);
	}

	private void showCenterMap(LatLng ll) {
		MapStatus.Builder builder = new MapStatus.Builder();
		// Zoom level 18 is used both for the user's own position and for a chosen POI.
		builder.target(ll).zoom(18.0f);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				return;
			}
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			myLocation = location;

			// Later fixes only move the location dot, so panning the map is not undone each
			// second.
			if (isFirstLoc && null != myLocation) {
				isFirstLoc = false;
				showDestLoca();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
		// onActivityResult runs before onResume, so the search result is stored there and the map
		// is centered here; clearing it keeps the recenter from repeating on later resumes.
		if(mSelectLatLng != null){
			showCenterMap(mSelectLatLng);
			mSelectLatLng = null;
		}
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mSearch.destroy();
		// A null map view makes the location listener drop fixes that arrive after destruction.
		mMapView = null;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on the result code, not the request code; codes 6, 8 and 11 all carry an
		// address with "lo" and "la" strings.
		switch (resultCode) {
			case 6:
			case 8:
			case 11: {
				try {
					Bundle extras = data.getExtras();
					String address = extras.getString("address");
					// Parsing comes before the emptiness check, so missing extras, null data or a
					// non-numeric coordinate throw into the empty catch and leave mSelectLatLng
					// unchanged. For example, "la" 30.5 and "lo" 114.3 give LatLng(30.5, 114.3).
					double longitude = Double.parseDouble(extras.getString("lo"));
					double latitude = Double.parseDouble(extras.getString("la"));
					if (!StringHelper.isEmpty(address) && !StringHelper.isEmpty(extras.getString("lo"))) {
						mSelectLatLng = new LatLng(latitude, longitude);
					}
				} catch (Exception e) {

				}

			}
			break;
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(result.getLocation());
		mBaiduMap.animateMapStatus(status);
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			// The else branch runs when the flag is set or no POI list came back; either way the
			// flag is cleared, so only one result is skipped.
			if (result.getPoiList() != null && !noRefreshPosition) {
				listMKpoi.clear();
				listMKpoi.addAll(result.getPoiList());
				// The default selection goes back to the first POI, so confirm without a tap
				// returns entry 0.
				selectPosition = 0;
				showAddress(listMKpoi);
			} else {
				noRefreshPosition = false;
			}
		} else {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
		}

	}

	protected void showAddress(ArrayList<PoiInfo> list) {
		// A new adapter is bound on each refresh, but it wraps listMKpoi itself, not a copy of it.
		addressSelectadpter = new Addressselectadpter(mContext, list);
		addressSelectList.setAdapter(addressSelectadpter);
		addressSelectadpter.notifyDataSetChanged();
		addressSelectList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The id equals the row position because getItemId returns the position.
		int i = (int) id;
		this.select = listMKpoi.get(i);
		this.selectPosition = i;
		this.addressSelectadpter.notifyDataSetChanged();
		LatLng ll = select.location;
		showCenterMap(ll);
		// The flag is set after the animation is started; when the move finishes, the
		// reverse-geocode it triggers is skipped, so the tapped list stays visible.
		this.noRefreshPosition = true;
	}

	class Addressselectadpter extends BaseAdapter {
		Context context;

		ArrayList<PoiInfo> poiList;
		LayoutInflater inflater;

		public Addressselectadpter(Context context, ArrayList<PoiInfo> list) {
			this.context = context;
			this.poiList = list;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return poiList.size();// 返回数组的长度
		}

		@Override
		public Object getItem(int position) {
			return poiList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) { // 避免重复创建
				convertView = inflater.inflate(R.layout.suggest_address_item, null);
				holder = new ViewHolder();
				holder.addressName = (TextView) convertView.findViewById(R.id.addressNameText);
				holder.addressStreet = (TextView) convertView.findViewById(R.id.addressCityText);
				holder.cityImg = (ImageView) convertView.findViewById(R.id.city_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only the selected row shows the marker; INVISIBLE keeps the icon's space so the rows
			// stay aligned.
			if (position == selectPosition) {
				holder.cityImg.setVisibility(View.VISIBLE);
			} else {
				holder.cityImg.setVisibility(View.INVISIBLE);
			}
			holder.addressName.setText(poiList.get(position).name);
			holder.addressStreet.setText(poiList.get(position).address);
			return convertView;
		}

		class ViewHolder {
			TextView addressName;
			TextView addressStreet;
			ImageView cityImg;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_address:
				Intent searchIntent = new Intent(this.mContext, SettingStartAddActivity.class);
				searchIntent.putExtra("type", this.type);
				// Request code 6; the reply is handled in onActivityResult by its result code.
				startActivityForResult(searchIntent, 6);
				break;
			case R.id.confirmText:
				commitOkBtn();
				break;
			case R.id.myloca:
				showDestLoca();
				break;
			case R.id.go_back:
				onCancleBack();
				break;
			default:
				break;
		}
	}

	private void onCancleBack() {
		Intent intent = new Intent();
		intent.putExtra("address", "");
		// Result code 7 with an empty address tells the caller nothing was chosen.
		setResult(7, intent);
		this.finish();
	}

	private void commitOkBtn() {
		Intent confirmIntent = new Intent();
		// With an empty list, confirm does nothing and the screen stays open.
		if (listMKpoi != null & listMKpoi.size() > 0) {
			confirmIntent.putExtra("address", listMKpoi.get(selectPosition).name);
			double longitude = listMKpoi.get(selectPosition).location.longitude;
			double latitude = listMKpoi.get(selectPosition).location.latitude;
			// The coordinates go out as strings under "lo" and "la", the same keys
			// onActivityResult parses.
			confirmIntent.putExtra("lo", String.valueOf(longitude));
			confirmIntent.putExtra("la", String.valueOf(latitude));
			setResult(6, confirmIntent);
			finish();
		}
	}
}
