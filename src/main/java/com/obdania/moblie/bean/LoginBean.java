/*
 * Carries a session id, a merchant id, an account balance and a set of status and message strings
 * in a Serializable bean. Every field is public and also has a plain getter and setter with no
 * checks or conversion, so reading or writing either way has the same effect.
 */
package com.obdania.moblie.bean;

import java.io.Serializable;

public class LoginBean implements Serializable {

	/**
	 * Fixed serial version: changing it makes previously serialized instances fail to deserialize,
	 * even if the fields still match.
	 */
	private static final long serialVersionUID = -4322681358349383119L;

	public String sessionId;
	/**
	 * merId is an int, so an unset value reads as 0 rather than null.
	 */
	public int merId;
	public String isMerchant;
	public String isShare;
	public double moneyUsable;// 广告账户剩余金额
	public String msg;
	/**
	 * adServiceMoney is a String while moneyUsable is a double, so any arithmetic on the service
	 * money needs the caller to parse it first.
	 */
	public String adServiceMoney;
	public String code;
	public String inviteCodeIsUsed;
	public String cstomizedCondition;

	public String homeAddressOrder;
	public String companyAddressOrder;

	public int getMerId() {
		return merId;
	}

	public String getIsMerchant() {
		return isMerchant; 
	}

	public void setIsMerchant(String isMerchant) {
		this.isMerchant = isMerchant;
	}
	
	public void setMerId(int merId) {
		this.merId = merId;
	}

	public String getCompanyAddressOrder() {
		return companyAddressOrder;
	}

	public void setCompanyAddressOrder(String companyAddressOrder) {
		this.companyAddressOrder = companyAddressOrder;
	}

	public String getHomeAddressOrder() {
		return homeAddressOrder;
	}	

	public void setHomeAddressOrder(String homeAddressOrder) {
		this.homeAddressOrder = homeAddressOrder;
	}

	public double getMoneyUsable() {
		return moneyUsable;
	}

	public void setMoneyUsable(double moneyUsable) {
		this.moneyUsable = moneyUsable;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}


	public String getAdServiceMoney() {
		return adServiceMoney;
	}

	public void setAdServiceMoney(String adServiceMoney) {
		this.adServiceMoney = adServiceMoney;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
	public String getInviteCodeIsUsed() {
		return inviteCodeIsUsed;
	}

	public void setInviteCodeIsUsed(String inviteCodeIsUsed) {
		this.inviteCodeIsUsed = inviteCodeIsUsed;
	}

	public String getIsShare() {
		return isShare;
	}

	public void setIsShare(String isShare) {
		this.isShare = isShare;
	}
	
	public String getCstomizedCondition() {
		return cstomizedCondition;
	}

	public void setCstomizedCondition(String cstomizedCondition) {
		this.cstomizedCondition = cstomizedCondition;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

}
