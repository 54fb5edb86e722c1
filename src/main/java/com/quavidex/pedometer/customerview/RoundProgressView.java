package com.quavidex.pedometer.customerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quavidex.pedometer.R;

public class RoundProgressView extends ImageView {
	int roundColor;
	int roundProgressColor;
	float textSize;
	int textColor;
	float roundWidth;// 圆环宽度
	int max;
	Boolean textIsDisplayable;
	int style;

	public RoundProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Attributes are read by index 0 to 7, so the indices must follow the declared order of
		// RoundProgressBar. Defaults apply when an attribute is unset.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);

		// 获取自定义属性和默认值
		roundColor = mTypedArray.getColor(0, Color.RED);
		roundProgressColor = mTypedArray.getColor(1, Color.GREEN);
		textColor = mTypedArray.getColor(3, Color.GREEN);
		// The defaults 15 and 5 are returned as raw pixels and are not scaled.
		textSize = mTypedArray.getDimension(4, 15);
		roundWidth = mTypedArray.getDimension(2, 5);

		max = mTypedArray.getInteger(5, 100);
		textIsDisplayable = mTypedArray.getBoolean(6, true);

		style = mTypedArray.getInt(7, 0);
	}
}
