/*
 * Wallet menu that shows the user's available balance and links to recharge, withdrawal, phone
 * recharge and the bill list. Each onResume starts GetUsableTask, and mUsableCallBack writes the
 * balance, with the yuan suffix, into useableText. Every entry first checks CommonUtil.isLogined.
 * Phone recharge also needs the "isShowMoblieRec" extra to equal IS_SHOW_MOBLIE, which
 * viewSetValue uses as well to color that label.
 */
package com.obdania.moblie.show.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.bean.UsableBean;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.GetUsableTask;
import com.obdania.moblie.trade.activity.GetMoneyActivity;
import com.obdania.moblie.trade.activity.RechargeMoneyActivity;
import com.obdania.moblie.trade.activity.RechargePhoneActivity;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;

/**
 * 我的钱包界面
 * 
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private TextView mTextTitle, useableText,rechargeMobText;
	private RelativeLayout rechargeLayout, cashTextLayout,phoneBillTextLayout,billTextLayout;
	private String isShowMoblieRec="1";//手机充值是否显示，0是显示，1是隐藏
	private final String IS_SHOW_MOBLIE="0";  
	private String mUseMoney;// 可用余额

	// 获取用户余额
	private Callback<UsableBean> mUsableCallBack = new Callback<UsableBean>() {

		@Override
		public void onFinish(UsableBean t) {
			// A null result is reported as a server or network error. With any code other than
			// "0000" nothing changes. With "0000", mUseMoney is always replaced, but the label
			// only when the value is non-empty.
			if (t == null) {
				CommonUtil.internetServerError(mContext);
			} else {
				String status = t.getCode();
				if ("0000".equals(status)) {
					mUseMoney = t.getMoneyUsable();
					if(!StringHelper.isEmpty(mUseMoney)){
						useableText.setText(mUseMoney+getString(R.string.yuan));
					}

				}
			}
		}
	};

	@Override
	protected void initView() {
		mContext = this;
		Manager.getInstance().addActivity(this);
		setContentView(R.layout.activity_mywallet);

		useableText = (TextView) findViewById(R.id.useableText);// 可用余额
		rechargeMobText = (TextView) findViewById(R.id.recharge_phone_Text);// 手机充值
		rechargeLayout = (RelativeLayout) findViewById(R.id.rechargeLayout);// 充值
		cashTextLayout = (RelativeLayout) findViewById(R.id.cashTextLayout);// 提现
		phoneBillTextLayout = (RelativeLayout) findViewById(R.id.phoneBillTextLayout);// 手机充值
		billTextLayout = (RelativeLayout) findViewById(R.id.billTextLayout);// 我的账单

		viewSetValue();
		viewSetListener();
	}
	
	private void viewSetValue(){
		
		try {
			// getStringExtra returns null when the extra is absent, which replaces the default
			// "1". Null does not equal IS_SHOW_MOBLIE, so the entry then behaves as hidden.
			isShowMoblieRec=getIntent().getStringExtra("isShowMoblieRec");
		} catch (Exception e) {
		}
		
		if(IS_SHOW_MOBLIE.equals(isShowMoblieRec)){
			rechargeMobText.setTextColor(getResources().getColor(R.color.orange));
		}else{
			rechargeMobText.setTextColor(getResources().getColor(
					R.color.background_test_color4));
		}
	}

	@Override
	protected void initTitleBar() {
		
		mTextTitle = (TextView) findViewById(R.id.title_text);
		mTextTitle.setText(getString(R.string.my_wallet));
	}

	private void viewSetListener() {
		rechargeLayout.setOnClickListener(this);// 充值
		cashTextLayout.setOnClickListener(this);// 提现
		phoneBillTextLayout.setOnClickListener(this);//手机充值
		billTextLayout.setOnClickListener(this);//我的账单
	}

	/**
	 * 获取用户的余额
	 * */
	private void getUseableMoney() {
		new GetUsableTask(mContext, mUsableCallBack).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rechargeLayout:// 充值
			if (CommonUtil.isLogined(mContext)) {
				startActivity(new Intent(mContext, RechargeMoneyActivity.class));
			}
			break;
		case R.id.cashTextLayout:// 提现
			if (CommonUtil.isLogined(mContext)) {
				startActivity(new Intent(mContext, GetMoneyActivity.class));
			}
			break;
		case R.id.phoneBillTextLayout://手机充值
			if (CommonUtil.isLogined(mContext)) {
				// mUseMoney is passed as "userMoney" and is still null if no "0000" balance
				// response has arrived yet.
				if(IS_SHOW_MOBLIE.equals(isShowMoblieRec)){
					Intent intent = new Intent(mContext,RechargePhoneActivity.class);
					intent.putExtra("userMoney", mUseMoney);
					startActivity(intent);
				}else{
					Manager.getInstance().toastInfo(getString(R.string.look_forward));
				}
			}
			break;
		case R.id.billTextLayout://我的账单
			if(CommonUtil.isLogined(mContext)){
				startActivity(new Intent(mContext,MyWalletBillActivity.class));
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onResume() {
		// Because the fetch runs here, the balance is requested again every time the screen
		// resumes, for example after returning from the recharge or withdrawal page.
		super.onResume();
		// 获取用户的余额
		getUseableMoney();
	}

}
