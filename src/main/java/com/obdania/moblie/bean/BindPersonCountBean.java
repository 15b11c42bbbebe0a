/*
 * Serializable record of one bid: bidder, amount, order, time and the bidder's trade count.
 * biddingMoney is kept as a String and has two accessor pairs, getBinddingMoney/setBinddingMoney
 * and getBiddingMoney/setBiddingMoney, which both use the same field.
 */
package com.obdania.moblie.bean;

import java.io.Serializable;

/**
 * 参与竞价人数数量模型
 *
 */
public class BindPersonCountBean  implements Serializable {
	
	/**
	 * Fixed version id, needed to read back serialized instances.
	 */
	private static final long serialVersionUID = -9000177761953268340L;
	
	/**竞价ID**/
	public int biddingId;
	public String customerName;
	/**
	 * An int here, so it defaults to 0 when missing.
	 */
	public int customerId;
	public String biddingMoney;
	/**可信赖紳士程度**/
	public String gentleManDegree;
	/**訂單號**/
	public String orderId;
	/**交易次數**/
	public int tradeCount;
	/**競價時間**/
	public String biddingTime;
	public String biddingTelephone;
	
	/**
	 * Reads the same field as getBiddingMoney, so either getter returns the last value set through
	 * either setter.
	 */
	public String getBinddingMoney() {
		return biddingMoney;
	}
	public void setBinddingMoney(String biddingMoney) {
		this.biddingMoney = biddingMoney;
	}
	public int getCustomerId() {
		return customerId;
	}
	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getBiddingTime() {
		return biddingTime;
	}
	public void setBiddingTime(String biddingTime) {
		this.biddingTime = biddingTime;
	}
	public int getBiddingId() {
		return biddingId;
	}
	public void setBiddingId(int biddingId) {
		this.biddingId = biddingId;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getGentleManDegree() {
		return gentleManDegree;
	}
	public void setGentleManDegree(String gentleManDegree) {
		this.gentleManDegree = gentleManDegree;
	}
	/**
	 * Defaults to 0 when never set.
	 */
	public int getTradeCount() {
		return tradeCount;
	}
	public void setTradeCount(int tradeCount) {
		this.tradeCount = tradeCount;
	}
	/**
	 * Same field as getBinddingMoney.
	 */
	public String getBiddingMoney() {
		return biddingMoney;
	}
	public void setBiddingMoney(String biddingMoney) {
		this.biddingMoney = biddingMoney;
	}
	public String getBiddingTelephone() {
		return biddingTelephone;
	}
	public void setBiddingTelephone(String biddingTelephone) {
		this.biddingTelephone = biddingTelephone;
	}
	 
}
