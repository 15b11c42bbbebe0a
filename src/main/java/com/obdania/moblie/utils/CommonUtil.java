package com.obdania.moblie.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;

import com.obdania.moblie.R;
import com.obdania.moblie.activity.LoginActivity;
import com.obdania.moblie.activity.MainTabActivity;
import com.obdania.moblie.bean.LoginBean;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.LoginTask;

import java.util.List;

/**
 * 公共方法：加载框、提示、定位上报等
 */
public class CommonUtil {

	private static ProgressDialog loadingDialog;

	/**
	 * 状态栏高度（像素）
	 */
	public static int getStatusBarHeight(Context context) {
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
	}

	/**
	 * 显示加载框，之前的加载框先关闭
	 */
	public static void onCreateDialog(Context context, String message) {
		onfinishDialog();
		loadingDialog = ProgressDialog.show(context, null, message, false, true);
	}

	/**
	 * ViewPager的几页同时加载，共用一个加载框：已有加载框时不再显示
	 */
	public static void onCreateViewPagerDialog(Context context, String message) {
		if (loadingDialog == null || !loadingDialog.isShowing()) {
			onCreateDialog(context, message);
		}
	}

	/**
	 * 关闭加载框
	 */
	public static void onfinishDialog() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				try {
					loadingDialog.dismiss();
				} catch (IllegalArgumentException e) {
					// 界面已关闭
				}
			}
			loadingDialog = null;
		}
	}

	public static boolean isListEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * 请求没有结果时的提示：无网络或服务器异常
	 */
	public static void internetServerError(Context context) {
		if (Manager.getInstance().isConnect()) {
			Manager.getInstance().toastInfo(context.getString(R.string.server_error));
		} else {
			Manager.getInstance().toastInfo(context.getString(R.string.waiting_no_net));
		}
	}

	/**
	 * 上报定位：已登录时带着位置登录一次，更新用户信息
	 * 
	 * @param type "0"启动时上报；"1"注册或找回密码后上报，成功后关闭登录注册的界面进入首页
	 */
	public static void locationGPS(final Context context, final String type, String longitude, String latitude,
			String address) {
		if (StringHelper.isEmpty(Manager.getInstance().getSessionId())) {
			return;
		}
		new LoginTask(context, new Callback<LoginBean>() {
			@Override
			public void onFinish(LoginBean t) {
				if (t != null && "0000".equals(t.getCode())) {
					Manager.getInstance().setLogin(t);
					if ("1".equals(type)) {
						Manager.getInstance().exit();
						context.startActivity(new Intent(context, MainTabActivity.class));
						if (context instanceof Activity) {
							((Activity) context).finish();
						}
					}
				}
			}
		}).execute(longitude, latitude, address);
	}

	/**
	 * 是否已登录：未登录时打开登录界面
	 */
	public static boolean isLogined(Context context) {
		if (StringHelper.isEmpty(Manager.getInstance().getSessionId())) {
			context.startActivity(new Intent(context, LoginActivity.class));
			return false;
		}
		return true;
	}

	/**
	 * 用浏览器打开网页，title为页面标题
	 */
	public static void intentToUrlPage(Context context, String url, String title) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.putExtra(Intent.EXTRA_TITLE, title);
		context.startActivity(intent);
	}

	/**
	 * 收起软键盘
	 */
	public static void hideSoftInput(Context context) {
		if (context instanceof Activity && ((Activity) context).getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * 确认框点了确定
	 */
	public interface CommitConfiListener {
		void onClik();
	}

	/**
	 * 确认框：点外面和返回键不会关闭；isShowCancel为true时还有取消按钮，点确定时通知listener
	 */
	public static void confirmNoCancleCommonDialog(Context context, String title, String message, boolean isShowCancel,
			final CommitConfiListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setCancelable(false).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onClik();
					}
				});
		if (isShowCancel) {
			builder.setNegativeButton(R.string.cancel, null);
		}
		builder.show();
	}

	/**
	 * 退出登录：清掉保存的会话和用户信息
	 */
	public static void exitOperation() {
		Manager manager = Manager.getInstance();
		manager.setSessionId("");
		manager.setMerId(0);
		manager.setIsMerchant("");
		manager.setTelephone("");
		manager.setCustomerName("");
		manager.saveString("rcToken", "");
	}

	/**
	 * 有新版本时的提示：点更新用浏览器打开下载地址
	 */
	public static void showUpdateDialog(final Context context, final String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						intentToUrlPage(context, Manager.getInstance().getDownUrl(), title);
					}
				}).setNegativeButton(R.string.update_later, null).show();
	}
}
