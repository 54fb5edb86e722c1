package com.quavidex.pedometer.utils;

import android.content.Context;

import com.quavidex.pedometer.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date patterns and week helpers. Not the ble.bleapi.TimeUtil time holder.
 * MotionDate is stored as dateFormatStr2 text and sliced with substr, so it must stay zero-padded.
 */
public class TimeUtil {

	public static final String dateFormatStr2 = "yyyy-MM-dd";
	/** 24-hour clock, the form java.sql.Time.valueOf reads back */
	public static final String dateFormatStr4 = "HH:mm:ss";
	/** Must start with dateFormatStr2 */
	public static final String dateFormatStr5 = "yyyy-MM-dd HH:mm:ss";
	public static final String dateFormatStr6 = "yyyy-MM";
	public static final String dateFormatStr7 = "yyyy";
	public static final String dateFormatStr8 = "MM-dd";
	public static final String dateFormatStr9 = "MM";

	/**
	 * The shown date format: year, month and day markers in Chinese, dateFormatStr2 otherwise.
	 */
	public static SimpleDateFormat DateFormatByLanguate(Context context) {
		if (Locale.getDefault().getLanguage().equals("zh")) {
			return new SimpleDateFormat("yyyy'" + context.getString(R.string.year) + "'MM'"
					+ context.getString(R.string.month) + "'dd'" + context.getString(R.string.day) + "'");
		}
		return new SimpleDateFormat(dateFormatStr2);
	}

	/** The first day of the current week, by the default locale's first day of the week. */
	public static Date getNowWeekBegin() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -((c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7));
		return c.getTime();
	}

	/** The week of the year, counted with the same first day of the week as getNowWeekBegin. */
	public static int getWeekAndDay(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.WEEK_OF_YEAR);
	}
}
