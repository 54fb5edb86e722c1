package com.quavidex.pedometer.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

	private static final int MAX_SIDE = 480;
	private static final int MAX_DECODED_SIDE = 2048;

	/** The image file, decoded at a power-of-two fraction of its size so no side exceeds 2048; null if unreadable. */
	public static Bitmap getBitmapByPath(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int side = Math.max(opts.outWidth, opts.outHeight);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		while (side / opts.inSampleSize > MAX_DECODED_SIDE) {
			opts.inSampleSize *= 2;
		}
		return BitmapFactory.decodeFile(path, opts);
	}

	/** A copy scaled down so that no side exceeds 480 pixels, or the bitmap itself if it is that small. */
	public static Bitmap comp(Bitmap image) {
		int side = Math.max(image.getWidth(), image.getHeight());
		if (side <= MAX_SIDE) {
			return image;
		}
		float scale = (float) MAX_SIDE / side;
		return Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * scale),
				Math.round(image.getHeight() * scale), true);
	}
}
