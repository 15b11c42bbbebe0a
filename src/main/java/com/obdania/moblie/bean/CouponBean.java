/*
 * Serializable coupon record with the msg and code fields plus coupon, merchant, ad and customer
 * ids and display strings. Every field is public with a getter and setter pair. The int ids
 * default to 0 when absent.
 */
package com.obdania.moblie.bean;

import java.io.Serializable;

/**
 * 领取优惠券model
 *
 */
public class CouponBean implements Serializable {
	
	/**
	 * Fixed version id; changing it breaks reading back serialized coupons.
	 */
	private static final long serialVersionUID = 2618655659287084615L;
	
	/**
	 * msg and code are plain Strings; this class gives them no meaning.
	 */
	public String msg;
	public String code;
	/**优惠券领取Id**/
	public int merCouponId;
	public int merId;
	/**广告ID**/
	public int adId;
	/**
	 * An int that sits alongside merId; this class keeps both without linking them.
	 */
	public int merchant;
	public int couponId;
	/***优惠券使用表客户ID**/
	public int customerId;		
	public String couponInfo;
	/**商家名称**/
	public String merName;
	/**
	 * Kept as a String; nothing is loaded or checked here.
	 */
	public String couponPic;
	public String logo;
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public int getMerCouponId() {
		return merCouponId;
	}
	/**
	 * This getter comes before setMerCouponId; the accessors are not grouped by field.
	 */
	public int getCouponId() {
		return couponId;
	}
	public void setCouponId(int couponId) {
		this.couponId = couponId;
	}
	public void setMerCouponId(int merCouponId) {
		this.merCouponId = merCouponId;
	}
	public int getMerId() {
		return merId;
	}
	public void setMerId(int merId) {
		this.merId = merId;
	}
	public int getAdId() {
		return adId;
	}
	public void setAdId(int adId) {
		this.adId = adId;
	}
	public int getMerchant() {
		return merchant;
	}
	public void setMerchant(int merchant) {
		this.merchant = merchant;
	}
	public int getCustomerId() {
		return customerId;
	}
	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}
	public String getCouponInfo() {
		return couponInfo;
	}
	public void setCouponInfo(String couponInfo) {
		this.couponInfo = couponInfo;
	}
	public String getMerName() {
		return merName;
	}
	public void setMerName(String merName) {
		this.merName = merName;
	}
	public String getCouponPic() {
		return couponPic;
	}
	public void setCouponPic(String couponPic) {
		this.couponPic = couponPic;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	
}
