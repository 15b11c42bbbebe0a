package com.obdania.moblie.bean;

/**
 * 注册、找回密码的结果：成功时带回会话和用户名
 */
public class RegisterBean {
	public String code;
	public String msg;
	public String sessionId;
	public String customerName;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getCustomerName() {
		return customerName;
	}
}
