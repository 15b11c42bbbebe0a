/*
 * Extends CommonBean so one class can serve both as a list item and as the add-label response.
 * Setters let items be filled field by field, and select is a string flag.
 */
package com.obdania.moblie.bean;

/**
 * 标签：标签列表的一项，或添加标签的结果（code、msg见CommonBean）
 */
public class LabelBean extends CommonBean {

	public int labelId;
	public String labelName;
	public String labelType;
	/** 是否选中 */
	public String select;

	public void setLabelId(int labelId) {
		this.labelId = labelId;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public void setLabelType(String labelType) {
		this.labelType = labelType;
	}

	public void setSelect(String select) {
		this.select = select;
	}
}
