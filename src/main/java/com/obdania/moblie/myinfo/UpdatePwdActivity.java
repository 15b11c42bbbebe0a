/*
 * Lets a logged-in user set a new password by requesting an SMS code and then submitting that code
 * with the new password typed twice. One shared TextWatcher enables the save button only while all
 * three fields are non-blank. The save click copies the trimmed inputs into fields, and isPwdLegal
 * checks them in order; if all checks pass, it sends them through CommonOrderTask to
 * resetPwdCallBack. Requesting a code starts a one-second Timer whose task posts the falling count
 * to a Handler, which updates the button on the main thread and restores it at zero; onDestroy
 * cancels the timer.
 */
package com.obdania.moblie.myinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.CommonOrderTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改密码
 */
public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener {
	/** 短信验证码,新的新取款密码,再次输入新密码. */
	private TextView password_save;
	private EditText new_password, new_password2, checkCodeEdit;
	/**
	 * Trimmed copies of the three inputs, set on each save click; isPwdLegal reads these fields,
	 * so they must be assigned before it runs.
	 */
	private String code = "", new_orgPayPassword = "",
			new_orgPayPassword2 = "";
	private Button get_send_code;
	private Context mContext;
	private TextView mTextTitle;
	private Timer timer;
	/**
	 * Seconds left on the resend countdown; the timer thread lowers it after each post, and the
	 * handler puts it back to 60 when it reaches zero.
	 */
	private int count = 60;

	@Override
	protected void initView() {
		mContext = this;
		Manager.getInstance().addActivity(this);
		setContentView(R.layout.activity_update_password);
		checkCodeEdit = (EditText) findViewById(R.id.find_user_ver);
		new_password = (EditText) findViewById(R.id.et_new_password);
		new_password2 = (EditText) findViewById(R.id.et_new_password2);
		password_save = (TextView) findViewById(R.id.password_save);
		get_send_code = (Button) findViewById(R.id.get_send_code);
		onclick();
	}

	@Override
	protected void initTitleBar() {
		mTextTitle = (TextView) findViewById(R.id.title_text);
		mTextTitle.setText(R.string.renew_passwprd_title);
	}

	private void onclick() {
		password_save.setOnClickListener(this);
		get_send_code.setOnClickListener(this);
		checkCodeEdit.addTextChangedListener(mWatch);
		new_password.addTextChangedListener(mWatch);
		new_password2.addTextChangedListener(mWatch);
	}

	/**
	 * 三个输入框都不为空时才启用提交按钮
	 */
	TextWatcher mWatch = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String identifyCode = checkCodeEdit.getText().toString().trim();
			String newPwd = new_password.getText().toString().trim();
			String newPwdAgain = new_password2.getText().toString().trim();

			// The values are trimmed, so a field holding only spaces counts as empty and keeps the
			// button disabled.
			if (StringHelper.isEmpty(identifyCode)
					|| StringHelper.isEmpty(newPwd)
					|| StringHelper.isEmpty(newPwdAgain)) {
				password_save.setBackgroundResource(R.drawable.commit_btn_pressed);
				password_save.setEnabled(false);
			} else {
				password_save.setBackgroundResource(R.drawable.login_btn_selector);
				password_save.setEnabled(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_send_code:// 获取验证码
			getCode();
			break;

		case R.id.password_save:// 找回密码
			CommonUtil.hideSoftInput(mContext);
			code = checkCodeEdit.getText().toString().trim();
			new_orgPayPassword = new_password.getText().toString().trim();
			new_orgPayPassword2 = new_password2.getText().toString().trim();
			isPwdLegal();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {

		// The countdown starts before the request is sent.
		startCount();
		Callback<CommonBean> captchaCallBack = new Callback<CommonBean>() {

			public void onFinish(CommonBean t) {
				Manager.getInstance().analysisTaskResult(t, UpdatePwdActivity.this);
			}
		};
		// Sends the fixed order string "0013" with the phone number held by Manager; the result is
		// only passed to Manager.analysisTaskResult.
		new CommonOrderTask(mContext, captchaCallBack, "0013").execute(Manager
				.getInstance().getTelephone());
	}

	/**
	 * 判断输入是否合法
	 */
	private void isPwdLegal() {

		// Checks run in this order and stop at the first failure, each with its own toast: empty
		// code, either password empty, either password shorter than 6 characters, format rejected
		// by StringHelper.isPwdFormat, then mismatch. E.g. "abc12" typed twice fails on length
		// before format or equality are looked at.
		if (StringHelper.isEmpty(code)) {
			Manager.getInstance().toastInfo(
					getString(R.string.code_null_failure));
		} else if (StringHelper.isEmpty(new_orgPayPassword)
				|| StringHelper.isEmpty(new_orgPayPassword2)) {
			Manager.getInstance().toastInfo(
					getString(R.string.password_null_failure));
		} else if (new_orgPayPassword.length() < 6
				|| new_orgPayPassword2.length() < 6) {
			Manager.getInstance().toastInfo(
					getString(R.string.password_length));
		} else if (!StringHelper.isPwdFormat(new_orgPayPassword)) {
			Manager.getInstance().toastInfo(
					getString(R.string.password_limit));
		} else if (!new_orgPayPassword.equals(new_orgPayPassword2)) {
			Manager.getInstance().toastInfo(
					getString(R.string.password_same));
		} else {
			// The reset request goes out only when CommonUtil.isLogined returns true, and it
			// carries the code and the first password only.
			if (CommonUtil.isLogined(mContext)) {
				new CommonOrderTask(mContext, resetPwdCallBack, "0078")
						.execute(code, new_orgPayPassword);
			}
		}

	}

	/**
	 * 重置密码回调
	 */
	private Callback<CommonBean> resetPwdCallBack = new Callback<CommonBean>() {

		public void onFinish(CommonBean result) {
			if (result == null) {
				CommonUtil.internetServerError(mContext);
			} else {
				String code = result.getCode();
				String msg = result.getMsg();
				// "0000" shows the server message and closes the screen; any other code shows the
				// message and leaves the inputs for another try.
				if ("0000".equals(code)) {
					Manager.getInstance().toastInfo(msg);
					finish();
				} else {
					Manager.getInstance().toastInfo(msg);
				}
			}

		}
	};

	@SuppressLint("HandlerLeak")
	private  Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// what carries the count posted by the timer. Zero restores the button, resets count
			// and stops the timer; 1 to 59 show the remaining seconds padded to two digits, e.g. 7
			// shows as left_text + "07" + second. The first post is 60, which neither branch
			// handles, so the label stays unchanged until the 59 tick.
			if (msg.what == 0) {
				get_send_code.setEnabled(true);
				get_send_code.setText(getString(R.string.send_code));
				count = 60;
				timer.cancel();
			} else if (msg.what > 0 && msg.what < 60) {
				get_send_code.setEnabled(false);
				if (msg.what > 0 && msg.what < 10) {
					get_send_code.setText(getString(R.string.left_text)
							+ "0" + msg.what + getString(R.string.second));
				} else {
					get_send_code.setText(getString(R.string.left_text)
							+ msg.what + getString(R.string.second));
				}
			}
		}
	};

	/**
	 * 验证码读秒
	 */
	public void startCount() {
		get_send_code.setEnabled(false);

		timer = new Timer();
		// Delay 0 and period 1000 ms: the first post goes out at once, then one each second, so
		// the button comes back after about a minute.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer thread, so the value is posted to the handler instead of
				// touching views here; the post-decrement sends the current value and then lowers
				// it.
				handler.sendEmptyMessage(count--);
			}
		}, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown stops with the screen.
		if (timer != null) {
			timer.cancel();
		}
	}

}
