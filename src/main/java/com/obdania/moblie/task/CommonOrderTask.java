/*
 * Runs one of many simple server calls in the background, chosen by the code string given at
 * construction. doInBackground walks an if-else chain on commonNum. Each branch builds an action
 * path such as "/order?setCommonly" and a query of "&key=value" pairs from the positional params.
 * The path and query then go, with the stored Context, to postResult. analysis turns the reply
 * text into a CommonBean, or null when the text is empty. Each branch reads its own fixed params
 * indexes, so callers must pass values in exactly that order and count.
 */
package com.obdania.moblie.task;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.obdania.moblie.bean.CommonBean;
import com.obdania.moblie.utils.StringHelper;

/**
 * 
 *         功能：公共任务，包含某一些简单的网络请求，由 commonNum 选择具体接口
 */
public class CommonOrderTask extends BaseTask<CommonBean>
{
	/**
	 * Picks the branch in doInBackground. It is compared with the literal on the left of equals,
	 * so a null or unknown value matches no branch rather than throwing.
	 */
	String commonNum;
	/**
	 * Kept only to be handed to postResult when the request runs.
	 */
	private Context mContext;

	public CommonOrderTask(Context context, Callback<CommonBean> callback, String commonNum)
	{
		super(callback);
		this.commonNum = commonNum;
		mContext = context;
	}

