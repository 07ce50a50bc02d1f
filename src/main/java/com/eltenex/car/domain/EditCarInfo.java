/*
 * Serializable holder, on top of Car, for a car record being edited. It adds id and name pairs for
 * pinpai, xilie, ws, ns and lg, plus strings such as press, vin, img, dealerid and ishead. Every
 * accessor reads or writes its field directly without checks. toString prints all 21 fields
 * declared here in declaration order.
 */
package com.eltenex.car.domain;

import java.io.Serializable;

/**
 * edit car info
 */
public class EditCarInfo extends Car implements Serializable {

	/**
	 * Serialization compares this id, so changing it makes instances serialized earlier
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Each id field pairs with the name field that follows it, and setting one does not change the
	 * other, so callers keep them in step.
	 */
	private String pinpaiid;

	private String pinpainame;

	private String xilieid;

	private String xiliename;

	private String wsid;

	private String wsname;

	private String nsid;

	private String nsname;

	private String lgid;

	private String lgname;

	private String press;

	private String xhorqh;

	/**
	 * Stored as plain text with no date parsing; the same holds for adddate.
	 */
	private String qhtime;

	private String adddate;

	private String companyname;

	private String ddid;

	private String xppz;

	private String vin;

	private String img;

	/**
	 * Declared here with its own getter and setter.
	 */
	private String dealerid;

	/**
	 * Held as a string, not a boolean; its getter keeps the boolean-style name isIshead but
	 * returns this string.
	 */
	private String ishead;

	/**
	 * Fields inherited from Car do not appear in the output, because super.toString is not called.
	 */
	@Override
	public String toString() {
		return "EditCarInfo [pinpaiid=" + pinpaiid + ", pinpainame="
				+ pinpainame + ", xilieid=" + xilieid + ", xiliename="
				+ xiliename + ", wsid=" + wsid + ", wsname=" + wsname + ", nsid="
				+ nsid + ", nsname=" + nsname + ", lgid=" + lgid + ", lgname="
				+ lgname + ", press=" + press + ", xhorqh=" + xhorqh
				+ ", qhtime=" + qhtime + ", adddate=" + adddate
				+ ", companyname=" + companyname + ", ddid=" + ddid + ", xppz="
				+ xppz + ", vin=" + vin + ", img=" + img + ", dealerid="
				+ dealerid + ",ishead=" + ishead + "]";
	}

	public String getPinpaiid() {
		return pinpaiid;
	}

	public void setPinpaiid(String pinpaiid) {
		this.pinpaiid = pinpaiid;
	}

	public String getPinpainame() {
		return pinpainame;
	}

	public void setPinpainame(String pinpainame) {
		this.pinpainame = pinpainame;
	}

	public String getXilieid() {
		return xilieid;
	}

	public void setXilieid(String xilieid) {
		this.xilieid = xilieid;
	}

	public String getXiliename() {
		return xiliename;
	}

	public void setXiliename(String xiliename) {
		this.xiliename = xiliename;
	}

	public String getWsid() {
		return wsid;
	}

	public void setWsid(String wsid) {
		this.wsid = wsid;
	}

	public String getWsname() {
		return wsname;
	}

	public void setWsname(String wsname) {
		this.wsname = wsname;
	}

	public String getNsid() {
		return nsid;
	}

	public void setNsid(String nsid) {
		this.nsid = nsid;
	}

	public String getNsname() {
		return nsname;
	}

	public void setNsname(String nsname) {
		this.nsname = nsname;
	}

	public String getLgid() {
		return lgid;
	}

	public void setLgid(String lgid) {
		this.lgid = lgid;
	}

	public String getLgname() {
		return lgname;
	}

	public void setLgname(String lgname) {
		this.lgname = lgname;
	}

	public String getPress() {
		return press;
	}

	public void setPress(String press) {
		this.press = press;
	}

	public String getXhorqh() {
		return xhorqh;
	}

	public void setXhorqh(String xhorqh) {
		this.xhorqh = xhorqh;
	}

	public String getQhtime() {
		return qhtime;
	}

	public void setQhtime(String qhtime) {
		this.qhtime = qhtime;
	}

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

	public String getDdid() {
		return ddid;
	}

	public void setDdid(String ddid) {
		this.ddid = ddid;
	}

	public String getXppz() {
		return xppz;
	}

	public void setXppz(String xppz) {
		this.xppz = xppz;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getDealerid() {
		return dealerid;
	}

	public void setDealerid(String dealerid) {
		this.dealerid = dealerid;
	}

	/**
	 * Returns the raw string, or null when it was never set, so callers compare its text
	 * themselves.
	 */
	public String isIshead() {
		return ishead;
	}

	public void setIshead(String ishead) {
		this.ishead = ishead;
	}
}
