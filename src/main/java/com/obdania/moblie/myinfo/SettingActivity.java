/*
 * Builds the settings screen: the app version, a push-notification switch, web-page links, a
 * version check and logout. The switch reads and writes its state through the Manager singleton,
 * and for a logged-in user also sends noticeFlag to the server with CommonOrderTask "0052". Each
 * link row sets the shared url and title fields and then calls gotoOtherActivity, so both fields
 * must be set before that call. The version row opens a wait dialog and runs task "0079", and
 * mVersionCallBack closes the dialog and handles the reply.
 */
package com.obdania.moblie.myinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.activity.LoginActivity;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.CommonOrderTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.view.SwitchView;

public class SettingActivity extends BaseActivity implements View.OnClickListener{
	private TextView mTextTitle;
	private Context mContext;
	private RelativeLayout exit_rela;
	private TextView versionText;
	private RelativeLayout adviceRela;
	private RelativeLayout usProtocol;
	private RelativeLayout commonQuestion;
	private RelativeLayout moreAboutus;
	private RelativeLayout moreVersionupdate;
	private SwitchView switchView;
	/**
	 * isOpen holds only the value stored at start; later toggles are written to Manager but not to
	 * this field.
	 */
	private boolean isOpen;
	/**
	 * url and title are overwritten on each link click; noticeFlag holds the string sent with the
	 * push-setting request.
	 */
	private String url,title,noticeFlag;

	@Override
	protected void initView() {
		mContext = SettingActivity.this;
		setContentView(R.layout.activity_use_setting);
		Manager.getInstance().addActivity(this);
		exit_rela = (RelativeLayout) findViewById(R.id.exit_rela);
		versionText = (TextView) findViewById(R.id.versionText);
		adviceRela = (RelativeLayout) findViewById(R.id.adviceRela);
		usProtocol = (RelativeLayout) findViewById(R.id.us_protocol);
		commonQuestion = (RelativeLayout) findViewById(R.id.common_question);
		moreAboutus = (RelativeLayout) findViewById(R.id.more_aboutus);
		moreVersionupdate = (RelativeLayout) findViewById(R.id.more_versionupdate);
		switchView = (SwitchView)findViewById(R.id.switchView);
		viewSetValue();
		viewSetListener();
	}
	
	@Override
	protected void initTitleBar() {
		mTextTitle = (TextView)findViewById(R.id.title_text);
		mTextTitle.setText(getString(R.string.setting));
	}

	private void viewSetValue(){
		String version = String.valueOf(Manager.getInstance().getVersionName());
		versionText.setText("V" + version);
		
		isOpen= Manager.getInstance().getPushMessage();
		// The status and the background both come from the stored preference, so the switch starts
		// out matching it.
		switchView.setSwitchStatus(isOpen);
		if(isOpen)
			switchView.setBackgroundResource(R.drawable.switch_start_open);
		else
			switchView.setBackgroundResource(R.drawable.switch_start_close);
		switchView.setOnSwitchChangeListener(mOnSwitchChangeListener);
	}
	
	private void viewSetListener(){
		exit_rela.setOnClickListener(this);  
		adviceRela.setOnClickListener(this);
		usProtocol.setOnClickListener(this);
		moreAboutus.setOnClickListener(this);
		moreVersionupdate.setOnClickListener(this);
		commonQuestion.setOnClickListener(this);
		
	}
	
	private SwitchView.OnSwitchChangeListener mOnSwitchChangeListener = new SwitchView.OnSwitchChangeListener() {
		@Override
		public void onSwitchChanged(boolean switchStatus) {
			// On stores true with noticeFlag "0"; off stores false with "1". Each toggle creates a
			// new Handler that swaps the background 300 ms later.
			if (switchStatus) {
				noticeFlag = "0";
				Manager.getInstance().setPushMessage(true);
				Handler resetSwitch = new Handler(){
					public void handleMessage(Message msg) {
						switchView.setBackgroundResource(R.drawable.switch_start_open);
					}
				};
				resetSwitch.sendEmptyMessageDelayed(0, 300);
			} else {
				noticeFlag = "1";
				Manager.getInstance().setPushMessage(false);
				Handler resetSwitch = new Handler(){
					public void handleMessage(Message msg) {
						switchView.setBackgroundResource(R.drawable.switch_start_close);
					}
				};
				resetSwitch.sendEmptyMessageDelayed(0, 300);
			}
			// This runs after noticeFlag is set in either branch, so the request always carries
			// the new choice.
			setPushMessage();
		}
	};
	
