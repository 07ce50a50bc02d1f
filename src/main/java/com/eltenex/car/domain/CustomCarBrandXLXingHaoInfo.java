/*
 * Serializable holder for a brand, xiLie and xingHao choice, each stored as an id and a name
 * string and set and read through plain accessors with no checks.
 */
package com.eltenex.car.domain;

import java.io.Serializable;

public class CustomCarBrandXLXingHaoInfo implements Serializable {

	/**
	 * Serialization compares this id, so changing it makes instances serialized earlier
	 * unreadable.
	 */
	private static final long serialVersionUID = 2536513415567887131L;

	/**
	 * Each id pairs with the name field that follows it, and setting one does not update the
	 * other.
	 */
	private String brandId;

	private String brandName;

	private String xiLieId;

	private String xiLieName;

	private String xingHaoId;

	private String xingHaoName;

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getXiLieId() {
		return xiLieId;
	}

	public void setXiLieId(String xiLieId) {
		this.xiLieId = xiLieId;
	}

	public String getXiLieName() {
		return xiLieName;
	}

	public void setXiLieName(String xiLieName) {
		this.xiLieName = xiLieName;
	}

	public String getXingHaoId() {
		return xingHaoId;
	}

	public void setXingHaoId(String xingHaoId) {
		this.xingHaoId = xingHaoId;
	}

	public String getXingHaoName() {
		return xingHaoName;
	}

	public void setXingHaoName(String xingHaoName) {
		this.xingHaoName = xingHaoName;
	}

}
