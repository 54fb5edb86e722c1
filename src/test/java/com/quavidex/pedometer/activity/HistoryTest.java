/*
 * Checks the history screens that MainActivity's buttons open, under Robolectric. Each test stores
 * hourly step rows for MAC, either through MotionInfoServerimpl or by syncing them from a
 * StandInShoe over BleApi. It then opens a screen with open() and reads the LineChart's x labels
 * and values and the totals panel. Clicks and tab switches post their work to the main looper, so
 * every reader idles it before looking at views. The picker helpers open the date dialog from
 * tv_date, turn its wheels with taps and press finish, and the screen then charts the period that
 * was picked.
 */
package com.quavidex.pedometer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.quavidex.pedometer.AppHarness;
import com.quavidex.pedometer.R;
import com.quavidex.pedometer.ble.bleapi.BleApi;
import com.quavidex.pedometer.customerview.ScrollerNumberPicker;
import com.quavidex.pedometer.entity.DeviceInfoBean;
import com.quavidex.pedometer.entity.MotionInfoBean;
import com.quavidex.pedometer.entity.PersonInfoBean;
import com.quavidex.pedometer.impl.DeviceServerimpl;
import com.quavidex.pedometer.impl.MotionInfoServerimpl;
import com.quavidex.pedometer.impl.PersonInfoServerimpl;
import com.quavidex.pedometer.utils.SharePreferecnceUtil;
import com.quavidex.pedometer.utils.TimeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import standin.StandInShoe;