	protected void setPushMessage() {
		// When the user is not logged in, the choice stays only in Manager and nothing is sent.
		if(CommonUtil.isLogined(mContext)){
			new CommonOrderTask(mContext, new Callback<CommonBean>() {
				@Override
				public void onFinish(CommonBean t) {
					Manager.getInstance().analysisTaskResult(t, mContext);
				}
			}, "0052").execute(new String[] { noticeFlag });
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.us_protocol:
			url = "http://www.service.example:9123/sys?protocol";
			title = getString(R.string.user_agreement);
			gotoOtherActivity();
			break;
		case R.id.adviceRela:
			// The advice page opens only for logged-in users and carries the current session id as
			// a query parameter.
			if(CommonUtil.isLogined(mContext)){
				url = "http://www.service.example:9123/suggest?suggest" + "&sessionId=" + Manager.getInstance().getSessionId();
				title = getString(R.string.advice_report);
				gotoOtherActivity();
			}
			break;
		case R.id.common_question:
			url = "http://www.service.example:9123/sys?question";
			title = getString(R.string.mycommon_question);
			gotoOtherActivity();
			break;
		case R.id.more_aboutus:
			// The about page carries the current city code from Manager.
			url = "http://www.service.example:9123/sys?aboutUS" + "&cityCode=" + Manager.getInstance().getCityCode();
			title = getString(R.string.about_me);
			gotoOtherActivity();
			break;
		case R.id.more_versionupdate:
			// The dialog opened here is closed first thing in mVersionCallBack, before the null
			// check, so every reply dismisses it.
			CommonUtil.onCreateDialog(mContext,getString(R.string.checkvers_content));
			new CommonOrderTask(mContext, mVersionCallBack,
					"0079").execute();
			break;
		case R.id.exit_rela:  
			// Logout first asks for confirmation; the exit work happens only in
			// mCommitConfiListener.
			CommonUtil.confirmNoCancleCommonDialog(mContext, "", getString(R.string.logout_text), true,mCommitConfiListener);
			break;
		}
	}
	
	private void gotoOtherActivity() {
		CommonUtil.intentToUrlPage(mContext, url, title);
	}
	
	private Callback<CommonBean> mVersionCallBack = new Callback<CommonBean>() {
		@Override
		public void onFinish(CommonBean t) {
			CommonUtil.onfinishDialog();
			if(null == t){
				CommonUtil.internetServerError(mContext);
			} else{
				   String code = t.getCode();
				   String msg = t.getMsg();
				   if("0000".equals(code)){
					   // Example: code "0000" with isHasNew "0" stores the download path and shows
					   // the update dialog. Code "0000" with any other isHasNew value shows the
					   // already-newest toast.
					   if("0".equals(t.getIsHasNew())){
						   Manager.getInstance().setDownUrl(t.getDownloadPath());
						   CommonUtil.showUpdateDialog(mContext,
									 getString(R.string.software_update),
									 getString(R.string.no_is_update));
					   }else{
						   Manager.getInstance().toastInfo(getString(R.string.is_newest_version));
					   }
				   }else{
					   Manager.getInstance().toastInfo(msg);
				   }
			}
		}
	};
	
	private CommonUtil.CommitConfiListener mCommitConfiListener = new CommonUtil.CommitConfiListener(){
		@Override
		public void onClick() {
			// exitOperation runs before LoginActivity starts; this activity does not call finish
			// itself here.
			CommonUtil.exitOperation();
			Intent intent = new Intent();
			intent.setClass(mContext,LoginActivity.class);
			startActivity(intent);
		}
	};
}
