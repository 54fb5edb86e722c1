package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Stand-in for baoyz's SwipeMenuListView, which no registry serves: only what the app calls. It is a plain
 * ListView that keeps its menu creator; its rows do not swipe, so no menu is built or shown.
 */
public class SwipeMenuListView extends ListView {

	private SwipeMenuCreator menuCreator;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}
}
