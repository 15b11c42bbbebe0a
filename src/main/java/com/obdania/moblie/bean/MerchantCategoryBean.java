/*
 * A second-level merchant category. Unlike most beans here its fields are private, so it is read
 * and written only through its getters and setters.
 */
package com.obdania.moblie.bean;

/**
 * 商家小类
 */
public class MerchantCategoryBean {

	private int categoryId;
	private String categoryName;

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
}
