/*
 * Wraps the account requests (checking whether a phone number is registered, requesting a
 * verification code, resetting a password, registering and logging in), each by starting a
 * background task and turning its parsed bean into listener calls or messages. A response counts
 * as success only when its code equals "0000"; a null bean means the request or parsing failed.
 * Registration and login keep state on the instance: registerNewUser stores the listener that
 * onFinish later reads, and login stores the context that LoginTask reads in the background, so
 * both must be set before their tasks finish.
 */
package com.obdania.moblie.manager;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.CheckMobileBean;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.LoginBean;
import com.obdania.moblie.bean.RegisterBean;
import com.obdania.moblie.task.BaseTask;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.CheckMobileValidateTask;
import com.obdania.moblie.task.CommonOrderTask;
import com.obdania.moblie.task.FindPasswordTask;
import com.obdania.moblie.task.RegisterTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;

import java.lang.reflect.Type;

/**
 * 登陆-注册
 */
public class LoginRegisterManager implements
		Callback<RegisterBean> {
	/**
	 * Set by registerNewUser and read by onFinish when the RegisterTask completes; onFinish calls
	 * it without a null check.
	 */
	private OnRegisterListener mRegisterListener;
	/**
	 * Set by login, then read by LoginTask.doInBackground to post the request and by the login
	 * callback to report errors.
	 */
	private Context mContext;

	public interface OnRegisterListener {
		void onNoNetConnect();

		void onSuccessRegis(RegisterBean bean);

		void onFailRegis(String errorMsg);
	}

	/**
	 * 登陆回调接口
	 */
	public interface OnLoginListener {
		void onSuccessLogin(LoginBean bean);

		void onFailLogin(String errorMsg);
	}

	/**
	 * 忘记密码回调接口
	 */
	public interface OnFindPwdListener {
		void onSuccess(String sessionId);
	}

	/**
	 * 检查是否是新用户接口
	 */
	public interface OnCheckIsRegisterListener {
		void onIsNewUser();

		void onNoNewUser();
	}

	/**
	 * 检查是否是新用户
	 */
	public void checkRegistered(String tele, final Context context,
			final OnCheckIsRegisterListener listener) {
		new CheckMobileValidateTask(context,
				new Callback<CheckMobileBean>() {
					@Override
					public void onFinish(CheckMobileBean t) {
						// A null bean reports a server error and calls neither listener method.
						if (t == null) {
							CommonUtil.internetServerError(context);
							return;
						} else {
							String code = t.getCode();
							String result = t.getResult();
							String msg = t.getMsg();
							if ("0000".equals(code)) {
								// With a success code, any result other than "0", including null,
								// goes to onIsNewUser.
								if ("0".equals(result)) {
									listener.onNoNewUser();
								} else {
									listener.onIsNewUser();
								}
							} else {
								Manager.getInstance().toastInfo(msg);
							}
						}
					}
				}).execute(tele);
	}

	/**
	 * 获取验证码
	 */
	public void getVerifyCode(String textUserName, final Context mContext) {
		new CommonOrderTask(mContext, new Callback<CommonBean>() {
			@Override
			public void onFinish(CommonBean t) {
				// All handling of the response, including any message, is left to
				// Manager.analysisTaskResult; the caller gets no callback.
				Manager.getInstance().analysisTaskResult(t, mContext);
			}
		}, "0013").execute(textUserName);
	}

	/**
	 * 忘记密码
	 */
	public void findPwd(String textUserName, String pass, String code,
			String cityCode, String imei, String imsi,
			final Context mContext, final OnFindPwdListener listener) {
		new FindPasswordTask(mContext, new Callback<RegisterBean>() {
			@Override
			public void onFinish(RegisterBean t) {
				// The progress dialog is closed before the result is checked, so it also closes on
				// failure.
				CommonUtil.onfinishDialog();
				if (t == null) {
					CommonUtil.internetServerError(mContext);
					return;
				} else {
					String code = t.getCode();
					String msg = t.getMsg();
					String sessionId = t.getSessionId();
					if ("0000".equals(code)) {
						listener.onSuccess(sessionId);
					} else {
						Manager.getInstance().toastInfo(msg);
					}
				}
			}
		}).execute(textUserName, pass, code, cityCode, imei,
				imsi);
	}

	/**
	 * 注册
	 */
	public void registerNewUser(String textUserName, String pass,
			String code, String cityCode, String imei, String imsi,
			String regisAddress, String inviteCode, final Context mContext,
			OnRegisterListener listener) {
		mRegisterListener = listener;
		// This object is the task's callback, so the outcome arrives in onFinish below; the fixed
		// "0" goes between imsi and regisAddress as the seventh parameter.
		new RegisterTask(mContext, this).execute(textUserName,
				pass, code, cityCode, imei, imsi, "0",
				regisAddress, inviteCode);
	}

	/**
	 * 登陆
	 */
	public void login(String userName, String usePwd, String longit,
			String lati, String address, final Context mContext,
			final OnLoginListener listener) {
		this.mContext = mContext;
		new LoginTask(new Callback<LoginBean>() {
			@Override
			public void onFinish(LoginBean t) {
				CommonUtil.onfinishDialog();
				if (t == null) {
					CommonUtil.internetServerError(LoginRegisterManager.this.mContext);
					return;
				} else {
					String code = t.getCode();
					String msg = t.getMsg();
					if ("0000".equals(code)) {
						listener.onSuccessLogin(t);
					} else {
						// Unlike findPwd, a non-success code goes to the listener instead of a
						// toast.
						listener.onFailLogin(msg);
					}
				}
			}
		}).execute(userName, usePwd, "0", longit, lati, address);
	}

	@Override
	public void onFinish(RegisterBean t) {
		CommonUtil.onfinishDialog();
		if (t == null) {
			// Unlike the other requests, a null bean is reported through the listener rather than
			// CommonUtil.internetServerError.
			mRegisterListener.onNoNetConnect();
			return;
		} else {
			String code = t.getCode();
			String msg = t.getMsg();
			if ("0000".equals(code)) {
				mRegisterListener.onSuccessRegis(t);
			} else {
				mRegisterListener.onFailRegis(msg);
			}
		}
	}

	/**
	 * 登录task
	 */
	class LoginTask extends BaseTask<LoginBean> {

		public LoginTask(
				Callback<LoginBean> callback) {
			super(callback);
		}

		@Override
		protected LoginBean analysis(String result) {
			LoginBean bean = null;
			// An empty response yields null, which the login callback treats as a server error;
			// otherwise the JSON is parsed into a LoginBean through a TypeToken.
			if (!StringHelper.isEmpty(result)) {
				bean = new LoginBean();
				Type type = new TypeToken<LoginBean>() {
				}.getType();
				bean = stringToGson(result, type);
			}
			return bean;
		}

		@Override
		protected LoginBean doInBackground(String... params) {
			String subUrl = "/login?login";
			// Params must be ordered account, password, os, longitude, latitude, address; only
			// account, password and address pass through encode. The string starts with "&"
			// because subUrl already contains a "?".
			String paramString = "&account=" + encode(params[0]) + "&password="
					+ encode(params[1]) + "&os=" + params[2] + "&longitude="
					+ params[3] + "&latitude=" + params[4] + "&address="
					+ encode(params[5]);
			return postResult(LoginRegisterManager.this.mContext, subUrl, paramString);
		}
	}

}
