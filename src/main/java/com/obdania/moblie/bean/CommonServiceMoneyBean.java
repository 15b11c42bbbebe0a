/*
 * Adds one service item and its price range to the common response. The setters let an item be
 * filled field by field, e.g. lowMoney 50.0 and upMoney 200.0 for a range.
 */
package com.obdania.moblie.bean;

/**
 * 服务项目及其价格区间（code、msg见CommonBean）
 */
public class CommonServiceMoneyBean extends CommonBean {

	public int serviceId;
	public String serviceName;
	/** 最低价 */
	public double lowMoney;
	/** 最高价 */
	public double upMoney;

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setLowMoney(double lowMoney) {
		this.lowMoney = lowMoney;
	}

	public void setUpMoney(double upMoney) {
		this.upMoney = upMoney;
	}
}
