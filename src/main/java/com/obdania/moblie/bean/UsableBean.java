package com.obdania.moblie.bean;

/**
 * 客户的可用金额
 */
public class UsableBean {

	public String code;
	public String msg;
	public String moneyUsable;

	public String getCode() {
		return code;
	}

	public String getMoneyUsable() {
		return moneyUsable;
	}
}
