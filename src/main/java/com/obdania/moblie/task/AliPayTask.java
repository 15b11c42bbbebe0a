/*
 * Pays for an order through the payment SDK. doInBackground signs the order string, appends the
 * quoted signature and the sign type, calls PayTask.pay and passes the raw result to
 * getApiPayReult. analysis reduces a non-empty result to its resultStatus.
 */
package com.obdania.moblie.task;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.obdania.moblie.alipay.AliPayUtil;
import com.obdania.moblie.alipay.Result;
import com.obdania.moblie.utils.StringHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 支付宝服务端返回的结果
 * 
 */
public class AliPayTask extends BaseTask<String> {

	Activity context;
	String orderInfo;

	String result;
	public AliPayTask(Callback<String> callback, Activity context) {
		super(callback);
		this.context = context;
	}

	@Override
	protected String analysis(String result) {

		String s = null;

		if (!StringHelper.isEmpty(result)) {
			Result resultObj = new Result(result);
			s = resultObj.resultStatus;
		}

		return s;
	}

	@Override
	protected String doInBackground(String... params) {

		orderInfo = params[0];
		String sign = AliPayUtil.sign(orderInfo);
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ AliPayUtil.getSignType();

		// 构造PayTask 对象
		PayTask alipay = new PayTask(context);
		// 调用支付接口，获取支付结果
		String result = alipay.pay(payInfo);

		return getApiPayReult(result);

	}

}
