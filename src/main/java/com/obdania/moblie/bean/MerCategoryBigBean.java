/*
 * A top-level merchant category with id, name and icon.
 */
package com.obdania.moblie.bean;

/**
 * 商家大类
 */
public class MerCategoryBigBean {

	public int categoryId;
	public String categoryName;
	/** 大类图标 */
	public String icon;
}
