/*
 * Builds the quoted key-value order string for the Alipay mobile payment service. It also signs a
 * string with an RSA private key using SHA1WithRSA and returns the signature as one line of
 * Base64. getSignType supplies the matching sign_type field, and the constants fill the partner,
 * seller and notify fields.
 */
package com.obdania.moblie.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝支付：订单信息和签名
 */
public class AliPayUtil {

	/** 合作者身份ID */
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	/** 收款支付宝账号 */
	public static final String SELLER = "YOUR_ALIPAY_SELLER";
	/** 商户私钥，pkcs8格式 */
	public static final String RSA_PRIVATE = "YOUR_ALIPAY_RSA_PRIVATE_KEY";
	/** 支付宝通知服务器充值结果的地址 */
	public static final String NOTIFY_URL = "YOUR_ALIPAY_NOTIFY_URL";

	/**
	 * 订单信息：orderId为服务器的充值单号，price为金额（元）
	 */
	public static String getOrderInfo(String subject, String body, String price, String orderId) {
		// Values are inserted as given inside double quotes, with no escaping. For example, price
		// "0.01" yields &total_fee="0.01". it_b_pay is fixed at 30m.
		return "partner=\"" + PARTNER + "\"" + "&seller_id=\"" + SELLER + "\"" + "&out_trade_no=\"" + orderId + "\""
				+ "&subject=\"" + subject + "\"" + "&body=\"" + body + "\"" + "&total_fee=\"" + price + "\""
				+ "&notify_url=\"" + NOTIFY_URL + "\"" + "&service=\"mobile.securitypay.pay\"" + "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"" + "&it_b_pay=\"30m\"";
	}

	/**
	 * 用商户私钥对订单信息做RSA签名；私钥不可用时为""
	 */
	public static String sign(String content) {
		try {
			// The key text is Base64-decoded into PKCS#8 bytes. Any decoding, key or signing
			// failure goes to the catch and returns "".
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			// The content is signed as UTF-8, which matches the _input_charset declared in the
			// order string.
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the signature on one line with no line breaks.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
