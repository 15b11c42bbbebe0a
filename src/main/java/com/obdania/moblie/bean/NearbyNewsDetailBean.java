package com.obdania.moblie.bean;

import java.io.Serializable;

/**
 * 附近资讯
 */
public class NearbyNewsDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public int activityId;
	public String title;
	public String content;
	public String createdTime;
	public String pic;

	public int getActivityId() {
		return activityId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public String getPic() {
		return pic;
	}
}
