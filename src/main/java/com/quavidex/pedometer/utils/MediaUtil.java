package com.quavidex.pedometer.utils;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaUtil {

	public static final int MEDIA_TYPE_IMAGE = 1;

	/**
	 * A file: Uri for a new PNG image named by the time, in Pictures/Pedometer, which is made if missing.
	 * Null for any type but MEDIA_TYPE_IMAGE.
	 */
	public static Uri getOutputMediaFileUri(int type) {
		if (type != MEDIA_TYPE_IMAGE) {
			return null;
		}
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pedometer");
		dir.mkdirs();
		String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
		return Uri.fromFile(new File(dir, "IMG_" + stamp + ".png"));
	}
}
