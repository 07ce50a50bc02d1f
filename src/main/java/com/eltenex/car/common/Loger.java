/*
 * Logs under one fixed tag: info level for messages, error level with the stack trace when an
 * exception is passed.
 */
package com.eltenex.car.common;

import android.util.Log;

/**
 * 带标签的日志输出
 */
public class Loger {

	private final String tag;

	public Loger(String tag) {
		this.tag = tag;
	}

	public void output(String msg) {
		Log.i(tag, msg);
	}

	public void output(String msg, Exception e) {
		Log.e(tag, msg, e);
	}
}
