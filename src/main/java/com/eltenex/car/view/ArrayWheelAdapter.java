/*
 * Supplies wheel labels from an array, giving an empty string for an out-of-range index or a null
 * item and cutting long labels: with length 4, "Sedan" shows as "Seda".
 */
package com.eltenex.car.view;

/**
 * 数组数据的滚轮适配器
 */
public class ArrayWheelAdapter<T> {

	private final T[] items;
	private final int length;

	/** length 为显示的最长字数 */
	public ArrayWheelAdapter(T[] items, int length) {
		this.items = items;
		this.length = length;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItem(int index) {
		if (index < 0 || index >= items.length || items[index] == null) {
			return "";
		}
		String text = items[index].toString();
		return text.length() > length ? text.substring(0, length) : text;
	}
}
