/*
 * Returns a list's largest element by sorting an array copy of it and taking the last entry.
 */
package com.quavidex.pedometer.utils;

import java.util.ArrayList;
import java.util.Arrays;

public class MapUtil {

	/**
	 * 获取集合中最大的数
	 * @param arr 集合
	 * @return 最大值，集合为空时返回null
	 */
	public static Object getMaxValue(ArrayList arr) {
		if (arr == null || arr.isEmpty())
			return null;
		Object[] values = arr.toArray();
		// Elements must be mutually Comparable, or this sort throws ClassCastException.
		Arrays.sort(values);
		return values[values.length - 1];
	}

}
