/*
 * Lets the user pick an address on a Baidu map and returns it to the caller. onCreate initialises
 * BMapManager, builds the map and its overlays, starts a LocationClient, lays a MyIcon view over
 * the window and creates the static MKSearch. The first location fix centres the map and
 * reverse-geocodes that point, and the returned POI list fills the ListView, with the row at
 * selectPosition marked. Tapping a row recentres the map. Confirm returns the marked POI's name
 * and coordinates with result code 6, and back returns code 7 with an empty address. A point
 * chosen on the search screen is reverse-geocoded the same way.
 */
package com.obdania.moblie.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.obdania.moblie.R;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.view.MyIcon;

import java.util.ArrayList;

public class MapActivity extends Activity implements BDLocationListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Passed to BMapManager.init in onCreate before any map view is used.
     */
    public static final String mStrKey = "YOUR_BAIDU_MAP_KEY";
    /**
     * Static so that the static reverseGeocode can reach it. It is only set once showNearbyAddress
     * has run in onCreate.
     */
    static MKSearch mkSearch;
    MapView mMapView = null;
    BMapManager mBMapMan = null;
    
    //定位
    
    public double mLatitude;
    public double mLongitude;
    /**
     * One shared object: each fix writes into it, myLocationOverlay draws from it, and the
     * my-location button reads it.
     */
    LocationData locData = new LocationData();
    MyLocationOverlay myLocationOverlay = null;
    /**
     * Only the first fix recentres and reverse-geocodes; later fixes just update locData.
     */
    public boolean isFirst = true;
    MapController mMapController;
    
    ImageView go_back; //返回按钮
    EditText search_ex;//搜索地址
    Button button;
    
    ListView addressSelectList;
    Addressselectadpter addressSelectadpter; 
    MKPoiInfo select;
    private TextView confirmText;//确认按钮
    ImageView myloca;//我的位置按钮
    private String type;
    
    /**
     * Static reference to the newest screen; onDestroy clears it only if it still points at that
     * screen.
     */
    public static MapActivity instance = null;
    public static String myLocation = "";
    /**
     * Static index into listMKpoi of the marked row; reverseGeocode and the my-location button
     * reset it to 0, onItemClick sets it, and both the adapter and Confirm read it.
     */
    private static int selectPosition = 0;
    /**
     * onResume recentres on selectGeoPoint only while this is true, then sets it back to false.
     */
    public static boolean isSelectAddress = false;
    /**
     * Point returned by the search screen, kept until onResume can centre on it.
     */
    GeoPoint selectGeoPoint;
    
    final private int TITLE_HEIGHT = 50;//标题栏高度
    final private int BAIDUMAP_HEIGHT = 250;//地图高度
    /**
     * Height in dp, converted to pixels by CommonUtil.dip2px before it is handed to MyIcon.
     */
    private float mapHeight = 175;//地图空余的高度
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is created and initialised before the layout holding the MapView is
        // inflated; initView then registers the view with it.
        mBMapMan = new BMapManager(this);
        mBMapMan.init(mStrKey, null);
        setContentView(R.layout.activity_map);
        initView();
        initOnClickListener();
        instance = this;
        // Runs after initView because it uses mMapView.
        baiduParams();
        MyIcon mi = new MyIcon(this, CommonUtil.dip2px(mapHeight, this));
        // MATCH_PARENT both ways, so the MyIcon view covers the whole window above the layout.
        getWindow().addContentView(mi,
                new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        showNearbyAddress();
    }

    private void showNearbyAddress() {
        // One search object per screen, stored statically so reverseGeocode can reach it; its
        // listener feeds onGetAddrResult.
        mkSearch = new MKSearch();
        mkSearch.init(mBMapMan, new MKSearchListener() {
            
            @Override
            public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
                    int arg1) {
            }
            
            @Override
            public void onGetTransitRouteResult(MKTransitRouteResult arg0,
                    int arg1) {
                
            }
            
            @Override
            public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
            }
            
            @Override
            public void onGetPoiResult(MKPoiResult result, int type, int error) {
                Log.i("========","============onGetPoiResult onGetPoiResult onGetPoiResult");
                if (result != null)
                {
                    // Each non-null POI result adds another PoiOverlay on top of the existing
                    // overlays.
                    PoiOverlay poioverlay = new PoiOverlay(MapActivity.this,mMapView);
                    poioverlay.setData(result.getAllPoi());
                    mMapView.getOverlays().add(poioverlay);
                }
            }
            
            @Override
            public void onGetPoiDetailSearchResult(int arg0, int arg1) {
            }
            
            @Override
            public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,
                    int arg1) {
                
            }
            
            @Override
            public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
            }
            
            // Reverse-geocode results replace the address list. The highlight was already reset to
            // row 0 by reverseGeocode.
            @Override
            public void onGetAddrResult(MKAddrInfo info, int arg1) {
                if(info != null && info.poiList != null) {
                    // listMKpoi now refers to the SDK's poiList, so Confirm and onItemClick index
                    // the same list the new adapter shows.
                    listMKpoi.clear();
                    listMKpoi = info.poiList;
                    showAddress(listMKpoi);
                }
            }
        });
      
    }
    
    private void initView() {
        Manager.getInstance().addActivity(this);
        type = getIntent().getStringExtra("type");
        addressSelectList = (ListView) findViewById(R.id.addressSelect);
        mMapView = (MapView) findViewById(R.id.mMapView);
        search_ex = (EditText) findViewById(R.id.search_address);
        confirmText = (TextView) findViewById(R.id.confirmText);
        myloca = (ImageView) findViewById(R.id.myloca);
        go_back = (ImageView) findViewById(R.id.go_back);
        
        search_ex.setHint(getString(R.string.seek));
        // With focus disabled, a tap opens SettingStartAddActivity through onClick instead of the
        // keyboard.
        search_ex.setFocusable(false);
        search_ex.setFocusableInTouchMode(false);
        search_ex.setClickable(true);
        // The overlay holds locData itself, so later fixes change what it shows once the map
        // refreshes.
        myLocationOverlay = new MyLocationOverlay(mMapView);
        myLocationOverlay.enableCompass();
        myLocationOverlay.setData(locData);
        mMapView.getOverlays().add(myLocationOverlay);
        
        mMapView.regMapViewListener(mBMapMan, null);
        mMapController = mMapView.getController();
        mMapController.enableClick(true);
        mMapController.setZoom(14);
        // baiduParams runs afterwards and turns the built-in zoom controls off again, so they end
        // up hidden.
        mMapView.setBuiltInZoomControls(true);
        // Only warns; the location client is still started with GPS requested.
        if (!CommonUtil.isGPSOpen(this)) {
            Manager.getInstance().toastInfo(getString(R.string.opengps_text));
        }
    }
    
    private void initOnClickListener() {
        myloca.setOnClickListener(this);
        go_back.setOnClickListener(this);
        search_ex.setOnClickListener(this);
        confirmText.setOnClickListener(this);
    }

    private void baiduParams() {
        
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll gives Baidu latitude and longitude matching the map's GeoPoints; the scan span
        // asks for a fix every 5000 ms.
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        mMapView.setBuiltInZoomControls(false);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.go_back:
                onCancleBack();
                break;
            case R.id.search_address:
                Intent searchIntent = new Intent(this,SettingStartAddActivity.class);
                searchIntent.putExtra("type", type);
                // onActivityResult switches on the result code, not this request code 6, and
                // accepts 6, 8 and 11.
                startActivityForResult(searchIntent, 6);
                break;
            case R.id.confirmText:
                Intent confirmIntent = new Intent();
                // With an empty list, Confirm does nothing and the screen stays open.
                if (listMKpoi != null&listMKpoi.size()>0) {
                    confirmIntent.putExtra("address", listMKpoi.get(selectPosition).name);
                    // E6 integers become degrees, e.g. 39915000 / 1e6 = 39.915, and are returned
                    // as strings under "lo" and "la".
                    double longitude = listMKpoi.get(selectPosition).pt.getLongitudeE6()/1e6;
                    double latitude = listMKpoi.get(selectPosition).pt.getLatitudeE6()/1e6;
                    confirmIntent.putExtra("lo", String.valueOf(longitude));
                    confirmIntent.putExtra("la", String.valueOf(latitude));
                    setResult(6, confirmIntent);
                    finish();
                }
                break;
            case R.id.myloca:
                // Resets the mark to the first row and recentres on the last fix.
                selectPosition = 0;
                GeoPoint p;
                // Degrees times 1e6, truncated to int: 116.404 gives 116404000.
                p = new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6));
                showDestLoca(p);
                break;

            default:
                break;
        }
    }
    ArrayList<MKPoiInfo> listMKpoi = new ArrayList<MKPoiInfo>();
    //展示地址列表
    protected void showAddress(ArrayList<MKPoiInfo> listMKpoi) {
        // A fresh adapter is built for every list, and the row click listener is attached each
        // time.
        addressSelectadpter = new Addressselectadpter(this, listMKpoi);
        addressSelectList.setAdapter(addressSelectadpter);
        addressSelectadpter.notifyDataSetChanged();
        addressSelectList.setOnItemClickListener(this);
    }
    
    //显示当前或者首选地址
    private void showDestLoca(GeoPoint p) {
        mMapController.setCenter(p);
        // 查询该点附近的地址
        reverseGeocode(p);
    }
    
    /**
     * Finishes without setResult, so the caller gets Activity.RESULT_CANCELED.
     */
    public void on_click_toback(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle extras;
        switch (resultCode) {
        case 6:
        case 8:
        case 11:
            // For these codes the returned intent must carry "lo" and "la" as parsable numbers.
            extras = data.getExtras();
            extras.getString("address"); // 地址
            double longitude = Double.parseDouble(extras.getString("lo")); // 经度
            double latitude = Double.parseDouble(extras.getString("la")); // 纬度
            GeoPoint inputAddPoi = new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6));
            selectGeoPoint = inputAddPoi;
            // The point is reverse-geocoded now, while centring on it waits for onResume and
            // isSelectAddress.
            reverseGeocode(inputAddPoi);
            break;
        default:
            break;
        }
    }

    //百度提供的
    LocationClient mLocClient;
    
    @Override
    protected void onDestroy() {
        // The map view goes first, then the statics, the manager and the location updates.
        mMapView.destroy();
        // The statics would keep this screen alive; a newer screen keeps its own.
        if (instance == this) {
            instance = null;
            mkSearch = null;
        }
        if (mBMapMan != null) {
            mBMapMan.destroy();
            mBMapMan = null;
        }
        if (mLocClient != null) {
            // Stopping the client ends the location callbacks into this screen.
            mLocClient.stop();
        }
        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
        // The MapView is told about each pause and resume so it can follow the activity lifecycle.
        mMapView.onPause();
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
        // The point is used only once: the flag is flipped back and selectGeoPoint cleared after
        // centring.
        if (selectGeoPoint != null && isSelectAddress) {
            isSelectAddress = !isSelectAddress;
            mMapController.setCenter(selectGeoPoint);
            selectGeoPoint = null;
        }
    }
    

    
    @Override
    public void onReceiveLocation(BDLocation location) {
        // Null fixes are ignored, leaving locData at its last values.
        if (location != null) {
            locData.latitude = location.getLatitude();
            locData.longitude = location.getLongitude();
            locData.accuracy = location.getRadius();
            // Static text address of the latest fix, updated on every fix and not only the first.
            myLocation = location.getAddrStr();
            if (isFirst) {
                isFirst = false;
                myLocationOverlay.setData(locData);
                GeoPoint p;
                p = new GeoPoint((int) (locData.latitude * 1e6),
                        (int) (locData.longitude * 1e6));
                showDestLoca(p);
                // Redraws so the location overlay shows the new locData.
                mMapView.refresh();
            }
        }
    }
    
    /**
     * Code 7 with an empty address tells the caller that nothing was picked.
     */
    private void onCancleBack() {
        Intent intent = new Intent();
        intent.putExtra("address", "");
        setResult(7, intent);
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true stops the default back handling, so the screen always closes through
        // onCancleBack with code 7.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onCancleBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Needs mkSearch, which exists only from the end of onCreate until onDestroy; the result comes
     * back through onGetAddrResult.
     */
    public static void reverseGeocode(GeoPoint g) {
        selectPosition = 0;
        mkSearch.reverseGeocode(g);
    }
    /**
     * Shows each POI's name and address, and shows the marker image only on the row at the static
     * selectPosition.
     */
    class Addressselectadpter extends BaseAdapter {
        ArrayList<MKPoiInfo> poiList;
        LayoutInflater inflater;
        Context context;

        public Addressselectadpter(Context context, ArrayList<MKPoiInfo> list) {
            this.context = context;
            this.poiList = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return poiList.size();
        }

        @Override
        public Object getItem(int position) {
            return poiList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id equals the position, which onItemClick casts back into an index.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled, with their child views cached in a ViewHolder tag to avoid
            // repeated lookups.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.suggest_address_item,
                        null);
                holder = new ViewHolder();
                holder.addressName = (TextView) convertView
                        .findViewById(R.id.addressNameText);
                
                holder.addressStreet = (TextView) convertView
                        .findViewById(R.id.addressCityText);
                
                holder.cityImg = (ImageView) convertView
                        .findViewById(R.id.city_img);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (position == selectPosition) {
                holder.cityImg.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the image's space, so unmarked rows stay the same width.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id is the position, as given by getItemId.
        int i = (int) id;
          select = listMKpoi.get(i);
          selectPosition = i;
          // Redraws the rows so the marker moves to the tapped one.
          addressSelectadpter.notifyDataSetChanged();
          mMapController.setCenter(select.pt);
    }
    
}
