package com.github.mikephil.charting.data;

import java.util.List;

/** Stand-in for MPAndroidChart's LineData, which no registry serves: the x labels and the data sets drawn over them. */
public class LineData {

	private final List<String> xVals;
	private final List<LineDataSet> dataSets;

	public LineData(List<String> xVals, List<LineDataSet> dataSets) {
		this.xVals = xVals;
		this.dataSets = dataSets;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public List<LineDataSet> getDataSets() {
		return dataSets;
	}

	/** Sets the value text colour of every data set. */
	public void setValueTextColor(int color) {
		for (LineDataSet set : dataSets) {
			set.setValueTextColor(color);
		}
	}
}
