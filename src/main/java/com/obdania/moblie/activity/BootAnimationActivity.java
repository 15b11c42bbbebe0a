/*
 * Splash screen that starts several background jobs and leaves once its guide image is settled.
 * initView requests a location, whose result or failure goes to CommonUtil.locationGPS. It also
 * asks BootActivityManager for guide image info and to fill the city table, and initializes the
 * analytics and push libraries. A new image is downloaded, shown and saved with its version and
 * path. Without new info the last saved image is shown or, when online, downloaded again. Every
 * branch ends in goToNextPage(), which after two seconds opens the guide, the main tabs or the
 * push message screen.
 */
package com.obdania.moblie.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.igexin.sdk.PushManager;
import com.obdania.moblie.R;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.manager.BootActivityManager;
import com.obdania.moblie.manager.LocationPositionManager;
import com.obdania.moblie.myinfo.MyPushMessageActivity;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.GetIconTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;
import com.obdania.moblie.view.PicturePreviewActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 引导页面
 * 
 */
public class BootAnimationActivity extends BaseActivity {
	private LocationPositionManager mLocationManager;
	private BootActivityManager mBootActivityManager;
	private Context mContext;
	private ImageView guideLinImg;
	/**
	 * A non-empty value makes startGuideOrMain() open the push message screen instead of the main
	 * tabs.
	 */
	public static String pushMessage="";

	/**
	 * 百度定位回调
	 */
	private LocationPositionManager.OnLocationListener mOnLocationListener = new LocationPositionManager.OnLocationListener() {
		@Override
		public void onSuccessedLocation(String longitude, String latitude,BDLocation bdLocation) {
			// A fix without an address reports an empty one.
			String address=bdLocation.getAddrStr() == null ? "" : bdLocation.getAddrStr();
			CommonUtil.locationGPS(mContext, "0", longitude, latitude, address);
		}

		@Override
		public void onFailLocation() {
			// A failed fix is still reported, with empty coordinates and address.
			CommonUtil.locationGPS(mContext, "0", "", "", "");
		}

		@Override
		public void onNoNetworkConnect() {
			
		}
	};

	@Override
	protected void initView() {
		mContext = this;
		setContentView(R.layout.activity_boot_animation);
		guideLinImg = (ImageView) findViewById(R.id.guideLinImg);
		mBootActivityManager = new BootActivityManager();
		loadGuideImg();
		locationAndLogin();
		insertCityCode();
		initLibraryData();
	}

	@Override
	protected void initTitleBar() {
	}
	
	/**
	 * 百度地图定位
	 */
	private void locationAndLogin(){
		mLocationManager = new LocationPositionManager();
		mLocationManager.locationMyPosi(mContext,mOnLocationListener);
	}
	
	/**
	 * 睡眠两秒进入主界面或引导界面
	 */
	private void goToNextPage() {
		// Posted to the current thread's looper with a 2000 ms delay, so the image stays visible
		// for two seconds before routing.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				startGuideOrMain();
			}
		}, 2000);
	}
	
	/**
	 * 获取引导页图片
	 */
	private void loadGuideImg(){
		mBootActivityManager.getGuideImg(mContext,
				new BootActivityManager.OnGetGuideImgListener() {
					@Override
					public void onSuccessedGetNewImg(String pic,String versionCode) {
						getGuideImg(pic,versionCode);
					}

					@Override
					public void onFailGetNewImg() {
						showLastPic();
					}
				});
	}
	
	/**
	 * 获取图片并进行切换
	 */
	private void getGuideImg(final String pic, final String versionCode){
		GetIconTask task=new GetIconTask(new Callback<Bitmap>(){
			@Override
			public void onFinish(Bitmap result) {
				if (result != null) {
					// Only a decoded bitmap is shown and cached; a null result skips caching and
					// moves straight on.
					saveBitmap(result,pic,versionCode);
				}else{
					goToNextPage();
				}
			}
		});
		task.execute("http://www.guide-images.example:9123"+pic);
	}
	
	/**
	 * 保存图片并缓存
	 */
	private void saveBitmap(Bitmap result,String pic,String versionCode){
		guideLinImg.setImageBitmap(result);
		PicturePreviewActivity.savePhotoToSDCard(result,PicturePreviewActivity.getLocalPath(pic));
		// The version and path saved here are what showLastPic() reads when no new image info
		// arrives.
		Manager.getInstance().saveString("guidePicVersion", versionCode);
		Manager.getInstance().saveString("guidePicUrl", pic);
		goToNextPage();
	}
	
	/**
	 * 如果点图片始终获取不到显示之前的版本图片如果之前版本图片没有保存就不再显示
	 */
	private void showLastPic(){
		String picUrl=Manager.getInstance().getString("guidePicUrl","");
		// The cached file is located from the last saved path; a failed decode yields null.
		String localPath=PicturePreviewActivity.getLocalPath(picUrl);
		Bitmap bitmap=BitmapFactory.decodeFile(localPath);
		if(bitmap!=null){
			guideLinImg.setImageBitmap(bitmap);
			goToNextPage();
		}else{
			// Without a cached file, a connected device retries the download with the saved path
			// and version, caching it on success; offline, it moves on with no image.
			if(Manager.getInstance().isConnect()){
				String picVersion=Manager.getInstance().getString("guidePicVersion","");
				getGuideImg(picUrl,picVersion);
			}else{
				goToNextPage();
			}
		}
	}

	/**
	 * 初始化第三方依赖库
	 */
	private void initLibraryData() {
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.openActivityDurationTrack(false);
		PushManager.getInstance().initialize(this.getApplicationContext());
		// The push client id is read right after initialization and stored in Manager.
		String clientId=PushManager.getInstance().getClientid(this);
		Manager.getInstance().setClientId(clientId);
	}
	
	/**
	 * 引导页或首页
	 */
	private void startGuideOrMain(){
		boolean isFirst=Manager.getInstance().getIsFirst();
		// A first launch goes to the guide only; the push message check applies to later launches.
		if(isFirst){
			startActivity(new Intent(mContext,GuideActivity.class));
			finish();
		}else{
			if(StringHelper.isEmpty(pushMessage)){
				startActivity(new Intent(mContext, MainTabActivity.class));
			}else{
				// exit() is called on Manager before the push message screen opens; the message is
				// passed as the "pushMessage" extra.
				Manager.getInstance().exit();
				Intent intent=new Intent();
				intent.setClass(mContext, MyPushMessageActivity.class);
				intent.putExtra("pushMessage", pushMessage);
				startActivity(intent);
			}
			finish();
		}
	}
	
	/**
	 * 获取全国城市编码并插入数据库
	 */
	private void insertCityCode(){
		// Both callbacks are empty, so the outcome of the insert is not used on this screen.
		mBootActivityManager.insertCityNameToDb(mContext,
				new BootActivityManager.OnGetCityNameListener() {
					@Override
					public void onSuccessGetCity(ArrayList<String> cityNameList, ArrayList<String> cityCodeList) {}
					@Override
					public void onFailGetCity() {}
				});
	}
}
