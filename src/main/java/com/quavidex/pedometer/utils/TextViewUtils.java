package com.quavidex.pedometer.utils;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

public class TextViewUtils {

	/** Puts one drawable above the text and the other below it. */
	public static void setTextDrawable(Context context, int topRes, int bottomRes, TextView tv) {
		Resources res = context.getResources();
		tv.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(topRes), null, res.getDrawable(bottomRes));
	}
}
