/*
 * One carousel slide with its picture and text. It is Serializable, so it can be put into an
 * Intent or Bundle.
 */
package com.obdania.moblie.bean;

import java.io.Serializable;

/**
 * 轮播图
 */
public class HomeGalleryBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String pic;
	public String content;
	/** "0"打开轮播图详情，其他打开linkUrl网页 */
	public String linkType;
	public String linkUrl;

	public String getPic() {
		return pic;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
}
