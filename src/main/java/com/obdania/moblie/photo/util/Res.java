package com.obdania.moblie.photo.util;

import android.content.Context;

import com.obdania.moblie.utils.Manager;

/**
 * 按名字取相册界面用的资源：布局、控件id和文字
 */
public class Res {

	private static int getId(String name, String type) {
		Context context = Manager.getInstance();
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutID(String name) {
		return getId(name, "layout");
	}

	public static int getWidgetID(String name) {
		return getId(name, "id");
	}

	public static String getString(String name) {
		return Manager.getInstance().getString(getId(name, "string"));
	}
}
