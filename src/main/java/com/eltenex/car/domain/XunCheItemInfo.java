/*
 * Holds the summary fields of one car-search entry as strings: a subset of the detail bean's
 * fields plus Onlyno, used for list display. Each field has a plain getter and setter that store
 * values unchanged, null included. No toString is overridden, so logging an instance prints only
 * the class name and hash code.
 */
package com.eltenex.car.domain;

import java.io.Serializable;

/**
 * 寻车条目信息实体bean
 */
public class XunCheItemInfo implements Serializable {
	// 进入时间
	String addtime;
	// 地点
	String address;
	// "cltitle":"马自达(进口)"
	String cltitle;
	// "id":"2268",
	String id;
	// 编号
	String no;
	String nsname;

	/**
	 * Capitalised, unlike every other field here; its accessor pair is getOnlyno and setOnlyno.
	 */
	String Onlyno;

	// 联系人
	String peopleName;
	// "provincecity":"北京",
	String provincecity;
	// "ptitile":"汽车",
	String ptitile;
	// 车辆类型
	String typename;
	// "wsname":"国产",
	String wsname;
	// "xtitle":"大众"
	String xtitle;

	// "uid":"561",
	String uid;

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getOnlyno() {
		return Onlyno;
	}

	/**
	 * Assigns without this, because Java names are case-sensitive and the parameter onlyno does
	 * not shadow the field Onlyno.
	 */
	public void setOnlyno(String onlyno) {
		Onlyno = onlyno;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPtitile() {
		return ptitile;
	}

	public void setPtitile(String ptitile) {
		this.ptitile = ptitile;
	}

	public String getXtitle() {
		return xtitle;
	}

	public void setXtitle(String xtitle) {
		this.xtitle = xtitle;
	}

	public String getCltitle() {
		return cltitle;
	}

	public void setCltitle(String cltitle) {
		this.cltitle = cltitle;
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

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getPeopleName() {
		return peopleName;
	}

	public void setPeopleName(String peopleName) {
		this.peopleName = peopleName;
	}

	public String getProvincecity() {
		return provincecity;
	}

	public void setProvincecity(String provincecity) {
		this.provincecity = provincecity;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
