/*
 * Describes one merchant entry in a Serializable bean: identity, images, category, a display
 * distance, coupon, redPacket and comment counts, contact details, coordinates, a city, and a
 * result code and message. Every field is public and has a plain getter and setter. There are
 * three constructors: an empty one, one that sets only isShowComment, and a twenty-argument one.
 * That last one leaves longitude, latitude, street, cityName, cityCode and businessLicensePic
 * unset, so they stay null until assigned.
 */
package com.obdania.moblie.bean;

import java.io.Serializable;

public class MerchantSeekListBean implements Serializable {

	/**
	 * Fixed serial version; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 8665368660911055338L;

	public int merId; // 4
	public String merName; // "测试商家5"
	public String adPic;
	public String logo;
	public int customerId;//客户经理ID
	public String categoryName; // ""
	/**
	 * Kept as display text with its unit, as in the sample "11.64km", so sorting or comparing by
	 * distance needs the unit stripped and the number parsed first.
	 */
	public String distance; // "11.64km"
	public String keyWords;// 商家口令
	public int couponCount; // 1
	public int categoryId; // 0
	public int redPacket; // 1
	public String descriptions;
	public int commentCount; // 1
	public String telephone;
	public String address;
	public String searchDefault;// 充值提示语
	/**
	 * A String rather than an int, so the sample "0000" keeps its leading zeros; compare it with
	 * equals, not as a number.
	 */
	public String code; // "0000"
	public String msg; // "成功"
	public String isPay;
	/**
	 * Both coordinates are Strings and must be parsed before any numeric use; the twenty-argument
	 * constructor does not set them.
	 */
	public String longitude; // 经度
	public String latitude; // 纬度
	public String street;
	public String isShowComment;
	public String cityName;// :城区名称
	public String cityCode;// :所属城区编码
	public String businessLicensePic; // 商家营业执照
	/**
	 * Leaves every reference field null and every int field 0; values then come from setters or
	 * direct field writes.
	 */
	public MerchantSeekListBean() {

	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getBusinessLicensePic() {
		return businessLicensePic;
	}

	public void setBusinessLicensePic(String businessLicensePic) {
		this.businessLicensePic = businessLicensePic;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(String descriptions) {
		this.descriptions = descriptions;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	/**
	 * Sets only isShowComment; all other fields keep their defaults (null or 0).
	 */
	public MerchantSeekListBean(String isShowComment) {
		super();
		this.isShowComment = isShowComment;
	}

	public String getIsShowComment() {
		return isShowComment;
	}

	public void setIsShowComment(String isShowComment) {
		this.isShowComment = isShowComment;
	}

	public int getMerId() {
		return merId;
	}

	public void setMerId(int merId) {
		this.merId = merId;
	}

	public String getMerName() {
		return merName;
	}

	public void setMerName(String merName) {
		this.merName = merName;
	}

	public String getAdPic() {
		return adPic;
	}

	public void setAdPic(String adPic) {
		this.adPic = adPic;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getKeyWords() {
		return keyWords;
	}

	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}

	public int getCouponCount() {
		return couponCount;
	}

	public void setCouponCount(int couponCount) {
		this.couponCount = couponCount;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getRedPacket() {
		return redPacket;
	}

	public void setRedPacket(int redPacket) {
		this.redPacket = redPacket;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSearchDefault() {
		return searchDefault;
	}

	public void setSearchDefault(String searchDefault) {
		this.searchDefault = searchDefault;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Static accessor for the class constant; it returns the same value whatever instance it is
	 * reached through.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getIsPay() {
		return isPay;
	}

	public void setIsPay(String isPay) {
		this.isPay = isPay;
	}

	/**
	 * Parameter order differs from field order: descriptions and isPay come right after keyWords,
	 * ahead of the four int counts. Swapping two Strings or two ints still compiles. For example,
	 * passing couponCount=3 and categoryId=7 in each other's places stores categoryId 3 and
	 * couponCount 7 with no error.
	 */
	public MerchantSeekListBean(int merId, String merName, String adPic,
			String logo, int customerId, String categoryName, String distance,
			String keyWords, String descriptions, String isPay,
			int couponCount, int categoryId, int redPacket, int commentCount,
			String telephone, String address, String searchDefault,
			String code, String msg, String isShowComment) {
		super();
		this.merId = merId;
		this.merName = merName;
		this.adPic = adPic;
		this.logo = logo;
		this.customerId = customerId;
		this.categoryName = categoryName;
		this.distance = distance;
		this.keyWords = keyWords;
		this.descriptions = descriptions;
		this.isPay = isPay;
		this.couponCount = couponCount;
		this.categoryId = categoryId;
		this.redPacket = redPacket;
		this.commentCount = commentCount;
		this.telephone = telephone;
		this.address = address;
		this.searchDefault = searchDefault;
		this.code = code;
		this.msg = msg;
		this.isShowComment = isShowComment;
	}
}
