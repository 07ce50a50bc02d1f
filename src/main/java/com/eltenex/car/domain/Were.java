/*
 * Holds one package-private name string with a getter and setter.
 */
package com.eltenex.car.domain;

public class Were {

	String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
