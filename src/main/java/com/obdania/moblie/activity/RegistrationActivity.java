/*
 * Drives one screen that either registers a new phone-number account or resets a password, and the
 * "isFindPassword" extra being "1" selects the reset flow. Requesting a code first validates the
 * number and asks the server whether it is registered. Only then does it start the resend
 * countdown and send the code. Submitting validates every field, reads the device ids, takes a
 * location fix, matches its district or city against a city-code list, and sends the register or
 * reset request. Fields such as textUserName, pass, cityCode and the location strings are filled
 * along that callback chain and read at its end.
 */
package com.obdania.moblie.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.igexin.sdk.PushManager;
import com.obdania.moblie.R;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.bean.ConfigBean;
import com.obdania.moblie.bean.RegisterBean;
import com.obdania.moblie.manager.CountDownManager;
import com.obdania.moblie.manager.InquireCityCodeDbManager;
import com.obdania.moblie.manager.LocationPositionManager;
import com.obdania.moblie.manager.LoginRegisterManager;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.GetConfigTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;

import java.util.ArrayList;

public class RegistrationActivity extends BaseActivity implements View.OnClickListener{
	private Context mContext;
	private TextView mTitleText;
	private Button mGetCode;
	private EditText mVerifyCodeEdit;
	private Button mCommitRegister;
	private EditText reg_user_name;
	private EditText mPassWord;
	private String textUserName = "";
	/**
	 * Holds the "isFindPassword" extra. "1" selects the password-reset flow wherever it is
	 * compared, and any other value, null included, selects registration.
	 */
	private String isFindPassword = "";
	/**
	 * Set by isHasLocaCity on a match and cleared when neither name matches. It keeps its value
	 * between submits, so a failed fix or lookup sends whatever an earlier lookup left, or empty
	 * before any.
	 */
	private String cityCode = "";
	private LoginRegisterManager mLoginRegiManager;
	private String pass = "";
	private String mVerifyCode = "";
	private String mInviteCode = "";
	private EditText mInviteCodeEdit;
	private String imei = "";
	private String imsi = "";
	private String longitude = "";
	private String latitude = "";
	private LocationPositionManager mLocationManager;
	private CountDownManager mCountDownManager;
	private InquireCityCodeDbManager mInquireManager;
	private String locaAddress = "";
	/**
	 * Filled only from the config response. "0" makes the invite field visible and required in
	 * both validators and in mWatch.
	 */
	private String registerInviteCode="";
	private LinearLayout mInviteLin;
	/**
	 * A null result reports a server error. Only code "0000" updates registerInviteCode, and the
	 * invite row is only ever shown here, never hidden.
	 */
	private Callback<ConfigBean> mConfigCallBack=new Callback<ConfigBean>() {
		public void onFinish(ConfigBean data){
			if(data==null){
				CommonUtil.internetServerError(mContext);
			}else{
				String code=data.getCode();
				if("0000".equals(code)){
					registerInviteCode=data.getRegisterInviteCode();
					if("0".equals(registerInviteCode)){
						mInviteLin.setVisibility(View.VISIBLE);
					}
				}
			}
		};
	};
	
	@Override
	protected void initView(){
		mContext = this;
		Manager.getInstance().addActivity(this);
		setContentView(R.layout.activity_register);
		
		reg_user_name = (EditText)findViewById(R.id.userNameEdit);
		mPassWord = (EditText)findViewById(R.id.userPasswordEdit);
		mVerifyCodeEdit = (EditText)findViewById(R.id.verifyCodeEdit);
		mInviteCodeEdit = (EditText)findViewById(R.id.inviteCodeEdit);
		mGetCode = (Button)findViewById(R.id.get_send_code);
		mCommitRegister = (Button)findViewById(R.id.commit_register);
		mInviteLin = (LinearLayout)findViewById(R.id.invite_linear);
		
		viewSetListener();
		// Runs after the listeners are attached, so filling the phone field from the extras
		// already fires mWatch.
		viewGetValue();
	}

	@Override
	protected void initTitleBar() {
		mTitleText = (TextView)findViewById(R.id.title_text);	
		mTitleText.setText("1".equals(isFindPassword) ? getString(R.string.find_password) : getString(R.string.user_register));
	};
	
