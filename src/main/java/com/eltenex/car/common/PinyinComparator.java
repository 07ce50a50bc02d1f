/*
 * Orders cars by sortLetters, putting "#" after every other value and comparing the rest as
 * strings, so B, #, A sorts to A, B, #.
 */
package com.eltenex.car.common;

import com.eltenex.car.domain.Car;

import java.util.Comparator;

/**
 * 按拼音首字母排序，"#" 排在最后
 */
public class PinyinComparator implements Comparator<Car> {

	@Override
	public int compare(Car o1, Car o2) {
		if ("#".equals(o1.getSortLetters()) && !"#".equals(o2.getSortLetters())) {
			return 1;
		} else if (!"#".equals(o1.getSortLetters()) && "#".equals(o2.getSortLetters())) {
			return -1;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
