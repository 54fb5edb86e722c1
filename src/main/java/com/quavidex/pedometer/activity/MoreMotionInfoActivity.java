/*
 * Shows step-count history for a chosen period and motion type, as a line chart at the top and an
 * ItemFragment below, and refreshes both together. The three tabs map to a motiontype code (total
 * 2, run 0, walk 1), and a date picker dialog yields a period string. refreshData reads markers in
 * that string to choose a day, month, year, all-time or today query on MotionInfoServerimpl, sends
 * the result to setData or setDataString for the chart, and passes datetype, motiontype and the
 * parsed date to a fresh ItemFragment through replaceFragment. The fields motiontype, datetype and
 * dt carry the current selection between these steps, and checkTab runs before each query so
 * motiontype matches the visible tab.
 */
package com.quavidex.pedometer.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.quavidex.pedometer.BaseActivity;
import com.quavidex.pedometer.R;
import com.quavidex.pedometer.application.PedometerApplication;
import com.quavidex.pedometer.base.Constants;
import com.quavidex.pedometer.customerview.BackButton;
import com.quavidex.pedometer.customerview.MotionDateSelPicker;
import com.quavidex.pedometer.customerview.MyMarkerView;
import com.quavidex.pedometer.entity.MotionInfoBean;
import com.quavidex.pedometer.fragment.ItemFragment;
import com.quavidex.pedometer.impl.MotionInfoServerimpl;
import com.quavidex.pedometer.utils.MapUtil;
import com.quavidex.pedometer.utils.MyValueFormatter;
import com.quavidex.pedometer.utils.SharePreferecnceUtil;
import com.quavidex.pedometer.utils.StringUtil;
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

import java.text.ParseException;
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

/**
 * Receives chart gesture and value-selection callbacks (registered in initChart) and clicks for
 * btn_motionlist.
 */
