/*
 * A shared response shape whose fields serve several requests: splash picture, version check,
 * messaging token, ad statistics and extra data. A bean only has values in the fields its response
 * carries. Subclasses add their own fields on top of code and msg.
 */
package com.obdania.moblie.bean;

import java.io.Serializable;

/**
 * 通用返回结果：code为"0000"时成功，msg为提示信息
 */
public class CommonBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String code;
	public String msg;
	/** 闪屏图片 */
	public String pic;
	public String version;
	/** 为"0"时使用新的引导页图片 */
	public String isNew;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getPic() {
		return pic;
	}

	public String getVersion() {
		return version;
	}

	/** 为"0"时有新版本 */
	public String isHasNew;
	/** 新版本的下载地址 */
	public String downloadPath;
	/** 融云消息令牌 */
	public String token;

	public String getIsHasNew() {
		return isHasNew;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public String getToken() {
		return token;
	}

	/** 广告参与人数和已花费金额 */
	public int counts;
	public double spend;
	/** 附带的数据，如商户入驻后的商家id */
	public String data;

	public String getData() {
		return data;
	}
}
