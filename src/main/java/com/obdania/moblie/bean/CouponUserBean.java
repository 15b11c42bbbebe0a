/*
 * Holds one customer who took a merchant coupon: contact details, take time, last consumption time
 * and consumption count. consumeCount has no getter and is read as a field.
 */
package com.obdania.moblie.bean;

/**
 * 领取了商家优惠券的客户
 */
public class CouponUserBean {

	public int customerId;
	public String customerName;
	public String headPic;
	public String telephone;
	/** 领取时间 */
	public String createdTime;
	/** 最近消费时间 */
	public String consumeTime;
	/** 消费次数 */
	public int consumeCount;

	public int getCustomerId() {
		return customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getHeadPic() {
		return headPic;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public String getConsumeTime() {
		return consumeTime;
	}
}
