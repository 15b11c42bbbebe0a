/*
 * Holds the content of one social advertisement and its optional coupon data. Fields are public
 * with matching accessors. This class does not implement Serializable, unlike most of the other
 * beans.
 */
package com.obdania.moblie.bean;

public class AdContentBean {
	/** 社交广告内容id**/
	public int adld;
	/**   广告内容**/
	public String content;
	/**
	 * Kept as a String; this class does not load or check it.
	 */
	public String pic;
	/**
	 * Kept as a String, so no number arithmetic is done on it here.
	 */
	public String moneyEveryTime;
	/**
	 * Flag kept as text and not parsed here, like isReceiveCoupon.
	 */
	public String isCoupon;
	public String couponInfo;
	public String isReceiveCoupon;//是否领取过优惠券
	/**商家优惠券ID**/
	public int merCouponId;
	/** 商家Id**/
	public int merId;
	/**
	 * Accessor names follow the adld field name exactly.
	 */
	public int getAdld() {
		return adld;
	}
	public void setAdld(int adld) {
		this.adld = adld;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getMoneyEveryTime() {
		return moneyEveryTime;
	}
	public void setMoneyEveryTime(String moneyEveryTime) {
		this.moneyEveryTime = moneyEveryTime;
	}
	public String getIsCoupon() {
		return isCoupon;
	}
	public void setIsCoupon(String isCoupon) {
		this.isCoupon = isCoupon;
	}
	public String getCouponInfo() {
		return couponInfo;
	}
	public void setCouponInfo(String couponInfo) {
		this.couponInfo = couponInfo;
	}
	public String getIsReceiveCoupon() {
		return isReceiveCoupon;
	}
	public void setIsReceiveCoupon(String isReceiveCoupon) {
		this.isReceiveCoupon = isReceiveCoupon;
	}
	public int getMerCouponId() {
		return merCouponId;
	}
	public void setMerCouponId(int merCouponId) {
		this.merCouponId = merCouponId;
	}
	/**
	 * int ids default to 0 when never set.
	 */
	public int getMerId() {
		return merId;
	}
	public void setMerId(int merId) {
		this.merId = merId;
	}
	
	
	 
}
