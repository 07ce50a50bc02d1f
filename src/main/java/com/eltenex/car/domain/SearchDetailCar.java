/*
 * Extends Car with detail strings for a search result, each behind plain accessors without checks.
 * Two accessor pairs do not match their fields letter for letter: setGhtime writes qhtime, and
 * getXhorgh and setXhorgh read and write xhorqh. toString prints only the fields declared here.
 */
package com.eltenex.car.domain;

/**
 * 搜索的汽车的详细信息
 */
public class SearchDetailCar extends Car {

	/**
	 * serialVersion
	 */
	private static final long serialVersionUID = 6828921971930859762L;

	/**
	 * Every field starts null and is returned as stored.
	 */
	private String classid;

	private String press;

	private String qhtime;

	private String companyname;

	private String adddate;

	private String xhorqh;

	private String xppz;

	private String summary;

	private String author;

	private String vin;

	/**
	 * Private to this class. DetailInfoCar overrides these accessors with its own field, so a
	 * value set on such an instance lands there instead.
	 */
	private String dealerid;

	/**
	 * There is a pinpainame but no matching id field here, unlike EditCarInfo.
	 */
	private String pinpainame;

	private String xiliename;

	private String gangkouname;

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getPress() {
		return press;
	}

	public void setPress(String press) {
		this.press = press;
	}

	public String getQhtime() {
		return qhtime;
	}

	/**
	 * The pair for getQhtime, even though the names differ by one letter; a lookup by the name
	 * setQhtime finds nothing.
	 */
	public void setGhtime(String qhtime) {
		this.qhtime = qhtime;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getAdddate() {
		return adddate;
	}

	public void setAdddate(String adddate) {
		this.adddate = adddate;
	}

	public String getXiliename() {
		return xiliename;
	}

	public void setXiliename(String xiliename) {
		this.xiliename = xiliename;
	}

	public String getGangkouname() {
		return gangkouname;
	}

	public void setGangkouname(String gangkouname) {
		this.gangkouname = gangkouname;
	}

	/**
	 * Reads xhorqh despite the g in the method name.
	 */
	public String getXhorgh() {
		return xhorqh;
	}

	public void setXhorgh(String xhorqh) {
		this.xhorqh = xhorqh;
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

	public String getPinpainame() {
		return pinpainame;
	}

	public void setPinpainame(String pinpainame) {
		this.pinpainame = pinpainame;
	}

	/**
	 * Values inherited from Car are not printed, because super.toString is not called.
	 */
	@Override
	public String toString() {
		return "SearchDetailCar [classid=" + classid + ", press=" + press
				+ ", qhtime=" + qhtime + ", vin=" + vin + ", xppz=" + xppz
				+ ", companyname=" + companyname + ", adddate=" + adddate
				+ ", xiliename=" + xiliename + ", gangkouname=" + gangkouname
				+ ", xhorqh=" + xhorqh + ", pinpainame=" + pinpainame
				+ ",summary=" + summary + ",author=" + author + "dealerid="
				+ dealerid + "]";
	}

}
