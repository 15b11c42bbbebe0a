/*
 * Data holder for one member of an activity. All fields are public and also have getter and setter
 * pairs, so code can read or write the same value either way. Apart from payMoney, every value is
 * kept as a String, including flag-like ones such as isSign and isFree, and nothing is parsed or
 * checked here. The class is Serializable, so an instance can be passed as a whole through Java
 * serialization.
 */
package com.obdania.moblie.bean;

import java.io.Serializable;

/**
 * 活动成员
 *
 */
public class ActivityMemberBean implements Serializable {
	
	/**
	 * Fixed version id. Changing it makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -4814272450436115447L;
	
	/**
	 * Plain public field with no validation. The accessors below read and write this same field,
	 * so a null set here is returned unchanged.
	 */
	public String customerName;
	/**
	 * Kept as text; this class does not turn the flag into a boolean.
	 */
	public String isSign;	
	public String signTime;	
	public String partyId;	
	public String biddingTime;	
	public String dynamicState;	
	public String label;	
	public String headPic;	
	public String orderId;		
	public String whoStart;
	/**
	 * Also text, so callers compare string values rather than test a boolean.
	 */
	public String isFree;
	public String sex;
	/**
	 * customerId and friendCustomerId are Strings here, while some other beans use int for
	 * customer ids.
	 */
	public String customerId;
	public String friendCustomerId;
	/**
	 * The only numeric field. It is 0.0 until set, so "not set" cannot be told apart from a real
	 * zero amount.
	 */
	public double payMoney;
	public String telephone;
	public String friendId;

	/**
	 * Declared apart from the other fields, but handled by the same getter and setter pattern.
	 */
	public String status;
	/**
	 * Text like the other ids; no format is checked.
	 */
	public String socialNumberId;
	
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getIsSign() {
		return isSign;
	}
	public void setIsSign(String isSign) {
		this.isSign = isSign;
	}
	
	public double getPayMoney() {
		return payMoney;
	}
	public void setPayMoney(double payMoney) {
		this.payMoney = payMoney;
	}
	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public String getSignTime() {
		return signTime;
	}
	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getPartyId() {
		return partyId;
	}
	public void setPartyId(String partyId) {
		this.partyId = partyId;
	}
	public String getBiddingTime() {
		return biddingTime;
	}
	public void setBiddingTime(String biddingTime) {
		this.biddingTime = biddingTime;
	}
	public String getDynamicState() {
		return dynamicState;
	}
	public void setDynamicState(String dynamicState) {
		this.dynamicState = dynamicState;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getHeadPic() {
		return headPic;
	}
	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getWhoStart() {
		return whoStart;
	}
	public void setWhoStart(String whoStart) {
		this.whoStart = whoStart;
	}
	public String getIsFree() {
		return isFree;
	}
	public void setIsFree(String isFree) {
		this.isFree = isFree;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getFriendCustomerId() {
		return friendCustomerId;
	}
	public void setFriendCustomerId(String friendCustomerId) {
		this.friendCustomerId = friendCustomerId;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getFriendId() {
		return friendId;
	}
	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}
	public String getSocialNumberId() {
		return socialNumberId;
	}
	public void setSocialNumberId(String socialNumberId) {
		this.socialNumberId = socialNumberId;
	}
	
}
