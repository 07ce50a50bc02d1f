/*
 * Serializable no/id/name holder for a search type whose toString yields the name, so list and
 * wheel widgets display it directly.
 */
package com.eltenex.car.domain;

import java.io.Serializable;

/**
 * 寻车类型
 */
public class LeiXingInfo implements Serializable {

	/**
	 * Kept fixed so serialized copies stay readable.
	 */
	private static final long serialVersionUID = 1L;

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
	/** 类型名称，列表选中后以它作为返回的名称 */
	@Override
	public String toString() {
		return name;
	}
}
