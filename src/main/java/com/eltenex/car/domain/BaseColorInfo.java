/*
 * Serializable holder for a color or configuration option, keeping no, id, name, ddname and
 * ddshortname as strings the setters do not check.
 */
package com.eltenex.car.domain;

import java.io.Serializable;

/**
 * 颜色与配置项
 */
public class BaseColorInfo implements Serializable {

	/**
	 * A fixed version lets stored or passed copies still deserialize after fields are added; the
	 * added fields then read as null.
	 */
	private static final long serialVersionUID = 1L;

	private String no;

	private String id;

	private String ddname;

	private String ddshortname;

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

	public String getDdname() {
		return ddname;
	}

	public void setDdname(String ddname) {
		this.ddname = ddname;
	}

	public String getDdshortname() {
		return ddshortname;
	}

	public void setDdshortname(String ddshortname) {
		this.ddshortname = ddshortname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
