package com.obdania.moblie.bean;

import java.util.ArrayList;

/**
 * 资质认证：证书图片pic和审核状态（0通过、1不通过、2待审核、3未申请）；datas为个人资质列表
 */
public class PersonageAptitudeBean extends CommonBean {

	private static final long serialVersionUID = 1L;

	public String status;
	/** 不通过的原因 */
	public String reason;
	public ArrayList<PersonageAptitudeBean> datas;

	public String getStatus() {
		return status;
	}

	public String getReason() {
		return reason;
	}
}
