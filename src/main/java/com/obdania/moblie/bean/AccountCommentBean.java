/*
 * Holds one review left for a user: reviewer name, avatar, time, text and level. commentLevel has
 * no getter and is read as a field.
 */
package com.obdania.moblie.bean;

/**
 * 对用户的点评
 */
public class AccountCommentBean {

	public String customerName;
	public String headPic;
	public String commentTime;
	/** 1：好评 2：中评 3：差评 */
	public String commentLevel;
	public String comment;

	public String getCustomerName() {
		return customerName;
	}

	public String getHeadPic() {
		return headPic;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public String getComment() {
		return comment;
	}
}
