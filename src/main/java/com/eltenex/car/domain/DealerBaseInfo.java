/*
 * Serializable bean of dealer profile strings, each with a plain getter and setter and no
 * validation. toString is there for logging.
 */
package com.eltenex.car.domain;

import java.io.Serializable;

/**
 * dealer base info
 */
public class DealerBaseInfo implements Serializable {

	/**
	 * Serialization checks this id, so changing it stops instances serialized earlier from being
	 * read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * no
	 */
	private String no;

	/**
	 * id
	 */
	private String id;

	/**
	 * company name
	 */
	private String compname;

	/**
	 * 联系人
	 */
	private String comppeople;

	/**
	 * 电话
	 */
	private String telephone;

	/**
	 * 港口
	 */
	private String port;

	/**
	 * 省市
	 */
	private String provincecity;

	/**
	 * address
	 */
	private String address;

	/**
	 * intro
	 */
	private String intro;

	/**
	 * image
	 */
	private String userimg;

	/**
	 * 工作单位
	 */
	private String workUnti;

	/**
	 * 注册的电话号码
	 */
	private String registerTelephone;

	/**
	 * 选择注册的是什么角色
	 */
	private String registerTypeRole;

	/**
	 * 此商家关注了几家
	 */
	private String guanzu;

	/**
	 * Every accessor reads or writes its field directly, so a field never set comes back as null
	 * and setters accept null.
	 */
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

	public String getCompname() {
		return compname;
	}

	public void setCompname(String compname) {
		this.compname = compname;
	}

	public String getComppeople() {
		return comppeople;
	}

	public void setComppeople(String comppeople) {
		this.comppeople = comppeople;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getProvincecity() {
		return provincecity;
	}

	public void setProvincecity(String provincecity) {
		this.provincecity = provincecity;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getUserimg() {
		return userimg;
	}

	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}

	public String getWorkUnti() {
		return workUnti;
	}

	public void setWorkUnti(String workUnti) {
		this.workUnti = workUnti;
	}

	public String getRegisterTelephone() {
		return registerTelephone;
	}

	public void setRegisterTelephone(String registerTelephone) {
		this.registerTelephone = registerTelephone;
	}

	public String getRegisterTypeRole() {
		return registerTypeRole;
	}

	public void setRegisterTypeRole(String registerTypeRole) {
		this.registerTypeRole = registerTypeRole;
	}

	public String getGuanzu() {
		return guanzu;
	}

	public void setGuanzu(String guanzu) {
		this.guanzu = guanzu;
	}

	/**
	 * The output covers no through userimg, then guanzu; workUnti, registerTelephone and
	 * registerTypeRole do not appear in it.
	 */
	@Override
	public String toString() {
		return "DealerBaseInfo [no=" + no + ", id=" + id + ", compname="
				+ compname + ", comppeople=" + comppeople + ", telephone="
				+ telephone + ", port=" + port + ", provincecity="
				+ provincecity + ", address=" + address + ", intro=" + intro
				+ ", userimg=" + userimg + "guanzu=" + guanzu + "]";
	}
}
