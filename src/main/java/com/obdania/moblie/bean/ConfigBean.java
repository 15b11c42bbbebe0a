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
}
