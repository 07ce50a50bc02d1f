package com.eltenex.car.domain;

/**
 * 我发布的车源
 */
public class MyPublishCarInfo extends Car {

	private static final long serialVersionUID = 1L;

	private String adddate;

	private String companyname;

	private String gangkouname;

	private String qhtime;

	private String pinpainame;

	private String press;

	private String vin;

	private String userId;

	private String xiliename;

	private String dealerid;

	private String xppz;

	public String getAdddate() {
		return adddate;
	}

	public void setAdddate(String adddate) {
		this.adddate = adddate;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getGangkouname() {
		return gangkouname;
	}

	public void setGangkouname(String gangkouname) {
		this.gangkouname = gangkouname;
	}

	public String getQhtime() {
		return qhtime;
	}

	public void setGhtime(String qhtime) {
		this.qhtime = qhtime;
	}

	public String getPinpainame() {
		return pinpainame;
	}

	public void setPinpainame(String pinpainame) {
		this.pinpainame = pinpainame;
	}

	public String getPress() {
		return press;
	}

	public void setPress(String press) {
		this.press = press;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getXiliename() {
		return xiliename;
	}

	public void setXiliename(String xiliename) {
		this.xiliename = xiliename;
	}

	public String getDealerid() {
		return dealerid;
	}

	public void setDealerid(String dealerid) {
		this.dealerid = dealerid;
	}

	public String getXppz() {
		return xppz;
	}

	public void setXppz(String xppz) {
		this.xppz = xppz;
	}
}
