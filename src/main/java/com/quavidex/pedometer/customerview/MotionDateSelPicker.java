/*
 * A LinearLayout that shows three linked scroll pickers for year, month and day, filled from
 * MotionDateUtil queries keyed by the stored device address through a MotionInfoServerimpl. On
 * inflation it reads the saved selection text from shared preferences. Depending on which unit
 * labels that text contains, it reloads the month and day lists and moves each picker to the saved
 * entry. Each picker's end-of-scroll listener rebuilds the lists below it, stores its text and
 * index in shared preferences, and posts REFRESH_VIEW to the handler, which notifies the
 * OnSelectingListener. getdate_string writes the selection back in the same text shape that
 * onFinishInflate parses.
 */
package com.quavidex.pedometer.customerview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavidex.pedometer.R;
import com.quavidex.pedometer.base.Constants;
import com.quavidex.pedometer.impl.MotionInfoServerimpl;
import com.quavidex.pedometer.utils.SharePreferecnceUtil;
import com.quavidex.pedometer.utils.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Both constructors cast the context to Activity, so the view must be created from an Activity.
 * Only the XML constructor sets impl and address, which every MotionDateUtil query below receives.
 */
public class MotionDateSelPicker extends LinearLayout {

	PopupWindow pw;
	private ScrollerNumberPicker yearPicker;// 年
	private ScrollerNumberPicker monthPicker;// 月
	private ScrollerNumberPicker dayPicker;// 日

	/**
	 * The -1 start means the first finished scroll of each picker counts as a change, even at
	 * index 0, so the lists below it are rebuilt once.
	 */
	private int lastYearIndex = -1;// 上一次选择的年下标
	private int lastMonthIndex = -1;// 上一次选择的月下标
	private int lastDayIndex = -1;// 上一次选择的日下标
	/**
	 * Set only when the day picker stops on a non-zero index, so it stays null until then.
	 */
	private String day_string;// 选择的日
	/**
	 * Holds the saved selection text read at construction, is parsed once in onFinishInflate, and
	 * is overwritten by getdate_string.
	 */
	String date_string = "";// 所有文字联动

	SimpleDateFormat format = new SimpleDateFormat(TimeUtil.dateFormatStr2);
	private Activity context;

