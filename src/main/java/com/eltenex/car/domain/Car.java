/*
 * Serializable record whose sortLetters field drives list ordering through PinyinComparator; the
 * other fields are plain strings.
 */
package com.eltenex.car.domain;

import java.io.Serializable;

/**
 * 车型、品牌、系列、颜色与配置的通用信息
 */
public class Car implements Serializable {

	/**
	 * Kept fixed so serialized copies stay readable after fields are added.
	 */
	private static final long serialVersionUID = 1L;

	private String id;

	private String no;

	private String name;

	private String imgUrl;

	/**
	 * Grouping key read by PinyinComparator: "#" sorts after every other value, and it must be
	 * non-null before a list is sorted.
	 */
	private String sortLetters;

	private String coll;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getColl() {
		return coll;
	}

	public void setColl(String coll) {
		this.coll = coll;
	}
}
