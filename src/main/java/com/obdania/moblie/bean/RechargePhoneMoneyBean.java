package com.obdania.moblie.bean;

/**
 * 手机充值可选的金额
 */
public class RechargePhoneMoneyBean {

	public double money;
}
