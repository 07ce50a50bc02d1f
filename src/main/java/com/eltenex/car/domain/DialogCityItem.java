/*
 * Plain string holder for one region entry with a name, a pcode and a desc; it is not
 * Serializable.
 */
package com.eltenex.car.domain;

/**
 * 省市县数据项
 */
public class DialogCityItem {

	private String name;

	private String pcode;

	private String desc;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