	private void viewGetValue(){
		isFindPassword = getIntent().getExtras().getString("isFindPassword");
		reg_user_name.setText(getIntent().getExtras().getString("telephone"));
		if(!"1".equals(isFindPassword)){
			// The config, and with it the invite requirement, is fetched only for registration. In
			// reset mode registerInviteCode stays empty.
			new GetConfigTask(mContext, mConfigCallBack).execute();
		}
	}
	
	public void startCount(){
		// Disabled before the countdown starts, so the code cannot be requested again until
		// onTimeToZero re-enables the button.
		mGetCode.setEnabled(false);
		mCountDownManager.startCountDown(mContext, mOnGetCountDownListener);
	}
	
	private void identiPhoneNum(){
		textUserName = reg_user_name.getText().toString().trim();
		// The invite check comes first, so an empty invite code is reported even when the phone
		// number is also missing.
		if("0".equals(registerInviteCode)){
			mInviteCode=mInviteCodeEdit.getText().toString().trim();
			if(StringHelper.isEmpty(mInviteCode)){
				Manager.getInstance().toastInfo(getString(R.string.input_invite_code));
				return;
			}
		}
		if(StringHelper.isEmpty(textUserName)){
			Manager.getInstance().toastInfo(getString(R.string.login_user_text));
		}else if(!StringHelper.isMobileNumber(textUserName)){
			Manager.getInstance().toastInfo(getString(R.string.login_user_error));
		}else{
			// The code is never requested directly. mCheckRegiListener decides once the server
			// says whether the number exists.
			mLoginRegiManager.checkRegistered(textUserName, mContext, mCheckRegiListener);
		} 
	}
	
	private LoginRegisterManager.OnCheckIsRegisterListener mCheckRegiListener = new LoginRegisterManager.OnCheckIsRegisterListener() {
		@Override
		public void onNoNewUser() {
			if("1".equals(isFindPassword)){
				getCode();
			}else{
				Manager.getInstance().toastInfo(getString(R.string.user_exist_error));
			}
		}
		@Override
		public void onIsNewUser() {
			if("1".equals(isFindPassword)){
				Manager.getInstance().toastInfo(getString(R.string.user_noexist_error));
			}else{
				getCode();
			}
		}
	};
	
	private void getCode(){
		// Locks the button and starts the countdown before the request goes out.
		startCount();
		mLoginRegiManager.getVerifyCode(textUserName, mContext);
	}
	
