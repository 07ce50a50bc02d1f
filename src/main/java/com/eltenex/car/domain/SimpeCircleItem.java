/*
 * Pairs a title with a list of string maps for one list entry. The constructor routes both values
 * through the setters, and the list is kept as the same reference passed in, not copied.
 */
package com.eltenex.car.domain;

import java.util.List;
import java.util.Map;

/**
 * simple listview item
 */

public class SimpeCircleItem {

	private List<Map<String, String>> listData;

	private String title;

	public SimpeCircleItem(String title, List<Map<String, String>> listData) {
		// Going through the setters keeps construction and later updates on the same path.
		setTitle(title);
		setListData(listData);
	}

	public List<Map<String, String>> getListData() {
		return listData;
	}

	public String getTitle() {
		return title;
	}

	public void setListData(List<Map<String, String>> listData) {
		this.listData = listData;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
