/*
 * Adds dealer contact and display strings to SearchDetailCar: img, guanzu, telephone, wsname,
 * nsname and lunGuName, each behind a plain accessor pair.
 */
package com.eltenex.car.domain;

/**
 * 搜索的汽车的详细信息
 */
public class DetailInfoCar extends SearchDetailCar {

	private static final long serialVersionUID = 8425431094712635951L;

	/**
	 * The overridden accessors below use this field, not the private dealerid declared in
	 * SearchDetailCar, so the two hold separate values.
	 */
	private String dealerid;

	private String img;

	/**
	 * A string like the other fields here; a caller that needs a count parses it itself.
	 */
	private String guanzu;

	private String telephone;

	private String wsname;
	
	private String nsname;
	
	private String lunGuName;

	@Override
	public String getDealerid() {
		return dealerid;
	}

	@Override
	public void setDealerid(String dealerid) {
		this.dealerid = dealerid;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getGuanzu() {
		return guanzu;
	}

	public void setGuanzu(String guanzu) {
		this.guanzu = guanzu;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getWsname() {
		return wsname;
	}

	public void setWsname(String wsname) {
		this.wsname = wsname;
	}

	public String getNsname() {
		return nsname;
	}

	public void setNsname(String nsname) {
		this.nsname = nsname;
	}

	public String getLunGuName() {
		return lunGuName;
	}

	public void setLunGuName(String lunGuName) {
		this.lunGuName = lunGuName;
	}
}
