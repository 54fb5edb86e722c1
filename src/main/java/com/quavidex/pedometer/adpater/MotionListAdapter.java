/*
 * Binds a list of day totals to rows inflated from item_motionlist, reusing a recycled row when
 * the list view passes one. The list is kept as passed, and getCount and getView read it at each
 * call.
 */
package com.quavidex.pedometer.adpater;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavidex.pedometer.R;
import com.quavidex.pedometer.entity.MotionInfoBean;
import com.quavidex.pedometer.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.List;

/** One row per day total: the steps and the date. Row i shows item i of the list. */
public class MotionListAdapter extends BaseAdapter {

	private Activity context;
	private List<MotionInfoBean> lists;
	/**
	 * Built once and reused for the date of every row.
	 */
	SimpleDateFormat format = new SimpleDateFormat(TimeUtil.dateFormatStr2);

	public MotionListAdapter(List<MotionInfoBean> lists, Activity context) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an item's id changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot is false because the ListView adds the row itself; parent is passed so
			// the row's layout params are read.
			convertView = context.getLayoutInflater().inflate(R.layout.item_motionlist, parent, false);
		}
		MotionInfoBean bean = lists.get(position);
		((TextView) convertView.findViewById(R.id.tv_steps)).setText(String.valueOf(bean.getMotionStepCounts()));
		((TextView) convertView.findViewById(R.id.tv_date)).setText(format.format(bean.getMotionDate()));
		return convertView;
	}
}
