/*
 * The charting library calls refreshContent with the highlighted entry before drawing the marker,
 * and then places it at the point moved by the two offsets.
 */
package com.quavidex.pedometer.customerview;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.quavidex.pedometer.R;

/** The chart marker: the steps of the tapped point, centred above it. */
public class MyMarkerView extends MarkerView {

	private TextView tvContent;

	public MyMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		tvContent = (TextView) findViewById(R.id.tvContent);
	}

	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		// The float value is cut to whole steps, so 1234.9 shows as 1234.
		tvContent.setText(String.valueOf((int) e.getVal()));
	}

	@Override
	public int getXOffset() {
		// With the full height as the Y offset, the marker's bottom centre sits on the point; an
		// 80 by 40 marker moves 40 left and 40 up.
		return -(getWidth() / 2);
	}

	@Override
	public int getYOffset() {
		return -getHeight();
	}
}
