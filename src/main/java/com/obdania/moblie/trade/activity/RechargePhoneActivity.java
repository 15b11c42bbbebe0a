/*
 * A phone top-up screen. It loads the available recharge amounts through a task, shows them in a
 * grid, and takes the target number either typed in or picked from contacts. Tapping an amount
 * checks the number and the balance passed in, then shows a manager pop-up. Confirming that pop-up
 * places an order ("0105"), and a "0000" reply opens a password dialog that pays the order
 * ("0104"). The fields rechargeNumber, rechargeMoney and rechargeId carry values from one step to
 * the next, so each step relies on the ones before it having run.
 */
package com.obdania.moblie.trade.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.bean.RechargePhoneMoneyBean;
import com.obdania.moblie.manager.RechargePhoneManager;
import com.obdania.moblie.myinfo.IdentiAptitude;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.CommonOrderTask;
import com.obdania.moblie.task.RechargePhoneMoneyTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;
import com.obdania.moblie.view.MyDialog;

import java.util.ArrayList;

/**
 * Serves as its own contact-icon click handler, grid-item handler and receiver of the amount list.
 */
public class RechargePhoneActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Callback<ArrayList<RechargePhoneMoneyBean>> {
	private TextView title_text;
	/** 充值号码 */
	private EditText mTelephoneEdit;
	/** 联系人 */
	private ImageView mContactImg;
	/** 充值金额 */
	private TextView mRechargeMoney;
	private GridView moneyGridview;
	private MoneySettingGridviewAdpter settingGridviewAdpter;
	/**
	 * Holds the same list the adapter shows and stays null until onFinish gets a result;
	 * onItemClick indexes it with the grid item id.
	 */
	private ArrayList<RechargePhoneMoneyBean> mRechargeMoneyList;
	private Context mContext;
	/** 请求码 */
	private static final int REQUEST_CONTACT = 1000;
	private RechargePhoneManager mRechargePhoneMana;
	/** 充值号码 */
	private String rechargeNumber;
	/** 充值金额 */
	private String rechargeMoney;
	/** 可用金额 */
	private String useableMoney = "";
	/**
	 * Kept so the confirmation pop-up has a root view to attach to.
	 */
	private View parentView;
	/** 订单号 */
	private String rechargeId;
	@Override
	protected void initView() {
		mContext = this;
		Manager.getInstance().addActivity(this);
		// Inflated by hand rather than by layout id so the root view can be stored in parentView.
		parentView = getLayoutInflater().inflate(R.layout.activity_recharge_phone, null);
		setContentView(parentView);
		mTelephoneEdit = (EditText) findViewById(R.id.telephone_num_edit);
		mContactImg = (ImageView) findViewById(R.id.address_list_img);
		moneyGridview = (GridView) findViewById(R.id.gridView1);
		
		viewSetValue();
		onclick();
		
	}

	@Override
	protected void initTitleBar() {
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(getString(R.string.recharge_phone_title));
	}

	private void onclick() {
		moneyGridview.setOnItemClickListener(this);
		mContactImg.setOnClickListener(this);
		mTelephoneEdit.addTextChangedListener(mWatch);
	}

	private void viewSetValue() {
		mRechargePhoneMana = new RechargePhoneManager();
		// If the extra is missing or not numeric, parseDouble in onItemClick throws inside its try
		// block, and tapping an amount does nothing.
		useableMoney = getIntent().getStringExtra("userMoney");
		// The loading dialog opened here is closed in onFinish whatever the outcome.
		CommonUtil.onCreateDialog(mContext, getString(R.string.loading));
		new RechargePhoneMoneyTask(mContext, this).execute();
	}

