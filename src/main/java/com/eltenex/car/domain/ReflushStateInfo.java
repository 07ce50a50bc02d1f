/*
 * Serializable wrapper around one boolean flag, which starts false until setReflush is called,
 * with toString for logging.
 */
package com.eltenex.car.domain;

import java.io.Serializable;

/**
 * reflush state
 */
public class ReflushStateInfo implements Serializable {

	/**
	 * Serialization checks this id.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 是否刷新
	 */
	private boolean isReflush;

	public boolean isReflush() {
		return isReflush;
	}

	public void setReflush(boolean isReflush) {
		this.isReflush = isReflush;
	}

	@Override
	public String toString() {
		return "ReflushStateInfo [isReflush=" + isReflush + "]";
	}
}
