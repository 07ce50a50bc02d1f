/*
 * Subclass of SearchDetailCar that adds just a userId string with its getter and setter.
 */
package com.eltenex.car.domain;

/**
 * 我发布的车源：检索车源的信息加上发布人
 */
public class MyPublishCarInfo extends SearchDetailCar {

	private static final long serialVersionUID = 1L;

	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
