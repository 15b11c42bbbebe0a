/*
 * One entry in a merchant's comment list. commentType tells customer reviews apart from the
 * merchant's replies in the same list.
 */
package com.obdania.moblie.bean;

/**
 * 商家评论
 */
public class MerchantCommentBean {

	public String customerName;
	public String headPic;
	public String content;
	public String commentTime;
	/** "1"为商家的回复 */
	public String commentType;

	public String getCustomerName() {
		return customerName;
	}

	public String getHeadPic() {
		return headPic;
	}

	public String getContent() {
		return content;
	}

	public String getCommentTime() {
		return commentTime;
	}

	/** 评论的客户，商家给他发红包 */
	public int customerId;

	public int getCustomerId() {
		return customerId;
	}
}
