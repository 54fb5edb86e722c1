package com.quavidex.pedometer.utils;

public class StringUtil {

	/** @return true for null or "" */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
