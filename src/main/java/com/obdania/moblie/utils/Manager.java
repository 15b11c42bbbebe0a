package com.obdania.moblie.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.obdania.moblie.R;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.LoginBean;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.CommonOrderTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 应用全局管理：当前用户和城市等状态（保存在SharedPreferences中）、打开的界面、提示
 */
public class Manager extends Application {

	private static Manager instance;
	private ArrayList<Activity> activityList = new ArrayList<Activity>();
	private SharedPreferences mPreferences;

	public static Manager getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public void toastInfo(String info) {
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 记下打开的界面，exit时一起关闭
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}

	public boolean isConnect() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void saveString(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	/**
	 * 首次启动时为true，看完引导页后setIsFirst(false)
	 */
	public boolean getIsFirst() {
		return mPreferences.getBoolean("isFirst", true);
	}

	public void setIsFirst(boolean isFirst) {
		mPreferences.edit().putBoolean("isFirst", isFirst).commit();
	}

	/**
	 * 结果为null时提示网络异常，否则提示服务器返回的信息
	 */
	public void analysisTaskResult(CommonBean bean, Context context) {
		if (bean == null) {
			CommonUtil.internetServerError(context);
		} else {
			toastInfo(bean.getMsg());
		}
	}

	public void setClientId(String clientId) {
		saveString("clientId", clientId);
	}

	public String getSessionId() {
		return getString("sessionId", "");
	}

	public void setSessionId(String sessionId) {
		saveString("sessionId", sessionId);
	}

	public String getCityCode() {
		return getString("cityCode", "");
	}

	public void setCityCode(String cityCode) {
		saveString("cityCode", cityCode);
	}

	public String getCityName() {
		return getString("cityName", "");
	}

	public void setCityName(String cityName) {
		saveString("cityName", cityName);
	}

	public void setLocationCity(String locationCity) {
		saveString("locationCity", locationCity);
	}

	/**
	 * 保存登录结果：会话、商家身份和账户余额
	 */
	public void setLogin(LoginBean bean) {
		if (!StringHelper.isEmpty(bean.getSessionId())) {
			setSessionId(bean.getSessionId());
		}
		setMerId(bean.getMerId());
		setIsMerchant(bean.getIsMerchant());
		saveString("usable", String.valueOf(bean.getMoneyUsable()));
		saveString("adServiceMoney", bean.getAdServiceMoney());
	}

	public int getMerId() {
		return mPreferences.getInt("merId", 0);
	}

	public void setMerId(int merId) {
		mPreferences.edit().putInt("merId", merId).commit();
	}

	public String getIsMerchant() {
		return getString("isMerchant", "");
	}

	public void setIsMerchant(String isMerchant) {
		saveString("isMerchant", isMerchant);
	}

	/** 账户可用余额 */
	public String getUsable() {
		return getString("usable", "0");
	}

	/** 广告服务费 */
	public String getAdServiceMoney() {
		return getString("adServiceMoney", "");
	}

	/**
	 * 手机的IMEI，设备不给时为null
	 */
	public String getIMEI() {
		try {
			return ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	/**
	 * 手机卡的IMSI，设备不给时为null
	 */
	public String getIMSI() {
		try {
			return ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (SecurityException e) {
			return null;
		}
	}

	public String getTelephone() {
		return getString("telephone", "");
	}

	public void setTelephone(String telephone) {
		saveString("telephone", telephone);
	}

	public void setCustomerName(String customerName) {
		saveString("customerName", customerName);
	}

	/**
	 * 把个推的设备号绑定到当前登录的用户（请求带着会话sessionId）
	 */
	public void bindCid(Context context, String sessionId) {
		new CommonOrderTask(context, null, "0051").execute(getString("clientId", ""));
	}

	/**
	 * 向服务器申请融云的消息令牌并保存
	 */
	public void getRcToken(Context context) {
		new CommonOrderTask(context, new Callback<CommonBean>() {
			@Override
			public void onFinish(CommonBean t) {
				if (t != null && "0000".equals(t.getCode())) {
					saveString("rcToken", t.getToken());
				}
			}
		}, "0060").execute();
	}

	public String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 是否接收消息提醒，默认接收 */
	public boolean getPushMessage() {
		return mPreferences.getBoolean("pushMessage", true);
	}

	public void setPushMessage(boolean pushMessage) {
		mPreferences.edit().putBoolean("pushMessage", pushMessage).commit();
	}

	/** 新版本的下载地址 */
	public String getDownUrl() {
		return getString("downUrl", "");
	}

	public void setDownUrl(String downUrl) {
		saveString("downUrl", downUrl);
	}

	/**
	 * URL编码（UTF-8）
	 */
	public String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/** 当前用户的昵称 */
	public String getCustomerName() {
		return getString("customerName", "");
	}

	/**
	 * 分享网页：用系统的分享，标题title，内容text和网址url（图片imageUrl不随系统分享发出）
	 */
	public void showShare(String url, String title, String text, String imageUrl) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		startActivity(Intent.createChooser(intent, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * 建好文件所在的目录，拍照和裁剪才能写入该文件
	 */
	public void saveFileDirectory(File file) {
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * 选择时段：开始和结束的整点，如"08时-20时"写入textView
	 */
	public void showTimeSlotDialog(Context context, final TextView textView, Activity activity) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setGravity(Gravity.CENTER);
		final NumberPicker start = hourPicker(activity, 8);
		final NumberPicker end = hourPicker(activity, 20);
		layout.addView(start);
		layout.addView(end);
		new AlertDialog.Builder(activity).setTitle(R.string.time_slot).setView(layout)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String hour = getString(R.string.hour_text1);
						textView.setText(String.format(Locale.US, "%02d%s-%02d%s", start.getValue(), hour, end.getValue(), hour));
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	private NumberPicker hourPicker(Context context, int hour) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(0);
		picker.setMaxValue(24);
		picker.setValue(hour);
		return picker;
	}

	/**
	 * 支付宝支付的结果：9000成功，点确定关闭充值界面；8000等待确认；其他为支付失败（含取消）
	 */
	public void analysisAliPayTaskResult(String resultStatus, final Context context) {
		if ("9000".equals(resultStatus)) {
			CommonUtil.confirmWhiteCommonDialog(context, getString(R.string.pay_result),
					getString(R.string.pay_result_success), false, new CommonUtil.CommitConfiListener() {
						@Override
						public void onClick() {
							((Activity) context).finish();
						}
					});
		} else if ("8000".equals(resultStatus)) {
			toastInfo(getString(R.string.pay_result_confirming));
		} else {
			toastInfo(getString(R.string.pay_result_fail));
		}
	}

	/**
	 * 是否为数字，如"100"、"100.5"
	 */
	public boolean isNumeric(String str) {
		return str != null && str.matches("[0-9]+(\\.[0-9]+)?");
	}

	/** 保存的融云消息令牌，没有时为"" */
	public String getRcToken() {
		return getString("rcToken", "");
	}
}
