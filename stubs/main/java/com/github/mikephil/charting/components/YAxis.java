package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's YAxis, which no registry serves: the range of values from the bottom to the
 * top of the chart.
 */
public class YAxis extends AxisBase {

	private float customMin = Float.NaN;
	private float customMax = Float.NaN;
	private boolean startAtZero = true;
	private float axisMinimum;
	private float axisMaximum;

	public void setAxisMaxValue(float max) {
		customMax = max;
	}

	public void setAxisMinValue(float min) {
		customMin = min;
	}

	/** Starts the range at zero when no minimum is set. Unlike later 2.1.x, false keeps a minimum that is set. */
	public void setStartAtZero(boolean startAtZero) {
		this.startAtZero = startAtZero;
	}

	/** Sets the range from the data's lowest and highest values, where no minimum or maximum is set. */
	public void calculate(float dataMin, float dataMax) {
		axisMinimum = !Float.isNaN(customMin) ? customMin : startAtZero ? Math.min(0f, dataMin) : dataMin;
		axisMaximum = !Float.isNaN(customMax) ? customMax : dataMax;
		if (axisMaximum <= axisMinimum) {
			axisMaximum = axisMinimum + 1f;
		}
	}

	public float getAxisMinimum() {
		return axisMinimum;
	}

	public float getAxisMaximum() {
		return axisMaximum;
	}
}
