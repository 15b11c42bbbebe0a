/*
 * Holds the profile data shown on a user card: identity, reputation, tags, website, balance and
 * referral rewards. Flags are strings compared with codes such as "0". label packs several tags
 * into one string separated by *, e.g. "a*b" holds two tags.
 */
package com.obdania.moblie.bean;

/**
 * 绅士名片：用户的资料
 */
public class GentlemanCardBean {

	/**
	 * customerId, telephone and several other fields have no getters and are read directly.
	 */
	public int customerId;
	public String customerName;
	public String telephone;
	public String headPic;
	/** 0：男 1：女 */
	public String sex;
	/** 实名认证 0：已认证 1：未认证 */
	public String isCheck;
	/** 绅士度 */
	public String gentleManDegree;
	/** 成功交易次数 */
	public int orderSuccessCount;
	/** 头衔 */
	public String verifyName;
	/** 动态 */
	public String dynamicState;
	/** 标签，多个用*分隔 */
	public String label;
	/** 微站 */
	public String myWebsite;
	/** 可用余额 */
	public double moneyUsable;

	/** 我的推荐码 */
	public String inviteCode;
	/** 商户奖励 */
	public String rebateMerchant;
	/** 徒弟奖励：一级徒弟的奖励rebateA与二级徒弟的奖励rebateB之和 */
	public String rebateC;
	public String rebateA;
	public String rebateB;

	public String getCustomerName() {
		return customerName;
	}

	public String getHeadPic() {
		return headPic;
	}

	public String getSex() {
		return sex;
	}

	public String getIsCheck() {
		return isCheck;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public String getRebateMerchant() {
		return rebateMerchant;
	}

	public String getRebateC() {
		return rebateC;
	}

	public String getRebateA() {
		return rebateA;
	}

	public String getRebateB() {
		return rebateB;
	}
}
