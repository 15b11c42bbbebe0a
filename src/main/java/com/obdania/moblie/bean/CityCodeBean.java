/*
 * Wraps the city code list in datas. Each entry holds a city with its code, level and parent code
 * and name.
 */
package com.obdania.moblie.bean;

import java.util.List;

/**
 * 全国城市编码列表
 */
public class CityCodeBean {

	public List<CitysBean> datas;

	public static class CitysBean {
		public String cityName;
		public int cityCode;
		public int pCode;
		public String pName;
		public String fullname;
		public int pLevel;
	}
}
