/*
 * Holds a brand's no, id and name strings; it is not Serializable, so it cannot go into
 * writeObject or a Serializable extra.
 */
package com.eltenex.car.domain;

/**
 * 寻车品牌
 */
public class AllBrankInfo {

	private String no;

	private String id;

	private String name;

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
