/*
 * Shows real-time step records as rows with a count label, total steps, calories and elapsed time.
 * Labels come from string resources and are joined with each record's values inside getView.
 * Calories use a fixed two-decimal format, and the elapsed time is passed through
 * Constants.getTimeStr. The row views are cached in a view holder.
 */
package com.quavidex.pedometer.adpater;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavidex.pedometer.R;
import com.quavidex.pedometer.base.Constants;
import com.quavidex.pedometer.entity.RealTimeRecord;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StepRecordAdapter extends BaseAdapter {

	Activity context;
	private List<RealTimeRecord> lists;
	DecimalFormat df;

	public StepRecordAdapter(Activity context, List<RealTimeRecord> lists) {
		super();
		this.context = context;
		if (lists != null) {
			this.lists = lists;
		} else {
			this.lists = new ArrayList<RealTimeRecord>();
		}

		// Always shows two decimal places, so a calorie value of 3.5 is shown as "3.50".
		df = new DecimalFormat("0.00");
	}

	public void setDataChange(List<RealTimeRecord> lists) {
		// Unlike the other adapters, this keeps the caller's list itself and not a copy, so the
		// caller's later edits show up on the next redraw.
		this.lists = lists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	public List<RealTimeRecord> getLists() {
		return lists;
	}

	public void setLists(ArrayList<RealTimeRecord> lists) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_real_time_record, null);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.tv_totalstep = (TextView) convertView.findViewById(R.id.tv_totalstep);
			holder.tv_caler = (TextView) convertView.findViewById(R.id.tv_caler);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Label strings are read from resources on every getView call, so they follow the current
		// locale.
		String timescount = context.getResources().getString(R.string.timescount);
		String total = context.getResources().getString(R.string.total);
		String step = context.getResources().getString(R.string.step);
		String Calorie = context.getResources().getString(R.string.Calorie);
		String relcal = context.getResources().getString(R.string.relcal);
		if (lists.size() > 0) {
			// The count label is the timescount string followed directly by the record id, with no
			// separator.
			holder.tv_count.setText(timescount + lists.get(position).getId());
			holder.tv_totalstep.setText(total + ":" + lists.get(position).getMotionStepCounts() + step);
			holder.tv_caler.setText(Calorie + ":" + df.format(lists.get(position).getMotionCaloriesCounts()) + relcal);
			// The record's motion time count is turned into display text by Constants.getTimeStr.
			holder.tv_time.setText(Constants.getTimeStr(lists.get(position).getMotionTimeCounts()));
		}

		return convertView;
	}

	private static class ViewHolder {
		TextView tv_totalstep;
		TextView tv_caler;
		TextView tv_time;
		TextView tv_count;
	}

}
