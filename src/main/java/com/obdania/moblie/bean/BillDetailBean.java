package com.obdania.moblie.bean;

/**
 * 账单：提现记录、充值记录或收支明细的一条
 */
public class BillDetailBean {

	/** 提现金额 */
	public String withdrawMoney;
	/** 提现申请时间 */
	public String applyTime;
	/** 提现状态 0:待处理 1：处理中 2：成功 3：失败 */
	public String status;
	/** 充值金额 */
	public String changeMoney;
	/** 充值时间 */
	public String changeTime;
	/** 充值类型 1：支付宝 2：微信 3：银联 4：系统赠送 */
	public String resource;
	/** 明细金额 */
	public String payMoney;
	/** 明细时间 */
	public String createdTime;
	/** 明细说明 */
	public String remark;
	/** 0：支出 1：收入 */
	public String payType;
}
