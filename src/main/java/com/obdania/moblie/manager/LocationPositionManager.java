/*
 * Gets one location fix from the Baidu location client and reports it to a listener.
 * locationMyPosi registers a callback, asks for GPS, address data and bd09ll coordinates, then
 * starts the client. The first callback sorts the result into no network, failure or success, then
 * unregisters itself and stops the client.
 */
package com.obdania.moblie.manager;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obdania.moblie.R;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;

/*
 * 文件说明：定位信息的获取管理类
 */
public class LocationPositionManager {

	/**
	 * 拿到经纬度
	 * @param context	上下文环境
	 * @param listener	监听接口
	 */
	public void locationMyPosi(final Context context,final OnLocationListener listener){
		final LocationClient mLocationClient = new LocationClient(context.getApplicationContext());   //声明LocationClient类
		BDLocationListener myListener=new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// The dialog is dismissed on every callback, before the result is examined.
				CommonUtil.onfinishDialog();
				if (location != null) {
					// A network exception shows the no-network toast and reports
					// onNoNetworkConnect rather than onFailLocation.
					if (location.getLocType() == BDLocation.TypeNetWorkException) {
						Manager.getInstance().toastInfo(context.getString(R.string.waiting_no_net));
						listener.onNoNetworkConnect();
					} else if (location.getLocType() == 62 || location.getLocType() == 67 || location.getLocType() > 161) {
						// 62 and 67 are no fix at all, and codes after 161 are server or key errors.
						listener.onFailLocation();
					} else {
						// Coordinates are passed as decimal strings, with the raw BDLocation
						// alongside for any other fields.
						String longit = String.valueOf(location.getLongitude());
						String lati = String.valueOf(location.getLatitude());
						listener.onSuccessedLocation(longit, lati, location);
					}
				} else {
					listener.onFailLocation();
				}
				//停止服务
				if (mLocationClient != null) {
					// Unregistering and stopping here means only the first result is delivered,
					// even though setScanSpan asks for a request every 5000 ms.
					mLocationClient.unRegisterLocationListener(this);
					mLocationClient.stop();
				}
			}
		};
		mLocationClient.registerLocationListener(myListener);    //注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll");// 设置坐标类型
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间，ms
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/**
	 * 百度地图定位监听
	 */
	public interface OnLocationListener {
		public void onSuccessedLocation(String longit, String lati, BDLocation location);	//成功
		
		public void onNoNetworkConnect(); //未联网

		public void onFailLocation();	//失败
	}
}
