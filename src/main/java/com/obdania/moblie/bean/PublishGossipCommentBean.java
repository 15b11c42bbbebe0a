/*
 * Pairs an int gossipId with a commentContent string in a Serializable bean, built either empty or
 * with both values; both fields are public and mirrored by getters and setters.
 */
package com.obdania.moblie.bean;

import java.io.Serializable;

public class PublishGossipCommentBean implements Serializable {
	/**
	 * 发布八卦评论
	 */
	private static final long serialVersionUID = 5224601310964489105L;

	public int gossipId;
	public String commentContent;

	public int getGossipId() {
		return gossipId;
	}

	public void setGossipId(int gossipId) {
		this.gossipId = gossipId;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	/**
	 * Static accessor returning the class-wide serial version constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public PublishGossipCommentBean(int gossipId, String commentContent) {
		super();
		this.gossipId = gossipId;
		this.commentContent = commentContent;
	}

	public PublishGossipCommentBean() {
		super();
	}

}
