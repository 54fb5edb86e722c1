package com.github.mikephil.charting.listener;

/**
 * Stand-in for MPAndroidChart's ChartTouchListener, which no registry serves: only its gesture kinds, which
 * LineChart reports to the OnChartGestureListener. LineChart handles the touches itself.
 */
public abstract class ChartTouchListener {

	public enum ChartGesture {
		NONE, DRAG, SINGLE_TAP
	}
}
