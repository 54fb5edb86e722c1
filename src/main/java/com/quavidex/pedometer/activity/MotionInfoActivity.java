/*
 * Shows a device's motion history as a line chart of step counts plus an ItemFragment below it,
 * one day, week, month or year at a time, for one of three tabs (total, run, walk). A radio-group
 * change resets the period to the current one and reloads. The left and right buttons page the
 * shown period back or forward, and a tab change reloads the same period for the new motion type.
 * Each load queries MotionInfoServerimpl with the MAC address from SharePreferecnceUtil, the
 * motion type and the period's date, relabels the radio buttons and tv_label, redraws the chart
 * and swaps in a new ItemFragment. The period dates and motiontype are fields shared by all these
 * paths, and initChart must run before the first load because loading draws through mChart and
 * leftAxis.
 */
package com.quavidex.pedometer.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.quavidex.pedometer.BaseActivity;
import com.quavidex.pedometer.R;
import com.quavidex.pedometer.application.PedometerApplication;
import com.quavidex.pedometer.base.Constants;
import com.quavidex.pedometer.customerview.MyMarkerView;
import com.quavidex.pedometer.entity.MotionInfoBean;
import com.quavidex.pedometer.fragment.ItemFragment;
import com.quavidex.pedometer.impl.MotionInfoServerimpl;
import com.quavidex.pedometer.utils.MapUtil;
import com.quavidex.pedometer.utils.MyValueFormatter;
import com.quavidex.pedometer.utils.SharePreferecnceUtil;
import com.quavidex.pedometer.utils.TextViewUtils;
import com.quavidex.pedometer.utils.TimeUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Listens to clicks on the paging and title buttons and to MPAndroidChart gesture and
 * value-selection events on mChart; of the chart callbacks, only the gesture-end one acts.
 */
