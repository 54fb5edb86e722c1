/*
 * Builds filter lists of years, months and days for stored motion records. Each list begins with a
 * localized "everything" entry, followed by distinct values from MotionInfoServerimpl queries. One
 * shared instance owns the three lists and clears and refills them on every call, so a returned
 * list is the same object and changes on the next call. The entry labels are static strings loaded
 * by getString. getSingleton or getString must run before the list builders, or the first entry is
 * null.
 */
package com.quavidex.pedometer.customerview;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.quavidex.pedometer.R;
import com.quavidex.pedometer.impl.MotionInfoServerimpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MotionDateUtil {

	private Context context;
	private ArrayList<String> year_list = new ArrayList<String>();
	private ArrayList<String> month_list = new ArrayList<String>();
	private ArrayList<String> day_list = new ArrayList<String>();
	/**
	 * Created on the first getSingleton call and reused after that.
	 */
	public static MotionDateUtil model = null;
	static String All;
	static String myear;
	static String monthh;
	static String annual;
	static String wholemonth;
	static String dstr;
	static String ystr;
	static String tdstr;
	static String twstr;
	static String tmstr;
	static String tystr;
	static String Nostr;
	static String weekstr;
	static String monthstr;

	/**
	 * Returns the live list that getDay refills.
	 */
	public ArrayList<String> getDay_list() {
		return day_list;
	}

	public void setDay_list(ArrayList<String> day_list) {
		this.day_list = day_list;
	}

	private MotionDateUtil() {
	}

	public static MotionDateUtil getSingleton(Activity context) {
		if (model == null) {
			model = new MotionDateUtil();
		}
		// The strings reload on every call, so a changed locale shows up the next time.
		getString(context);
		return model;
	}

	public static void getString(Activity context) {
		All = context.getResources().getString(R.string.all);
		myear = context.getResources().getString(R.string.myear);
		monthh = context.getResources().getString(R.string.month_h);
		annual = context.getResources().getString(R.string.annual);
		wholemonth = context.getResources().getString(R.string.whole_month);
		dstr = context.getResources().getString(R.string.day);
		ystr = context.getResources().getString(R.string.year);
		tdstr = context.getResources().getString(R.string.today);
		twstr = context.getResources().getString(R.string.this_week);
		tmstr = context.getResources().getString(R.string.this_month);
		tystr = context.getResources().getString(R.string.this_year);
		Nostr = context.getResources().getString(R.string.No);
		weekstr = context.getResources().getString(R.string.week);
		monthstr = context.getResources().getString(R.string.month);
	}

	/**
	 * All comes first, then the query's years in the order returned, skipping repeats. A null
	 * result leaves only All.
	 */
	public ArrayList<String> getYear(Activity context, String address,
			MotionInfoServerimpl impl) {

		year_list.clear();

		year_list.add(All);

		List<String> DByearlist = impl.selectMotionByAllYearStr(address);
		if (DByearlist != null) {
			for (int i = 0; i < DByearlist.size(); i++) {
				if (!year_list.contains(DByearlist.get(i))) {
					year_list.add(DByearlist.get(i));
				}
			}
		}
		return year_list;
	}

	public ArrayList<String> getMonth(Activity context, String address,
			MotionInfoServerimpl impl, Date motionDateStart, Date motionDateStop) {

		month_list.clear();
		month_list.add(annual);
		// 遍历数据库查询数据
		Map<String, List<String>> monthmap = impl
				.selectMotionByAllMonthByYearStr(address, motionDateStart,
						motionDateStop);
		List<String> Dbmonthlist = null;
		// The loop overwrites the list for each key, so only the list of the key iterated last is
		// used. An empty map leaves only the annual entry.
		Iterator<String> keys2 = monthmap.keySet().iterator();
		while (keys2.hasNext()) {
			String key = keys2.next();
			Dbmonthlist = monthmap.get(key);
		}
		if (Dbmonthlist != null) {
			for (int i = 0; i < Dbmonthlist.size(); i++) {
				if (!month_list.contains(Dbmonthlist.get(i))) {
					month_list.add(Dbmonthlist.get(i));
				}
			}
		}

		// Logs the month label followed by every entry for inspection.
		String temp = monthh;
		 for (int i = 0; i < month_list.size(); i++) {
		 temp += ",  " + month_list.get(i);
		 }
		 Log.e("constants", temp);
		return month_list;
	}

	/**
	 * Works like getMonth with the whole-month entry first. length is passed through to the day
	 * query unchanged.
	 */
	public ArrayList<String> getDay(Activity context, String address,
			MotionInfoServerimpl impl, int length, Date motionDateStart, Date motionDateStop) {

		day_list.clear();
		day_list.add(wholemonth);
		Map<String, List<String>> monthmap = impl.selectMotionByAllDayByMonthStr(address, length, motionDateStart, motionDateStop);

		// 遍历数据库查询数据
		List<String> Dbdaylist = null;
		// As in getMonth, only the list of the key iterated last is kept.
		Iterator<String> keys2 = monthmap.keySet().iterator();
		while (keys2.hasNext()) {
			String key = keys2.next();
			Dbdaylist = monthmap.get(key);
		}

		if (Dbdaylist != null) {
			for (int i = 0; i < Dbdaylist.size(); i++) {
				if (!day_list.contains(Dbdaylist.get(i))) {
					day_list.add(Dbdaylist.get(i));
				}
			}
		}

		return day_list;
	}

}