public class MoreMotionInfoActivity extends BaseActivity implements
		OnChartGestureListener, OnChartValueSelectedListener,
		View.OnClickListener {

	/**
	 * Application-wide activity registry: this activity is added in onCreate and removed in
	 * onDestroy, so the two calls must stay paired.
	 */
	private PedometerApplication application;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called right after the super call finishes the activity, so this slide animation
		// replaces the default exit transition.
		overridePendingTransition(R.anim.move_left_in_activity,
				R.anim.move_right_out_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moremotioninfo);
		application = (PedometerApplication) this
				.getApplication();
		application.addActivity(this);
		TITLE = new String[] { getResources()
				.getString(R.string.totalrecord),
				getResources().getString(R.string.run),
				getResources().getString(R.string.walk) };

		// Set before initUI so that refreshData, reachable from listeners registered there, can
		// test the picked text for the localized "all" marker.
		allstr = getResources().getString(R.string.all);
		initUI();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		application.removeActivity(this);
	}
	/**
	 * Reloads the localized period words into fields each time it is called; the picker's finish
	 * handler calls it just before it needs myear, monthstr and dstr for getEnStr.
	 */
	private void getString() {
		All = getResources().getString(R.string.all);
		 myear = getResources().getString(R.string.myear);
		 annual = getResources().getString(R.string.annual);
		 wholemonth = getResources().getString(R.string.whole_month);
		 dstr = getResources().getString(R.string.day);
		 ystr = getResources().getString(R.string.year);
		 tdstr = getResources().getString(R.string.today);
		 twstr = getResources().getString(R.string.this_week);
		 tmstr = getResources().getString(R.string.this_month);
		 tystr = getResources().getString(R.string.this_year);
		 Nostr = getResources().getString(R.string.No);
		 weekstr= getResources().getString(R.string.week);
		 monthstr= getResources().getString(R.string.month);
	}
	/**
	 * Wires the date dialog, title bar and tabs, then builds the chart and loads today's data.
	 * initChart must run before initTodayData, because setData writes to leftAxis, which initChart
	 * assigns.
	 */
	private void initUI() {
		btn_motionlist = (Button) findViewById(R.id.btn_motionlist);
		btn_motionlist.setVisibility(View.GONE);
		btn_motionlist.setOnClickListener(this);
		tv_date = (TextView) findViewById(R.id.tv_date);
		// One dialog instance is shared by every tap; each tap only swaps its content view, so the
		// dismiss listener below is registered once.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		Drawable drawableright = getResources().getDrawable(
				R.drawable.icon_date_up);
		drawableright.setBounds(0, 0, drawableright.getMinimumWidth(),
				drawableright.getMinimumHeight());
		tv_date.setCompoundDrawables(null, null, drawableright, null);// 参数依次是：1,2,3,4为左上右下
		tv_date.setCompoundDrawablePadding(5);
		tv_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker view is inflated fresh on each tap and set on the one shared dialog.
				// datePicker always points at the latest one.
				View view = LayoutInflater.from(
						MoreMotionInfoActivity.this).inflate(
						R.layout.motiondatepicker_dialog, null);
				datePicker = (MotionDateSelPicker) view
						.findViewById(R.id.citypicker);
				datePicker
						.setOnSelectingListener(new MotionDateSelPicker.OnSelectingListener() {

							@Override
							public void selected(boolean selected) {

							}
						});
				// show() comes before setContentView because AlertDialog installs its own layout
				// when it is first shown, which would replace a view set earlier.
				dialog.show();
				// While the dialog is open the arrow points down; the dismiss listener switches it
				// back to up.
				Drawable drawableright = getResources().getDrawable(
						R.drawable.icon_date_down);
				drawableright.setBounds(0, 0,
						drawableright.getMinimumWidth(),
						drawableright.getMinimumHeight());
				tv_date.setCompoundDrawables(null, null, drawableright, null);// 参数依次是：1,2,3,4为左上右下
				tv_date.setCompoundDrawablePadding(5);
				// Full width, wrapped height and bottom gravity make the picker appear as a sheet
				// along the bottom edge.
				WindowManager.LayoutParams params = dialog.getWindow()
						.getAttributes();
				params.width = LinearLayout.LayoutParams.FILL_PARENT;
				params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				dialog.getWindow().setAttributes(params);
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				dialog.setContentView(view);
				dialog.getWindow().setAttributes(params);
				dialog.getWindow().setGravity(Gravity.BOTTOM);
				view.findViewById(R.id.btn_finish).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The raw picker text is what gets parsed and stored; only the
								// label shown in tv_date may be converted for non-Chinese locales.
								String pickedDate = datePicker.getdate_string();
								String Enstr = "";
								getString();
								if (!Locale.getDefault().getLanguage().equals("zh")) {// 英文标准转化
									Enstr = Constants
											.getEnStr(
													pickedDate,
													myear,
													monthstr,dstr);
								}
								if (!StringUtil.isEmpty(Enstr)) {// 当前是英语
									tv_date.setText(Enstr);
								} else {
									tv_date.setText(pickedDate);
								}
								// Stores the unconverted text, so the saved value keeps the
								// markers that refreshData parses.
								SharePreferecnceUtil.SetMoreDateSelStr(MoreMotionInfoActivity.this, pickedDate);
								// Kept in its raw form so later tab switches can run refreshData
								// without reading the possibly converted label.
								datesel = pickedDate;
								if (null != dialog) {
									dialog.dismiss();
								}
								// Runs after dismiss, so the query and fragment swap use the newly
								// picked period.
								refreshData(pickedDate);
							}
						});
			}
		});

		// Fires on every kind of dismissal (finish button, back key, outside tap), so the arrow is
		// reset whichever way the dialog closes.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				Drawable drawableright = getResources().getDrawable(
						R.drawable.icon_date_up);
				drawableright.setBounds(0, 0,
						drawableright.getMinimumWidth(),
						drawableright.getMinimumHeight());
				tv_date.setCompoundDrawables(null, null, drawableright, null);// 参数依次是：1,2,3,4为左上右下
				tv_date.setCompoundDrawablePadding(5);
			}
		});
		layout_title = (RelativeLayout) findViewById(R.id.layout_title);
		layout_title.setBackgroundColor(getResources().getColor(
				R.color.color_hp_bg));
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.More_record));
		btn_back = (BackButton) findViewById(R.id.btn_back);
		// The screen starts on the today view; this value also goes into each tab's argument
		// bundle.
		datetype = getResources().getString(R.string.moretoday);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// realtabcontent is the same container that replaceFragment later fills with its own
		// ItemFragment.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				String totalrecord = getResources().getString(
						R.string.totalrecord);
				String run = getResources().getString(R.string.run);
				if (totalrecord.equals(tabId)) {
					motiontype = 2;
				} else if (run.equals(tabId)) {
					motiontype = 0;
				} else {
					motiontype = 1;
				}
				frame = new ItemFragment();
				// The picked text: outside Chinese tv_date shows it converted, which refreshData can't read.
				String str = datesel != null ? datesel : tv_date.getText().toString();
				refreshData(str);
			}
		});
		hm_title.put(0, getResources().getString(R.string.totalrecord));
		hm_title.put(1, getResources().getString(R.string.run));
		hm_title.put(2, getResources().getString(R.string.walk));
		hm_imgtop.put(0, R.drawable.selector_totalrecord);
		hm_imgtop.put(1, R.drawable.selector_run);
		hm_imgtop.put(2, R.drawable.selector_walk);
		// Keys 0 to 2 fix the tab order (total, run, walk), which checkTab relies on when it maps
		// tab indexes to motiontype. Each tab's bundle holds motiontype as it stands during this
		// loop.
		for (int i = 0; i < hm_imgtop.size(); i++) {
			addTab(hm_title.get(i), hm_imgtop.get(i),
					R.drawable.tab_bottom_selector, ItemFragment.class,
					datetype, motiontype);
		}
		initChart();
		initTodayData();
	}

	/**
	 * Resets datetype to today, queries today's steps for the current tab's motion type, and shows
	 * them in the chart and a new fragment.
	 */
	public void initTodayData() {

		datetype = getResources().getString(R.string.moretoday);
		checkTab();
		Calendar date = Calendar.getInstance();
		dt = date.getTime();
		Map<Integer, MotionInfoBean> datylist = motioninfoserver
				.selectMotionByDay(
						SharePreferecnceUtil.getMacAddress(MoreMotionInfoActivity.this),motiontype,
						null, dt);
		// An empty suffix leaves the x labels as the bare map keys.
		setData(leftAxis, datylist, "");
		frame = new ItemFragment();
		replaceFragment(frame, motiontype, dt);
	}

	/**
	 * Configures the chart once: touch, drag and pinch zoom on, a marker view for tapped points,
	 * white x-axis labels at the bottom, a hidden right axis and no legend.
	 */
	public void initChart() {
		mChart = (LineChart) findViewById(R.id.chart1);
		mChart.setOnChartGestureListener(this);
		mChart.setOnChartValueSelectedListener(this);
		mChart.setDrawGridBackground(false);
		mChart.setDescription("");
		mChart.setTouchEnabled(true);
		mChart.setDragEnabled(true);
		mChart.setScaleEnabled(true);
		mChart.setPinchZoom(true);
		mChart.getY();
		mChart.getXAxis().removeAllLimitLines();
		mChart.getXAxis()
				.setAxisLineColor(Color.parseColor("#8fffffff"));
		mChart.getXAxis().setAxisLineWidth(
				1);
		mChart.getXAxis().setPosition(
				XAxis.XAxisPosition.BOTTOM);
		MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);

		mChart.setMarkerView(mv);

		LimitLine llXAxis = new LimitLine(10f, "Index 10");
		llXAxis.setLineWidth(4f);
		llXAxis.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
		llXAxis.setTextSize(10f);

		XAxis xAxis = mChart.getXAxis();
		xAxis.setDrawGridLines(false);
		xAxis.setTextColor(getResources().getColor(R.color.white));
		Typeface.createFromAsset(getAssets(),
				"OpenSans-Regular.ttf");

		// Kept in a field so every setData variant can rescale it. Its maximum stays 220 until
		// data arrives, the minimum is fixed at 0, and labels are hidden so only the dashed grid
		// hints at scale.
		leftAxis = mChart.getAxisLeft();
		leftAxis.setAxisMaxValue(220f);
		leftAxis.removeAllLimitLines();
		leftAxis.setDrawAxisLine(false);
		leftAxis.setDrawLabels(false);
		leftAxis.setAxisMinValue(0f);
		leftAxis.setStartAtZero(false);
		leftAxis.enableGridDashedLine(10f, 3f, 0f);
		leftAxis.setGridColor(Color.parseColor("#8fffffff"));
		leftAxis.setDrawLimitLinesBehindData(true);
		// The right axis draws nothing; only the left axis decides the vertical range.
		YAxis rightAxis = mChart.getAxisRight();
		rightAxis.removeAllLimitLines();
		rightAxis.setDrawGridLines(false);
		rightAxis.setDrawLabels(false);
		rightAxis.setDrawAxisLine(false);
		rightAxis.setDrawLimitLinesBehindData(true);
		Legend l = mChart.getLegend();
		l.setEnabled(false);
	}

	/**
	 * Motion type code sent to the query layer and the fragment: 2 for total, 0 for run, 1 for
	 * walk.
	 */
	int motiontype = 2;
	private TextView tvTitle;
	private BackButton btn_back;
	private RelativeLayout layout_title;
	private LineChart mChart;
	HashMap<Integer, String> hm_title = new HashMap<Integer, String>();
	HashMap<Integer, Integer> hm_imgtop = new HashMap<Integer, Integer>();
	private FragmentTabHost mTabHost;
	private String[] TITLE;
	private MotionDateSelPicker datePicker;
	private TextView tv_date;
	SimpleDateFormat format = new SimpleDateFormat(TimeUtil.dateFormatStr7);
	/**
	 * format2 both formats the fragment's date argument and parses the month and day strings in
	 * refreshData.
	 */
	SimpleDateFormat format2 = new SimpleDateFormat(TimeUtil.dateFormatStr2);
	SimpleDateFormat format6 = new SimpleDateFormat(TimeUtil.dateFormatStr6);
	String All,myear,annual,wholemonth,dstr,ystr,tdstr,twstr,tmstr,tystr,Nostr,weekstr,monthstr;
	ItemFragment frame;
	/**
	 * Built at field initialisation with this activity as its context.
	 */
	MotionInfoServerimpl motioninfoserver = new MotionInfoServerimpl(this);
	/**
	 * Date of the latest query. A failed parse in refreshData keeps the previous value, because
	 * the catch blocks only print the exception.
	 */
	Date dt = null;
	private Button btn_motionlist;
	private String datetype;
	/**
	 * datesel stays null until the first pick; the tab listener then falls back to the tv_date
	 * text.
	 */
	String allstr, datesel;
	PopupWindow pw;
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Intentionally does not call super, so no state is saved.
	}

	/**
	 * 设置数据
	 */
	private void setData(YAxis leftAxis,
			Map<Integer, MotionInfoBean> motionlist, String str) {
		ArrayList<String> xVals = new ArrayList<String>();

		ArrayList<Integer> xValssort = new ArrayList<Integer>();
		ArrayList<Integer> stepcounts = new ArrayList<Integer>();
		String key;

		ArrayList<Entry> yVals = new ArrayList<Entry>();
		List<MotionInfoBean> molist = new ArrayList<MotionInfoBean>();
		for (Iterator<Integer> keys2 = motionlist.keySet().iterator(); keys2
				.hasNext();) {
			key = keys2.next() + "";
			xValssort.add(Integer.parseInt(key));
			stepcounts.add(motionlist.get(Integer.parseInt(key))
					.getMotionStepCounts());
			molist.add(motionlist.get(Integer.parseInt(key)));
		}
		// Headroom is ten to the power of (integer digits minus one) of the peak. Example: a peak
		// of 1234 prints as "1234.0" (length 6), the loop appends three zeros to give "1000", and
		// the axis max becomes 2234. A peak of 56 gives "10" and 66; a peak of 0 leaves "1" and 1.
		if (stepcounts.size() > 0) {
			float maxsteps = Float.parseFloat(MapUtil.getMaxValue(stepcounts)
					.toString());
			String maxstr = String.valueOf(maxsteps);
			String headroom = "1";
			for (int i = 1; i < maxstr.length() - 2; i++) {
				headroom = headroom + "0";
			}
			leftAxis.setAxisMaxValue(Float.valueOf(headroom)+ maxsteps);
		} else {
			leftAxis.setAxisMaxValue(220f);
		}
		// Map key order is not guaranteed, so the keys are sorted to lay the labels out left to
		// right.
		Collections.sort(xValssort, new Comparator<Integer>() {

			@Override
			public int compare(Integer lhs, Integer rhs) {
				return lhs.compareTo(rhs);
			}
		});
		for (Integer k : xValssort) {
			xVals.add(k + str);
		}
		Collections.sort(molist, new Comparator<MotionInfoBean>() {

			@Override
			public int compare(MotionInfoBean lhs, MotionInfoBean rhs) {
				return Integer.valueOf(lhs.getMotionTime()).compareTo(
						Integer.valueOf(rhs.getMotionTime()));
			}

		});
		// For each sorted key, the map is scanned for the same key, so entry i lines up with label
		// i. Example: keys {5, 2, 9} give labels "2", "5", "9" and entries at x 0, 1, 2 with those
		// keys' step counts.
		for (int i = 0; i < xValssort.size(); i++) {
			for (Iterator<Integer> keys3 = motionlist.keySet().iterator(); keys3
					.hasNext();) {
				key = keys3.next() + "";
				if (Integer.parseInt(key) == xValssort.get(i)) {
					yVals.add(new Entry(motionlist.get(Integer.parseInt(key)) == null ? 0
							: motionlist.get(Integer.parseInt(key))
									.getMotionStepCounts(), i));
				}

			}
		}
		initChartData(xVals, yVals);
	}

	/**
	 * Maps the tab index to the same codes onTabChanged uses: index 0 to 2, 1 to 0, and any other
	 * to 1.
	 */
	private void checkTab() {
		if (mTabHost.getCurrentTab() == 0) {
			motiontype = 2;
		} else if (mTabHost.getCurrentTab() == 1) {
			motiontype = 0;
		} else {
			motiontype = 1;
		}
	}

	@SuppressLint("ResourceAsColor")
	private void initChartData(ArrayList<String> xVals, ArrayList<Entry> yVals) {
		LineDataSet set1;
		set1 = new LineDataSet(yVals, getResources().getString(R.string.Sportskilometers));
		set1.setHighlightEnabled(true);
		set1.setDrawHighlightIndicators(false);
		set1.setDrawHorizontalHighlightIndicator(false);
		set1.setValueTextColor(R.color.white);
		set1.setFillAlpha(110);
		set1.setDrawValues(false);
		set1.setValueFormatter(new MyValueFormatter());
		set1.setColor(getResources().getColor(R.color.white)); // 设置曲线颜色
		set1.setCircleColor(getResources().getColor(R.color.white));// 设置曲点颜色
		set1.setLineWidth(1f);// 设置曲线宽度
		set1.setCircleSize(3f);
		set1.setDrawCircleHole(false);
		set1.setValueTextSize(10f);
		set1.setValueTextColor(Color.WHITE);
		// These repeat earlier setters, so the later fill alpha of 65 and the Color.WHITE value
		// text are the ones in effect.
		set1.setFillAlpha(65);
		set1.setDrawFilled(true);
		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(set1); // add the datasets
		// create a data object with the datasets
		LineData data = new LineData(xVals, dataSets);
		data.setValueTextColor(Color.WHITE);
		mChart.setData(data);
		// A zero-length animation, so the new data shows at once.
		mChart.animateX(0);
		Legend l = mChart.getLegend();
		l.setForm(Legend.LegendForm.LINE);
	}

	Fragment frag;

	/**
	 * Passes the view settings to the fragment as arguments and swaps it into the tab content
	 * container. The commit is asynchronous, so the fragment receives these arguments when the
	 * transaction runs.
	 */
	private void replaceFragment(Fragment fragment, int mtype, Date dt) {
		Bundle b = new Bundle();
		b.putString("datetype", datetype);
		b.putInt("motiontype", mtype);
		// The all-time branch passes null, so its bundle has no "date" key at all.
		if (null != dt) {
			b.putString("date", format2.format(dt));
		}
		fragment.setArguments(b);
		this.getSupportFragmentManager().beginTransaction()
				.replace(R.id.realtabcontent, fragment).commit();
	}

	/**
	 * 添加一选项卡
	 */
	private void addTab(String title, int resDrawabletop,
			int resDrawablebottom, Class clss, String dtype, int mtype) {
		final View tab_indicator = getLayoutInflater().inflate(
				R.layout.tab_indicator, null);
		TextView tab_label = (TextView) tab_indicator
				.findViewById(R.id.tab_label);
		tab_label.setText(title);
		TextViewUtils.setTextDrawable(this, resDrawabletop, resDrawablebottom,
				tab_label);
		Bundle b = new Bundle();
		b.putString("datetype", dtype);
		b.putInt("motiontype", mtype);
		b.putString("date", null);
		mTabHost.addTab(
				mTabHost.newTabSpec(title).setIndicator(tab_indicator), clss,
				b);
	}

	/**
	 * Parses the period text and runs the matching query. Each branch sets datetype, syncs
	 * motiontype through checkTab, redraws the chart when leftAxis exists and installs a new
	 * ItemFragment. Empty or null text matches no branch and changes nothing.
	 */
	private void refreshData(String str) {
		String todaystr = getResources().getString(R.string.today);
		String yearstr = getResources().getString(R.string.myear);
		String monthstr = getResources().getString(R.string.month);
		String daystr = getResources().getString(R.string.day);
		// The branch is chosen from markers inside the picked date text. The "all" text is
		// checked first. The remaining checks are separate ifs on the year, month and day markers,
		// plus the today text.
		if (!StringUtil.isEmpty(str) && str.contains(allstr)) {
			datetype = getResources().getString(R.string.all);
			checkTab();
			Map<Integer, MotionInfoBean> yearlist = motioninfoserver
					.selectMotionByAllYear(SharePreferecnceUtil.getMacAddress(MoreMotionInfoActivity.this),motiontype,null, null);
			Log.e("yVals", "yearlist" + yearlist.size());
			// leftAxis is assigned only in initChart, so this check covers calls that arrive
			// before the chart is set up.
			if (null != leftAxis) {
				setData(leftAxis, yearlist, "");
			}
			frame = new ItemFragment();
			replaceFragment(frame, motiontype, null);
		} else {
			// Year-only text: it has the year marker but neither month nor day. Example: "2016"
			// followed by the year marker splits to "2016", and "2016-01-01" parses to 1 January
			// 2016 as the year's anchor date.
			if(!StringUtil.isEmpty(str) && str.contains(yearstr)
					&& !str.contains(monthstr) && !str.contains(daystr)){
				datetype = getResources().getString(R.string.moreyear);
				checkTab();
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				try {
					dt = df.parse(str.split(yearstr)[0] + "-01-01");
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				Map<Integer, MotionInfoBean> yearlist = motioninfoserver
						.selectMotionByYear(SharePreferecnceUtil.getMacAddress(MoreMotionInfoActivity.this),motiontype,null, dt);
				Log.e("yVals", "yearlist" + yearlist.size());
				if (null != leftAxis) {
					setData(leftAxis, yearlist, "");
				}
				frame = new ItemFragment();
				replaceFragment(frame, motiontype, dt);
			}
			// Year and month markers without a day marker select the month view, whose query
			// returns string keys and so uses setDataString.
			if (!StringUtil.isEmpty(str) && str.contains(yearstr)
					&& str.contains(monthstr) && !str.contains(daystr)) {
				datetype = getResources().getString(R.string.moremonth);
				checkTab();
				try {
					// The markers are turned into dashes and day 01 is appended. Example: "2016",
					// year marker, "5", month marker becomes "2016-5-01", parsed with format2.
					dt = format2.parse(str.replace(yearstr, "-")
							.replace(monthstr, "-") + "01");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				Map<String, MotionInfoBean> monthlist = null;
				try {
					// Exceptions from the month query are caught and printed, leaving monthlist
					// null.
					monthlist = motioninfoserver.selectMotionByMonth(
							SharePreferecnceUtil.getMacAddress(MoreMotionInfoActivity.this), motiontype,null, dt);

				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.e("yVals", "monthlist" + monthlist.size());
				if (null != leftAxis) {
					setDataString(leftAxis, monthlist, "");
				}
				frame = new ItemFragment();
				replaceFragment(frame, motiontype, dt);
				
			}
			// All three markers select a single day. Example: "2016", year marker, "5", month
			// marker, "3", day marker becomes "2016-5-3", parsed with format2.
			if (!StringUtil.isEmpty(str) && str.contains(yearstr)
					&& str.contains(monthstr) && str.contains(daystr)) {
				datetype = getResources().getString(R.string.moreday);
				try {
					dt = format2.parse(str.replace(yearstr, "-")
							.replace(monthstr, "-").replace(daystr, ""));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				checkTab();
				Map<Integer, MotionInfoBean> datylist = motioninfoserver
						.selectMotionByDay(SharePreferecnceUtil.getMacAddress(MoreMotionInfoActivity.this),motiontype,null, dt);
				if (null != leftAxis) {
					setData(leftAxis, datylist, "");
				}
				Log.e("yVals", "datylist" + datylist.size());
				frame = new ItemFragment();
				replaceFragment(frame, motiontype, dt);
			}
			// The today text is tested on its own, independent of the year, month and day checks,
			// and always queries the current date.
			if (!StringUtil.isEmpty(str) && str.contains(todaystr)) {
				datetype = getResources().getString(R.string.moretoday);
				Calendar date = Calendar.getInstance();
				dt = date.getTime();
				checkTab();
				Map<Integer, MotionInfoBean> datylist = motioninfoserver
						.selectMotionByDay(SharePreferecnceUtil.getMacAddress(MoreMotionInfoActivity.this), motiontype,null, dt);
				if (null != leftAxis) {
					setData(leftAxis, datylist, "");
				}
				Log.e("yVals", "datylist" + datylist.size());
				frame = new ItemFragment();
				replaceFragment(frame, motiontype, dt);
			}
		}
	}

	YAxis leftAxis;

	private void setDataMap(YAxis leftAxis,
			Map<Integer, Map<Integer, MotionInfoBean>> motionlist, String str) {
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Integer> xValssort = new ArrayList<Integer>();

		ArrayList<Integer> stepcounts = new ArrayList<Integer>();
		Integer key;
		Iterator<Integer> keys = motionlist.keySet().iterator();
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		List<MotionInfoBean> molist = new ArrayList<MotionInfoBean>();
		while (keys.hasNext()) {
			Integer keymap = keys.next();
			if (null == motionlist.get(keymap)) {
				continue;
			}
			for (Iterator<Integer> keys2 = motionlist.get(keymap).keySet()
					.iterator(); keys2.hasNext();) {
				key = keys2.next();
				xValssort.add(key);
				stepcounts.add(motionlist.get(keymap).get(key) == null ? 0
						: motionlist.get(keymap).get(key)
								.getMotionStepCounts());
				molist.add(motionlist.get(keymap).get(key));
			}
		}
		if (stepcounts.size() > 0) {
			float maxsteps = Float.parseFloat(MapUtil.getMaxValue(stepcounts)
					.toString());
			String maxstr = String.valueOf(maxsteps);
			String headroom = "1";
			for (int i = 1; i < maxstr.length() - 2; i++) {
				headroom = headroom + "0";
			}
			leftAxis.setAxisMaxValue(Float.valueOf(headroom) + maxsteps);
		} else {
			leftAxis.setAxisMaxValue(220f);
		}
		Collections.sort(xValssort, new Comparator<Integer>() {

			@Override
			public int compare(Integer lhs, Integer rhs) {
				return lhs.compareTo(rhs);
			}
		});
		for (Integer k : xValssort) {
			xVals.add(String.valueOf(k) + str);
		}
		for (int i = 0; i < xValssort.size(); i++) {
			while (keys.hasNext()) {
				Integer keymap = keys.next();
				if (null == motionlist.get(keymap)) {
					continue;
				}
				for (Iterator<Integer> keys2 = motionlist.get(keymap).keySet()
						.iterator(); keys2.hasNext();) {
					key = keys2.next();
					if (key == xValssort.get(i)) {
						yVals.add(new Entry(motionlist.get(keymap).get(key) == null ? 0
								: motionlist.get(keymap).get(key)
										.getMotionStepCounts(), i));
					}
				}
			}
		}
		initChartData(xVals, yVals);
	}

	/**
	 * 设置数据
	 */
	private void setDataString(YAxis leftAxis,
			Map<String, MotionInfoBean> motionlist, String str) {
		ArrayList<String> xVals = new ArrayList<String>();

		ArrayList<Entry> yVals = new ArrayList<Entry>();
		ArrayList<Integer> stepcounts = new ArrayList<Integer>();
		List<MotionInfoBean> molist = new ArrayList<MotionInfoBean>();
		String key;
		for (Iterator<String> keys2 = motionlist.keySet().iterator(); keys2
				.hasNext();) {
			key = keys2.next();
			String strkey=key;
			// Example: key "2016-05-03" is labelled "05-03". Keys without a dash must parse as
			// integers, because the sort compares them numerically.
			if(key.contains("-")){
				String[] keystr = key.split("-");
				 strkey=keystr[1]+"-"+keystr[2];
			}
			xVals.add(strkey);
			stepcounts.add(motionlist.get(key) == null ? 0 : motionlist.get(key)
					.getMotionStepCounts());
			molist.add(motionlist.get(key));
		}
		if (stepcounts.size() > 0) {

			float maxsteps = Float.parseFloat(MapUtil.getMaxValue(stepcounts)
					.toString());
			String maxstr = String.valueOf(maxsteps);
			String headroom = "1";
			for (int i = 1; i < maxstr.length() - 2; i++) {
				headroom = headroom + "0";
			}
			leftAxis.setAxisMaxValue(Float.valueOf(headroom) + maxsteps);
		} else {
			leftAxis.setAxisMaxValue(220f);
		}
		// The comparator picks a string comparison when the left label has a dash, so "05-03"
		// sorts before "05-12"; otherwise it compares integers, so 9 sorts before 10.
		Collections.sort(xVals, new Comparator<String>() {

			@Override
			public int compare(String lhs, String rhs) {
				if (lhs.contains("-")) {
					return lhs.compareTo(rhs);
				} else {
					return Integer.valueOf(lhs).compareTo(Integer.valueOf(rhs));
				}
			}
		});
		// Each key's label is rebuilt and matched against the sorted labels. Two keys with the
		// same label each add an entry at every index where that label appears.
		for (int i = 0; i < xVals.size(); i++) {
			for (Iterator<String> keys3 = motionlist.keySet().iterator(); keys3
					.hasNext();) {
				key = keys3.next();
				String strkey=key;
				if(key.contains("-")){
					String[] keystr = key.split("-");
					 strkey=keystr[1]+"-"+keystr[2];
				}
				if (strkey.equals(xVals.get(i))) {
					yVals.add(new Entry(motionlist.get(key) == null ? 0
							: motionlist.get(key).getMotionStepCounts(), i));
				}

			}
		}
		initChartData(xVals, yVals);
	}

	@Override
	public void onChartGestureStart(MotionEvent me,
			ChartTouchListener.ChartGesture lastPerformedGesture) {

	}

	@Override
	public void onChartGestureEnd(MotionEvent me,
			ChartTouchListener.ChartGesture lastPerformedGesture) {

		// Drags, zooms and other gestures clear the highlighted point; only a single tap leaves
		// its marker showing.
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
	public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX,
			float velocityY) {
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

	@Override
	public void onClick(View v) {
		// Opens the motion list screen with no extras; btn_motionlist is set to GONE in initUI, so
		// this runs only once the button is visible.
		switch (v.getId()) {
		case R.id.btn_motionlist:
			Intent intent = new Intent(MoreMotionInfoActivity.this,
					MotionInfoListActivity.class);
				startActivity(intent); 
			break;

		default:
			break;
		}
	}
}
