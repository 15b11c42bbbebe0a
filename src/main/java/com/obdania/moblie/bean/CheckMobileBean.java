/*
 * Response to a phone-number check. The registered or unregistered answer is in result, separate
 * from the response's own code and msg.
 */
package com.obdania.moblie.bean;

/**
 * 手机号是否注册：result为"0"已注册，"1"未注册
 */
public class CheckMobileBean {
	public String code;
	public String msg;
	public String result;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getResult() {
		return result;
	}
}
