package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

/**
 * Stand-in for MPAndroidChart's AxisBase, which no registry serves: what LineChart draws of an axis. The
 * axis line width is in dp; the defaults are the library's.
 */
public abstract class AxisBase {

	private boolean drawGridLines = true;
	private boolean drawAxisLine = true;
	private boolean drawLabels = true;
	private int gridColor = Color.GRAY;
	private int axisLineColor = Color.GRAY;
	private float axisLineWidth = 1f;
	private int textColor = Color.BLACK;
	private DashPathEffect gridDashPathEffect;

	public void setDrawGridLines(boolean enabled) {
		drawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return drawGridLines;
	}

	public void setDrawAxisLine(boolean enabled) {
		drawAxisLine = enabled;
	}

	public boolean isDrawAxisLineEnabled() {
		return drawAxisLine;
	}

	public void setDrawLabels(boolean enabled) {
		drawLabels = enabled;
	}

	public boolean isDrawLabelsEnabled() {
		return drawLabels;
	}

	public void setGridColor(int color) {
		gridColor = color;
	}

	public int getGridColor() {
		return gridColor;
	}

	public void setAxisLineColor(int color) {
		axisLineColor = color;
	}

	public int getAxisLineColor() {
		return axisLineColor;
	}

	public void setAxisLineWidth(float width) {
		axisLineWidth = width;
	}

	public float getAxisLineWidth() {
		return axisLineWidth;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public int getTextColor() {
		return textColor;
	}

	/** Draws the grid lines dashed: lineLength drawn, spaceLength left out, starting at phase (pixels). */
	public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
		gridDashPathEffect = new DashPathEffect(new float[] { lineLength, spaceLength }, phase);
	}

	/** The dash of the grid lines, or null for solid lines. */
	public DashPathEffect getGridDashPathEffect() {
		return gridDashPathEffect;
	}

	/** The stand-in has no addLimitLine (the app adds none), so an axis never has limit lines to remove. */
	public void removeAllLimitLines() {
	}

	/** Without limit lines there is nothing to draw behind or in front of the data. */
	public void setDrawLimitLinesBehindData(boolean enabled) {
	}
}
