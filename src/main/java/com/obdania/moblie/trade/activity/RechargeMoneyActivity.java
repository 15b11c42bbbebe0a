/*
 * Takes a recharge amount and a payment method, asks the server for a recharge order, then passes
 * the order to the matching payment path. rechargeType, set by the radio group, decides both the
 * amount format sent to the server and which path the callback takes. Type 1 builds an order
 * string and runs AliPayTask; type 2 hands the server reply to WXPayUtil. The WeChat result
 * arrives as a broadcast with the "edk_wxpay_action" action. The receiver is registered in
 * initView and unregistered in onDestroy, and it shows a success dialog whose confirm closes the
 * screen.
 */
package com.obdania.moblie.trade.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obdania.moblie.R;
import com.obdania.moblie.alipay.AliPayUtil;
import com.obdania.moblie.base.BaseActivity;
import com.obdania.moblie.bean.RechargeApplyBean;
import com.obdania.moblie.task.AliPayTask;
import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.RechargeApplyTask;
import com.obdania.moblie.utils.CommonUtil;
import com.obdania.moblie.utils.Manager;
import com.obdania.moblie.utils.StringHelper;
import com.obdania.moblie.view.NestRadioGroup;
import com.obdania.moblie.wxpay.WXPayUtil;

public class RechargeMoneyActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView titleText;
	private Button confirmBtn;
	private Context mContext;
	private EditText moneyUseEdit;
	/**
	 * moneyRecharge holds the amount as sent to the server; rechargeId, body and subject are
	 * copied from a successful reply and are read only by the Alipay path.
	 */
	private String moneyRecharge,rechargeId,body,subject;
	private NestRadioGroup rechargeRadioGroup;

	@Override
	protected void initView() {
		mContext = this;
		Manager.getInstance().addActivity(this);
		setContentView(R.layout.activity_recharge_money);

		moneyUseEdit = (EditText) findViewById(R.id.moneyUseEdit);
		confirmBtn = (Button) findViewById(R.id.confirmBtn);
		rechargeRadioGroup = (NestRadioGroup) findViewById(R.id.rechRdGroup);
		initValue();
		clickView();
	}

	@Override
	protected void initTitleBar() {
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getString(R.string.recharge));
	}
	/**
	 * Shows the success dialog for every broadcast that matches the filter, without reading the
	 * intent.
	 */
	private BroadcastReceiver mHandlerMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			CommonUtil.confirmWhiteCommonDialog(mContext, "支付结果",
					"支付结果："+ "成功",
					false, new PayResultListener());
		}
	};
	
	private class PayResultListener implements CommonUtil.CommitConfiListener{
		@Override
		public void onClick() {
			finish();
		}
	}
	

	private void initValue() {
		registerWxPayBroadcast();
		CommonUtil.confineInputMoney(moneyUseEdit);
	}
	private void registerWxPayBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("edk_wxpay_action");
		// The three-argument form with RECEIVER_NOT_EXPORTED exists from API 33 and keeps other
		// apps from delivering the action; older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mHandlerMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mHandlerMessageReceiver, filter);
		}
	}
	private void unRegisterWxPayBroadcast() {
		// Balances the single registration made through initValue; onDestroy is its only caller.
		unregisterReceiver(mHandlerMessageReceiver);
	}

	private void clickView() {
		confirmBtn.setOnClickListener(this);
		rechargeRadioGroup.setOnCheckedChangeListener(mCheckChangeListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirmBtn:
			rechargeCommit();
			break;

		default:
			break;
		}
	}

	// 充值方式 1阿里，2微信
	private int rechargeType = 1;
	private NestRadioGroup.OnCheckedChangeListener mCheckChangeListener = new NestRadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(NestRadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.aliRabtn:
				rechargeType = 1;
				break;
			case R.id.weixinRabtn:
				rechargeType = 2;
				break;

			default:
				// Any other checked id leaves rechargeType as it was.
				break;
			}
		}
	};

	private void rechargeCommit() {
		moneyRecharge = moneyUseEdit.getText().toString().trim();
		if (StringHelper.isEmpty(moneyRecharge)) {
			Manager.getInstance()
					.toastInfo(getString(R.string.recharge_money));
		} else if (".".equals(moneyRecharge)) {
			Manager.getInstance().toastInfo(getString(R.string.input_right_recharge_money));
		} else {
			String firstAlpha = moneyRecharge.substring(0, 1);
			// The range check runs before the leading-zero check: "0.5" gets recharge_low_error,
			// while "05" (value 5) passes the range and then fails on its leading zero.
			if(Double.parseDouble(moneyRecharge)<1 || Double.parseDouble(moneyRecharge)>100000){
				Manager.getInstance().toastInfo(getString(R.string.recharge_low_error));
			}else if("0".equals(firstAlpha)){
				Manager.getInstance().toastInfo(getString(R.string.not_zero_first_money));
			}else if (CommonUtil.isLogined(mContext)) {
				CommonUtil.hideSoftInput(mContext);
				CommonUtil.onCreateDialog(mContext, getString(R.string.xlistview_header_hint_loading));
				if(2 == rechargeType){
					// For WeChat the amount is multiplied by 100 and sent as a double's string, so
					// "12.5" becomes "1250.0"; this overwrites moneyRecharge, which only the
					// Alipay path reads later.
					moneyRecharge = String.valueOf(Double.parseDouble(moneyRecharge)*100);
				}	
					new RechargeApplyTask(mContext, mRechargeCallBack).execute(
							moneyRecharge, String.valueOf(rechargeType));
			}
		}
	}

	private Callback<RechargeApplyBean> mRechargeCallBack = new Callback<RechargeApplyBean>() {
		@Override
		public void onFinish(RechargeApplyBean t) {
			// Closes the loading dialog from rechargeCommit before any outcome is handled.
			CommonUtil.onfinishDialog();
			if (t == null) {
				CommonUtil.internetServerError(mContext);
			} else {
				String code = t.getCode();
				String msg = t.getMsg();
				if ("0000".equals(code)) {
					rechargeId = t.getRechargeId();
					body = t.getBody();
					subject = t.getSubject();
					if(2 == rechargeType){
						changeToWxPay(t);
					}else{
						changeToAliPay();
					}
				} else {
					Manager.getInstance().toastInfo(msg);
				}
			}

		}
	};
	/**wxpay**/
	private void changeToWxPay(RechargeApplyBean t) {
		new WXPayUtil().sendPostToWx(mContext,t);
	}

	/** alipay **/
	private void changeToAliPay() {
		// For this path moneyRecharge still holds the amount as typed, because the multiplication
		// applies to type 2 only.
		String orderInfo = AliPayUtil.getOrderInfo(subject, body, moneyRecharge, rechargeId);
		new AliPayTask(new Callback<String>() {

			@Override
			public void onFinish(String resultStatus) {
				// Manager works out what the returned status string means and reports it to the
				// user.
				Manager.getInstance().analysisAliPayTaskResult(resultStatus, mContext);
			}
		}, (Activity) mContext).execute(orderInfo);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterWxPayBroadcast();
	}
}
