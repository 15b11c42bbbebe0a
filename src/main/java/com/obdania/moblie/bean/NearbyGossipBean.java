/*
 * One gossip post with its author, text, pictures, place, counters and pin flags. pic and smallPic
 * each pack several paths joined by underscores, e.g. "a.jpg_b.jpg" holds two pictures. The pin
 * flags are strings where "0" means pinned.
 */
package com.obdania.moblie.bean;

import java.io.Serializable;

/**
 * 一条八卦（逛逛）
 */
public class NearbyGossipBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public int gossipId;
	public String customerName;
	public String headPic;
	public String content;
	/** 原图路径，以"_"连接 */
	public String pic;
	/** 缩略图路径，以"_"连接 */
	public String smallPic;
	public String address;
	public int praiseCount;
	public int commentCount;
	public String createdTime;
	/** 为"0"时在附近的列表里置顶 */
	public String isTop;
	/** 为"0"时在全国的列表里置顶 */
	public String isTopAll;

	public int getGossipId() {
		return gossipId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getHeadPic() {
		return headPic;
	}

	public String getContent() {
		return content;
	}

	public String getAddress() {
		return address;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public String getCreatedTime() {
		return createdTime;
	}
}