public class MotionInfoActivity extends BaseActivity implements
		View.OnClickListener, OnChartGestureListener, OnChartValueSelectedListener {
	private RadioGroup rg_menu;
	private RadioButton btn_today, btn_thisweek, btn_thismonth, btn_thisyear;
	private LinearLayout layout_hp;
	private TextView tvTitle;
	private Button btn_list, btn_photo;
	private View btn_left;
	private View btn_right;
	private TextView tv_label;
	private FragmentTabHost mTabHost;
	/**
	 * Tab titles and icon selectors keyed by tab index 0 to 2. initTab adds the tabs in index
	 * order, so index 0 is total, 1 run and 2 walk, the order checkTab relies on.
	 */
	HashMap<Integer, String> hm_title = new HashMap<Integer, String>();
	HashMap<Integer, Integer> hm_imgtop = new HashMap<Integer, Integer>();
	private PedometerApplication application;
	YAxis leftAxis;
	/**
	 * Used for the day label, the week-start comparisons, the fragment's enddate argument and
	 * every comparison with the whole first datelist entry.
	 */
	SimpleDateFormat formatdate = new SimpleDateFormat(
			TimeUtil.dateFormatStr2);
	SimpleDateFormat formatdays = new SimpleDateFormat(
			TimeUtil.dateFormatStr8);

	/**
	 * Query results per period. The day and year maps have integer keys and are plotted by
	 * setData; the month and week maps have string keys and are plotted by setDataString.
	 */
	Map<Integer, MotionInfoBean> datylist;
	Map<String, MotionInfoBean> monthlist;
	Map<String, MotionInfoBean> weeklist;
	Map<Integer, MotionInfoBean> yearlist;
	/**
	 * The date whose period is shown for day, week, month and year. Each is reset to now by its
	 * set* method and moved by the paging buttons; format gives the text compared with the
	 * year-and-month part of the first recorded date.
	 */
	Date endDaydate, endWeekdate, endMonthdate, endYeardate;SimpleDateFormat format = new SimpleDateFormat(
			TimeUtil.dateFormatStr6);
	
	private String[] TITLE;
	/**
	 * Rebuilt by setData and setDataString with the beans in the order their keys were read, null
	 * beans included.
	 */
	List<MotionInfoBean> molist;
	Fragment frag;
	String ystr, tdstr, twstr, tmstr, tystr, weekstr, monthstr, Nostr;
	private String datetype;
	SimpleDateFormat format9 = new SimpleDateFormat(
			TimeUtil.dateFormatStr9);
	SimpleDateFormat format7 = new SimpleDateFormat(
			TimeUtil.dateFormatStr7);
	private LineChart mChart;
	ItemFragment frame;
	/**
	 * Motion type passed to queries and fragments: 2 for the total tab, 0 for run, 1 for walk, set
	 * by onTabChanged and again by checkTab at the start of each load.
	 */
	int motiontype = 2;
	/**
	 * Two instances of the same class: motioninfoserver runs the period queries, impl fetches the
	 * list of recorded dates.
	 */
	MotionInfoServerimpl motioninfoserver =  new MotionInfoServerimpl(this);
	 MotionInfoServerimpl impl = new MotionInfoServerimpl(this);
	/**
	 * Recorded dates for the device. Its first entry is the bound the left button may not page
	 * past, and it is refreshed on each radio-group change.
	 */
	private List<String> datelist;
	/**
	 * First day of the shown week; getDataWeek derives endWeekdate from it, so it must be set (by
	 * setWeek) before any week load.
	 */
	Date weekstart;
 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_motioninfo);
		// Registered with the application here and removed again in onDestroy.
		application = (PedometerApplication) getApplication();
		application.addActivity(this);
		TITLE = new String[] { getResources().getString(R.string.totalrecord),
				getResources().getString(R.string.run),
				getResources().getString(R.string.walk) };
		endMonthdate = Calendar.getInstance().getTime();
		 
		// Order matters: month names must exist before any month label, the datetype set in initUI
		// is read by initTab's tab bundles, and initChart both builds the chart and triggers the
		// first load.
		getEnDate();
		initUI();
		initTab();
		initChart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		application.removeActivity(this);
	}

	private void initUI() {
		rg_menu = (RadioGroup) findViewById(R.id.rg_menu);
		btn_today = (RadioButton) findViewById(R.id.btn_today);
		btn_thisweek = (RadioButton) findViewById(R.id.btn_thisweek);
		btn_thismonth = (RadioButton) findViewById(R.id.btn_thismonth);
		btn_thisyear = (RadioButton) findViewById(R.id.btn_thisyear);
		layout_hp = (LinearLayout) findViewById(R.id.layout_hp);
		layout_hp.setBackgroundColor(getResources()
				.getColor(R.color.color_hp_bg));
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.Motion_record));
		tv_label = (TextView) findViewById(R.id.tv_label);
		btn_list = (Button) findViewById(R.id.btn_list);
		btn_list.setBackground(getResources().getDrawable(R.drawable.icon_back));
		btn_photo = (Button) findViewById(R.id.btn_photo);
		btn_photo.setBackground(getResources().getDrawable(
				R.drawable.icon_serch));
		btn_photo.setVisibility(View.INVISIBLE);
		btn_left = findViewById(R.id.btn_left);
		btn_right = findViewById(R.id.btn_right);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_list.setOnClickListener(this);
		btn_photo.setOnClickListener(this);
		// 默认选择日
		datetype = getResources().getString(R.string.day);
		// Each date-type change resets the period to the current one before loading; see
		// returnGridData.
		rg_menu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				returnGridData(checkedId);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only btn_photo sets an intent; the other cases act directly and start nothing.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_left:
			Btn_leftSetData();
			break;
		case R.id.btn_right:
			Btn_rightSetData();
			break;
		case R.id.btn_list:// 返回
			finish();
			break;
		case R.id.btn_photo:// 到更多运动信息界面查看
			intent = new Intent(this, MoreMotionInfoActivity.class);
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// As on MoreMotionInfoActivity: no state is saved, since the tab host's fragments that
		// replaceFragment swapped out can't be.
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applied after super.onBackPressed() so the closing activity uses these enter and exit
		// animations.
		overridePendingTransition(R.anim.move_left_in_activity,
				R.anim.move_right_out_activity);
	}

	/**
	 * 切换Tab时按选中的日期类型重新加载数据
	 * 
	 * @param checkedId
	 */
	private void returnTabGridData(int checkedId) {
		// Unlike returnGridData, this keeps the current period dates and only reloads them, so a
		// tab change shows the same period for the new motion type.
		switch (checkedId) {
		case R.id.btn_today:
			getDataDay();
			break;
		case R.id.btn_thisweek:
			getDataWeek();
			break;
		case R.id.btn_thismonth:
			getDataMonth();
			break;
		case R.id.btn_thisyear:
			getDataYear();
			break;
		}
	}
	/**
	 * Parses text in the year-month-day pattern with a new formatter per call; text that doesn't
	 * match makes parse throw ParseException, which propagates to the caller.
	 */
	public static Date ConverToDate(String strDate) throws Exception {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return   df.parse(strDate);
    }
	/**
	 * 切换日期类型时重置日期并加载数据
	 * 
	 * @param checkedId
	 */
	private void returnGridData(int checkedId) {
		// Refreshes the recorded dates before the set* methods compare against datelist.get(0); an
		// empty list makes get(0) throw IndexOutOfBoundsException.
		datelist = impl.selectMotionByStartDateAndEndDate(SharePreferecnceUtil.getMacAddress(this));
		switch (checkedId) {
		case R.id.btn_today:
			setDay();
			getDataDay();
			break;
		case R.id.btn_thisweek:
			setWeek();
			getDataWeek();
			break;
		case R.id.btn_thismonth:	
			setMonth();
			getDataMonth();
			break;
		case R.id.btn_thisyear:
		    setYear();
			getDataYear();
			break;
		}
		
	}
	/**
	 * Resets the year to now and shows both paging buttons. The left one is hidden when format7's
	 * text for now sorts at or before the part of the first recorded date before its first "-";
	 * getDataYear later hides the right one for the current year.
	 */
	private void setYear() {
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.VISIBLE);
		endYeardate = Calendar.getInstance().getTime();
		String endstryear = format7.format(endYeardate);
		// A string comparison, which matches the order of the dates only while both sides use the
		// same fixed-width digits.
		int resultyear = endstryear.compareTo(datelist.get(0).split("-")[0]);
		if (resultyear <= 0) {
			btn_left.setVisibility(View.GONE);
		}
	}

	/**
	 * Resets the month to the current one and shows both paging buttons before the first-record
	 * check; getDataMonth then hides the right one, as the current month is shown.
	 */
	private void setMonth() {

		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.VISIBLE);
		endMonthdate = Calendar.getInstance().getTime();
		String endstrmonth = format.format(endMonthdate);
		// Compares the year and month with those of the first datelist entry. At or before it,
		// there is nothing earlier to page to.
		int resultmonth = endstrmonth.compareTo(datelist.get(0).substring(0, 7));
		if (resultmonth <= 0) {
			btn_left.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置本周时左右按钮的显示
	 */
	private void setWeek() {
		
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.VISIBLE);
		// Starts from the first day of the current week as TimeUtil computes it; the left button
		// is hidden when that day sorts at or before the first recorded date.
		weekstart = TimeUtil.getNowWeekBegin();
		String endstrweek = formatdate.format(weekstart);
		int resultweek= endstrweek.compareTo( datelist.get(0));
		if (resultweek <= 0) {
			btn_left.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置今天时左右按钮的显示
	 */
	private void setDay() {
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.VISIBLE);
		// The current moment is enough here, since only its formatted date is compared and shown.
		Calendar date =  Calendar.getInstance();
		endDaydate = date.getTime();
        String endstr = formatdate.format(endDaydate);
        int result = endstr.compareTo( datelist.get(0));
		if (result <= 0) {
			btn_left.setVisibility(View.GONE);
		}
		 
	}

	/***
	 * 获取年纪数据
	 */
	private void getDataYear() {
		// Reloads the localized period words on every load, before they are used in the labels
		// below.
		getString();
		datetype = getResources().getString(R.string.year);
		checkTab();
		// The year query passes null as its third argument and the shown date as its fourth.
		yearlist = motioninfoserver.selectMotionByYear(SharePreferecnceUtil.getMacAddress(this), motiontype, null,endYeardate);
			Calendar c =  Calendar.getInstance();
			c.setTime(endYeardate);
			int yearnum = c.get(Calendar.YEAR);
			tv_label.setText(yearnum+ystr);
			btn_today.setText(tdstr);
			btn_thisweek.setText(twstr);
			btn_thismonth.setText(tmstr);
			Calendar nowc = Calendar.getInstance();
			int nowyear = nowc.get(Calendar.YEAR);
			// Only the current year gets the "this year" text, and hiding the right button there
			// stops paging past it; other years show their number with the localized year word.
			if (nowyear == yearnum) {
				btn_thisyear.setText(tystr);
				btn_right.setVisibility(View.GONE);
			} else {
				btn_thisyear.setText(c.get(Calendar.YEAR) + ystr);
			}
		 
		// Year results have integer keys, plotted in ascending key order with no label suffix.
		setData(leftAxis, yearlist, "");
		// A new ItemFragment per load, carrying the current datetype, motiontype and the period's
		// date.
		frame = new ItemFragment();
		replaceFragment(frame, motiontype, endYeardate);
	}

	/***
	 * 获取日期数据
	 */
	private void getDataDay() {
		 
		getString();
		datetype = getResources().getString(R.string.day);
		checkTab();
			// Day results come back keyed by integers and are plotted by setData below.
			datylist = motioninfoserver.selectMotionByDay(SharePreferecnceUtil.getMacAddress(this),motiontype, null,endDaydate);
			String daystr = formatdate.format(endDaydate);
			tv_label.setText(daystr);
			Calendar nowc = Calendar.getInstance();
			String today = formatdate.format(nowc.getTime());
			// Compared as formatted dates, so only the calendar day decides whether the shown day
			// is today and the right button is hidden.
			if (today.equals(daystr)) {
				btn_today.setText(tdstr);
				btn_right.setVisibility(View.GONE);
			} else {
				btn_today.setText(formatdays.format(endDaydate));
			}
			btn_thisweek.setText(twstr);
			btn_thismonth.setText(tmstr);
			btn_thisyear.setText(tystr);
			
		setData(leftAxis, datylist, "");
		frame = new ItemFragment();
		replaceFragment(frame, motiontype, endDaydate);
	}

	/**
	 * 获取月份数据
	 */
	private void getDataMonth() {
		 
		getString();
		datetype = getResources().getString(R.string.month);
		checkTab();
		monthlist = motioninfoserver.selectMotionByMonth(SharePreferecnceUtil.getMacAddress(this), motiontype, null, endMonthdate);
				Calendar c =  Calendar.getInstance();
				c.setTime(endMonthdate);
				// Chinese locales get the year, then the month number, with the localized words;
				// others get the English month name from Constants.enDates, then the year.
				if (Locale.getDefault().getLanguage().equals("zh")) {
					tv_label.setText(c.get(Calendar.YEAR) + ystr + " "
							+ (endMonthdate.getMonth() + 1) + monthstr);
				} else {
					String tmonth = "";
					if (Constants.enDates != null) {
						// Date.getMonth() counts from 0, so the +1 gives the 1 to 12 keys
						// getEnDate filled; a getMonth() of 2 reads key 3, "March".
						tmonth = Constants.enDates.get(endMonthdate.getMonth() + 1);
					}
					tv_label.setText(tmonth + " " + c.get(Calendar.YEAR));
				}
				btn_today.setText(tdstr);
				btn_thisweek.setText(twstr);
				Calendar nowc =  Calendar.getInstance();
				// The year and month decide whether the shown month is the current one.
				if (format.format(nowc.getTime()).equals(format.format(endMonthdate))) {
					btn_thismonth.setText(tmstr);
					btn_right.setVisibility(View.GONE);
				} else {
					btn_thismonth.setText((endMonthdate.getMonth() + 1) + monthstr);
				}
				btn_thisyear.setText(tystr);
			 
		setDataString(leftAxis, monthlist, "");
		frame = new ItemFragment();
		replaceFragment(frame, motiontype, endMonthdate);
	}

	/**
	 * 获取周数据
	 */
	private void getDataWeek() {
		 
		getString();
		datetype = getResources().getString(R.string.week);
		checkTab();
		// The week ends six days after weekstart, so the query and the fragment cover seven dates
		// from weekstart to endWeekdate.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(weekstart);
		calendar.add(Calendar.DATE, 6);
		endWeekdate=calendar.getTime();
		weeklist = motioninfoserver.selectMotionByWeek(SharePreferecnceUtil.getMacAddress(this),motiontype, weekstart,endWeekdate);
				Calendar c =  Calendar.getInstance();
				c.setTime(endWeekdate);
				// Year and week number both come from endWeekdate, the week's last day, so a week
				// that runs into a new year is labeled with the new year.
				if (Locale.getDefault().getLanguage().equals("zh")) {
					tv_label.setText(c.get(Calendar.YEAR) + ystr + " " + Nostr
							+ TimeUtil.getWeekAndDay(endWeekdate) + weekstr);
				} else {
					tv_label.setText(TimeUtil.getWeekAndDay(endWeekdate) + " weeks in "
							+ c.get(Calendar.YEAR));
				}

				btn_today.setText(tdstr);
				// The shown week is the current one when it starts on the same date, year included.
				// Matching the current week stops paging right.
				if (formatdate.format(weekstart).equals(formatdate.format(TimeUtil.getNowWeekBegin()))) {
					btn_thisweek.setText(twstr);
					btn_right.setVisibility(View.GONE);
				} else {
					btn_thisweek.setText(Nostr+ TimeUtil.getWeekAndDay(endWeekdate) + weekstr);
				}
				btn_thismonth.setText(tmstr);
				btn_thisyear.setText(tystr);
			 
		setDataString(leftAxis, weeklist, "");
		frame = new ItemFragment();
		replaceFragment(frame, motiontype, endWeekdate);
	}

	/**
	 * Fills the shared Constants.enDates with English month names keyed 1 to 12; put replaces
	 * existing entries, so repeated calls still leave twelve.
	 */
	private void getEnDate() {
		if (Constants.enDates == null)
			Constants.enDates = new HashMap<Integer, String>();
		Constants.enDates.put(1, "January");
		Constants.enDates.put(2, "February");
		Constants.enDates.put(3, "March");
		Constants.enDates.put(4, "April");
		Constants.enDates.put(5, "May");
		Constants.enDates.put(6, "June");
		Constants.enDates.put(7, "July");
		Constants.enDates.put(8, "August");
		Constants.enDates.put(9, "September");
		Constants.enDates.put(10, "October");
		Constants.enDates.put(11, "November");
		Constants.enDates.put(12, "December");
	
	}

	/**
	 * 读取界面上用到的日期文字
	 */
	private void getString() {
		// Cached in fields because each getData* method builds its labels from these words.
		ystr = getResources().getString(R.string.year);
		tdstr = getResources().getString(R.string.today);
		twstr = getResources().getString(R.string.this_week);
		tmstr = getResources().getString(R.string.this_month);
		tystr = getResources().getString(R.string.this_year);
		Nostr = getResources().getString(R.string.No);
		weekstr = getResources().getString(R.string.week);
		monthstr = getResources().getString(R.string.month);
	}

	/**
	 * 
	 * 方法描述：初始化Tab及相关数据
	 * 
	 */
	private void initTab() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// The same container id, realtabcontent, is the one replaceFragment later fills.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Tabs are tagged with their titles in addTab, so the tag is matched against the
				// title strings; any tag other than total and run counts as walk.
				String totalrecord = getResources().getString(R.string.totalrecord);
				String run = getResources().getString(R.string.run);
				if (totalrecord.equals(tabId)) {
					motiontype = 2;
				} else if(run.equals(tabId)){
					motiontype = 0;
				}else{
					motiontype = 1;
				}

				// 获取选中日期那个
				for (int i = 0; i < rg_menu.getChildCount(); i++) {
					RadioButton rd = (RadioButton) rg_menu.getChildAt(i);
					if (rd.isChecked()) {
						returnTabGridData(rd.getId());
					}
				}
			}
		});
		
		hm_title.put(0, getResources().getString(R.string.totalrecord));
		hm_title.put(1, getResources().getString(R.string.run));
		hm_title.put(2, getResources().getString(R.string.walk));
		hm_imgtop.put(0, R.drawable.selector_totalrecord);
		hm_imgtop.put(1, R.drawable.selector_run);
		hm_imgtop.put(2, R.drawable.selector_walk);
		for (int i = 0; i < hm_imgtop.size(); i++) {
			// At this point every tab's bundle gets the day datetype from initUI and motiontype 2.
			addTab(hm_title.get(i), hm_imgtop.get(i),
					R.drawable.tab_bottom_selector, ItemFragment.class,
					datetype, motiontype);
		}

	}

	/**
	 * Configures mChart once: touch, drag and pinch zoom on, a marker view for tapped values, a
	 * bottom x-axis, a hidden dashed-grid left axis, a fully hidden right axis and no legend.
	 */
	public void initChart() {
		mChart = (LineChart) findViewById(R.id.chart1);
		mChart.setOnChartGestureListener(this);
		mChart.setOnChartValueSelectedListener(this); 
		mChart.setDrawGridBackground(false);
		mChart.setDescription("");
		// enable touch gestures
		mChart.setTouchEnabled(true);
		// enable dragging
		mChart.setDragEnabled(true);
		mChart.setScaleEnabled(true);
		// if disabled, scaling can be done on x- and y-axis separately

		mChart.setPinchZoom(true);
		mChart.getY();
		mChart.getXAxis().removeAllLimitLines();
		mChart.getXAxis().setAxisLineColor(Color.parseColor("#8fffffff"));
		mChart.getXAxis().setAxisLineWidth(1f);
		// 修改x轴的标签位置
		mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

		MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);
		// set the marker to the chart
		mChart.setMarkerView(mv);
		LimitLine llXAxis = new LimitLine(10f, "Index 10");
		llXAxis.setLineWidth(4f);
		llXAxis.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
		llXAxis.setTextSize(10f);
		XAxis xAxis = mChart.getXAxis();
		// 修改x轴上字的颜色
		xAxis.setDrawGridLines(false);
		xAxis.setTextColor(getResources().getColor(R.color.white));
		Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

		leftAxis = mChart.getAxisLeft();
		// The default top of 220 is the same one setData and setDataString fall back to when there
		// are no step counts.
		leftAxis.setAxisMaxValue(220f);
		leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping
										// lines
		leftAxis.setDrawAxisLine(false);
		// 隐藏左手边的数字
		leftAxis.setDrawLabels(false);

		// Fixing the minimum at 0 keeps the filled area anchored at zero however the counts vary.
		leftAxis.setAxisMinValue(0f);
		leftAxis.setStartAtZero(false);
		leftAxis.enableGridDashedLine(10f, 3f, 0f);// 格式为：“绘制虚线的线段长度，线段之间距离，偏移值”，
		leftAxis.setGridColor(Color.parseColor("#8fffffff"));
		leftAxis.setDrawLimitLinesBehindData(true);
		YAxis rightAxis = mChart.getAxisRight();
		rightAxis.removeAllLimitLines();
		rightAxis.setDrawGridLines(false);
		rightAxis.setDrawLabels(false);
		rightAxis.setDrawAxisLine(false);

		rightAxis.setDrawLimitLinesBehindData(true);
		// Runs last so that mChart and leftAxis exist before the check listener, which this click
		// can trigger, loads and draws the first period.
		rg_menu.getChildAt(0).performClick();
		Legend l = mChart.getLegend();
		l.setEnabled(false);
	}

	/**
	 * Maps the current tab index to the same motion types onTabChanged assigns by title, so loads
	 * started by radio changes or paging use the shown tab.
	 */
	private void checkTab() {

		if (mTabHost.getCurrentTab() == 0) {
			motiontype = 2;
		} else if(mTabHost.getCurrentTab() == 1){
			motiontype = 0;
		}else{
			motiontype = 1;
		}
	}

	/**
	 * 
	 * 方法描述：切换Fragment
	 * 
	 * @param fragment
	 * 
	 */
	private void replaceFragment(Fragment fragment, int mtype, Date enddate) {
		// Bundle keys match the ones addTab gives; when enddate is null the enddate key is left
		// out.
		Bundle b = new Bundle();
		b.putString("datetype", datetype);
		b.putInt("motiontype", mtype);
		if(enddate!=null)
		b.putString("enddate", formatdate.format(enddate));
		fragment.setArguments(b);
		// Replaces whatever fragment sits in the tab host's container, so each load swaps out the
		// tab's own fragment; commit schedules the change rather than running it at once.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.realtabcontent, fragment).commit();
	}

	/**
	 * 为Tab设置相关图,文本和Bundle数据
	 * 
	 * @param title
	 * @param resDrawabletop
	 * @param resDrawablebottom
	 * @param fragmentClass
	 * @param dtype
	 * @param mtype
	 */
	private void addTab(String title, int resDrawabletop,int resDrawablebottom, Class fragmentClass, String dtype,int mtype) {
		// Builds a custom indicator view whose label shows the title with the given top and bottom
		// drawables.
		View tabIndicator1 = getLayoutInflater().inflate(R.layout.tab_indicator,
				null);
		TextView tabLabel = (TextView) tabIndicator1
				.findViewById(R.id.tab_label);
		tabLabel.setText(title);
		TextViewUtils.setTextDrawable(this, resDrawabletop, resDrawablebottom,
				tabLabel);
		Bundle b = new Bundle();
		b.putString("datetype", dtype);
		b.putInt("motiontype", mtype);
		// The title doubles as the tab tag that onTabChanged compares against.
		mTabHost.addTab(mTabHost.newTabSpec(title)
				.setIndicator(tabIndicator1), fragmentClass, b);
	}

	/**
	 * 向后翻一个日期周期
	 */
	private void Btn_rightSetData() {
		 
		// The index of the checked child picks the period: 0 day, 1 week, 2 month, 3 year, which
		// needs the group's children to be the four buttons in that order.
		for (int i = 0; i < rg_menu.getChildCount(); i++) {
			RadioButton rd = (RadioButton) rg_menu.getChildAt(i);
			if (rd.isChecked()) {
				if (i == 0) {
					if (endDaydate != null) {
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(endDaydate);
						// Setting the 12-hour HOUR field to 24 rolls over leniently into the next
						// day: a morning time becomes that day's midnight hour, an afternoon time
						// its noon hour, and only the date is used afterwards.
						calendar.set(Calendar.HOUR, 24);
						endDaydate = calendar.getTime();
					}
					// getDataDay hides the right button when the new day is today; the left one is
					// shown because the day just left lies before it.
					getDataDay();
					btn_left.setVisibility(View.VISIBLE);
				}
				if (i == 1) {
					if (weekstart != null) {
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(weekstart);
						// One week forward; getDataWeek derives the new end date from the moved
						// start.
						calendar.add(Calendar.DATE, 7);
						weekstart = calendar.getTime();
					}
					getDataWeek();
					btn_left.setVisibility(View.VISIBLE);
				}
				if (i == 2) {
					if (endMonthdate != null) {
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(endMonthdate);
						calendar.add(Calendar.MONTH, 1);
						endMonthdate = calendar.getTime();
					}
					getDataMonth();
					btn_left.setVisibility(View.VISIBLE);
				}
				if (i == 3) {
					if (endYeardate != null) {
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(endYeardate);
						calendar.add(Calendar.YEAR, 1);
						endYeardate = calendar.getTime();
					}
					getDataYear();
					btn_left.setVisibility(View.VISIBLE);
				}

			}
		}
	}

	/**
	 * 向前翻一个日期周期，到最早记录时隐藏左按钮
	 */
	private void Btn_leftSetData() {
		 
		 // Fetched fresh here; this local list shadows the field for the checks below.
		 List<String> datelist = impl.selectMotionByStartDateAndEndDate(SharePreferecnceUtil.getMacAddress(this));
		for (int i = 0; i < rg_menu.getChildCount(); i++) {
			RadioButton rd = (RadioButton) rg_menu.getChildAt(i);
			if (rd.isChecked()) {
				if (i == 0) {
					if (endDaydate != null) {
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(endDaydate);
						// Steps back 24 hours, and only the resulting date is used.
						calendar.add(Calendar.HOUR, -24);
						endDaydate = calendar.getTime();
					}
					getDataDay();
					// The day just left lies after the new one, so the right button is shown after
					// the load may have hidden it.
					btn_right.setVisibility(View.VISIBLE);
					// After the load the left button is hidden once the shown day sorts at or
					// before the first recorded date; return ends the scan early.
					String endstr = formatdate.format(endDaydate);
					int result = endstr.compareTo(datelist.get(0));
					if (result <= 0) {
						btn_left.setVisibility(View.GONE);
						return;
					}
					
				}
				if (i == 1) {
					if (weekstart != null) {
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(weekstart);
						calendar.add(Calendar.DATE, -7);
						weekstart = calendar.getTime();
					}
					getDataWeek();
					btn_right.setVisibility(View.VISIBLE);
					// Weeks are checked by their first day against the first recorded date.
					String endstr = formatdate.format(weekstart);
					int result = endstr.compareTo(datelist.get(0));
					if (result <= 0) {
						btn_left.setVisibility(View.GONE);
						return;
					}
					
				}
				if (i == 2) {
					if (endMonthdate != null) {
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(endMonthdate);
						calendar.add(Calendar.MONTH, -1);
						endMonthdate = calendar.getTime();
					}
					getDataMonth();
					btn_right.setVisibility(View.VISIBLE);
					// Months are checked by their year-and-month text against the first seven
					// characters of the first recorded date.
					String endstr = format.format(endMonthdate);
					int result = endstr.compareTo(datelist.get(0).substring(0, 7));
					if (result <= 0) {
						btn_left.setVisibility(View.GONE);
						return;
					}
					 
				}
				if (i == 3) {
					if (endYeardate!= null) {
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(endYeardate);
						calendar.add(Calendar.YEAR, -1);
						endYeardate = calendar.getTime();
					}
					getDataYear();
					btn_right.setVisibility(View.VISIBLE);
					// Years are checked against the part of the first recorded date before its
					// first "-".
					String endstr = format7.format(endYeardate);
					int result = endstr.compareTo(datelist.get(0).split("-")[0]);
					if (result <= 0) {
						btn_left.setVisibility(View.GONE);
						return;
					}
					 
				}
			}
		}
	}
	   //更新数据
		private void setData(YAxis leftAxis, Map<Integer, MotionInfoBean> motionlist, String type) {
			ArrayList<String> xVals = new ArrayList<String>();
			ArrayList<Integer> xValssort = new ArrayList<Integer>();
			ArrayList<Integer> stepcounts = new ArrayList<Integer>();
			ArrayList<Entry> yVals = new ArrayList<Entry>();
			molist = new ArrayList<MotionInfoBean>();
			    Iterator<Integer> keys2 = motionlist.keySet().iterator();
			    while (keys2.hasNext()) {
				Integer key = keys2.next();
				xValssort.add(key);
				// A null bean counts as 0 steps, both for the axis maximum and for its plotted
				// point.
				stepcounts.add(motionlist.get(key) == null ? 0 : motionlist.get(key).getMotionStepCounts());
				molist.add(motionlist.get(key));

			}
			    
			// Headroom is a power of ten with the digit count of the float's text minus 3 zeros:
			// 1234 gives "1234.0", three zeros, 1000, so the top is 2234; 56 gives 10 and 66; 5
			// gives 1 and 6.
			if (stepcounts.size() > 0) {
				float maxvalue = Float.parseFloat(MapUtil.getMaxValue(stepcounts).toString());
				String maxstr = String.valueOf(maxvalue);
				String headroom = "1";
				for (int i = 1; i < maxstr.length() - 2; i++) {
					headroom += "0";
				}
				leftAxis.setAxisMaxValue(Float.valueOf(headroom) + maxvalue);
			} else {
				leftAxis.setAxisMaxValue(220f);
			}
			    
			// Ascending numeric order gives the left-to-right order of the labels.
			Collections.sort(xValssort, new Comparator<Integer>() {
				@Override
				public int compare(Integer lhs, Integer rhs) {
					return lhs.compareTo(rhs);
				}
			});

			for (Integer k : xValssort) {
				xVals.add(k+type);
			}
			// 计算每个坐标点
			for (int i = 0; i < xValssort.size(); i++) {
				Iterator<Integer> keys3 = motionlist.keySet().iterator();
				while (keys3.hasNext()) {
					Integer key = keys3.next();
					if (key == xValssort.get(i)) {
						yVals.add(new Entry(motionlist.get(key) == null ? 0 : motionlist.get(key).getMotionStepCounts(), i));
					}
				}
			}
			 
			initChartData(xVals, yVals);
		}

			/**
			 * Builds one filled white line from the labels and entries and replaces the chart's
			 * data; each entry's x index refers to a position in xVals.
			 */
			@SuppressLint("ResourceAsColor")
			private void initChartData(ArrayList<String> xVals, ArrayList<Entry> yVals) {

			// create a dataset and give it a type

			LineDataSet set1 = new LineDataSet(yVals, getResources().getString(R.string.Sportskilometers));
			set1.setHighlightEnabled(true);
			set1.setDrawHighlightIndicators(false);
			set1.setDrawHorizontalHighlightIndicator(false);
			set1.setValueTextColor(R.color.white);

			set1.setFillAlpha(110);
			// Point values are not drawn on the line; the marker view set in initChart shows a
			// value when it is tapped.
			set1.setDrawValues(false);
			set1.setValueFormatter(new MyValueFormatter());
			set1.setColor(getResources().getColor(R.color.white));
			set1.setCircleColor(getResources().getColor(R.color.white));
			set1.setLineWidth(1f);
			set1.setCircleSize(3f);
			set1.setDrawCircleHole(false);
			set1.setValueTextSize(10f);
			set1.setValueTextColor(R.color.white);
			set1.setFillAlpha(65);

			set1.setDrawFilled(true);
		 
			ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
			dataSets.add(set1);

			LineData data = new LineData(xVals, dataSets);
			data.setValueTextColor(Color.WHITE);

			mChart.setData(data);

			// A zero-length animation redraws the new data at once.
			mChart.animateX(0);
			Legend l = mChart.getLegend();

			// modify the legend ... 
			l.setForm(Legend.LegendForm.LINE);
		}
			/**
			 * Plots string-keyed results in ascending key order, shortening dashed keys for the
			 * labels, and finds each label's count by matching the shortened keys again.
			 */
			private void setDataString(YAxis leftAxis, Map<String, MotionInfoBean> motionlist, String type) {
				ArrayList<String> xVals = new ArrayList<String>();
				ArrayList<Entry> yVals = new ArrayList<Entry>();
				ArrayList<Integer> stepcounts = new ArrayList<Integer>();
				molist = new ArrayList<MotionInfoBean>();
				// Keys are read in their full order, so "yyyy-MM-dd" days follow their dates.
				Iterator<String> keys2 = new TreeMap<String, MotionInfoBean>(motionlist).keySet().iterator();
				while (keys2.hasNext()) {
					String key = keys2.next();
					String str = key;
					// A dashed key drops its part before the first "-" and keeps the next two; a
					// key with only one "-" makes split("-")[2] throw
					// ArrayIndexOutOfBoundsException.
					if (key.contains("-")) {
						str = key.split("-")[1] + "-" + key.split("-")[2];
					}
					xVals.add(str);
					stepcounts.add(motionlist.get(key) == null ? 0 : motionlist.get(key).getMotionStepCounts());
					molist.add(motionlist.get(key));

				}
				// Same headroom rule as setData: the top is the largest count plus a power of ten
				// one digit shorter than that count.
				if (stepcounts.size() > 0) {
					float maxvalue = Float.parseFloat(MapUtil.getMaxValue(stepcounts).toString());
					String maxstr = String.valueOf(maxvalue);
					String headroom = "1";
					for (int i = 1; i < maxstr.length() - 2; i++) {
						headroom += "0";
					}
					leftAxis.setAxisMaxValue(Float.valueOf(headroom) + maxvalue);
				} else {
					leftAxis.setAxisMaxValue(220f);
				}
				// Labels with "-" keep their keys' date order (the sort is stable); others are
				// parsed as integers. A label without "-" that is not numeric throws
				// NumberFormatException.
				Collections.sort(xVals, new Comparator<String>() {
					@Override
					public int compare(String lhs, String rhs) {
						if (lhs.contains("-")) {
							return 0;
						} else {
							return Integer.valueOf(lhs).compareTo(Integer.valueOf(rhs));
						}
					}
				});

				// 计算每个坐标点
				for (int i = 0; i < xVals.size(); i++) {
					Iterator<String> keys3 = motionlist.keySet().iterator();
					while (keys3.hasNext()) {
						String key = keys3.next();
						String str = key;
						if (key.contains("-")) {
							str = key.split("-")[1] + "-" + key.split("-")[2];
						}
						if (str.equals(xVals.get(i))) {
							yVals.add(new Entry(motionlist.get(key) == null ? 0 : motionlist.get(key).getMotionStepCounts(), i));
						}

					}
				}
				initChartData(xVals, yVals);
			}
			
			
				
			/**
			 * The remaining chart callbacks are left empty; only the gesture-end callback acts.
			 */
			@Override
			public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
				 
			}

			@Override
			public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
				// Any gesture other than a single tap, such as a drag or a zoom, clears the
				// highlight, so a marker opened by a tap stays until the chart is moved.
				if (lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP)
					mChart.highlightValues(null);
			}

			@Override
			public void onChartLongPressed(MotionEvent me) {
				 
			}

			@Override
			public void onChartDoubleTapped(MotionEvent me) {
				 
			}

			@Override
			public void onChartSingleTapped(MotionEvent me) {
				 
			}

			@Override
			public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
				 
			}

			@Override
			public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
				 
			}

			@Override
			public void onChartTranslate(MotionEvent me, float dX, float dY) {
				 
			}

			@Override
			public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
				 
			}

			@Override
			public void onNothingSelected() {
				 
			}

			

}