	@Override
	public void onFinish(ArrayList<RechargePhoneMoneyBean> t) {
		CommonUtil.onfinishDialog();
		// A null list means the request failed; the grid then stays without an adapter.
		if (t == null) {
			CommonUtil.internetServerError(mContext);
		} else {
			mRechargeMoneyList = t;
			settingGridviewAdpter = new MoneySettingGridviewAdpter(t);
			moneyGridview.setAdapter(settingGridviewAdpter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Besides checking the number, isTelelRight writes the cleaned number into rechargeNumber,
		// which the pop-up and the order use.
		if(isTelelRight()){
			// Works because getItemId returns the position itself.
			int i = (int)id;
			try {
				// With a balance of "30", an amount of 50 gives the low-balance toast, and an
				// amount of 20 opens the pop-up.
				if(Double.parseDouble(useableMoney) < mRechargeMoneyList.get(i).money){
					Manager.getInstance().toastInfo(getString(R.string.usablemoney_low));
				}else{
					CommonUtil.hideSoftInput(mContext);
					rechargeMoney = String.valueOf(mRechargeMoneyList.get(i).money);
					mRechargePhoneMana.showPopWindow(mContext, parentView, rechargeNumber, rechargeMoney);
					mRechargePhoneMana.setOnClickListener(mOnClickListener);
				}
			} catch (Exception e) {
				
			}
		}
		
	}
	

	/**
	 * 确认下单监听
	 */
	private RechargePhoneManager.OnClickListener mOnClickListener = new RechargePhoneManager.OnClickListener() {


		@Override
		public void onCommit() {
			CommonUtil.onCreateDialog(mContext, getString(R.string.loading));
			// Arguments go in the order amount, then number. Only codes "1017", "1014" and "0000"
			// get a reaction; any other code just closes the loading dialog.
			new CommonOrderTask(mContext, new Callback<CommonBean>() {
				@Override
				public void onFinish(CommonBean t) {
					CommonUtil.onfinishDialog();
					if(t == null){
						CommonUtil.internetServerError(mContext);
					}else{
						String code = t.getCode();
						if("1017".equals(code)){
							// Code "1017" leads to a dialog whose confirm button opens the
							// identity-verification screen through mCommitListener.
							String detail = getString(R.string.no_verify_apti);
							CommonUtil.confirmNoCancleDialog(mContext, getString(R.string.hint_text), detail,
									getString(R.string.identi_goto), getString(R.string.cancle), true, mCommitListener);	
						}else if("1014".equals(code)){
							Manager.getInstance().toastInfo(t.getMsg());
						}
						else if("0000".equals(code)){	//下单成功
							// The reply's data becomes the order id, which payOrder needs later.
							rechargeId = String.valueOf(t.getData());
							String detail = getString(R.string.pay_point) + rechargeMoney + getString(R.string.yuan);
							CommonUtil.payDialogInterface(mContext, getString(R.string.confirm_to_bill), detail, mPayBillListener);
						}
					}
				}
			},"0105").execute(rechargeMoney, rechargeNumber);
			
		}
		
		@Override
		public void onClose() {}
		
	};
	
	
	/** 实名认证 */
	private CommonUtil.CommitConfiListener mCommitListener = new CommonUtil.CommitConfiListener() {
		@Override
		public void onClick() {
			startActivity(new Intent(mContext, IdentiAptitude.class));
		}
	};
	
	/** 确认支付监听 */
	private CommonUtil.PayBillOperListener mPayBillListener = new CommonUtil.PayBillOperListener() {

		@Override
		public void onMoneyClick(String password,MyDialog mDialog) {
			// 支付操作
			CommonUtil.onCreateDialog(mContext, getString(R.string.recharge_phone_content));
			// The loading dialog opened just above is closed in payOrder's callback.
			payOrder(password,mDialog);
		}
	};
	
	/** 再次判断号码是否正确 */
	private boolean isTelelRight() {
		boolean isRight = false;
		// The trimmed text is stored even when it fails the checks below.
		rechargeNumber = mTelephoneEdit.getText().toString().trim();
		if(StringHelper.isEmpty(rechargeNumber)){
			Manager.getInstance().toastInfo(getString(R.string.login_user_text));
		}else {
			// Rejecting anything shorter than 11 characters here means the substring(0,11) below
			// can never go out of range.
			if(rechargeNumber.length() < 11){	
				Manager.getInstance().toastInfo(getString(R.string.login_user_error));
			}else{
				// Contact picks are written as "number(name)", so for example "12345678901(Name)"
				// is cut back to "12345678901" before the mobile-number check.
				if(rechargeNumber.contains("(")){
					rechargeNumber = rechargeNumber.substring(0,11).trim();
				}
				if(!StringHelper.isMobileNumber(rechargeNumber)){
					Manager.getInstance().toastInfo(getString(R.string.login_user_error));
				}else{
					isRight = true;
				}
			}
		}
		return isRight;
	}

	

	

	
	/** 确认支付操作 */
	private void payOrder(String passWord,final MyDialog mDialog) {
		new CommonOrderTask(mContext, new Callback<CommonBean>() {
			@Override
			public void onFinish(CommonBean t) {
				CommonUtil.onfinishDialog();
				if(t == null){
					CommonUtil.internetServerError(mContext);
				}else{
					String code = t.getCode();
					String msg = t.getMsg();
					// Only on success is the password dialog dismissed; on failure it stays open
					// with the server message shown, so the user can try again.
					if("0000".equals(code)){
						mDialog.dismiss();
						showSuccessDialog(msg);
					}else{
						Manager.getInstance().toastInfo(msg);
					}
				}
			}
		}, "0104").execute(rechargeId, passWord);
	}
	
	/** 支付成功对话框 */
	protected void showSuccessDialog(String msg) {
		String detail = getString(R.string.recharge_result_success) + msg;
		CommonUtil.confirmWhiteCommonDialog(mContext, getString(R.string.recharge_result), detail, false,
				new CommonUtil.CommitConfiListener() {

					@Override
					public void onClick() {
						// Confirming the result dialog closes this screen.
						finish();
					}
				});
	}

	TextWatcher mWatch = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads the field instead of s; both hold the same text.
			String numberStr = mTelephoneEdit.getText().toString().trim();
			// The keyboard hides once exactly 11 characters are typed. Contact text is longer, so
			// it does not trigger this.
			if(numberStr.length() == 11){
				CommonUtil.hideSoftInput(mContext);
			}
			// The contacts icon is shown only while the field is empty.
			if (StringHelper.isEmpty(numberStr)) {
				mContactImg.setVisibility(View.VISIBLE);
			} else {
				mContactImg.setVisibility(View.GONE);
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

	class MoneySettingGridviewAdpter extends BaseAdapter {

		public ArrayList<RechargePhoneMoneyBean> moneyList;

		public MoneySettingGridviewAdpter(
				ArrayList<RechargePhoneMoneyBean> moneySettingList) {
			moneyList = moneySettingList;
		}

		@Override
		public int getCount() {

			return moneyList.size();
		}

		@Override
		public Object getItem(int position) {

			return moneyList.get(position);
		}

		@Override
		public long getItemId(int position) {

			// onItemClick relies on the id being equal to the position.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			// A recycled item view gets this position's amount too.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.activity_recharge_phone_item,
						null);
			}
			// Rebinds the activity-level field for every row. setValue reads it immediately after,
			// so these two calls must stay together.
			mRechargeMoney = (TextView) view
					.findViewById(R.id.recharge_money_text);
			setValue(position);

			// The selector is reset on every getView call so a pressed item shows no highlight.
			moneyGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));

			return view;
		}

