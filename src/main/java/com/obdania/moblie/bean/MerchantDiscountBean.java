/*
 * One merchant leaflet with shop name, branch, logo, leaflet picture, address and phone. The
 * getters read public fields, and the class is Serializable, so it can be put into an Intent or
 * Bundle.
 */
package com.obdania.moblie.bean;

import java.io.Serializable;

/**
 * 商家的传单
 */
public class MerchantDiscountBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Identifies the leaflet, not the shop.
	 */
	public int leafletId;
	public String shopName;
	/** 分店 */
	public String branch;
	public String logo;
	/** 传单图片 */
	public String couponPic;
	public String address;
	public String telephone;

	public int getLeafletId() {
		return leafletId;
	}

	public String getShopName() {
		return shopName;
	}

	public String getBranch() {
		return branch;
	}

	public String getLogo() {
		return logo;
	}

	public String getCouponPic() {
		return couponPic;
	}

	public String getAddress() {
		return address;
	}

	public String getTelephone() {
		return telephone;
	}
}
