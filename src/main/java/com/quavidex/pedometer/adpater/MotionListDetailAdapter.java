/*
 * Shows motion records as rows of a step count and a date followed by an hour. The date is
 * formatted with one shared SimpleDateFormat built from TimeUtil.dateFormatStr2, and the motion
 * time is written as a whole hour. setDataChange swaps in a shallow copy of new data and redraws
 * the list.
 */
package com.quavidex.pedometer.adpater;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavidex.pedometer.R;
import com.quavidex.pedometer.entity.MotionInfoBean;
import com.quavidex.pedometer.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MotionListDetailAdapter extends BaseAdapter {

	private Activity context;
	private List<MotionInfoBean> lists;
	/**
	 * One formatter is created per adapter and reused for every row instead of being built inside
	 * getView.
	 */
	SimpleDateFormat format = new SimpleDateFormat(TimeUtil.dateFormatStr2);

	public MotionListDetailAdapter(List<MotionInfoBean> lists, Activity context) {
		super();
		this.context = context;
		if (lists != null) {
			this.lists = lists;
		} else {
			this.lists = new ArrayList<MotionInfoBean>();
		}
	}

	public void setDataChange(ArrayList<MotionInfoBean> lists) {
		// Copies the list, so later edits to the caller's list do not change the rows until the
		// next setDataChange.
		this.lists = (ArrayList<MotionInfoBean>) lists.clone();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	public List<MotionInfoBean> getLists() {
		return lists;
	}

	public void setLists(List<MotionInfoBean> lists) {
		this.lists = lists;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clear() {
		lists.clear();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row builds its holder once and stores it in the view's tag; a recycled row reads
		// the holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_motionlist, null);
			holder.tv_steps = (TextView) convertView.findViewById(R.id.tv_steps);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rows are filled only when there is data; with an empty list getCount is 0 and getView is
		// not expected to run.
		if (lists.size() > 0) {
			holder.tv_steps.setText(lists.get(position).getMotionStepCounts() + "");
			int timeour = lists.get(position).getMotionTime();
			// Pads single-digit hours to two digits, so 7 becomes "07:00" and 15 stays "15:00".
			String s = timeour < 10 ? "0" + timeour + ":00" : timeour + ":00";
			holder.tv_date.setText(format.format(lists.get(position).getMotionDate()) + " " + s);
		}

		return convertView;
	}

	private static class ViewHolder {
		TextView tv_steps;
		TextView tv_date;
	}
}
