/*
 * Reports whether external storage is currently mounted with read and write access.
 */
package com.quavidex.pedometer.utils;

import android.os.Environment;

public class Tools {

	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
}
