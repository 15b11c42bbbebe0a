package com.obdania.moblie.photo.util;

/**
 * 相册里的一张图片：媒体库里的文件路径
 */
public class ImageItem {
	public String imagePath;
}
