/*
 * Changes the payment password of a logged-in user, using three fields: the current password and
 * the new one typed twice. One shared TextWatcher enables the save button only while all three
 * trimmed fields are non-empty. A save click copies the trimmed values into fields, and isPwdLegal
 * checks them in a fixed order, showing one toast for the first failure. If every check passes and
 * the user is logged in, PaymentPasswordTask runs and reports back through onFinish. A separate
 * link opens UpdatePwdActivity and closes this screen.
 */
package com.obdania.moblie.myinfo;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.PaymentPasswordTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;

public class PaymentPassword extends BaseActivity implements View.OnClickListener,
		Callback<CommonBean> {
	private TextView mTextTitle;
	private Context mContext;
	private EditText password;
	private EditText new_password;
	private EditText new_password2;
	private TextView password_save;
	private TextView forget_passText;
	/**
	 * These are filled only on a save click, right before isPwdLegal reads them.
	 */
	private String new_orgPayPassword,new_orgPayPassword2,old_payPassword;
	
	@Override
	protected void initView() {
		mContext = PaymentPassword.this;
		setContentView(R.layout.activity_user_payment_password);
		Manager.getInstance().addActivity(this);

		password = (EditText) findViewById(R.id.et_password);
		new_password = (EditText) findViewById(R.id.et_new_password);
		new_password2 = (EditText) findViewById(R.id.et_new_password2);
		password_save = (TextView) findViewById(R.id.password_save);
		forget_passText = (TextView) findViewById(R.id.forget_passText);
		onclick();
	}
	
	@Override
	protected void initTitleBar() {
		mTextTitle = (TextView) findViewById(R.id.title_text);
		mTextTitle.setText(R.string.payment_passwprd_title);
	}
	
	private void onclick() {
		password_save.setOnClickListener(this);
		forget_passText.setOnClickListener(this);
		// All three fields share one watcher, so an edit in any field re-evaluates the button from
		// all three values.
		password.addTextChangedListener(mWatch);
		new_password.addTextChangedListener(mWatch);
		new_password2.addTextChangedListener(mWatch);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.password_save:
			CommonUtil.hideSoftInput(mContext);
			new_orgPayPassword = new_password.getText().toString().trim();
			new_orgPayPassword2 = new_password2.getText().toString().trim();
			old_payPassword = password.getText().toString().trim();
			isPwdLegal();
			break;
		case R.id.forget_passText:
			Intent intent = new Intent();
			intent.setClass(mContext, UpdatePwdActivity.class);
			startActivity(intent);
			// Finishing after the start means going back from UpdatePwdActivity does not return to
			// this screen.
			finish();
		}
	}
	
	/**
	 * Checks stop at the first failure, in this order: empty old password, empty new or confirm,
	 * any entry shorter than 6, new equal to old, format rejected by StringHelper.isPwdFormat,
	 * then new and confirm differing. Example: old "abc123" and new "abc123" pass the length check
	 * but fail the same-as-old check before format or match are tested. If every check passes but
	 * the user is not logged in, no task starts and this method shows no toast.
	 */
	private void isPwdLegal() {
		if (StringHelper.isEmpty(old_payPassword)) {
			Manager.getInstance().toastInfo(getString(R.string.import_password));
		} else {
			if ((StringHelper.isEmpty(new_orgPayPassword))
					|| (StringHelper.isEmpty(new_orgPayPassword2))) {
				Manager.getInstance().toastInfo(
						getString(R.string.input_new_pwd));
			} else {
				if ((new_orgPayPassword.length() < 6)
						|| (new_orgPayPassword2.length() < 6)
						|| (password.length() < 6)) {
					Manager.getInstance().toastInfo(
							getString(R.string.password_length));
				} else if (new_orgPayPassword.equals(old_payPassword)) {
					Manager.getInstance().toastInfo(
							getString(R.string.password_not_new_password));
				} else if (!StringHelper.isPwdFormat(new_orgPayPassword)) {
					Manager.getInstance().toastInfo(
							getString(R.string.password_limit));
				} else if (!new_orgPayPassword.equals(new_orgPayPassword2)) {
					Manager.getInstance().toastInfo(
							getString(R.string.password_same));
				} else if (CommonUtil.isLogined(mContext)) {
					// Arguments go new password first, then old; the task reports to this
					// activity's onFinish.
					new PaymentPasswordTask(mContext,this).execute(new_orgPayPassword,old_payPassword);
				} 
			}
		}
	}

	@Override
	public void onFinish(CommonBean t) {
		   // A null result is handled as a network or server error.
		   if(null == t){
			   CommonUtil.internetServerError(mContext);
		   } else{
			   String code = t.getCode();
			   String msg = t.getMsg();
			   // The server message is shown for every non-null reply, but only code "0000" also
			   // closes the screen.
			   if("0000".equals(code)){
				   Manager.getInstance().toastInfo(msg);
				   finish();
			   }else{
				   Manager.getInstance().toastInfo(msg);
			   }
		   }
		   
	}
	
	/**
	 * Only onTextChanged does work; the other two callbacks are empty because the interface
	 * requires them. The disabled state also swaps in the pressed drawable.
	 */
	TextWatcher mWatch = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence cs, int start, int before,
				int count) {
			String old_pwd = password.getText().toString().trim();
			String new_pwd = new_password.getText().toString().trim();
			String again_pwd = new_password2.getText().toString().trim();
			if (!StringHelper.isEmpty(old_pwd)
					&& !StringHelper.isEmpty(new_pwd)
					&& !StringHelper.isEmpty(again_pwd)) {
				password_save.setBackgroundResource(R.drawable.login_btn_selector);
				password_save.setEnabled(true);
			} else {
				password_save.setBackgroundResource(R.drawable.commit_btn_pressed);
				password_save.setEnabled(false);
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
}
