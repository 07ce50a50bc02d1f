/*
 * Serializable login record holding name, phone, password, user id, register type, work unit and a
 * finishLogin flag, all set through setters that check nothing.
 */
package com.eltenex.car.domain;

import java.io.Serializable;

/**
 * 登录用户信息，保存在私有文件 userInfo 中
 */
public class UserInfo implements Serializable {

	/**
	 * Kept at 1 so files written before a field was added still deserialize, with the new field
	 * null or false; a changed value makes BaseActivity.readObject return null.
	 */
	private static final long serialVersionUID = 1L;

	private String username;

	private String userphone;

	private String password;

	private String userId;

	private String registerType;

	private String workUnit;

	/**
	 * False for a new instance until set.
	 */
	private boolean finishLogin;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserphone() {
		return userphone;
	}

	public void setUserphone(String userphone) {
		this.userphone = userphone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRegisterType() {
		return registerType;
	}

	public void setRegisterType(String registerType) {
		this.registerType = registerType;
	}

	public String getWorkUnit() {
		return workUnit;
	}

	public void setWorkUnit(String workUnit) {
		this.workUnit = workUnit;
	}

	public boolean isFinishLogin() {
		return finishLogin;
	}

	public void setFinishLogin(boolean finishLogin) {
		this.finishLogin = finishLogin;
	}
}
