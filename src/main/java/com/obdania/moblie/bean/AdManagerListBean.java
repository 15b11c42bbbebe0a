/*
 * Describes one ad in the advertiser's management list: its status, schedule, range and spending
 * figures. Money fields are doubles, while status and type stay strings.
 */
package com.obdania.moblie.bean;

import java.io.Serializable;

/**
 * 广告管理列表中的一条广告：状态0审核中、1正常、2被拒绝、3已停止
 */
public class AdManagerListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public int adId;
	/** 广告内容 */
	public String content;
	/** 广告图片 */
	public String pic;
	/**
	 * One of the status codes listed in the class comment. It is a string, so compare it with
	 * string equality, e.g. "1".
	 */
	public String status;
	/** 广告类型：0滚动、1播放、2阅读 */
	public String adType;
	/** 发布时间 */
	public String createTime;
	/** 投放时段 */
	public String timeStart;
	public String timeEnd;
	/** 投放地址 */
	public String address;
	/** 投放距离（米），"0"为不限 */
	public String ranges;
	/** 每次奖励 */
	public double moneyEveryTime;
	/** 总金额 */
	public double moneyTotal;
	/** 已花费 */
	public double spend;
	/** 参与人数 */
	public int counts;
	/** 优惠券 */
	public String couponInfo;

	public String getContent() {
		return content;
	}

	public String getStatus() {
		return status;
	}

	public String getAdType() {
		return adType;
	}

	public String getTimeStart() {
		return timeStart;
	}

	public String getTimeEnd() {
		return timeEnd;
	}

	public double getSpend() {
		return spend;
	}

	public int getCounts() {
		return counts;
	}
}