	/**
	 * Both strings start empty, so a commonNum that matches no branch reaches postResult with an
	 * empty path and an empty query. Branches 0030, 0060, 0079 and 0086 set only the path, so
	 * params may be empty for them. Passwords, remarks, comments and addresses go through encode;
	 * ids, amounts, codes and coordinates are appended as given. Branches index params directly,
	 * so too few values throws ArrayIndexOutOfBoundsException before any request is made.
	 */
	@Override
	protected CommonBean doInBackground(String... params)
	{
		// 网络请求地址
		String strUrlString = "";
		// 网络请求参数
		String param = "";
		// -------------------------我的服务-------------------------------
		if ("0003".equals(commonNum))
		{// 常用
			// The path already carries the action after '?', so every query fragment starts with
			// '&'. For example, orderId "12" gives "/order?setCommonly" plus "&orderId=12".
			strUrlString = "/order?setCommonly";
			param = "&orderId=" + params[0];
		} else if ("0004".equals(commonNum))
		{// 取消常用
			strUrlString = "/order?cancelCommonly";
			param = "&orderId=" + params[0];
		} else if ("0005".equals(commonNum))
		{// 投诉
			strUrlString = "/order?complaint";
			// Needs four params: order id, complained customer id, complaint text (encoded) and
			// complaint type.
			param = "&orderId=" + params[0] + "&complaintCustomerId=" + params[1] + "&complaintContent=" + encode(params[2])
					+ "&complaintType=" + params[3];
		} else if ("0006".equals(commonNum))
		{// 拉黑
			strUrlString = "/order?pullBlack";
			param = "&orderId=" + params[0];
		} else if ("0007".equals(commonNum))
		{// 放弃抢单
			strUrlString = "/order?giveUp";
			// 0007 and 0010 send the same two fields, order id and selectType, to different
			// actions.
			param = "&orderId=" + params[0] + "&selectType=" + params[1];
		}
		// -----------------个人用户部分------------------
		else if ("0008".equals(commonNum))
		{// 添加到通讯录
			strUrlString = "/social?addBook";
			// Builds exactly the same request as branch 0044: friend customer id and telephone to
			// /social?addBook.
			param = "&friendCustomerId=" + params[0] + "&telephone=" + params[1];
		} else if ("0009".equals(commonNum))
		{// 选择投标
			strUrlString = "/order?selectBindding";
			// Needs six params; only the bidder name at params[4] passes through encode.
			param = "&orderId=" + params[0] + "&binddingMoney=" + params[1] + "&biddingCustomerId=" + params[2]
					+ "&biddingId=" + params[3] + "&biddingCustomerName=" + encode(params[4]) + "&biddingTelephone="
					+ params[5];
		} else if ("0010".equals(commonNum))
		{// 取消订单
			strUrlString = "/order?cancelOrder";
			param = "&orderId=" + params[0] + "&selectType=" + params[1];
		} else if ("0011".equals(commonNum))
		{// 订单去支付（在线支付）
			strUrlString = "/order?pay";
			// Needs four params; the pay password at params[3] is encoded, while the amount is
			// sent as given.
			param = "&orderId=" + params[0] + "&biddingCustomerId=" + params[1] + "&payMoney=" + params[2]
					+ "&payPassword=" + encode(params[3]);
		} 
		else if ("0082".equals(commonNum))
		{//线上付款
			strUrlString = "/order?commonlyPay";
			// Unlike 0011 there is no bidder id: three params, which are order id, amount and the
			// encoded pay password.
			param = "&orderId=" + params[0]+ "&payMoney="+ params[1]+ "&payPassword="+ encode(params[2]);
		} 
		else if ("0012".equals(commonNum))
		{// 删除订单
			strUrlString = "/order?deleteOrder";
			// Needs three params: order id, deleteType and the order's current status.
			param = "&orderId=" + params[0] + "&deleteType=" + params[1] + "&orderStatus=" + params[2];
		} else if ("0013".equals(commonNum))
		{// 获取手机验证码
			strUrlString = "/sms?sendRegSms";
			param = "&telePhone=" + params[0];
		}
		// -------------------订单发布--------------------------
		else if ("0014".equals(commonNum))
		{// 预约单发布
			// Branches 0014 to 0018 all post to /order?publish and share params[0] to params[7]
			// (city code, encoded remark, reward low and high, serviceBigType, order time,
			// longitude, latitude); the rest depend on the order kind. 0014 needs 15 params and
			// differs from 0016 only at params[13], which is serviceTimelength here and serviceNum
			// there.
			strUrlString = "/order?publish";
			param = "&cityCode=" + params[0] + "&remark=" + encode(params[1]) + "&rewardLow=" + params[2] + "&rewardUp="
					+ params[3] + "&serviceBigType=" + params[4] + "&orderTime=" + params[5] + "&longitude="
					+ params[6] + "&latitude=" + params[7] + "&serviceId=" + params[8] + "&serviceName=" + params[9]
					+ "&longitudeService=" + params[10] + "&latitudeService=" + params[11] + "&serviceAddress="
					+ encode(params[12]) + "&serviceTimelength=" + params[13] + "&cityName=" + params[14];
		} else if ("0015".equals(commonNum))
		{// 问答单的发布
			strUrlString = "/order?publish";
			// Question order, 15 params: level, type and result-type ids at params[8] to
			// params[10], a picture value at params[11] and the encoded question text at
			// params[12]. cityName is params[13] and serviceName params[14], the reverse of their
			// positions in 0014.
			param = "&cityCode=" + params[0] + "&remark=" + encode(params[1]) + "&rewardLow=" + params[2] + "&rewardUp="
					+ params[3] + "&serviceBigType=" + params[4] + "&orderTime=" + params[5] + "&longitude="
					+ params[6] + "&latitude=" + params[7] + "&askLevelId=" + params[8] + "&askTypeId=" + params[9]
					+ "&askResultType=" + params[10] + "&askPic=" + params[11] + "&askContent=" + encode(params[12])
					+ "&cityName=" + params[13] + "&serviceName=" + params[14];
		} else if ("0016".equals(commonNum))
		{// 按数量服务单的发布
			strUrlString = "/order?publish";
			// Count-based order, 15 params, with the service count at params[13].
			param = "&cityCode=" + params[0] + "&remark=" + encode(params[1]) + "&rewardLow=" + params[2] + "&rewardUp="
					+ params[3] + "&serviceBigType=" + params[4] + "&orderTime=" + params[5] + "&longitude="
					+ params[6] + "&latitude=" + params[7] + "&serviceId=" + params[8] + "&serviceName=" + params[9]
					+ "&longitudeService=" + params[10] + "&latitudeService=" + params[11] + "&serviceAddress="
					+ encode(params[12]) + "&serviceNum=" + params[13] + "&cityName=" + params[14];

		} else if ("0017".equals(commonNum))
		{// 路线单的发布
			strUrlString = "/order?publish";
			// Route order, 16 params: encoded start and end streets at params[8] and params[9],
			// the participant count at params[10], then start and end longitude/latitude pairs,
			// and cityName last at params[15].
			param = "&cityCode=" + params[0] + "&remark=" + encode(params[1]) + "&rewardLow=" + params[2] + "&rewardUp="
					+ params[3] + "&serviceBigType=" + params[4] + "&orderTime=" + params[5] + "&longitude="
					+ params[6] + "&latitude=" + params[7] + "&startStreet=" + encode(params[8]) + "&endStreet=" + encode(params[9])
					+ "&partakeNum=" + params[10] + "&longitudeStart=" + params[11] + "&latitudeStart=" + params[12]
					+ "&longitudeEnd=" + params[13] + "&latitudeEnd=" + params[14] + "&cityName=" + params[15];

		} else if ("0018".equals(commonNum))
		{// 活动单的发布
			strUrlString = "/order?publish";
			// Activity order, 18 params, the most of the publish branches. The description and
			// title at params[13] and params[14] are encoded, followed by expected head count,
			// isFree and cityName at params[17].
			param = "&cityCode=" + params[0] + "&remark=" + encode(params[1]) + "&rewardLow=" + params[2] + "&rewardUp="
					+ params[3] + "&serviceBigType=" + params[4] + "&orderTime=" + params[5] + "&longitude="
					+ params[6] + "&latitude=" + params[7] + "&serviceId=" + params[8] + "&serviceName=" + params[9]
					+ "&longitudeService=" + params[10] + "&latitudeService=" + params[11] + "&serviceAddress="
					+ encode(params[12]) + "&activityDesc=" + encode(params[13]) + "&activityTitle=" + encode(params[14]) + "&predictNumber="
					+ params[15] + "&isFree=" + params[16] + "&cityName=" + params[17];
		} 
		// -------------------------钱包--------------------------------------------
		else if ("0020".equals(commonNum))
		{// 提现
			strUrlString = "/finance?withdraw";
			param = "&withdrawMoney=" + params[0] + "&cardId=" + params[1] + "&payPassword=" + encode(params[2]);
		} else if ("0021".equals(commonNum))
		{// 绑定银行卡
			strUrlString = "/finance?bindingBankCard";
			param = "&cardNo=" + params[0] + "&cardUserName=" + encode(params[1]);
		} else if ("0065".equals(commonNum))
		{// 修改银行卡信息
			strUrlString = "/finance?updateBankCard";
			// Same fields as 0021, plus the card id at params[2] that selects which card to
			// change.
			param = "&cardNo=" + params[0] + "&cardUserName=" + encode(params[1]) + "&cardId=" + params[2];

		} else if ("0063".equals(commonNum))
		{// 修改绅士名片
			strUrlString = "/cus?updateMyCard";
			param = "&cardPic=" + params[0];
		}
		// ------------------------------------用户资料部分-------------------
		else if ("0035".equals(commonNum))
		{// 修改标签
			strUrlString = "/cus?updateMyLabel";
			param = "&label=" + encode(params[0]);
		} else if ("0030".equals(commonNum))
		{// 用户个人信息
			strUrlString = "/cus?myInfo";
		}
		// ----------------活动------------------------------------------------
		else if ("0036".equals(commonNum))
		{// 退出活动

			strUrlString = "/activity?quitActivity";
			param = "&orderId=" + params[0] + "&partyId=" + params[1] + "&status=" + params[2];
		} else if ("0037".equals(commonNum))
		{// 总结

			strUrlString = "/activity?addComment";
			param = "&orderId=" + params[0] + "&commentContent=" + encode(params[1]);
		} else if ("0038".equals(commonNum))
		{// 取消活动

			strUrlString = "/activity?cancel";
			param = "&orderId=" + params[0];
		} else if ("0039".equals(commonNum))
		{// 取消资格

			strUrlString = "/activity?cancelQualification";
			param = "&orderId=" + params[0] + "&partyId=" + params[1];
		} else if ("0041".equals(commonNum))
		{// 签到

			strUrlString = "/activity?sign";
			param = "&orderId=" + params[0] + "&partyId=" + params[1];
		} else if ("0042".equals(commonNum))
		{// 审核用户同意

			strUrlString = "/activity?verifyAgree";
			param = "&orderId=" + params[0] + "&partyId=" + params[1];
		} else if ("0043".equals(commonNum))
		{// 审核用户拒绝

			strUrlString = "/activity?verifyRefuse";
			param = "&orderId=" + params[0] + "&partyId=" + params[1];
		}
		// -----------------------社交圈：通讯录------------------------
		else if ("0044".equals(commonNum))
		{// 添加通讯录成员

			strUrlString = "/social?addBook";
			param = "&friendCustomerId=" + params[0] + "&telephone=" + params[1];
		} else if ("0045".equals(commonNum))
		{// 删除通讯录的成员
			strUrlString = "/social?deleteBookMembers";
			param = "&friendCustomerId=" + params[0];
		} else if ("0048".equals(commonNum))
		{// 删除圈子成员

			strUrlString = "/social?deleteTangMembers";
			param = "&socialId=" + params[0] + "&socialNumberId=" + params[1];
		}
		// --------------------------活动的参加：支付和个推------------------------
		else if ("0050".equals(commonNum))
		{// 参加活动的支付
			strUrlString = "/activity?pay";
			// Needs five params; only the pay password at params[2] is encoded.
			param = "&partyId=" + params[0] + "&payMoney=" + params[1] + "&payPassword=" + encode(params[2]) + "&customerId="
					+ params[3] + "&payType=" + params[4];
		} else if ("0051".equals(commonNum))
		{// 绑定个推设备号

			strUrlString = "/msg?bindGeXinCid";
			param = "&CID=" + params[0];
		}
		// ----------------------------消息接口---------------
		else if ("0052".equals(commonNum))
		{// 设置消息接收模式

			strUrlString = "/cus?setNoticeFlag";
			param = "&noticeFlag=" + params[0];
		}
		// ------------------------------投标和举报---
		else if ("0054".equals(commonNum))
		{// 投标

			strUrlString = "/order?bidding";
			// The device identifiers iMEI and iMSI from params[2] and params[3] are sent along
			// with the bid.
			param = "&orderId=" + params[0] + "&biddingMoney=" + params[1] + "&iMEI=" + params[2] + "&iMSI="
					+ params[3];
		} else if ("0055".equals(commonNum))
		{// 举报

			strUrlString = "/order?report";
			param = "&orderId=" + params[0] + "&reportType=" + params[1] + "&content=" + encode(params[2]) + "&reportCustomerId="
					+ params[3];
		}
		// ------------评论----------------
		else if ("0070".equals(commonNum))
		{// 订单评论
			strUrlString = "/order?orderComment";
			// Four params; the comment text at params[2] is encoded, while the level is sent as
			// given.
			param = "&orderId=" + params[0] + "&commentLevel=" + params[1] + "&comment=" + encode(params[2])
					+ "&biddingCustomerId=" + params[3];
		}
		// ------------线下参加活动--------
		else if ("0057".equals(commonNum))
		{// 直接参加活动（报名）

			strUrlString = "/activity?attend";
			param = "&orderId=" + params[0];
		} else if ("0060".equals(commonNum))
		{// 创建消息令牌

			strUrlString = "/msg?createMsgToken";
		}
		// -----------------机会库的请求-------------
		else if ("0056".equals(commonNum))
		{
			// 机会库的设置
			strUrlString = "/condition?set";
			// Needs 15 params: three encoded addresses at params[5] to params[7], their
			// longitude/latitude pairs in the same order at params[8] to params[13], then isNear
			// at params[14].
			param = "&serviceBigType=" + params[0] + "&serviceIds=" + params[1] + "&dictAskTypes=" + params[2]
					+ "&dictAskLevel=" + params[3] + "&ranges=" + params[4] + "&address1=" + encode(params[5]) + "&address2="
					+ encode(params[6]) + "&address3=" + encode(params[7]) + "&longitude1=" + params[8] + "&latitude1=" + params[9]
					+ "&longitude2=" + params[10] + "&latitude2=" + params[11] + "&longitude3=" + params[12]
					+ "&latitude3=" + params[13] + "&isNear=" + params[14];
		} else if ("0064".equals(commonNum))
		{
			// 通讯录好友审核
			strUrlString = "/social?bookVerify";
			param = "&status=" + params[0] + "&friendCustomerId=" + params[1];
		}
		else if("0069".equals(commonNum)){
					strUrlString="/cus?updateAccountInfo";
					param = "&headPic="+params[0];
		} 
		// 广告大V
		else if ("0072".equals(commonNum))
		{//添加广告
			strUrlString = "/ad?adAdd";
			// Ad creation needs 14 params. Content, address, pay password and merCouponId are
			// encoded; everything else, including times and money amounts, is appended as given.
			param = "&content=" + encode(params[0])+"&pic="+params[1]+"&address="+encode(params[2])+"&longitude="+params[3]+"&latitude="
					+params[4]+"&timeStart="+params[5]+"&timeEnd="+params[6]+"&ranges="+params[7]+"&moneyTotal="+params[8]+"&moneyEveryTime="+params[9]+
					"&payPassword="+encode(params[10])+"&merCouponId="+encode(params[11])+"&merId="+params[12]+"&giveMoney="+params[13];
		}
		else if ("0075".equals(commonNum))
		{//查看广告大V
			strUrlString = "/ad?readAd";
			param = "&adId=" + params[0]+"&channel="+params[1];
		}else if("0076".equals(commonNum)){
			strUrlString = "/ad?deleteAd";
			param = "&adId=" + params[0];
		}else if ("0077".equals(commonNum)){
			 //续费
			strUrlString = "/ad?renew";
			param = "&adId=" + params[0]+"&moneyRenew="+params[1]+"&payPassword="+encode(params[2]);
		}else if("0078".equals(commonNum)){//重置支付密码
			strUrlString = "/cus?resetPayPassword";
			// Two params: the SMS code and the new pay password, encoded.
			param = "&smsCode=" + params[0]+"&payPassword="+encode(params[1]);
		}else if("0079".equals(commonNum))//版本检测
			{
				strUrlString = "/sys?checkAppVersion";
		}else if("0081".equals(commonNum))//举报风采录
		{		
			strUrlString = "/gossip?report";
			param = "&gossipId=" + params[0]+"&reportType="+params[1];
		}else if("0083".equals(commonNum))//我的优惠券删除
		{		
			strUrlString = "/coupon?deleteCoupon";
			param = "&couponId=" + params[0];
		}else if("0084".equals(commonNum))//购买我的优惠券
		{		
			strUrlString = "/coupon?addCoupon";
			// Three params, in the order ad id, merchant coupon id, merchant id. 0100 takes the
			// merchant id first instead.
			param = "&adId=" + params[0]+"&merCouponId="+params[1]+"&merId="+params[2];
		}else if("0100".equals(commonNum))//领取优惠券
		{		
			strUrlString = "/coupon?receiveCoupon";
			param = "&merId=" + params[0]+"&merCouponId="+params[1];
		}else if("0086".equals(commonNum))//分享APP
			{
				strUrlString = "/cus?shareApp";
		}else if("0087".equals(commonNum))//使用邀请码
		{
			strUrlString = "/cus?useInviteCode";
			param = "&inviteCode="+params[0];
	}else if("0089".equals(commonNum))//商家评论
		{
			strUrlString = "/mer?merComment";
			param = "&merId="+ params[0]+ "&commentType="+params[1]+"&content="+encode(params[2]);
	}else if("0090".equals(commonNum))//给商家发红包
	{
		strUrlString = "/mer?redPacket";
		// Four params; only the pay password at params[3] is encoded.
		param = "&merId="+ params[0]+ "&redPacketCusId="+params[1]+"&redPacketMoney="+params[2]+"&payPassword="+encode(params[3]);
	}else if("0091".equals(commonNum))//二维码扫描
	{
		strUrlString = "/mer?addConsume";
		param = "&customerId="+ params[0]+ "&merId="+params[1];
	}
	else if("0094".equals(commonNum))//扫码支付
		{
			strUrlString = "/mer?pay";
			// Four params: merchant id, merchant customer id, amount, and the encoded pay
			// password.
			param = "&merId="+ params[0]+ "&merCustomerId="+params[1]+ "&payMoney="+params[2]+ "&payPassword="+encode(params[3]);
	}else if("0095".equals(commonNum))//商家优惠券删除
	{		
		strUrlString = "/coupon?deleteMerCoupon";
		param = "&merCouponId=" + params[0];
	}else if("0096".equals(commonNum))//发布商家优惠券
	{		
		strUrlString = "/coupon?addMerCoupon";
		param = "&merId=" + params[0]+"&couponInfo="+encode(params[1])+"&couponPic="+params[2];
	}else if("0097".equals(commonNum))//商户入驻
	{		
		strUrlString = "/mer?merApply";
		// Merchant application needs 13 params; name, keywords, description, street and address
		// are encoded. 0098 drops categoryId and adds merId at params[9], so params[4] to
		// params[9] map to different fields in the two branches, while params[10] to params[12]
		// match.
		param = "&merName=" + encode(params[0])+"&logo="+params[1]+"&keyWords="+encode(params[2])+"&descriptions="+encode(params[3])
									+"&categoryId="+params[4]+"&telephone="+params[5]+"&street="+encode(params[6])+"&address="+encode(params[7])
							+"&longitude="+params[8]+"&latitude="+params[9]+"&businessLicensePic="+params[10]+
					"&cityName="+params[11]+"&cityCode="+params[12];
	}else if("0098".equals(commonNum))//商户资料修改
	{		
		strUrlString = "/mer?merUpdate";
		param = "&merName=" + encode(params[0])+"&logo="+params[1]+"&keyWords="+encode(params[2])+"&descriptions="+encode(params[3])
									+"&telephone="+params[4]+"&street="+encode(params[5])
			+"&address="+encode(params[6])+"&longitude="+params[7]+"&latitude="+params[8]+"&merId="+params[9]+
																						"&businessLicensePic="+params[10]+
					"&cityName="+params[11]+"&cityCode="+params[12];
	}else if("0103".equals(commonNum)){
		//删除风采录
		strUrlString = "/gossip?delete";
		param = "&gossipId="+params[0];
	}else if("0101".equals(commonNum))//闪屏
	{
					strUrlString = "/market?startPagePic";
					param = "&version="+params[0];
	}else if("0104".equals(commonNum))//话费充值
	{
		strUrlString = "/mobileRecharge?recharge";
		param = "&rechargeId="+ params[0]+"&payPassword="+encode(params[1]);
	}else if("0105".equals(commonNum))//申请话费充值
	{
		strUrlString = "/mobileRecharge?rechargeApply";
		param = "&money="+ params[0]+"&telephone="+params[1];
	}else if("0106".equals(commonNum))//活动评论
	{
		strUrlString = "/activity?comment";
		param = "&activityId="+ params[0]+"&commentContent="+encode(params[1]);
	}
		// Every branch ends in this one call, with the stored Context, the path and the query
		// built above.
		return postResult(mContext, strUrlString, param);
	}

	/**
	 * Returns null for empty text; otherwise it returns whatever stringToGson yields, which
	 * replaces the CommonBean created just before. Nothing here catches an exception from
	 * stringToGson.
	 */
	@Override
	protected CommonBean analysis(String json){
		CommonBean bean = null;
		if (!StringHelper.isEmpty(json))
		{
			bean = new CommonBean();
			// The anonymous TypeToken subclass keeps the generic type at runtime, so Gson knows to
			// build a CommonBean.
			bean = stringToGson(json, new TypeToken<CommonBean>()
			{
			}.getType());
		}
		return bean;
	}
}
