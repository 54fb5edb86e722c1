package com.quavidex.pedometer.utils;

import android.graphics.Bitmap;

public class BitmapUtil {

	/** The image at the file path, or null when it cannot be read. */
	public static Bitmap getBitmap(String path) {
		return ImageUtils.getBitmapByPath(path);
	}
}