		private void setValue(int position) {
			try {	
					// Shows the amount text followed by the yuan suffix; any exception leaves the
					// row's earlier text in place.
					mRechargeMoney.setText(String.valueOf(moneyList.get(position).money)
							+ getResources().getText(R.string.yuan));
			} catch (Exception e) {
			}
		}
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.address_list_img:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setData(ContactsContract.Contacts.CONTENT_URI);
			// The chosen contact comes back in onActivityResult, tagged with REQUEST_CONTACT.
			startActivityForResult(intent, REQUEST_CONTACT);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or any other request code is ignored.
		if (requestCode == REQUEST_CONTACT && resultCode == RESULT_OK) {
			if (data != null) {
				getPhoneContacts(data);
			}
		}
	}
	
	/**
	 * 读取所选联系人的号码
	 */
	private void getPhoneContacts(Intent data) {
		ContentResolver contentResolver = getContentResolver();
		Uri contactData = data.getData();
		// managedQuery ties the cursor to the activity's lifecycle; its first row is the picked
		// contact.
		Cursor cursor = managedQuery(contactData, null, null, null, null);
		cursor.moveToFirst();
		String username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
		String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

		// Selects every phone row belonging to the contact, by its id.
		Cursor phones = contentResolver.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
		while (phones.moveToNext()) {
			String usernumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
			usernumber = StringHelper.formatSignal(usernumber.trim()).replaceAll(" ","");
			// Each phone row overwrites the field, so the last number returned wins. setText also
			// fires mWatch, which hides the contacts icon.
			mTelephoneEdit.setText(usernumber + "(" + username + ")");
		}
	}
	
}
