/*
 * Screen for entering a bank card number and holder name, either to bind a new card or to change
 * one already bound. Values passed in the launching intent pre-fill the fields and choose the
 * mode. On submit, a CommonOrderTask is sent with one of two order codes. Its callback reports
 * back to the caller with result code 16 and closes the screen, but only on success.
 */
package com.obdania.moblie.trade.activity;

import android.content.Context;
import android.content.Intent;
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

public class AddCardActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private TextView titleText;
	private Button commitBtn;
	private EditText cardNumEdit, nameEdit;
	/**
	 * bankCardNum, cardUserName and cardId come from the intent and fix the mode. cardNum and
	 * cardPersonName are read again from the fields on every submit.
	 */
	private String bankCardNum, cardUserName, cardNum, cardPersonName, cardId;

	@Override
	protected void initView() {
		mContext = this;
		Manager.getInstance().addActivity(this);
		setContentView(R.layout.activity_add_card);
		commitBtn = (Button) findViewById(R.id.commitBtn);
		cardNumEdit = (EditText) findViewById(R.id.cardNumEdit);
		nameEdit = (EditText) findViewById(R.id.personName);
		commitBtn.setOnClickListener(this);
		setValueView();
	}

	@Override
	protected void initTitleBar() {
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getString(R.string.add_card));
	}

	private void setValueView() {
		try {
			// getStringExtra gives null for a missing key, which leaves bankCardNum null and so
			// picks the bind-new path in onClick.
			bankCardNum = getIntent().getStringExtra("bankCardNum");
			cardUserName = getIntent().getStringExtra("cardUserName");
			cardId = getIntent().getStringExtra("cardId");
			cardNumEdit.setText(bankCardNum);
			nameEdit.setText(cardUserName);
			cardNumEdit.requestFocus();
		} catch (Exception e) {
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commitBtn:
			cardNum = cardNumEdit.getText().toString().trim();
			cardPersonName = nameEdit.getText().toString().trim();
			// Each empty field stops the submit with its own toast. The number is checked before
			// the name.
			if (StringHelper.isEmpty(cardNum)) {
				Manager.getInstance().toastInfo(
						getString(R.string.card_num_error));
				break;
			}
			if (StringHelper.isEmpty(cardPersonName)) {
				Manager.getInstance().toastInfo(
						getString(R.string.card_person_error));
				break;
			}
			// An intent that carried a card number means editing: order "0065" is sent with the
			// card id. Otherwise order "0021" binds a new card from just the number and name. If
			// not logged in, no task is started.
			if (!StringHelper.isEmpty(bankCardNum)) {
				if (CommonUtil.isLogined(mContext)) {
					new CommonOrderTask(mContext, mModifyCallBack, "0065")
							.execute(cardNum, cardPersonName, cardId);
				}
			} else {
				if (CommonUtil.isLogined(mContext)) {
					new CommonOrderTask(mContext, mBindNewCallBack, "0021")
							.execute(cardNum, cardPersonName);
				}
			}

			break;

		default:
			break;
		}

	}

	/**
	 * A null result is reported as a network or server error. Code "0000" shows the server
	 * message, returns result 16 with an empty intent and finishes. Any other code shows the
	 * message and keeps the screen open for another try.
	 */
	private Callback<CommonBean> mModifyCallBack = new Callback<CommonBean>() {
		@Override
		public void onFinish(CommonBean result) {
			if (result == null) {
				CommonUtil.internetServerError(mContext);
			} else {
				String code = result.getCode();
				String msg = result.getMsg();
				if ("0000".equals(code)) {
					Manager.getInstance().toastInfo(msg);
					Intent intentBack = new Intent();
					AddCardActivity.this.setResult(16, intentBack);
					finish();
				} else {
					Manager.getInstance().toastInfo(msg);
				}
			}
		}
	};

	/**
	 * Handles the bind-new response exactly like mModifyCallBack, so the caller sees result code
	 * 16 in both modes.
	 */
	private Callback<CommonBean> mBindNewCallBack = new Callback<CommonBean>() {
		@Override
		public void onFinish(CommonBean result) {
			if (result == null) {
				CommonUtil.internetServerError(mContext);
			} else {
				String code = result.getCode();
				String msg = result.getMsg();
				if ("0000".equals(code)) {
					Manager.getInstance().toastInfo(msg);
					Intent intentBack = new Intent();
					AddCardActivity.this.setResult(16, intentBack);
					finish();
				} else {
					Manager.getInstance().toastInfo(msg);
				}
			}
		}
	};

}
