/*
 * Holds one bound bank card. cardUserName has no getter and is read as a public field.
 */
package com.obdania.moblie.bean;

/**
 * 绑定的银行卡
 */
public class BankCardBean {

	public String cardId;
	/** 卡号 */
	public String cardNo;
	/** 持卡人 */
	public String cardUserName;
	/** 开户银行 */
	public String bankName;

	public String getCardId() {
		return cardId;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getBankName() {
		return bankName;
	}
}
