package com.obdania.moblie.utils;

import android.os.Environment;

/**
 * 配置常量
 */
public class ConfigManager {

	/** 本地文件存储目录 */
	public static final String EDK_FILE_STORAGE = Environment.getExternalStorageDirectory().getPath() + "/moblie/";
}
