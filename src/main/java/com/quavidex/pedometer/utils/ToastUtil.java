package com.quavidex.pedometer.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	Context context;

	public ToastUtil(Context context) {
		this.context = context;
	}

	/** Shows the text in a short toast. */
	public void getToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
