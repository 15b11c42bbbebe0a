package com.obdania.moblie.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obdania.moblie.R;

/**
 * 图片加载的公共配置：加载中和加载失败显示默认图，缓存到内存和磁盘
 */
public class ImageLoaderOptions {

	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_gossip_default)
			.showImageOnFail(R.drawable.icon_gossip_default)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
}
