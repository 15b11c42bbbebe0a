/*
 * Serializable ad package record with an id, a description and two double amounts. Each field is
 * public and has a getter and a setter.
 */
package com.obdania.moblie.bean;

import java.io.Serializable;

public class AdSettingBean implements Serializable {
	
	/**
	 * Fixed version id; changing it breaks reading back instances serialized earlier.
	 */
	private static final long serialVersionUID = -1983134596509036307L;
	
	/** 套餐ID **/
	public int packageId;
	/** 说明**/
	public String packageDesc; 
	/** 金额**/
	public double money;
	/** 赠送金额**/
	public double giveMoney;
	
	public int getPackageId() {
		return packageId;
	}
	public void setPackageId(int packageId) {
		this.packageId = packageId;
	}
	/**
	 * Plain assignment: any double is accepted, including negative values.
	 */
	public void setMoney(double money) {
		this.money = money;
	}
	public void setGiveMoney(double giveMoney) {
		this.giveMoney = giveMoney;
	}
	public String getPackageDesc() {
		return packageDesc;
	}
	public double getMoney() {
		return money;
	}
	public double getGiveMoney() {
		return giveMoney;
	}
	public void setPackageDesc(String packageDesc) {
		this.packageDesc = packageDesc;
	} 
	
	
}
