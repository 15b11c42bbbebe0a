/*
 * Checks a phone-number account and password, then asks for the device location before sending the
 * login request, so the login call is only ever made from a location callback. On success it
 * stores the session and phone number, binds the push client id and requests the messaging token,
 * then closes. On failure it only shows the server message. The register and find-password links
 * both open GetPhoneCodeActivity with a flag string.
 */
package com.obdania.moblie.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.obdania.moblie.R;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.bean.LoginBean;
import com.obdania.moblie.manager.LocationPositionManager;
import com.obdania.moblie.manager.LoginRegisterManager;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;

/**
 * 登录：账号（手机号）和密码登录，成功后保存会话并关闭；注册和找回密码都从输入手机号开始
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private EditText mUserName;
	private EditText mPassWord;
	/**
	 * Holds the last checked input. The login listener reads userName again after the asynchronous
	 * location and login steps, so the values are kept as fields rather than locals.
	 */
	private String userName = "";
	private String pass = "";
	private LoginRegisterManager mLoginRegiManager;
	private LocationPositionManager mLocationManager;

	@Override
	protected void initView() {
		mContext = this;
		setContentView(R.layout.activity_login);
		// 注册或找回密码成功后由Manager.exit()一起关闭
		Manager.getInstance().addActivity(this);
		mUserName = (EditText) findViewById(R.id.userNameEdit);
		mPassWord = (EditText) findViewById(R.id.login_user_pass);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.registerText).setOnClickListener(this);
		findViewById(R.id.login_user_find_pass).setOnClickListener(this);
		mLoginRegiManager = new LoginRegisterManager();
		mLocationManager = new LocationPositionManager();
	}

	@Override
	protected void initTitleBar() {
		((TextView) findViewById(R.id.title_text)).setText(getString(R.string.user_login));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			CommonUtil.hideSoftInput(mContext);
			// The account is trimmed but the password is taken as typed, so spaces around a
			// password are kept.
			userName = mUserName.getText().toString().trim();
			pass = mPassWord.getText().toString();
			// The account is checked first, so with both fields empty only the account message
			// appears.
			if (StringHelper.isEmpty(userName)) {
				Manager.getInstance().toastInfo(getString(R.string.login_user_text));
			} else if (StringHelper.isEmpty(pass)) {
				Manager.getInstance().toastInfo(getString(R.string.password_null_failure));
			} else {
				// 先定位，登录时带上位置
				mLocationManager.locationMyPosi(mContext, mOnLocationListener);
			}
			break;
		case R.id.registerText:
			// "0" opens the phone-code screen for registration and "1" opens it for password
			// recovery.
			toGetPhoneCode("0");
			break;
		case R.id.login_user_find_pass:
			toGetPhoneCode("1");
			break;
		default:
			break;
		}
	}

	/**
	 * 输入手机号：isFindPassword为"1"时找回密码，否则注册
	 */
	private void toGetPhoneCode(String isFindPassword) {
		Intent intent = new Intent(mContext, GetPhoneCodeActivity.class);
		intent.putExtra("isFindPassword", isFindPassword);
		startActivity(intent);
	}

	private void login(String longit, String lati, String address) {
		// Both location outcomes end here. It sends the userName and pass captured when the button
		// was clicked.
		CommonUtil.onCreateDialog(mContext, getString(R.string.loading_content));
		mLoginRegiManager.login(userName, pass, longit, lati, address, mContext, mOnLoginListener);
	}

	private LocationPositionManager.OnLocationListener mOnLocationListener = new LocationPositionManager.OnLocationListener() {
		@Override
		public void onSuccessedLocation(String longit, String lati, BDLocation location) {
			// String.valueOf turns a null address into the text "null" rather than passing null.
			login(longit, lati, String.valueOf(location.getAddrStr()));
		}

		@Override
		public void onNoNetworkConnect() {
		}

		@Override
		public void onFailLocation() {
			// Login still goes ahead when location fails, with empty coordinates and an empty
			// address.
			login("", "", "");
		}
	};

	private LoginRegisterManager.OnLoginListener mOnLoginListener = new LoginRegisterManager.OnLoginListener() {
		@Override
		public void onSuccessLogin(LoginBean bean) {
			Manager.getInstance().setLogin(bean);
			// Stores the trimmed account text, which is the phone number used to log in.
			Manager.getInstance().setTelephone(userName);
			// 会话保存之后再绑定个推设备号、申请融云令牌，和注册成功时一样
			Manager.getInstance().bindCid(mContext, bean.getSessionId());
			Manager.getInstance().getRcToken(mContext);
			finish();
		}

		@Override
		public void onFailLogin(String errorMsg) {
			// The activity stays open, so the user can edit the fields and try again.
			Manager.getInstance().toastInfo(errorMsg);
		}
	};
}
