package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Stand-in for MPAndroidChart's MarkerView (2.1.x), which no registry serves: a view from a layout that
 * LineChart draws at a highlighted entry, moved by the offsets from that point.
 */
public abstract class MarkerView extends RelativeLayout {

	public MarkerView(Context context, int layoutResource) {
		super(context);
		LayoutInflater.from(context).inflate(layoutResource, this);
	}

	/** Shows the highlighted entry; LineChart calls it when an entry is highlighted. */
	public abstract void refreshContent(Entry e, Highlight highlight);

	/** The horizontal offset of the marker's left edge from the point, after layout. */
	public abstract int getXOffset();

	/** The vertical offset of the marker's top edge from the point, after layout. */
	public abstract int getYOffset();
}
