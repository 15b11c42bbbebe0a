package com.obdania.moblie.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 充值申请的结果：充值单号和交给支付宝或微信支付的订单信息
 */
public class RechargeApplyBean extends CommonBean {

	private static final long serialVersionUID = 1L;

	/** 充值单号，微信支付时为预支付交易单号 */
	public String rechargeId;
	/** 商品名称 */
	public String subject;
	/** 商品详情 */
	public String body;
	/** 微信支付的参数 */
	public String appid;
	public String partnerid;
	@SerializedName("package")
	public String package_;
	public String noncestr;
	public String timestamp;
	public String sign;

	public String getRechargeId() {
		return rechargeId;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public String getAppid() {
		return appid;
	}
}