	private void viewSetListener(){
		mLocationManager = new LocationPositionManager();
		mInquireManager = new InquireCityCodeDbManager();
		mLoginRegiManager = new LoginRegisterManager();
		mCountDownManager = new CountDownManager();
		
		mCommitRegister.setOnClickListener(this);
		mGetCode.setOnClickListener(this);
		
		mPassWord.addTextChangedListener(mWatch);
		mVerifyCodeEdit.addTextChangedListener(mWatch);
		reg_user_name.addTextChangedListener(mWatch);
		mInviteCodeEdit.addTextChangedListener(mWatch);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.get_send_code:
				identiPhoneNum();
				break;
			case R.id.commit_register:
				CommonUtil.hideSoftInput(mContext);
				identifierPwd();
				break;

			default:
				break;
		}
	}
	
	/**
	 * Repeats the phone and invite checks of identiPhoneNum, then requires a non-empty code and
	 * password. Only when every check passes are the values copied into the fields that
	 * registerOrFindPwd reads later.
	 */
	private void identifierPwd() {
		textUserName = reg_user_name.getText().toString().trim();
		if("0".equals(registerInviteCode)){
			mInviteCode=mInviteCodeEdit.getText().toString().trim();
			if(StringHelper.isEmpty(mInviteCode)){
				Manager.getInstance().toastInfo(getString(R.string.input_invite_code));
				return;
			}
		}
		if(StringHelper.isEmpty(textUserName)){
			Manager.getInstance().toastInfo(getString(R.string.login_user_text));
		}else if (!StringHelper.isMobileNumber(textUserName)) {
			Manager.getInstance().toastInfo(getString(R.string.login_user_error));
		} else if (StringHelper.isEmpty(mVerifyCodeEdit.getText().toString())) {
			Manager.getInstance().toastInfo(getString(R.string.code_null_failure));
		} else if (StringHelper.isEmpty(mPassWord.getText().toString())) {
			Manager.getInstance().toastInfo(getString(R.string.password_null_failure));
		}  else {
			pass = mPassWord.getText().toString();
			mVerifyCode = mVerifyCodeEdit.getText().toString();
			// Device ids are read now, so they are ready when the asynchronous location callback
			// ends the chain.
			imei = Manager.getInstance().getIMEI();
			imsi = Manager.getInstance().getIMSI();
			// The loading dialog covers the location, lookup and request steps that follow.
			CommonUtil.onCreateDialog(mContext, getString(R.string.loading_content));
			// Location is the first asynchronous step. The register or reset request itself is
			// sent from its callbacks.
			mLocationManager.locationMyPosi(mContext,mOnLocationListener);
		}
	}
	
	TextWatcher mWatch = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String userNameStr = reg_user_name.getText().toString().trim();
			String verifyCode = mVerifyCodeEdit.getText().toString().trim();
			String pwdStr = mPassWord.getText().toString().trim();
			String inviteCode = mInviteCodeEdit.getText().toString().trim();
			
			// Enables commit only when the trimmed phone is exactly 11 characters and code and
			// password are non-empty, plus the invite code when required. For example,
			// "13800138000" with a code and a password passes. Only the length is checked here;
			// the number format is checked on submit.
			if("0".equals(registerInviteCode)){
				if ((userNameStr.length() == 11)
						&& !StringHelper.isEmpty(verifyCode)
						&& !StringHelper.isEmpty(pwdStr) && !StringHelper.isEmpty(inviteCode)) {
					mCommitRegister.setBackgroundResource(R.drawable.login_btn_selector);
					mCommitRegister.setEnabled(true);
				}else{
					mCommitRegister.setBackgroundResource(R.drawable.commit_btn_pressed);
					mCommitRegister.setEnabled(false);
				}
			}else{
				if ((userNameStr.length() == 11)
						&& !StringHelper.isEmpty(verifyCode)
						&& !StringHelper.isEmpty(pwdStr)) {
					mCommitRegister.setBackgroundResource(R.drawable.login_btn_selector);
					mCommitRegister.setEnabled(true);
				}else{
					mCommitRegister.setBackgroundResource(R.drawable.commit_btn_pressed);
					mCommitRegister.setEnabled(false);
				}
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) { }
		@Override
		public void afterTextChanged(Editable field) {}
	};
			
	private CountDownManager.OnGetCountDownListener mOnGetCountDownListener=new CountDownManager.OnGetCountDownListener() {
		@Override
		public void onTimeToZero() {
			mGetCode.setEnabled(true);
			mGetCode.setText(mContext.getString(R.string.send_code));
		}
		@Override
		public void onTimeAboveZero(int time) {
			mGetCode.setEnabled(false);
			// Pads one-digit counts, so 5 shows as left_text + "05" + second, while 12 shows
			// unpadded.
			if (time > 0 && time < 10) {
				mGetCode.setText(getString(R.string.left_text)
						+ "0" +time+ getString(R.string.second));
			}else{
				mGetCode.setText(getString(R.string.left_text)
						+ time + getString(R.string.second));
			}
		}
	};
	
	private LocationPositionManager.OnLocationListener mOnLocationListener=new LocationPositionManager.OnLocationListener() {
		@Override
		public void onSuccessedLocation(String longit, String lati, BDLocation location) {
			// A fix without an address sends an empty one.
			locaAddress = location.getAddrStr() == null ? "" : location.getAddrStr();
			longitude = longit;
			latitude = lati;
			// District and city are both passed on, so the lookup can try the finer name first.
			String locationDistrict = location.getDistrict();
			String locationCity = location.getCity();
			Manager.getInstance().setLocationCity(locationCity);
			isExistLocatCity(locationDistrict, locationCity);
		}
		@Override
		public void onNoNetworkConnect() {}
		@Override
		public void onFailLocation() {
			// Without a fix the request is still sent, with empty coordinates and address unless
			// an earlier fix set them.
			registerOrFindPwd();
		}
	};
	
	private void isExistLocatCity(final String districtName, final String cityName) {
		mInquireManager.inquireCityCode(mContext,
				new InquireCityCodeDbManager.OnInquireCityListener() {
					@Override
					public void onSuccessedInquire(ArrayList<String> cityNameList,
							ArrayList<String> cityCodeList) {
						isExistLocationCity(cityNameList, cityCodeList, districtName,
								 cityName);
					}
					@Override
					public void onFailInquire() {
						// A failed lookup also still sends the request, with cityCode unchanged.
						registerOrFindPwd();
					}
				});
	}
	
	private void isExistLocationCity(ArrayList<String> cityNameList,
			ArrayList<String> cityCodeList, String districtName,
			String cityName) {
		// Tries the district first and falls back to the city. For example, if no list entry
		// occurs in the district name but one occurs in the city name, that city's code is used.
		// If neither matches, cityCode is cleared before sending.
		boolean isLocationCity = false;
		isLocationCity = isHasLocaCity(districtName, cityNameList, cityCodeList);
		if (!isLocationCity) {
			isLocationCity = isHasLocaCity(cityName, cityNameList, cityCodeList);
			if (!isLocationCity) {
				cityCode = "";
			}
		}
		registerOrFindPwd();
	}
	
	/**
	 * Matches when the located name contains a list entry. The first match in list order wins and
	 * is also stored in Manager. An empty list entry matches any name. A null addName, a fix
	 * without that name, matches nothing.
	 */
	private boolean isHasLocaCity(String addName, ArrayList<String> cityNameList,
			ArrayList<String> cityCodeList) {
		if (addName == null) {
			return false;
		}
		for (int i = 0; i < cityNameList.size(); i++) {
			// Both names are trimmed before the substring test, so padding in the list does not
			// block a match.
			String name = addName.trim();
			if (name.contains(cityNameList.get(i).trim())) {
				String mCityName = cityNameList.get(i);
				cityCode = cityCodeList.get(i);
				Manager.getInstance().setCityName(mCityName);
				Manager.getInstance().setCityCode(cityCode);
				return true;
			}
		}
		return false;
	}
	
	private void registerOrFindPwd(){
		// The reset request sends neither the location address nor the invite code; registration
		// sends both.
		if ("1".equals(isFindPassword)){
			mLoginRegiManager.findPwd(textUserName, pass, mVerifyCode, cityCode, imei,
					imsi, mContext, mFindPwdListener);
		}else{
			mLoginRegiManager.registerNewUser(textUserName, pass, mVerifyCode, cityCode, 
					imei, imsi, locaAddress, mInviteCode, mContext, mRegisterListener);
		}
	}
	
	private LoginRegisterManager.OnFindPwdListener mFindPwdListener=new LoginRegisterManager.OnFindPwdListener() {
		@Override
		public void onSuccess(String sessionId) {
			// Stores the session and phone, then passes the coordinates and address captured on
			// submit to CommonUtil.locationGPS.
			Manager.getInstance().setSessionId(sessionId);
			Manager.getInstance().setTelephone(textUserName);
			CommonUtil.locationGPS(RegistrationActivity.this, "1", longitude,latitude, locaAddress);
		}
	};
	
	private LoginRegisterManager.OnRegisterListener mRegisterListener=new LoginRegisterManager.OnRegisterListener() {
		@Override
		public void onSuccessRegis(RegisterBean bean) {
			String sessionId=bean.getSessionId();
			String customerName=bean.getCustomerName();
			Manager.getInstance().setSessionId(sessionId);
			Manager.getInstance().setCustomerName(customerName);
			Manager.getInstance().setTelephone(textUserName);
			
			// The push client id is read and bound only after the session id is stored, since
			// bindCid takes that session id.
			String cid = PushManager.getInstance().getClientid(mContext);
			Manager.getInstance().setClientId(cid);
			Manager.getInstance().bindCid(mContext,sessionId);
			// Like the reset path, this ends by passing the stored coordinates and address to
			// CommonUtil.locationGPS.
			Manager.getInstance().getRcToken(mContext);
			CommonUtil.locationGPS(RegistrationActivity.this, "1", longitude,latitude, locaAddress);
		}
		@Override
		public void onFailRegis(String errorMes) {
			// The server's message is shown as it is.
			Manager.getInstance().toastInfo(errorMes);
		}
		@Override
		public void onNoNetConnect() {
			CommonUtil.internetServerError(mContext);
		}
	};
}
