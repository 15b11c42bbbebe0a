package com.obdania.moblie.bean;

import java.io.Serializable;

/**
 * 传单上的商品
 */
public class NewestOtherDiscountBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String productName;
	/** 原价 */
	public String orgPrice;
	/** 现价 */
	public String price;
	public String pic;

	public String getProductName() {
		return productName;
	}

	public String getOrgPrice() {
		return orgPrice;
	}

	public String getPrice() {
		return price;
	}

	public String getPic() {
		return pic;
	}
}
