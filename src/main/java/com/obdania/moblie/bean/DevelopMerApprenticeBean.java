/*
 * A row may describe a merchant (merId, merName, logo) or an apprentice (customerName, headPic),
 * so which group of fields is filled depends on the row.
 */
package com.obdania.moblie.bean;

/**
 * 我拓展的商家或徒弟
 */
public class DevelopMerApprenticeBean {

	/** 商家 */
	public int merId;
	public String merName;
	public String logo;
	/** 徒弟 */
	public String customerName;
	public String headPic;

	public String getLogo() {
		return logo;
	}

	public String getHeadPic() {
		return headPic;
	}
}
