package com.obdania.moblie.utils;

import android.os.Environment;

/**
 * 配置常量
 */
public class ConfigManager {

	/** 本地文件存储目录 */
	public static final String EDK_FILE_STORAGE = Environment.getExternalStorageDirectory().getPath() + "/moblie/";

	/** 抄写广告：匹配度须高于它才能领奖励 */
	public static final double ADSCROLL_DOUBLE = 0.8;
	/** 朗读广告：匹配度须高于它才能领奖励 */
	public static final double ADREAD_DOUBLE = 0.5;
}
