/*
 * Image view configured from the RoundProgressBar XML attributes. The ring colour, progress
 * colour, text colour and size, ring width, maximum, text visibility and style are read into
 * fields. Each unset attribute falls back to a fixed default. Its only constructor takes an
 * AttributeSet, so it is created from layout XML.
 */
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

		// Attributes are read by their RoundProgressBar styleable indexes. Defaults apply when an
		// attribute is unset.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);

		// 获取自定义属性和默认值
		roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, Color.RED);
		roundProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
		// getDimension returns pixels, so the defaults 15 and 5 are raw pixels, not sp or dp.
		textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);

		// Defaults give a maximum of 100, visible text and style 0.
		max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);

		style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);
	}
}
