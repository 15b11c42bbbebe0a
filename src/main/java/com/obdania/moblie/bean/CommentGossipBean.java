/*
 * Holds one comment under a gossip post: commenter nickname, avatar, text and time, all as
 * strings.
 */
package com.obdania.moblie.bean;

/**
 * 八卦的一条评论
 */
public class CommentGossipBean {

	/** 评论人的昵称 */
	public String anonymous;
	public String headPic;
	public String commentContent;
	public String commentTime;

	public String getAnonymous() {
		return anonymous;
	}

	public String getHeadPic() {
		return headPic;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public String getCommentTime() {
		return commentTime;
	}
}
