/*
 * Holds the full detail of one listing as plain strings, ready to be filled from parsed service
 * data and passed on as a Serializable object. Every field is package-private and has a matching
 * getter and setter. No setter checks or converts its argument, so null and empty values are
 * stored exactly as given. Numeric-looking values such as nsId "57.00" stay text, and callers must
 * parse them themselves. No serialVersionUID is declared, so the JVM derives one from the class's
 * structure, and adding or renaming a field changes it for previously serialized instances.
 */
package com.eltenex.car.domain;

import java.io.Serializable;

/**
 * 信息详情实体bean
 */
public class XiangqingInfo implements Serializable {
	// 进入时间
	String addtime;
	// 地点
	String address;
	// 品牌ID
	String brandId;
	// "carTypeId":"2",
	String carTypeId;
	// "cltitle":"马自达(进口)"
	String cltitle;
	// "effectiveTime":"1天有效",
	String effectiveTime;
	// "id":"2268",
	String id;
	// 需求编号
	String no;
	// "nsJCName":"紫色",
	String nsJCName;
	// "nsId":"57.00",
	String nsId;
	// "nsname":"紫色",
	String nsname;
	// 联系人
	String peopleName;
	// 联系电话
	String peoplePhone;
	// "provincecity":"北京",
	String provincecity;
	// "ptitile":"汽车",
	String ptitile;
	/**
	 * Free text with no declared format; like every field here it stays null until its setter is
	 * called.
	 */
	String remark;
	// 系列ID
	String seriesId;
	// 车辆类型
	String typename;
	// "uid":"561",
	String uid;
	// 用户ID
	String userId;
	// "wsJCName":"国产",
	String wsJCName;
	// "wsId":"55.00",
	String wsId;
	// "wsname":"国产",
	String wsname;
	/**
	 * Kept apart from seriesId. Each has its own getter, setter and toString entry, and nothing
	 * here copies one into the other, so a caller that reads both must set both.
	 */
	String xiLieId;
	// "xtitle":"大众"
	String xtitle;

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

	public String getEffectiveTime() {
		return effectiveTime;
	}

	public void setEffectiveTime(String effectiveTime) {
		this.effectiveTime = effectiveTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getXiLieId() {
		return xiLieId;
	}

	public void setXiLieId(String xiLieId) {
		this.xiLieId = xiLieId;
	}

	public String getSeriesId() {
		return seriesId;
	}

	public void setSeriesId(String seriesId) {
		this.seriesId = seriesId;
	}

	public String getWsId() {
		return wsId;
	}

	public void setWsId(String wsId) {
		this.wsId = wsId;
	}

	public String getNsId() {
		return nsId;
	}

	public void setNsId(String nsId) {
		this.nsId = nsId;
	}

	/**
	 * Independent of uid; the class never links or derives one from the other.
	 */
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPeoplePhone() {
		return peoplePhone;
	}

	public void setPeoplePhone(String peoplePhone) {
		this.peoplePhone = peoplePhone;
	}

	public String getWsJCName() {
		return wsJCName;
	}

	public void setWsJCName(String wsJCName) {
		this.wsJCName = wsJCName;
	}

	public String getNsJCName() {
		return nsJCName;
	}

	public void setNsJCName(String nsJCName) {
		this.nsJCName = nsJCName;
	}

	public String getCarTypeId() {
		return carTypeId;
	}

	public void setCarTypeId(String carTypeId) {
		this.carTypeId = carTypeId;
	}

	/**
	 * Built by string concatenation, so a null field prints as the word null rather than throwing.
	 * It lists all twenty-five fields, and a new field shows up in logs only if it is added here
	 * by hand.
	 */
	@Override
	public String toString() {
		return "XiangqingInfo [no=" + no + ", id=" + id + ", ptitile="
				+ ptitile + ", xtitle=" + xtitle + ", cltitle=" + cltitle
				+ ", wsname=" + wsname + ", nsname=" + nsname + ", addtime="
				+ addtime + ", peopleName=" + peopleName + ", provincecity="
				+ provincecity + ", typename=" + typename + ", uid=" + uid
				+ ", address=" + address + ", effectiveTime=" + effectiveTime
				+ ", remark=" + remark + ", brandId=" + brandId + ", xiLieId="
				+ xiLieId + ", seriesId=" + seriesId + ", wsId=" + wsId
				+ ", nsId=" + nsId + ", userId=" + userId + ", peoplePhone="
				+ peoplePhone + ", wsJCName=" + wsJCName + ", nsJCName="
				+ nsJCName + ", carTypeId=" + carTypeId + "]";
	}

}
