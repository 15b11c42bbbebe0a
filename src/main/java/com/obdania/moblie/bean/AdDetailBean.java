package com.obdania.moblie.bean;

import java.io.Serializable;

/**
 * 推送的广告
 */
public class AdDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String content;
	public String pic;
	/** "2"为优惠券 */
	public String marketType;

	public String getMarketType() {
		return marketType;
	}
}
