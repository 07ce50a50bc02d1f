/*
 * Serializable holder for a user-defined color, tying ddname and ddshortname to a brandId and
 * modelId, with an oper string whose values are not checked here.
 */
package com.eltenex.car.domain;

import java.io.Serializable;

/**
 * 自定义颜色
 */
public class CustomeColorInfo implements Serializable {

	/**
	 * A fixed version keeps serialized copies readable after fields are added; added fields come
	 * back null.
	 */
	private static final long serialVersionUID = 1L;

	private String brandId;

	private String modelId;

	private String ddname;

	private String ddshortname;

	private String oper;

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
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

	public String getOper() {
		return oper;
	}

	public void setOper(String oper) {
		this.oper = oper;
	}
}
