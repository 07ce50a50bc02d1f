/*
 * Serializable bean for one xunChe record, with a plain getter and setter per string field and no
 * field checked or derived. No serialVersionUID is declared, so the runtime computes one from the
 * class shape. Adding or removing members changes that id and makes instances serialized earlier
 * unreadable.
 */
package com.eltenex.car.domain;

import java.io.Serializable;

/**
 * 我的寻车实体类
 */
public class MyXunCheInfo implements Serializable {

	/**
	 * Fields are package-private, so other classes in com.eltenex.car.domain can read them
	 * directly without the getters.
	 */
	String no;

	/**
	 * id
	 */
	String id;

	/**
	 * 港口
	 */
	String ptitile;

	/**
	 * 吨位
	 */
	String xtitle;

	/**
	 * 车型
	 */
	String cltitle;

	/**
	 * 车身颜色
	 */
	String wsname;

	/**
	 * 内配颜色
	 */
	String nsname;

	/**
	 * 日期
	 */
	String addtime;

	/**
	 * 省市
	 */
	String provincecity;

	/**
	 * 老板
	 */
	String peopleName;

	/**
	 * 将要显示的车的类型
	 */
	String typename;

	/**
	 * 用户的id
	 */
	String uid;

	/**
	 * 详细地址
	 */
	String address;

	/**
	 * 询车编号
	 */
	String Onlyno;

	/**
	 * Unset fields come back as null, and setters accept null.
	 */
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
	 * The parameter is lowercase while the field is the capitalised Onlyno, so the assignment
	 * needs no this prefix.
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
