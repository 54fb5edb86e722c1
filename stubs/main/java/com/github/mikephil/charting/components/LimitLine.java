package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's LimitLine, which no registry serves: a horizontal line at a value with a
 * label. The app builds one but adds it to no axis, and the stand-in axes take none.
 */
public class LimitLine {

	public enum LimitLabelPosition {
		RIGHT_BOTTOM
	}

	private final float limit;
	private final String label;
	private float lineWidth = 2f;
	private float textSize = 10f;
	private LimitLabelPosition labelPosition = LimitLabelPosition.RIGHT_BOTTOM;

	public LimitLine(float limit, String label) {
		this.limit = limit;
		this.label = label;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public void setTextSize(float size) {
		textSize = size;
	}

	public void setLabelPosition(LimitLabelPosition pos) {
		labelPosition = pos;
	}
}
