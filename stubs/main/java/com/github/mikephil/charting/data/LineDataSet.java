package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineDataSet, which no registry serves: the entries of one line and how
 * LineChart draws them. Widths, sizes and radii are in dp; the defaults are the library's.
 */
public class LineDataSet {

	private final List<Entry> yVals;
	private final String label;
	private int color = Color.rgb(140, 234, 255);
	private int circleColor = Color.rgb(140, 234, 255);
	private int fillColor = Color.rgb(140, 234, 255);
	private int fillAlpha = 85;
	private float lineWidth = 2.5f;
	private float circleSize = 8f;
	private boolean drawCircleHole = true;
	private boolean drawFilled;
	private boolean drawValues = true;
	private int valueTextColor = Color.BLACK;
	private float valueTextSize = 17f;
	private ValueFormatter valueFormatter = String::valueOf;
	private boolean highlightEnabled = true;
	private boolean drawVerticalHighlight = true;
	private boolean drawHorizontalHighlight = true;

	public LineDataSet(List<Entry> yVals, String label) {
		this.yVals = yVals;
		this.label = label;
	}

	public List<Entry> getYVals() {
		return yVals;
	}

	public String getLabel() {
		return label;
	}

	/** The entry at the x index, or null. */
	public Entry getEntryForXIndex(int xIndex) {
		for (Entry e : yVals) {
			if (e.getXIndex() == xIndex) {
				return e;
			}
		}
		return null;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setCircleColor(int color) {
		circleColor = color;
	}

	public int getCircleColor() {
		return circleColor;
	}

	public int getFillColor() {
		return fillColor;
	}

	public void setFillAlpha(int alpha) {
		fillAlpha = alpha;
	}

	public int getFillAlpha() {
		return fillAlpha;
	}

	public void setLineWidth(float width) {
		// Keeps the width as given, unlike MPAndroidChart, which clamps it to 0.2–10 dp and
		// converts it to pixels.
		lineWidth = width;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setCircleSize(float size) {
		circleSize = size;
	}

	public float getCircleSize() {
		return circleSize;
	}

	public void setDrawCircleHole(boolean enabled) {
		drawCircleHole = enabled;
	}

	public boolean isDrawCircleHoleEnabled() {
		return drawCircleHole;
	}

	public void setDrawFilled(boolean filled) {
		drawFilled = filled;
	}

	public boolean isDrawFilledEnabled() {
		return drawFilled;
	}

	public void setDrawValues(boolean enabled) {
		drawValues = enabled;
	}

	public boolean isDrawValuesEnabled() {
		return drawValues;
	}

	public void setValueTextColor(int color) {
		valueTextColor = color;
	}

	public int getValueTextColor() {
		return valueTextColor;
	}

	public void setValueTextSize(float size) {
		valueTextSize = size;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	public void setValueFormatter(ValueFormatter f) {
		valueFormatter = f;
	}

	public ValueFormatter getValueFormatter() {
		return valueFormatter;
	}

	public void setHighlightEnabled(boolean enabled) {
		highlightEnabled = enabled;
	}

	public boolean isHighlightEnabled() {
		return highlightEnabled;
	}

	/** Sets both the vertical and the horizontal line through a highlighted entry. */
	public void setDrawHighlightIndicators(boolean enabled) {
		drawVerticalHighlight = enabled;
		drawHorizontalHighlight = enabled;
	}

	public void setDrawHorizontalHighlightIndicator(boolean enabled) {
		drawHorizontalHighlight = enabled;
	}

	public boolean isVerticalHighlightIndicatorEnabled() {
		return drawVerticalHighlight;
	}

	public boolean isHorizontalHighlightIndicatorEnabled() {
		return drawHorizontalHighlight;
	}
}
