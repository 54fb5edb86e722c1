package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's XAxis, which no registry serves. Its labels are the chart data's x labels. */
public class XAxis extends AxisBase {

	public enum XAxisPosition {
		BOTTOM
	}

	/** The labels are drawn below the chart, the only position this stand-in has. */
	public void setPosition(XAxisPosition pos) {
	}
}
