package com.obdania.moblie.bean;

/**
 * 系统消息
 */
public class PushMessageBean {
	public String content;
	public String createdTime;
}