/** The history screens opened from the main screen's buttons, on records synced from the shoe. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	private static final String MAC = "C0:FF:EE:00:10:07";
	/**
	 * Motion types as store() and selectMotionByHour take them. The tab test shows the tab order
	 * is total, run, walk: tab 1 charts only the 80 run steps and tab 2 only the 200 walk steps.
	 */
	private static final int RUN = 0, WALK = 1;
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The one accessor both for storing rows directly and for polling until a sync has written
	 * them.
	 */
	private final MotionInfoServerimpl motion = new MotionInfoServerimpl(app);

	@Before
	public void setUp() {
		// Each test starts with MAC saved as the bound address, and every row stored here carries
		// the same address.
		SharePreferecnceUtil.setMacAddress(app, MAC);
	}

	@After
	public void tearDown() {
		// Ends any link a test brought up, so the next test starts with Bluetooth off.
		AppHarness.bluetooth(false);
	}

	@Test
	public void syncedStepsChartedTodayByHourThenByWeekMonthAndYearWithTotals() {
		// Six days back. Whether that day falls in this week, month or year depends on today, so
		// the flags computed below choose the expected totals.
		Calendar ago = Calendar.getInstance();
		ago.add(Calendar.DAY_OF_YEAR, -6);
		Date today = new Date();
		// As the assertions read these arguments, each record gives an hour, then walk steps and
		// seconds, then run steps and seconds. Today's hour 0 holds 300 walk and 120 run steps,
		// 420 in all, and six days ago holds 1000 walk steps only.
		StandInShoe shoe = new StandInShoe("Shoe", MAC).records(today, 0, 300, 240, 120, 60)
				.records(ago.getTime(), 0, 1000, 600, 0, 0);
		PersonInfoBean master = new PersonInfoBean();
		master.setUserName("Master");
		master.setSteps(70);
		new PersonInfoServerimpl(app).add(master);
		DeviceInfoBean device = new DeviceInfoBean();
		device.setMacAddress(MAC);
		new DeviceServerimpl(app).add(device);
		shoe.inRange();
		BleApi api = AppHarness.start();
		// Waits until the link is up and both days' hour-0 rows are in the database: the run row
		// for today and the walk row for six days ago.
		AppHarness.until(() -> api.isCommunicte(MAC) && motion.selectMotionByHour(MAC, RUN, today, 0) != null
				&& motion.selectMotionByHour(MAC, WALK, ago.getTime(), 0) != null);

		Activity screen = open(MotionInfoActivity.class, R.id.btn_motionrecord);
		// The first view is today, one x label per hour. Label "0" is hour 0, and only today's 420
		// steps fall in it.
		assertEquals(24, chart(screen).getXVals().size());
		assertEquals(420, steps(screen, "0"));
		assertEquals(420, total(screen));
		Calendar now = Calendar.getInstance();
		SimpleDateFormat day = new SimpleDateFormat(TimeUtil.dateFormatStr2);
		// Compares the two days as text in TimeUtil.dateFormatStr2. The older day adds its 1000
		// steps to the week total only when it is not before the week's first day.
		boolean week = day.format(ago.getTime()).compareTo(day.format(TimeUtil.getNowWeekBegin())) >= 0;
		boolean month = ago.get(Calendar.MONTH) == now.get(Calendar.MONTH);
		boolean year = ago.get(Calendar.YEAR) == now.get(Calendar.YEAR);
		screen.findViewById(R.id.btn_thisweek).performClick();
		assertEquals(7, chart(screen).getXVals().size());
		// Week labels are MM-dd dates, so today's steps sit under, for example, "03-20".
		assertEquals(420, steps(screen, new SimpleDateFormat("MM-dd").format(today)));
		assertEquals(420 + (week ? 1000 : 0), total(screen));
		screen.findViewById(R.id.btn_thismonth).performClick();
		// One label per day of the current month, for example 30 for September.
		assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), chart(screen).getXVals().size());
		// Month labels are unpadded day numbers, so the 5th is labelled "5".
		assertEquals(420, steps(screen, now.get(Calendar.DAY_OF_MONTH) + ""));
		assertEquals(420 + (month ? 1000 : 0), total(screen));
		screen.findViewById(R.id.btn_thisyear).performClick();
		assertEquals(12, chart(screen).getXVals().size());
		// Calendar.MONTH counts from 0, hence the +1. For example, on the 3rd of a month the day
		// six days back is in the previous month, so this month's point shows only 420.
		assertEquals(420 + (month ? 1000 : 0), steps(screen, now.get(Calendar.MONTH) + 1 + ""));
		assertEquals(420 + (year ? 1000 : 0), total(screen));
	}

	@Test
	public void pagingGoesBackToAnEarlierDayOrYearAndForwardAgain() {
		// Three walk or run rows at hour 5: 50 today, 2000 a year ago, and 100 yesterday. The year
		// is added back before the day is taken off, so the last row lands on yesterday.
		Calendar day = Calendar.getInstance();
		store(day.getTime(), 5, WALK, 50);
		day.add(Calendar.YEAR, -1);
		store(day.getTime(), 5, RUN, 2000);
		day.add(Calendar.YEAR, 1);
		day.add(Calendar.DAY_OF_YEAR, -1);
		store(day.getTime(), 5, WALK, 100);
		Activity screen = open(MotionInfoActivity.class, R.id.btn_motionrecord);
		View left = screen.findViewById(R.id.btn_left), right = screen.findViewById(R.id.btn_right);
		// The screen opens on the current day, and the right arrow stays hidden there because it
		// would lead into the future.
		assertEquals(View.GONE, right.getVisibility());
		// One step back is yesterday, whose hour-5 point and total are both 100, and from there
		// the right arrow shows.
		left.performClick();
		assertEquals(100, steps(screen, "5"));
		assertEquals(100, total(screen));
		assertEquals(View.VISIBLE, right.getVisibility());
		right.performClick();
		assertEquals(50, total(screen));
		assertEquals(View.GONE, right.getVisibility());
		screen.findViewById(R.id.btn_thisyear).performClick();
		TextView label = (TextView) screen.findViewById(R.id.tv_label);
		int year = Calendar.getInstance().get(Calendar.YEAR), month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		// In the year view one step back is last year. The label is the year number followed by
		// the year string, and the 2000 steps sit under this month's number. The test expects no
		// arrow to page further back than that year.
		left.performClick();
		assertEquals(year - 1 + screen.getString(R.string.year), label.getText().toString());
		assertEquals(2000, steps(screen, month + ""));
		assertEquals(View.GONE, left.getVisibility());
		right.performClick();
		assertEquals(year + screen.getString(R.string.year), label.getText().toString());
		assertEquals(View.GONE, right.getVisibility());
	}

	/** A history from this month a year ago: the month view pages back to it and forward again, and
	 * the week view 52 weeks, through New Year's week charted in date order. */
	@Test
	public void monthAndWeekPagingCrossesTheYearBothWays() {
		// The first of this month a year ago is exactly twelve month pages back, and its day label
		// "1" should show the 2000 steps.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.YEAR, -1);
		day.set(Calendar.DAY_OF_MONTH, 1);
		store(day.getTime(), 5, RUN, 2000);
		// New Year's week: counted back from this week to the one that holds 1 January.
		Calendar newYear = Calendar.getInstance();
		// Steps back a week at a time from this week's first day, while still in this year and not
		// on 1 January. For example, from a week starting 8 January one step reaches 1 January,
		// and from one starting 3 January one step reaches 27 December. In both cases weeksBack is
		// 1.
		int year = newYear.get(Calendar.YEAR), weeksBack = 0;
		for (newYear.setTime(TimeUtil.getNowWeekBegin()); newYear.get(Calendar.YEAR) == year
				&& newYear.get(Calendar.DAY_OF_YEAR) > 1; weeksBack++) {
			newYear.add(Calendar.DATE, -7);
		}
		SimpleDateFormat label = new SimpleDateFormat("MM-dd");
		List<String> newYearsWeek = new ArrayList<String>();
		// The seven MM-dd labels of that week in date order, for example 12-27 through 01-02. The
		// loop leaves newYear seven days past the week's start, so the next line goes back to the
		// start.
		for (int i = 0; i < 7; i++, newYear.add(Calendar.DATE, 1)) {
			newYearsWeek.add(label.format(newYear.getTime()));
		}
		newYear.add(Calendar.DATE, -7);
		// 30 steps on the week's first day and 40 on its last, six days later, so both ends of the
		// chart are checked.
		store(newYear.getTime(), 5, WALK, 30);
		newYear.add(Calendar.DATE, 6);
		store(newYear.getTime(), 5, WALK, 40);

		Activity screen = open(MotionInfoActivity.class, R.id.btn_motionrecord);
		View left = screen.findViewById(R.id.btn_left), right = screen.findViewById(R.id.btn_right);
		TextView thisMonth = (TextView) screen.findViewById(R.id.btn_thismonth);
		thisMonth.performClick();
		// Each of the twelve presses must keep the left arrow usable, show the right arrow and
		// replace the this_month caption with the shown month.
		for (int i = 0; i < 12; i++) {
			assertEquals(View.VISIBLE, left.getVisibility());
			left.performClick();
			assertEquals(View.VISIBLE, right.getVisibility());
			assertNotEquals(screen.getString(R.string.this_month), thisMonth.getText().toString());
		}
		// After twelve months back the left arrow is gone, on the month of the oldest row.
		assertEquals(View.GONE, left.getVisibility());
		assertEquals(2000, steps(screen, "1"));
		for (int i = 0; i < 12; i++) {
			assertEquals(View.VISIBLE, right.getVisibility());
			right.performClick();
		}
		assertEquals(View.GONE, right.getVisibility());
		assertEquals(screen.getString(R.string.this_month), thisMonth.getText().toString());

		TextView thisWeek = (TextView) screen.findViewById(R.id.btn_thisweek);
		thisWeek.performClick();
		String current = thisWeek.getText().toString();
		// 52 weeks back reaches last year. On the page weeksBack steps back, the labels must be
		// New Year's week in date order across the year change, with 30 and 40 at its two ends.
		for (int i = 1; i <= 52; i++) {
			assertEquals(View.VISIBLE, left.getVisibility());
			left.performClick();
			assertEquals(View.VISIBLE, right.getVisibility());
			assertNotEquals(current, thisWeek.getText().toString());
			if (i == weeksBack) {
				assertEquals(newYearsWeek, chart(screen).getXVals());
				assertEquals(30, steps(screen, newYearsWeek.get(0)));
				assertEquals(40, steps(screen, newYearsWeek.get(6)));
			}
		}
		// 52 steps forward must land back on the current week, where the right arrow hides and the
		// caption returns to what it showed first.
		for (int i = 0; i < 52; i++) {
			assertEquals(View.VISIBLE, right.getVisibility());
			right.performClick();
		}
		assertEquals(View.GONE, right.getVisibility());
		assertEquals(current, thisWeek.getText().toString());
	}

	@Test
	public void theTabsChartTotalRunAndWalkSteps() {
		// The same hour holds 200 walk and 80 run steps. The total tab sums them to 280, and the
		// run and walk tabs each show their own count.
		store(new Date(), 3, WALK, 200);
		store(new Date(), 3, RUN, 80);
		Activity screen = open(MotionInfoActivity.class, R.id.btn_motionrecord);
		assertEquals(280, steps(screen, "3"));
		tab(screen, 1);
		assertEquals(80, steps(screen, "3"));
		assertEquals(80, total(screen));
		tab(screen, 2);
		assertEquals(200, steps(screen, "3"));
		assertEquals(200, total(screen));
		tab(screen, 0);
		assertEquals(280, steps(screen, "3"));
		assertEquals(280, total(screen));
		// A period and tabs switched after that, then the screen goes to the background.
		screen.findViewById(R.id.btn_thisweek).performClick();
		tab(screen, 1);
		tab(screen, 0);
		// Saving state after a period change and tab switches. The test passes as long as nothing
		// is thrown.
		new Instrumentation().callActivityOnSaveInstanceState(screen, new Bundle());
	}

	@Test
	public void aTapOnAPointShowsItsStepsInTheMarker() {
		store(new Date(), 0, WALK, 420);
		Activity screen = open(MotionInfoActivity.class, R.id.btn_motionrecord);
		LineChart chart = (LineChart) screen.findViewById(R.id.chart1);
		// x = 1 is at the chart's left edge, where index 0 (hour 0, 420 steps) lies. The draw into
		// a bitmap lets the chart draw its highlighted marker, which gives the marker a size.
		tap(chart, 1, chart.getHeight() / 2f);
		chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
		View marker = chart.getMarkerView();
		assertEquals("420", ((TextView) marker.findViewById(R.id.tvContent)).getText().toString());
		assertTrue(marker.getWidth() > 0);
	}

	@Test
	public void aSearchPicksAYearThenAMonthOfItThenADay() {
		// Picking only the year charts 2024 by month: March sums 500 + 700 = 1200 and June has
		// 300, 1500 in all.
		storeSearchRecords();
		Activity screen = open(MoreMotionInfoActivity.class, R.id.btn_serachrecord);
		AlertDialog picker = picker(screen);
		pick(picker, R.id.province, "2024");
		finish(picker);
		assertEquals("2024", date(screen));
		assertEquals(1200, steps(screen, "3"));
		assertEquals(300, steps(screen, "6"));
		assertEquals(1500, total(screen));
		// Outside Chinese the date text is shown converted; a tab switch still charts the picked period.
		tab(screen, 1);
		// Tab 1 counts run steps only, so March, which has only walk rows, shows 0 and June's 300
		// run steps remain.
		assertEquals(300, steps(screen, "6"));
		assertEquals(0, steps(screen, "3"));
		assertEquals(300, total(screen));
		tab(screen, 0);

		picker = picker(screen);
		// Three month entries: one for the whole year plus 03 and 06, the two months of 2024 with
		// rows.
		assertEquals(3, ((ScrollerNumberPicker) picker.findViewById(R.id.city)).getListSize());
		pick(picker, R.id.city, "03");
		finish(picker);
		assertEquals("2024-03", date(screen));
		// March has 31 day labels. The 20th holds 700 steps, and the month total is 1200 with the
		// 7th's 500.
		assertEquals(31, chart(screen).getXVals().size());
		assertEquals(700, steps(screen, "20"));
		assertEquals(1200, total(screen));

		picker = picker(screen);
		pick(picker, R.id.couny, "20");
		finish(picker);
		assertEquals("2024-03-20", date(screen));
		// A picked day is charted by hour: its single row is at hour 9.
		assertEquals(700, steps(screen, "9"));
		assertEquals(700, total(screen));
	}

	@Test
	public void theListShowsOneRowADayAndARowOpensThatDaysHours() {
		// Three rows on two days. The 7th has walk and run hours, which the list should sum to 500
		// + 40 = 540.
		store(java.sql.Date.valueOf("2024-03-07"), 8, WALK, 500);
		store(java.sql.Date.valueOf("2024-03-07"), 14, RUN, 40);
		store(java.sql.Date.valueOf("2024-03-20"), 9, WALK, 700);
		Activity list = open(MotionInfoListActivity.class, R.id.btn_datalist);
		ListView days = (ListView) list.findViewById(R.id.lv_motionlist);
		// One row per day, newest first.
		assertEquals(2, days.getAdapter().getCount());
		assertEquals("2024-03-20 700", row(days, 0));
		assertEquals("2024-03-07 540", row(days, 1));
		// Position 1 is 2024-03-07. The click starts the hours screen, which is built here from
		// the very intent it was sent, so its extras carry over.
		days.performItemClick(null, 1, 1);
		Intent next = shadowOf(list).getNextStartedActivity();
		Activity hours = Robolectric.buildActivity(MotionInfoDetailListActivity.class, next).setup().get();
		ListView rows = (ListView) hours.findViewById(R.id.lv_motionlist);
		// One row per stored hour of that day, in hour order, each with its own steps.
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("2024-03-07 08:00 500", row(rows, 0));
		assertEquals("2024-03-07 14:00 40", row(rows, 1));
	}

	/** A new year puts the month back to the whole year, so no day of the old month is offered. */
	@Test
	public void aNewYearLeavesOnlyTheWholeMonthOnTheDayWheel() {
		// 2023 has a March row too, on the 11th. Switching the year after picking 03 must still
		// leave only the whole-month entry on the day wheel.
		storeSearchRecords();
		store(java.sql.Date.valueOf("2023-03-11"), 8, WALK, 10);
		AlertDialog picker = picker(open(MoreMotionInfoActivity.class, R.id.btn_serachrecord));
		pick(picker, R.id.province, "2024");
		pick(picker, R.id.city, "03");
		pick(picker, R.id.province, "2023");
		assertEquals(1, ((ScrollerNumberPicker) picker.findViewById(R.id.couny)).getListSize());
	}

	/** Reopened on February of a leap year that is not the first year listed, the picker offers the
	 * 29th, and shows it when it was picked. */
	@Test
	public void aReopenedPickerOffersTheTwentyNinthOfALeapFebruary() {
		// 2023 is listed before 2024, so the leap year is not the first year on the wheel.
		store(java.sql.Date.valueOf("2023-05-01"), 8, WALK, 10);
		store(java.sql.Date.valueOf("2024-02-29"), 8, WALK, 10);
		Activity screen = open(MoreMotionInfoActivity.class, R.id.btn_serachrecord);
		AlertDialog picker = picker(screen);
		pick(picker, R.id.province, "2024");
		finish(picker);
		picker = picker(screen);
		pick(picker, R.id.city, "02");
		finish(picker);
		picker = picker(screen);
		// Two day entries for February 2024: the whole month and the 29th, the only day with
		// steps.
		assertEquals(2, ((ScrollerNumberPicker) picker.findViewById(R.id.couny)).getListSize());
		pick(picker, R.id.couny, "29");
		finish(picker);
		picker = picker(screen);
		// The reopened picker shows the day that was picked last.
		assertEquals("29", ((ScrollerNumberPicker) picker.findViewById(R.id.couny)).getSelectedText());
	}

	/** September's day wheel holds September's days only, though 1 October has steps: as the month
	 * is picked, and as the picker reopens on September and on one of its days. */
	@Test
	public void aThirtyDayMonthsWheelEndsOnItsLastDay() {
		// 1 October has steps, but September's wheel must hold only the whole-month entry and the
		// 10th.
		store(java.sql.Date.valueOf("2024-09-10"), 8, WALK, 10);
		store(java.sql.Date.valueOf("2024-10-01"), 8, WALK, 20);
		Activity screen = open(MoreMotionInfoActivity.class, R.id.btn_serachrecord);
		AlertDialog picker = picker(screen);
		pick(picker, R.id.province, "2024");
		pick(picker, R.id.city, "09");
		assertEquals(2, ((ScrollerNumberPicker) picker.findViewById(R.id.couny)).getListSize());
		finish(picker);
		picker = picker(screen);
		assertEquals(2, ((ScrollerNumberPicker) picker.findViewById(R.id.couny)).getListSize());
		pick(picker, R.id.couny, "10");
		finish(picker);
		// The picked day is shown as the full date, and the reopened picker still offers the same
		// two entries.
		assertEquals("2024-09-10", date(screen));
		assertEquals(2, ((ScrollerNumberPicker) picker(screen).findViewById(R.id.couny)).getListSize());
	}

	// The records of the searches: two days in March 2024, one in June.
	private void storeSearchRecords() {
		store(java.sql.Date.valueOf("2024-03-07"), 8, WALK, 500);
		store(java.sql.Date.valueOf("2024-03-20"), 9, WALK, 700);
		store(java.sql.Date.valueOf("2024-06-02"), 10, RUN, 300);
	}

	// One hour stored as SyncMotionData stores a new one.
	private void store(Date day, int hour, int type, int steps) {
		// assertTrue stops the test at once if the row is not added. The last value is half the
		// steps, so 500 steps stores 250.
		assertTrue(motion.add(new MotionInfoBean(MAC, day, hour, type, steps, steps / 2f)));
	}

	// The main screen, then the screen its button opens.
	private <T extends Activity> T open(Class<T> screen, int button) {
		// A fresh main screen. Started intents are cleared first, so the next one taken must be
		// the one the button started, and the assertion checks its target class.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(button).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// The screen is built from the intent the button sent, so whatever extras MainActivity put
		// there reach it.
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static LineData chart(Activity screen) {
		// Idles first, so chart updates posted by a click or tab switch are applied before the
		// data is read.
		idle();
		return ((LineChart) screen.findViewById(R.id.chart1)).getData();
	}

	// The charted steps at an x label.
	private static int steps(Activity screen, String label) {
		LineData data = chart(screen);
		// The x label's index picks the entry of the first data set, and the float value is cut to
		// an int. A missing label stops the test with that label as the message.
		int x = data.getXVals().indexOf(label);
		assertTrue(label, x >= 0);
		Entry e = data.getDataSets().get(0).getEntryForXIndex(x);
		return (int) e.getVal();
	}

	// The steps in the totals panel on top: support-v4 19.1's replace skips one fragment of the
	// container, so the tab host's own ItemFragment can stay under the newest one.
	private static int total(Activity screen) {
		// parseInt needs the panel to show a plain whole number such as "1500".
		idle();
		ViewGroup content = (ViewGroup) screen.findViewById(R.id.realtabcontent);
		View top = content.getChildAt(content.getChildCount() - 1);
		return Integer.parseInt(((TextView) top.findViewById(R.id.tv_setp_number)).getText().toString());
	}

	// A tap on a tab: the tab widget sets the host's current tab (Robolectric's TabHost has no tab views).
	private static void tab(Activity screen, int index) {
		((TabHost) screen.findViewById(android.R.id.tabhost)).setCurrentTab(index);
		// The tab change posts fragment work, which must run before anything reads the chart.
		idle();
	}

	private static String date(Activity screen) {
		return ((TextView) screen.findViewById(R.id.tv_date)).getText().toString();
	}

	private static AlertDialog picker(Activity screen) {
		// A click on the date text opens a new dialog each time. getLatestDialog returns the
		// newest one, so every call works on the dialog just opened.
		screen.findViewById(R.id.tv_date).performClick();
		idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void finish(AlertDialog picker) {
		picker.findViewById(R.id.btn_finish).performClick();
		idle();
	}

	// Taps the row below (at the end: above) the middle of the wheel, rows 40 dp, until the text is selected.
	private static void pick(AlertDialog picker, int wheelId, String text) {
		ScrollerNumberPicker wheel = (ScrollerNumberPicker) picker.findViewById(wheelId);
		// 40 dp in pixels, for example 60 px at density 1.5.
		float row = 40 * wheel.getResources().getDisplayMetrics().density;
		// At most twice the list size in taps, enough to run down to one end and back up through
		// every entry.
		for (int i = 0; i < 2 * wheel.getListSize(); i++) {
			if (wheel.getSelectedText().equals(text)) {
				return;
			}
			int before = wheel.getSelected();
			// A tap one row below the middle moves the selection down by one; once the direction
			// has flipped, the tap is one row above and moves it up.
			tap(wheel, 1, wheel.getHeight() / 2f + row);
			idle();
			// If the selection did not move, the wheel is at its end, so the next taps go the
			// other way.
			row = wheel.getSelected() == before ? -row : row; // the end of the wheel: go back up
		}
		// Reached only when no entry matched after every tap.
		fail(text + " is not on the wheel");
	}

	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same time and place make a tap, not a drag.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static String row(ListView list, int position) {
		// With a null convertView the adapter builds a fresh row, which is read as "date steps".
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.tv_date)).getText() + " "
				+ ((TextView) row.findViewById(R.id.tv_steps)).getText();
	}

	private static void idle() {
		// Runs every task already due on the main looper; delayed ones stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
