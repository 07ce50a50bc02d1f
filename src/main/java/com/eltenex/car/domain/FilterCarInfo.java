/*
 * Serializable set of public filter strings, classId, color, type and port, read and written
 * directly with no accessors, plus toString for logging.
 */
package com.eltenex.car.domain;

import java.io.Serializable;

public class FilterCarInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String classId;

	/**
	 * 颜色
	 */
	public String color;

	/**
	 * 车源类型
	 */
	public String type;

	public String port;

	@Override
	public String toString() {
		return "FilterCarInfo [classId=" + classId + ",color=" + color
				+ ", type=" + type + ", port=" + port + "]";
	}
}
