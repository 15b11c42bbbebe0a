/*
 * Plain holder grouping a named bucket with its image items and count.
 */
package com.obdania.moblie.photo.util;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
