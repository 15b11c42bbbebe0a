package com.obdania.moblie.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.obdania.moblie.R;
import com.obdania.moblie.activity.LoginActivity;
import com.obdania.moblie.activity.MainTabActivity;
import com.obdania.moblie.photo.PreviewGalleryActivity;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.LoginBean;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.LoginTask;
import com.obdania.moblie.view.MyDialog;
import com.obdania.moblie.view.PicturePreviewActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

import java.util.List;
import java.util.Random;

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
		void onClick();
	}

	/**
	 * 确认框：点外面和返回键不会关闭；isShowCancel为true时还有取消按钮，点确定时通知listener
	 */
	public static void confirmNoCancleCommonDialog(Context context, String title, String message, boolean isShowCancel,
			CommitConfiListener listener) {
		confirmNoCancleDialog(context, title, message, context.getString(R.string.confirm),
				context.getString(R.string.cancel), isShowCancel, listener);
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

	/**
	 * 屏幕宽高（像素）：[宽, 高]
	 */
	public static int[] getDeviceWH(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static int dp2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(float dp, Context context) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 是否有可用的存储卡
	 */
	public static boolean existSDcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isGPSOpen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * 按返回键时提示是否退出应用，确定后关闭所有界面
	 */
	public static boolean isExit(int keyCode, KeyEvent event, Context context) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			confirmDialog(context, context.getString(R.string.confirm_text), context.getString(R.string.exit_conf),
					new CommitConfiListener() {
						@Override
						public void onClick() {
							Manager.getInstance().exit();
						}
					});
			return true;
		}
		return false;
	}

	/**
	 * 确认框：确定时回调listener，确定和取消都关闭对话框
	 */
	public static void confirmDialog(Context context, String title, String detail, final CommitConfiListener listener) {
		final MyDialog[] dialog = new MyDialog[1];
		dialog[0] = new MyDialog(context, R.style.add_dialog, title, detail, new MyDialog.MyDialogListener() {
			@Override
			public void onClick(View view) {
				dialog[0].dismiss();
				if (view.getId() == R.id.okBtn) {
					listener.onClick();
				}
			}
		}, true, false, false);
		dialog[0].show();
	}

	/**
	 * 输入金额和支付密码的对话框，moneyText显示可用余额；确定时回调listener，由它关闭对话框
	 */
	public static void inputDialogInterface(Context context, String title, String detail, final CommitOperListener listener,
			String moneyText) {
		final MyDialog[] dialog = new MyDialog[1];
		dialog[0] = new MyDialog(context, R.style.add_dialog, title, detail, new MyDialog.MyDialogListener() {
			@Override
			public void onClick(View view) {
				if (view.getId() == R.id.okBtn) {
					EditText money = (EditText) dialog[0].getCustomView().findViewById(R.id.payMoneyEdit);
					listener.onClick(money.getText().toString().trim(), dialog[0].payPassEdit.getText().toString(),
							dialog[0]);
				} else {
					dialog[0].dismiss();
				}
			}
		}, false, false);
		((TextView) dialog[0].getCustomView().findViewById(R.id.moneyText)).setText(moneyText);
		dialog[0].show();
	}

	/**
	 * 支付对话框点了确定：输入的金额和支付密码
	 */
	public interface CommitOperListener {
		void onClick(String money, String passWord, MyDialog mDialog);
	}

	/**
	 * 金额输入框最多两位小数
	 */
	public static void confineInputMoney(EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int dot = s.toString().indexOf('.');
				if (dot >= 0 && s.length() - dot > 3) {
					s.delete(dot + 3, s.length());
				}
			}
		});
	}

	/**
	 * 弹出软键盘
	 */
	public static void showSoftInput(Context context, View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void showSoftInput(View view) {
		showSoftInput(view.getContext(), view);
	}

	/**
	 * 文字中从start到end（不含）的一段显示为color
	 */
	public static void textViewColor(int color, TextView textView, String text, int start, int end) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		builder.setSpan(new ForegroundColorSpan(color), start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(builder);
	}

	/**
	 * 列表的分割线
	 */
	public static void setListViewDivide(Context context, ListView listView) {
		listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.activity_line)));
		listView.setDividerHeight(dp2px(context, 1));
	}

	/**
	 * 拨打电话：打开拨号界面
	 */
	public static void dialTelephone(Context context, String telephone) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone)));
	}

	/**
	 * 和customerId的用户单聊
	 */
	public static void startChat(String customerId, Context context) {
		RongIM.getInstance().startPrivateChat(context, customerId, null);
	}

	/**
	 * 图片铺满屏幕宽，高为宽的一半；url为图片在服务器上的路径，没有图片时显示sourceId
	 */
	public static void autoSetImageViewHeightDeault(Context context, String url, ImageView imageView, int sourceId) {
		new BitmapCacheUtils().displayImage(context, url, imageView, sourceId);
	}

	/**
	 * 看大图：urls为服务器上的图片路径，从第index张开始
	 */
	public static void previewBigPic(Context context, int index, ArrayList<String> urls) {
		Intent intent = new Intent(context, PreviewGalleryActivity.class);
		intent.putExtra("position", index);
		intent.putStringArrayListExtra("selectedUrl", urls);
		context.startActivity(intent);
	}

	/**
	 * 看一张大图：url为完整地址
	 */
	public static void previewBigImage(String url, Context context) {
		Intent intent = new Intent(context, PicturePreviewActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	public static void viewSetGone(View view) {
		view.setVisibility(View.GONE);
	}

	public static void viewSetVisiable(View view) {
		view.setVisibility(View.VISIBLE);
	}

	public static void viewSetInvisiable(View view) {
		view.setVisibility(View.INVISIBLE);
	}

	/**
	 * 加载框：cancelable为true时可以取消，取消时停止task，openRedImg不为null时停下它的动画
	 */
	public static void onCreateDialog(Context context, String message, boolean cancelable, final AsyncTask<?, ?, ?> task,
			final ImageView openRedImg) {
		onfinishDialog();
		loadingDialog = ProgressDialog.show(context, null, message, false, cancelable,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						task.cancel(true);
						if (openRedImg != null) {
							openRedImg.clearAnimation();
						}
					}
				});
	}

	/**
	 * 语音合成的参数：女声，中等音量和语速
	 */
	public static void voiceParams(Context context, SpeechSynthesizer speechSynthesizer) {
		speechSynthesizer.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY");
		speechSynthesizer.setParam("spk", "0");
		speechSynthesizer.setParam("vol", "5");
		speechSynthesizer.setParam("spd", "5");
	}

	/**
	 * 广告完成后播报奖励，播报完时回调合成器的onSpeechFinish
	 */
	public static void adSuccessPlay(SpeechSynthesizer speechSynthesizer, String text) {
		speechSynthesizer.speak(text);
	}

	/**
	 * 说明框：标题、内容和一个确定按钮
	 */
	public static void showCommonDialog(Context context, String title, String detail) {
		final MyDialog[] dialog = new MyDialog[1];
		dialog[0] = new MyDialog(context, R.style.add_dialog, title, detail, new MyDialog.MyDialogListener() {
			@Override
			public void onClick(View view) {
				dialog[0].dismiss();
			}
		});
		dialog[0].show();
	}

	/**
	 * min到max（含）之间的随机整数
	 */
	public static String randomNumber(int min, int max) {
		return String.valueOf(min + new Random().nextInt(max - min + 1));
	}

	public static void startToActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/**
	 * 请求结果：成功时回调listener，失败时提示服务器返回的信息，没有结果时提示网络异常
	 */
	public static void analysisBean(Context context, CommonBean bean, OnAnalysisBeanListener listener) {
		if (bean != null && "0000".equals(bean.getCode())) {
			listener.onSuccessAnalys();
		} else {
			Manager.getInstance().analysisTaskResult(bean, context);
		}
	}

	public interface OnAnalysisBeanListener {
		void onSuccessAnalys();
	}

	/**
	 * 显示服务器上的图片：path为图片在服务器上的路径
	 */
	public static void loadNetworkImage(String path, ImageView imageView) {
		ImageLoader.getInstance().displayImage("http://img.example:9123" + path, imageView);
	}

	/**
	 * 续费对话框：输入金额和支付密码，moneyText为金额的说明；确定时回调listener，由它关闭对话框
	 */
	public static void renewDialogInterface(Context context, String title, String detail, CommitOperListener listener,
			String moneyText) {
		inputDialogInterface(context, title, detail, listener, moneyText);
	}

	/**
	 * 支付对话框点了确定：输入的支付密码
	 */
	public interface PayBillOperListener {
		void onMoneyClick(String password, MyDialog mDialog);
	}

	/**
	 * 输入支付密码的对话框：确定时回调listener，由它关闭对话框
	 */
	public static void payDialogInterface(Context context, String title, String detail, final PayBillOperListener listener) {
		final MyDialog[] dialog = new MyDialog[1];
		dialog[0] = new MyDialog(context, R.style.add_dialog, title, detail, new MyDialog.MyDialogListener() {
			@Override
			public void onClick(View view) {
				if (view.getId() == R.id.okBtn) {
					listener.onMoneyClick(dialog[0].payPassEdit.getText().toString(), dialog[0]);
				} else {
					dialog[0].dismiss();
				}
			}
		}, false, false);
		viewSetGone(dialog[0].getCustomView().findViewById(R.id.payMoneyEdit));
		viewSetGone(dialog[0].getCustomView().findViewById(R.id.moneyText));
		dialog[0].show();
	}

	/**
	 * 白色的确认框，同confirmNoCancleCommonDialog
	 */
	public static void confirmWhiteCommonDialog(Context context, String title, String message, boolean isShowCancel,
			CommitConfiListener listener) {
		confirmNoCancleCommonDialog(context, title, message, isShowCancel, listener);
	}

	/**
	 * 确认框：确定和取消按钮的文字为okText、cancelText，点外面和返回键不会关闭；isShowCancel为true时才有取消按钮
	 */
	public static void confirmNoCancleDialog(Context context, String title, String message, String okText,
			String cancelText, boolean isShowCancel, final CommitConfiListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setCancelable(false).setPositiveButton(okText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onClick();
					}
				});
		if (isShowCancel) {
			builder.setNegativeButton(cancelText, null);
		}
		builder.show();
	}
}
