/*
 * Holds one participant's name and the time they took part, both as strings.
 */
package com.obdania.moblie.bean;

/**
 * 广告的参与人
 */
public class AdPersonBean {

	public String customerName;
	/** 参与时间 */
	public String clickTime;
}
