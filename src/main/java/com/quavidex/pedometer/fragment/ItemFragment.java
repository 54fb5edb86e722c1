/*
 * Shows step, distance, time, calorie and pace totals for one period of recorded motion.
 * onCreateView inflates or reuses its view and reads the period type, motion type and dates from
 * its arguments. It then calls refreshData, which picks a query on MotionInfoServerimpl by
 * matching the period type against localized strings, for the stored device address. The totals
 * are then formatted: distance to two decimals in km or miles by the stored unit setting, pace as
 * minutes and seconds per unit, and calories to one decimal.
 */
package com.quavidex.pedometer.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavidex.pedometer.R;
import com.quavidex.pedometer.base.Constants;
import com.quavidex.pedometer.entity.MotionInfoCountBean;
import com.quavidex.pedometer.impl.MotionInfoServerimpl;
import com.quavidex.pedometer.utils.SharePreferecnceUtil;
import com.quavidex.pedometer.utils.TimeUtil;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ItemFragment extends Fragment {

	View contextView = null;
	Bundle mBundle;
	TextView tv_setp_number;
	TextView tv_km;
	private TextView tv_unit;
	TextView tv_hour;
	TextView tv_calorie;
	TextView tv_pace;

	/**
	 * Used only to turn the current time into a string for Date.valueOf, so the pattern must give
	 * the yyyy-mm-dd form that valueOf parses.
	 */
	SimpleDateFormat formatdate = new SimpleDateFormat(TimeUtil.dateFormatStr2);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (contextView == null) {
			contextView = inflater.inflate(R.layout.fragment_item, container,
					false);
		} else if (contextView.getParent() != null) {
			// Back on a tab shown before: the kept view leaves the frame the fragment manager wrapped it in.
			((ViewGroup) contextView.getParent()).removeView(contextView);
		}

		initUI(contextView);

		// Arguments are required; without a bundle the first getString call throws.
		mBundle = getArguments();
		String datetype = "";
		Date dt = null;
		Date enddate = null;

		// A missing datetype stays empty, matches none of the labels in refreshData, and so
		// reaches one of the two year queries at the end of the chain.
		if (mBundle.getString("datetype") != null) {
			datetype = mBundle.getString("datetype");
		}
		int motiontype = mBundle.getInt("motiontype", 0);
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

		if (mBundle.getString("date") != null) {
			// Date.valueOf accepts only yyyy-[m]m-[d]d and throws IllegalArgumentException for
			// anything else.
			dt = Date.valueOf(mBundle.getString("date"));
		}
		if (mBundle.getString("enddate") != null) {
			enddate = Date.valueOf(mBundle.getString("enddate"));
		}
		// Without an enddate argument, today is the end of the range.
		if (enddate==null) {
			enddate = Date.valueOf(formatdate.format(Calendar.getInstance().getTime()));
		}
		// dt is used only by the "more" branches and the last fallback; enddate feeds the others.
		refreshData(datetype, motiontype, dt,enddate);
		Log.e("ItemFragment", datetype);

		return contextView;
	}

	/**
	 * Looks up the text views of the layout.
	 */
	private void initUI(View Contview) {
		// Views are looked up on the field contextView, not the parameter; onCreateView passes
		// that same view, so the two agree.
		tv_setp_number = (TextView) contextView.findViewById(R.id.tv_setp_number);
		tv_km = (TextView) contextView.findViewById(R.id.tv_km);
		tv_unit = (TextView) contextView.findViewById(R.id.tv_unit);
		tv_hour = (TextView) contextView.findViewById(R.id.tv_hour);
		tv_calorie = (TextView) contextView.findViewById(R.id.tv_calorie);
		tv_pace = (TextView) contextView.findViewById(R.id.tv_pace);
	}

	/**
	 * Loads the motion totals for the selected period and shows them.
	 */
	private void refreshData(String datetype, int motiontype, Date moredt , Date motiondt) {

		MotionInfoCountBean motionbean = new MotionInfoCountBean();
		MotionInfoServerimpl  motioninfoserver = new MotionInfoServerimpl(getActivity());

		// datetype is compared with these localized labels, so callers must pass a string from the
		// same resources in the current locale; a datetype equal to getString(R.string.week), for
		// example, selects the weekly totals ending at motiondt.
		String allstr = getResources().getString(R.string.all);
		String weekstr = getActivity().getResources().getString(R.string.week);  
		String monthstr = getActivity().getResources().getString(R.string.month); 
		String daystr = getActivity().getResources().getString(R.string.day);
		String yearstr = getActivity().getResources().getString(R.string.year);

		String moretoday = getActivity().getResources().getString(R.string.moretoday);
		String moreday = getActivity().getResources().getString(R.string.moreday);
		String moremonth = getActivity().getResources().getString(R.string.moremonth);
		String moreyear = getActivity().getResources().getString(R.string.moreyear);

		if (allstr.equals(datetype)) {
			motionbean = motioninfoserver.selectTotalMotionByAllYear(SharePreferecnceUtil.getMacAddress(getActivity()), motiontype,null,null);
		} else if (daystr.equals(datetype)) {
			Log.e("datetype", datetype);
			motionbean = motioninfoserver.selectTotalMotionByDay(SharePreferecnceUtil.getMacAddress(getActivity()), motiontype,null,motiondt);
		}else if (weekstr.equals(datetype)){
			motionbean = motioninfoserver.selectTotalMotionByWeek(SharePreferecnceUtil.getMacAddress(getActivity()), motiontype,null,motiondt);
		} else if (monthstr.equals(datetype)) {
			motionbean = motioninfoserver.selectTotalMotionByMonth(SharePreferecnceUtil.getMacAddress(getActivity()), motiontype,null, motiondt);
		} else if (yearstr.equals(datetype)) {
			motionbean = motioninfoserver.selectTotalMotionByYear(SharePreferecnceUtil.getMacAddress(getActivity()), motiontype,null, motiondt);
		} else if (moretoday.equals(datetype)) {
			motionbean = motioninfoserver.selectTotalMotionByDay(SharePreferecnceUtil.getMacAddress(getActivity()), motiontype,null, motiondt);
		} else if (moreday.equals(datetype)) {
			// Only this query passes its date as the start argument; all the others pass it as the end.
			motionbean = motioninfoserver.selectMoreTotalMotionByDay(SharePreferecnceUtil.getMacAddress(getActivity()), motiontype,moredt, null);
		} else if (moremonth.equals(datetype)) {
			motionbean = motioninfoserver.selectTotalMotionByMonth(SharePreferecnceUtil.getMacAddress(getActivity()), motiontype,null, moredt);
		} else if (moredt != null) {
			motionbean = motioninfoserver.selectTotalMotionByYear(SharePreferecnceUtil.getMacAddress(getActivity()), motiontype,null, moredt);
		} else {
			motionbean = motioninfoserver.selectTotalMotionByYear(SharePreferecnceUtil.getMacAddress(getActivity()), motiontype,null, motiondt);
		}

		// When the query returns null, the views keep whatever the layout or an earlier call set.
		if (motionbean != null) {
			String stepnum = motionbean.getMotionStepCounts() + "";
			tv_setp_number.setText(stepnum);

			String kmstr = getResources().getString(R.string.km);
			String Milestr = getResources().getString(R.string.Mile);

			// The unit setting is compared with the localized km label; any other value takes the
			// miles branch.
			if (SharePreferecnceUtil.getDistanceUnit(getActivity()).equals(kmstr)) {

				// Distance is rounded half up to two places, so 3.456 shows as 3.46.
				BigDecimal bd = new BigDecimal(motionbean.getMotionDistanceCounts());
				bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);

				tv_unit.setText(kmstr);
				tv_km.setText(bd.toString());

				BigDecimal bdDis = new BigDecimal(motionbean.getMotionDistanceCounts());
				bdDis = bdDis.setScale(2, BigDecimal.ROUND_HALF_UP);
				float pace = 0;
				// Pace divides by the rounded distance; a distance under 0.005 rounds to zero, so
				// pace stays 0 and shows as 00'00'' without dividing by zero.
				if (bdDis.floatValue()>0) {
					pace = motionbean.getMotionTimeCounts() / bdDis.floatValue();
				}
				int hour = (int) (pace / 3600);
				// paceMinute is the pace divided by 60 and paceSecond is the remainder after 60. For
				// example, a time total of 1500 over 5.00 km gives a pace of 300, shown as
				// 05'00''.
				int paceMinute = (int) (pace / 60);
				// Minutes are not taken modulo 60, so a pace of 4000 shows as 66'40''.
				int paceSecond =  (int) (pace % 60);
				String hourstr ="";
				String paceMinuteStr = "";
				String paceSecondStr = "";
				// Each part is zero-padded to two digits; values of 10 or more print unchanged.
				if (hour<10) {
					hourstr = "0"+hour;
				} else {
					hourstr = hour +"";
				}
				if (paceMinute<10) {
					paceMinuteStr = "0"+paceMinute;
				} else {
					paceMinuteStr = paceMinute +"";
				}
				if (paceSecond<10) {
					paceSecondStr = "0"+paceSecond;
				} else {
					paceSecondStr = paceSecond +"";
				}
				String timestr = paceMinuteStr +"'"+paceSecondStr+"''";
				tv_pace.setText(timestr);


			} else {

				// The stored distance is treated as kilometres and multiplied by 0.62137119 for
				// miles, so 10 shows as 6.21.
				BigDecimal bd = new BigDecimal(motionbean.getMotionDistanceCounts()*0.62137119);
				bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);

				tv_unit.setText(Milestr);
				tv_km.setText(bd.toString());

				BigDecimal bdDis = new BigDecimal(motionbean.getMotionDistanceCounts()*0.62137119);
				bdDis = bdDis.setScale(2, BigDecimal.ROUND_HALF_UP);
				float pace = 0;
				if (bdDis.floatValue()>0) {
					// Pace per mile uses the same formula; a time total of 1500 over 3.11 miles
					// gives 482.3, shown as 08'02''.
					pace = motionbean.getMotionTimeCounts() / bdDis.floatValue();
				}
				int hour = (int) (pace / 3600);
				int paceMinute = (int) (pace / 60);
				int paceSecond =  (int) (pace % 60);
				String hourstr ="";
				String paceMinuteStr = "";
				String paceSecondStr = "";
				if (hour<10) {
					hourstr = "0"+hour;
				} else {
					hourstr = hour +"";
				}
				if (paceMinute<10) {
					paceMinuteStr = "0"+paceMinute;
				} else {
					paceMinuteStr = paceMinute +"";
				}
				if (paceSecond<10) {
					paceSecondStr = "0"+paceSecond;
				} else {
					paceSecondStr = paceSecond +"";
				}
				String timestr = paceMinuteStr +"'"+paceSecondStr+"''";
				tv_pace.setText(timestr);
			}

			String times = Constants.getTimeStr(motionbean.getMotionTimeCounts());
			tv_hour.setText(times);

			// Calories are rounded half up to one place, so 12.25 shows as 12.3.
			BigDecimal bd = new BigDecimal(motionbean.getMotionCaloriesCounts());
			String calorie = bd.setScale(1,BigDecimal.ROUND_HALF_UP).toString();
			tv_calorie.setText(calorie);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}
}
