/*
 * Carries one ad with its response code and message, push id, reward amount and coupon flags. It
 * is Serializable, so it can be put into an Intent or Bundle. The coupon fields have setters, so
 * they can be changed after the bean is received.
 */
package com.obdania.moblie.bean;

import java.io.Serializable;

/**
 * 推送的广告
 */
public class AdDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * AdListAdapter reads content and pic directly. pic is a path that the adapter appends to its
	 * server prefix.
	 */
	public String content;
	public String pic;
	/** "2"为优惠券 */
	public String marketType;

	public String getMarketType() {
		return marketType;
	}

	public String code;
	public String msg;
	/** 本次推送的id，下次摇一摇时带上 */
	public String id;
	/**
	 * adId identifies the ad itself and is separate from id, which identifies this particular
	 * push.
	 */
	public int adId;
	/** "0"红包或分享：抄写或按压，"1"播放，"2"朗读 */
	public String adType;
	public int merId;
	/** 商家优惠券ID */
	public int merCouponId;
	/** 每次的奖励金额 */
	public String moneyEveryTime;
	/** "0"有优惠券 */
	public String isCoupon;
	public String couponInfo;
	/** "1"可以领取优惠券 */
	public String isReceiveCoupon;
	public String couponPic;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getId() {
		return id;
	}

	public int getAdId() {
		return adId;
	}

	public String getAdType() {
		return adType;
	}

	public String getContent() {
		return content;
	}

	public int getMerId() {
		return merId;
	}

	public int getMerCouponId() {
		return merCouponId;
	}

	public String getMoneyEveryTime() {
		return moneyEveryTime;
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

	public String getCouponPic() {
		return couponPic;
	}
}
