/*
 * Holds system settings: the invite-code rule, referral reward rates and the phone-recharge
 * switch.
 */
package com.obdania.moblie.bean;

/**
 * 系统配置：registerInviteCode为"0"时注册需要邀请码
 */
public class ConfigBean {
	public String code;
	public String msg;
	public String registerInviteCode;

	public String getCode() {
		return code;
	}

	public String getRegisterInviteCode() {
		return registerInviteCode;
	}

	/** 商家推荐奖励比率，如0.15 */
	public double rebateMerchant;
	/** 徒弟、徒孙看广告的奖励百分数 */
	public String rebateA;
	/**
	 * rebateMerchant is a fraction such as 0.15, while rebateA and rebateB are percentage strings,
	 * so they need different handling when shown.
	 */
	public String rebateB;
	/** 手机充值是否可用："0"可用 */
	public String mobileRechargeStatus;

	public double getRebateMerchant() {
		return rebateMerchant;
	}

	public String getRebateA() {
		return rebateA;
	}

	public String getRebateB() {
		return rebateB;
	}

	public String getMobileRechargeStatus() {
		return mobileRechargeStatus;
	}
}
