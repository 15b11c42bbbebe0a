/*
 * One merchant event with title, content, address and picture. It is Serializable, so it can be
 * put into an Intent or Bundle.
 */
package com.obdania.moblie.bean;

import java.io.Serializable;

/**
 * 商家活动
 */
public class MerchantActivityListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String title;
	public String content;
	public String address;
	/** 活动图片 */
	public String pic;

	public String getTitle() {
		return title;
	}

	public String getAddress() {
		return address;
	}

	public String getPic() {
		return pic;
	}
}
