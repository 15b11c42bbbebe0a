/*
 * Serializable order record. It holds the msg, datas and code fields in the same object as the
 * order details: customer and bid-winner data, service type and level, addresses, times and trade
 * amount. Most values are Strings with no parsing or checks. askTypeId, askLevelId and customerId
 * are ints, tradeMoney is a double, and every field has a public getter and setter pair.
 */
package com.obdania.moblie.bean;

import java.io.Serializable;

/**
 * 订单模型
 *
 */
public class CommonOrderBean implements Serializable {
	
	/**
	 * Fixed version id; changing it makes earlier serialized orders unreadable.
	 */
	private static final long serialVersionUID = 2618655659287084615L;
	
	/**
	 * msg and code are kept as Strings together with datas; this class gives them no other
	 * meaning.
	 */
	public String msg;
	/**
	 * Kept as raw text; no nested parsing happens in this class.
	 */
	public String datas;
	public String code;
	
	/**客户头像**/
	public String headPic;	
	/**
	 * The only double field. It reads 0.0 when unset, the same as a real zero amount.
	 */
	public double tradeMoney;
	/**服务日期**/
	public String serviceDate;
	/***订单描述**/
	public String orderDesc;
	/**目的地**/
	public String endStreet;
	/**城市编码**/
	public String cityCode;
	/**竞价者手机号**/
	public String biddingTelephone;	
	/**客户下单时间**/
	public String orderTime;
	/**订单名称**/
	public String serviceName;
	/**订单类型**/
	public int askTypeId;
	/**订单大类**/
	public String serviceBigType;
	/**起始地**/
	public String startStreet;
	/**活动发起人ID**/
	public int customerId;
	/**活动主题**/
	public String activityTitle;
	/**竞价获胜者名字**/
	public String biddingCustomerName;
	/**竞价获胜者ID**/
	public String biddingCustomerId;
	/**服务时长**/
	public String serviceTimelength;
	/**难易度级别：如 易  中 难**/
	public int askLevelId;
	/**订单完成时间**/
	public String completeTime;
	/**订单ID**/
	public String orderId;
	/**服务地址**/
	public String serviceAddress;
	/**服务大类名称**/
	public String serviceBigTypeName;
	
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getDatas() {
		return datas;
	}
	public void setDatas(String datas) {
		this.datas = datas;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getHeadPic() {
		return headPic;
	}
	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}
	public double getTradeMoney() {
		return tradeMoney;
	}
	public void setTradeMoney(double tradeMoney) {
		this.tradeMoney = tradeMoney;
	}
	public String getServiceDate() {
		return serviceDate;
	}
	public void setServiceDate(String serviceDate) {
		this.serviceDate = serviceDate;
	}
	public String getOrderDesc() {
		return orderDesc;
	}
	public void setOrderDesc(String orderDesc) {
		this.orderDesc = orderDesc;
	}
	public String getEndStreet() {
		return endStreet;
	}
	public void setEndStreet(String endStreet) {
		this.endStreet = endStreet;
	}
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public String getBiddingTelephone() {
		return biddingTelephone;
	}
	public void setBiddingTelephone(String biddingTelephone) {
		this.biddingTelephone = biddingTelephone;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	public int getAskTypeId() {
		return askTypeId;
	}
	public void setAskTypeId(int askTypeId) {
		this.askTypeId = askTypeId;
	}
	public String getServiceBigType() {
		return serviceBigType;
	}
	public void setServiceBigType(String serviceBigType) {
		this.serviceBigType = serviceBigType;
	}
	public String getStartStreet() {
		return startStreet;
	}
	public void setStartStreet(String startStreet) {
		this.startStreet = startStreet;
	}
	public int getCustomerId() {
		return customerId;
	}
	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}
	public String getActivityTitle() {
		return activityTitle;
	}
	public void setActivityTitle(String activityTitle) {
		this.activityTitle = activityTitle;
	}
	public String getBiddingCustomerName() {
		return biddingCustomerName;
	}
	public void setBiddingCustomerName(String biddingCustomerName) {
		this.biddingCustomerName = biddingCustomerName;
	}
	public String getBiddingCustomerId() {
		return biddingCustomerId;
	}
	public void setBiddingCustomerId(String biddingCustomerId) {
		this.biddingCustomerId = biddingCustomerId;
	}
	public String getServiceTimelength() {
		return serviceTimelength;
	}
	public void setServiceTimelength(String serviceTimelength) {
		this.serviceTimelength = serviceTimelength;
	}
	public int getAskLevelId() {
		return askLevelId;
	}
	public void setAskLevelId(int askLevelId) {
		this.askLevelId = askLevelId;
	}
	public String getCompleteTime() {
		return completeTime;
	}
	public void setCompleteTime(String completeTime) {
		this.completeTime = completeTime;
	}
	
	/**
	 * orderId is also a String in the member and bid beans, so the same text can be carried
	 * between them unchanged.
	 */
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getServiceAddress() {
		return serviceAddress;
	}
	public void setServiceAddress(String serviceAddress) {
		this.serviceAddress = serviceAddress;
	}
	public String getServiceBigTypeName() {
		return serviceBigTypeName;
	}
	public void setServiceBigTypeName(String serviceBigTypeName) {
		this.serviceBigTypeName = serviceBigTypeName;
	}
	
}
