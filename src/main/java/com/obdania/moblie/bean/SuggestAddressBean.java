package com.obdania.moblie.bean;

/**
 * 地点输入提示：地点名称和所在城市、区县
 */
public class SuggestAddressBean {

	public String name;
	public String city;
	public String district;

	public String getName() {
		return name;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
