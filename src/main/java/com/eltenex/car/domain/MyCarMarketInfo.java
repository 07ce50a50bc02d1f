/*
 * Holds the user id and paging values for a my-listings query; nowPage and pageSize are 0 until
 * set, and nothing here checks their range.
 */
package com.eltenex.car.domain;

/**
 * 我的车源查询条件
 */
public class MyCarMarketInfo {

	private String userId;

	private int nowPage;

	private int pageSize;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getNowPage() {
		return nowPage;
	}

	public void setNowPage(int nowPage) {
		this.nowPage = nowPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
