/*
 * One comment on a nearby news item: commenter name, avatar, time and text. It is Serializable, so
 * comment lists can be put into an Intent or Bundle.
 */
package com.obdania.moblie.bean;

import java.io.Serializable;

/**
 * 附近资讯的评论
 */
public class NearbyNewsCommentBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String customerName;
	public String headPic;
	public String createTime;
	public String commentContent;

	public String getCustomerName() {
		return customerName;
	}

	public String getHeadPic() {
		return headPic;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getCommentContent() {
		return commentContent;
	}
}