	private MotionDateUtil motionDateUtil;
	MotionInfoServerimpl impl;
	String address;
	/**
	 * Each XML inflation resets the three stored picker indexes to "1" before any listener can
	 * store new ones.
	 */
	public MotionDateSelPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (Activity) context;
		date_string = SharePreferecnceUtil.getMoreDateSelStr(context);
		SharePreferecnceUtil.setYearIndex(context, "1");
		SharePreferecnceUtil.setMonthIndex(context, "1");
		SharePreferecnceUtil.setDayIndex(context, "1");
		impl =new MotionInfoServerimpl(context);
		address=SharePreferecnceUtil.getMacAddress(context);
	}

	/**
	 * Keeps only the context and the saved selection text.
	 */
	public MotionDateSelPicker(Context context, View v, TextView tv) {
		super(context);
		this.context = (Activity) context;
		date_string = SharePreferecnceUtil.getMoreDateSelStr(context);
	}

	private static final int REFRESH_VIEW = 0x001;
	/**
	 * Label strings filled from resources by getString; ystr and myear read the same resource.
	 */
	String All, myear, annual, wholemonth, dstr, ystr, tdstr, twstr, tmstr,
			tystr, Nostr, weekstr, monthstr;

	/**
	 * Reloads every label from the current resources, so callers run it before reading any label.
	 */
	private void getString() {
		All = getResources().getString(R.string.all);
		myear = getResources().getString(R.string.myear);
		annual = getResources().getString(R.string.annual);
		wholemonth = getResources().getString(R.string.whole_month);
		
		dstr = getResources().getString(R.string.day);
		ystr = getResources().getString(R.string.myear);

		tdstr = getResources().getString(R.string.today);
		twstr = getResources().getString(R.string.this_week);
		tmstr = getResources().getString(R.string.this_month);
		tystr = getResources().getString(R.string.this_year);

		Nostr = getResources().getString(R.string.No);
		
		weekstr = getResources().getString(R.string.week);
		monthstr = getResources().getString(R.string.month);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		Log.e("city_string",date_string);
		
		LayoutInflater.from(getContext())
				.inflate(R.layout.motiondate_picker, this);
		motionDateUtil=MotionDateUtil.getSingleton(context);
		// 找到相应布局对象
		yearPicker = (ScrollerNumberPicker) findViewById(R.id.province);
		monthPicker = (ScrollerNumberPicker) findViewById(R.id.city);
		dayPicker = (ScrollerNumberPicker) findViewById(R.id.couny);

		// The listeners and getdate_string treat index 0 of the year list as the all-years entry.
		yearPicker.setData(motionDateUtil.getYear(context, address, impl));
		// annual and wholemonth are null until this runs, so it must come before the default month
		// and day lists are built.
		getString();

		// Defaults are all years, annual, whole month; at most one of the three branches below
		// overrides them, chosen by which unit labels date_string contains.
		yearPicker.setDefault(0);
		ArrayList<String> month_list = new ArrayList<String>();
		month_list.add(annual);// 全年
		monthPicker.setData(month_list);
		monthPicker.setDefault(0);

		ArrayList<String> day_list = new ArrayList<String>();
		day_list.add(wholemonth);
		dayPicker.setData(day_list);
		dayPicker.setDefault(0);

		// 未发生过联动 传入年的数据
		if (date_string.contains(ystr) && !date_string.contains(monthstr)
				&& !date_string.contains(dstr)) {
			// 获得传入的年
			String str = date_string.replace(ystr, "");
			// Only a year was saved, for example "2016Y": removing the year unit leaves "2016",
			// which is matched against the year list. On a match the month list is loaded for 1
			// January to 31 December of that year.
			for (int i = 0; i < motionDateUtil.getYear(context, address, impl).size(); i++) {
				if (str.equals(motionDateUtil.getYear(context, address, impl).get(i))) {
					yearPicker.setDefault(i);

					month_list.clear();
					
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					Date dtstart = null;
					Date dtend = null;
					try {
						// If the year text is not numeric, parsing fails, the trace is printed and
						// getMonth receives null dates.
						dtstart = df.parse(str + "-01-01");
						dtend = df.parse(str + "-12-31");
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					month_list.addAll(motionDateUtil.getMonth(context, address, impl, dtstart, dtend));
					monthPicker.setData(month_list);
					monthPicker.setDefault(0);

					break;
				}
			}
		}

		// 发生过联动 传入年月的数据
		if (date_string.contains(ystr) && date_string.contains(monthstr)
				&& !date_string.contains(dstr)) {
			// Year and month saved: the month list range uses the stored year string, while the
			// year picker default comes from the first four characters of date_string.
			month_list.clear();
			
			String stry = SharePreferecnceUtil.getYearStr(context);
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Date dtstart = null;
			Date dtend = null;
			try {
				dtstart = df.parse(stry + "-01-01");
				dtend = df.parse(stry + "-12-31");
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			month_list.addAll(motionDateUtil.getMonth(context, address, impl, dtstart, dtend));
			monthPicker.setData(month_list);
			monthPicker.setDefault(0);

			// 确定年默认值
			String str = date_string.substring(0, 4);
			// Assumes a four-digit year at the start, for example "2016" from "2016Y05M".
			for (int i = 0; i < motionDateUtil.getYear(context, address, impl).size(); i++) {
				if (str.equals(motionDateUtil.getYear(context, address, impl).get(i))) {
					yearPicker.setDefault(i);
					break;
				}
			}

			// 确定月的默认值
			String strmonth = "";
			// With one-character units, "2016Y05M" loses the month unit to become "2016Y05", and
			// on the Chinese path substring(5) skips year and year unit to give "05".
			String strm = date_string.replace(monthstr, "");
			// 判断当前系统语言
			Locale locale = Locale.getDefault();
			String lainguage = locale.getLanguage();
			if (lainguage.equals("zh")) {
				//得到月份
				strmonth=strm.substring(5, strm.length());
			} else {
				// Other languages read the month from position 4 onward of the text returned by
				// Constants.getEnStr.
				String enstr = Constants.getEnStr(strm, myear, monthstr, dstr);
				strmonth=enstr.substring(4, enstr.length());
			}
			// If no entry equals the parsed month text, the day picker keeps its single
			// whole-month entry.
			for (int i = 0; i < month_list.size(); i++) {
				if (strmonth.equals(month_list.get(i))) {
					Date dtdaystart = null;
					Date dtdayend = null;
					// The month's own length: the range ends on its last day, and the day list stops there.
					// The leap-year test reads the year parsed from the text. The month entry is
					// passed through Integer.valueOf, so month entries must be numeric.
					int days = SpecialCalendar.getDaysOfMonth(SpecialCalendar.isLeapYear(Integer.valueOf(str)),
							Integer.valueOf(strmonth));
					try {
						dtdaystart = df.parse(str + "-" + strmonth + "-01");
						dtdayend = df.parse(str + "-" + strmonth + "-" + days);
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					monthPicker.setDefault(i);
					// getDay receives both the day count and the date range from the first to the
					// last day of the month.
					day_list = motionDateUtil.getDay(
							context,address, impl,
							days, dtdaystart, dtdayend);
					dayPicker.setData(day_list);
					dayPicker.setDefault(0);

					break;
				}
			}

		}

		// 发生过联动 传入年月日的数据
		if (date_string.contains(ystr) && date_string.contains(monthstr)
				&& date_string.contains(dstr)) {
			// Year, month and day saved: the month list is loaded the same way, from the stored
			// year string.
			month_list.clear();
			
			String stry = SharePreferecnceUtil.getYearStr(context);
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Date dtstart = null;
			Date dtend = null;
			try {
				dtstart = df.parse(stry + "-01-01");
				dtend = df.parse(stry + "-12-31");
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			month_list.addAll(motionDateUtil.getMonth(context, address, impl, dtstart, dtend));
			monthPicker.setData(month_list);
			monthPicker.setDefault(0);

			// 确定年默认值
			String str = date_string.substring(0, 4);
			for (int i = 0; i < motionDateUtil.getYear(context, address, impl).size(); i++) {
				if (str.equals(motionDateUtil.getYear(context, address, impl).get(i))) {
					yearPicker.setDefault(i);

					break;
				}
			}
			// 确定月的默认值
			String strmonth = "";

			// In "2016Y05M12D" the month unit is at 7, so the Chinese path takes substring(5, 7),
			// giving "05".
			int index = date_string.indexOf(monthstr);// 获取monthstr 在字符串中的下标

			// 判断当前系统语言
			Locale locale = Locale.getDefault();
			String lainguage = locale.getLanguage();
			if (lainguage.equals("zh")) {
				strmonth = date_string.substring(5, index);
			} else {
				String enstr = Constants.getEnStr(date_string, myear, monthstr, dstr);
				index = enstr.indexOf(monthstr);
				// Here the month is always positions 5 to 7 of the converted text, and index is
				// recomputed against that text.
				strmonth=enstr.substring(5,7);
			}
			for (int i = 0; i < month_list.size(); i++) {
				if (strmonth.equals(month_list.get(i))) {
					Date dtdaystart = null;
					Date dtdayend = null;
					int days = SpecialCalendar.getDaysOfMonth(SpecialCalendar.isLeapYear(Integer.valueOf(str)),
							Integer.valueOf(strmonth));
					try {
						dtdaystart = df.parse(str + "-" + strmonth + "-01");
						dtdayend = df.parse(str + "-" + strmonth + "-" + days);
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					monthPicker.setDefault(i);
					int yearIndex=Integer.valueOf(SharePreferecnceUtil.getYearIndex(context));
					Log.e("sdfd", yearIndex+","+motionDateUtil.getYear(context, address, impl).size());
					day_list = motionDateUtil.getDay(
							context, address, impl,
							days, dtdaystart, dtdayend);
					dayPicker.setData(day_list);
					// The day default is not reset here, because it is set from the parsed day
					// below.
					break;
				}
			}

			// 确定日的默认值
			String strday = "";

			// 判断当前系统语言
			if (lainguage.equals("zh")) {
				int dayindex = date_string.indexOf(dstr);
				// The day lies between the month unit and the day unit: in "2016Y05M12D" that is
				// positions 8 to 10, giving "12". The index here is still the month unit's
				// position in date_string, because it is reassigned only on the other language
				// path.
				strday = date_string.substring(index + 1, dayindex);
			} else {
				String enstr = Constants.getEnStr(date_string, myear, monthstr, dstr);
				// Other languages take the last two characters of the converted text as the day.
				strday=enstr.substring(enstr.length()-2, enstr.length());
			}
			// If no day entry matches, this branch sets no day default.
			for (int i = 0; i < day_list.size(); i++) {
				if (strday.equals(day_list.get(i))) {
					dayPicker.setDefault(i);
					break;
				}
			}

		}
		
		

		yearPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			public void endSelect(int id, String text) {
				System.out.println("id-->" + id + "text----->" + text);
				if (text == null || text.equals(""))
					return;
				if (lastYearIndex != id) {
					System.out.println("endselect");
					// Returns early, leaving lastYearIndex unchanged and sending no notification,
					// while the month picker has no selected text.
					String selectDay = monthPicker.getSelectedText();
					if (selectDay == null || selectDay.equals(""))
						return;
					String selectMonth = monthPicker.getSelectedText();
					if (selectMonth == null || selectMonth.equals(""))
						return;
					if (id != 0) {
						// The stored year string is what the month listener and the next
						// onFinishInflate use to build date ranges.
						SharePreferecnceUtil.setYearStr(context, text);
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
						Date dtstart = null;
						Date dtend = null;
						try {
							dtstart = df.parse(text + "-01-01");
							dtend = df.parse(text + "-12-31");
						} catch (ParseException e) {
							e.printStackTrace();
						}
						monthPicker.setData(motionDateUtil.getMonth(context, address, impl,dtstart, dtend));
						monthPicker.setDefault(0);
						// The month is back at "annual", so the day list holds only "whole month".
						ArrayList<String> day_list = new ArrayList<String>();
						day_list.add(wholemonth);
						dayPicker.setData(day_list);
						dayPicker.setDefault(0);
					} else {
						// 选择了全部
						getString();
						ArrayList<String> month_list = new ArrayList<String>();
						month_list.add(annual);// 全年
						monthPicker.setData(month_list);
						monthPicker.setDefault(0);
						ArrayList<String> day_list = new ArrayList<String>();
						day_list.add(wholemonth);
						dayPicker.setData(day_list);
						dayPicker.setDefault(0);
					}

					int listSize = yearPicker.getListSize();
					Log.e("mmlist","YearIndex"+id+",lastDay"+listSize);
					// Only an index strictly beyond the list size moves the picker back to the
					// last entry.
					if (id > listSize) {
						yearPicker.setDefault(listSize - 1);
					}

					// Index 0 is never stored, so choosing it leaves the previous stored year
					// index in place.
					if (id > 0) {
						SharePreferecnceUtil.setYearIndex(context, id + "");
					}
				}
				Log.e("YearIndex",id + "");
				// Runs even when the index did not change, so every finished scroll with non-empty
				// text notifies the listener.
				lastYearIndex = id;
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}

			public void selecting(int id, String text) {

			}
		});

		monthPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			public void endSelect(int id, String text) {
				if (text == null || text.equals(""))
					return;
				if (lastMonthIndex != id) {
					String selectYear = yearPicker.getSelectedText();
					if (selectYear == null || selectYear.equals(""))
						return;
					// Returns early without recording the index while the day picker has no
					// selected text.
					String selectDay = dayPicker.getSelectedText();
					if (selectDay == null || selectDay.equals(""))
						return;
					if (id != 0) {
						// The year for all ranges below comes from the stored year string, not
						// from the year picker's text.
						SharePreferecnceUtil.setMonthStr(context, text);
						String str = SharePreferecnceUtil.getYearStr(context);
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
						Date dtstart = null;
						Date dtend = null;
						try {
							dtstart = df.parse(str + "-01-01");
							dtend = df.parse(str + "-12-31");
						} catch (ParseException e) {
							e.printStackTrace();
						}
						Date dtdaystart = null;
						Date dtdayend = null;
						try {
							// For year "2016" and month "02" the year is a leap year, so the range
							// ends at "2016-02-29".
							dtdaystart = df.parse(str+"-"+text+"-01");
							dtdayend = df.parse(str+"-"+text+"-"+SpecialCalendar.getDaysOfMonth(
									SpecialCalendar.isLeapYear(Integer.valueOf(str)), Integer.valueOf(text)));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						Log.e("contants", motionDateUtil.getMonth(context, address, impl, dtstart, dtend).size()+"");
						int mindex=0;
						ArrayList<String> mmlist=motionDateUtil.getMonth(context, address, impl, dtstart, dtend);
						ArrayList<String> yylist=motionDateUtil.getYear(context, address, impl);
						// The day list is rebuilt only when both the month list and the year list
						// hold more than one entry; otherwise the day picker keeps its current
						// list and only its default is reset. The day count uses the month at
						// index id of a freshly fetched month list.
						if (mmlist.size()>1&&yylist.size()>1) {
							mindex=Integer.valueOf(SharePreferecnceUtil.getMonthIndex(context));
							Log.e("mmlist", ">1:"+mmlist.toString()+"mindex"+mindex+",id"+id);
							dayPicker.setData(motionDateUtil.getDay(
									context,address, impl,
									SpecialCalendar.isLeapYear(Integer.valueOf(str)) ? SpecialCalendar
											.getDaysOfMonth(true,
													Integer.valueOf(mmlist.get(id))) : SpecialCalendar
											.getDaysOfMonth(false,
													Integer.valueOf(mmlist.get(id))),dtdaystart,dtdayend));
						} else {
							Log.e("mmlist", "=1:"+mmlist.toString()+"mindex"+mindex+",id"+id);
						}
						dayPicker.setDefault(0);
					} else {
						// 选择了全年
						getString();
						ArrayList<String> day_list = new ArrayList<String>();
						day_list.add(wholemonth);
						dayPicker.setData(day_list);
						dayPicker.setDefault(0);
					}

					Log.e("contants", monthPicker.getListSize()+"");
					int listSize = monthPicker.getListSize();
					if (id > listSize) {
						monthPicker.setDefault(listSize - 1);
					}
					if (id > 0) {
						SharePreferecnceUtil.setMonthIndex(context, id + "");
					}
				}
				
				lastMonthIndex = id;
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}

			public void selecting(int id, String text) {

			}
		});

		dayPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			public void endSelect(int id, String text) {
				if (text == null || text.equals(""))
					return;
				if (lastDayIndex != id) {
					String selectYear = yearPicker.getSelectedText();
					if (selectYear == null || selectYear.equals(""))
						return;
					String selectMonth = monthPicker.getSelectedText();
					if (selectMonth == null || selectMonth.equals(""))
						return;
					// Choosing index 0 leaves day_string at its previous value.
					if (id != 0) {
						// The day text comes from motionDateUtil.getDay_list() at the same index,
						// not from the text passed to endSelect.
						day_string = motionDateUtil.getDay_list()
								.get(id);// 选择了Day
					}

					int listSize = dayPicker.getListSize();
					// As in the other pickers, only an index strictly beyond the list size moves
					// the picker to the last entry.
					if (id > listSize) {
						dayPicker.setDefault(listSize - 1);
					}
					if (id > 0) {
						SharePreferecnceUtil.setDayIndex(context, id + "");
					}
				}
				
				// Like the other pickers, this notifies on every finished scroll with non-empty
				// text, changed or not.
				lastDayIndex = id;
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}

			public void selecting(int id, String text) {

			}
		});

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case REFRESH_VIEW:
				// With no listener set, the message is dropped silently.
				if (onSelectingListener != null)
					onSelectingListener.selected(true);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Receives selected(true) after each finished scroll on any of the three pickers; the argument
	 * is always true.
	 */
	public interface OnSelectingListener {
		public void selected(boolean selected);
	}

	private OnSelectingListener onSelectingListener;

	/**
	 * Holds one listener; a new call replaces the old one, and null stops notifications.
	 */
	public void setOnSelectingListener(
			OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	/**
	 * 用户选择的日
	 */
	public String getDay_string() {
		// Null until the day picker has stopped on a non-zero index.
		return day_string;
	}

	/**
	 * 返回所选日期的文字
	 */

	public String getdate_string() {
		// This rebuilds and overwrites date_string in the shape onFinishInflate parses. It is All
		// at year index 0, otherwise year plus year unit, then month plus unit and day plus unit
		// when those are not at index 0. For example "2016", "05" and "12" with units Y, M and D
		// give "2016Y05M12D".
		getString();
		if(yearPicker.getSelected() == 0){
			date_string = All;
		}
		if(yearPicker.getSelected() != 0){
			date_string = yearPicker.getSelectedText() + myear;
		}
		
		// Month and day are appended only when they are not at index 0, so "2016Y" stands for the
		// whole year and "2016Y05M" for the whole month.
		if (monthPicker.getSelected() != 0) {
			date_string = date_string + monthPicker.getSelectedText()+ monthstr;
			
		}
		if (dayPicker.getSelected() != 0) {
			date_string = date_string + dayPicker.getSelectedText() + dstr;
		}
		// The result replaces date_string but is not written to shared preferences here.
		return date_string;
	}
	
}
