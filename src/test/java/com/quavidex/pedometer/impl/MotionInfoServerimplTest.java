/*
 * Fills the motion tables through MotionInfoServerimpl, or through direct DatabaseHelper inserts,
 * and checks the service's readers against hand-summed numbers. The save helper mirrors the sync's
 * write path: add for a new hour, updata for an hour already present. The queries then read this
 * data per hour, day, week, month, year and all time, plus lost hours and stopwatch laps.
 */
package com.quavidex.pedometer.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavidex.pedometer.db.DatabaseHelper;
import com.quavidex.pedometer.entity.MotionInfoBean;
import com.quavidex.pedometer.entity.MotionInfoCountBean;
import com.quavidex.pedometer.entity.MotionInfoLostBean;
import com.quavidex.pedometer.entity.RealTimeRecord;
import com.quavidex.pedometer.entity.TotalRealTimeRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.sql.Date;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MotionInfoServerimplTest {

	static final String MAC = "AA:BB:CC:DD:EE:01";
	/**
	 * Type codes passed to the queries; ALL sums run and walk, as hour 8 below shows (1000 walk +
	 * 500 run = 1500).
	 */
	static final int RUN = 0, WALK = 1, ALL = 2;

	/**
	 * JUnit builds a fresh test instance per test method, so each test gets its own service
	 * object.
	 */
	MotionInfoServerimpl msi = new MotionInfoServerimpl(RuntimeEnvironment.getApplication());

	/** One synced hour, saved the way SyncMotionData does: a new row, or the old one overwritten. */
	void save(int type, String day, int hour, int steps) {
		// Date.valueOf needs yyyy-[m]m-[d]d text and throws IllegalArgumentException otherwise.
		Date date = Date.valueOf(day);
		MotionInfoBean bean = new MotionInfoBean();
		bean.setMacAddress(MAC);
		bean.setMotionDate(date);
		bean.setMotionType(type);
		bean.setMotionTime(hour);
		bean.setMotionStepCounts(steps);
		// Time is half the steps, so the walk totals on the 13th give 3500 steps and 1750 time
		// below.
		bean.setMotionTimeCounts(steps / 2f);
		if (msi.selectMotionByHour(MAC, type, date, hour) == null) {
			assertTrue(msi.add(bean));
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("MotionStepCounts", bean.getMotionStepCounts() + "");
			map.put("MotionTimeCounts", bean.getMotionTimeCounts() + "");
			// Only the step and time columns are rewritten, for the row keyed by address, date,
			// type and hour.
			assertTrue(msi.updata(MAC, date, type, hour, map));
		}
	}

	@Test
	public void hourlyRecordsReadBackByPeriod() {
		save(WALK, "2024-03-13", 8, 1000);
		save(RUN, "2024-03-13", 8, 500);
		save(WALK, "2024-03-13", 9, 2000);
		// This goes through updata, so the hour holds 2500, not 2000 + 2500.
		save(WALK, "2024-03-13", 9, 2500); // the same hour sent again
		save(WALK, "2024-03-14", 10, 300);
		save(RUN, "2024-01-20", 7, 700);
		save(WALK, "2023-12-31", 7, 400);
		Date day = Date.valueOf("2024-03-13");

		assertEquals(2500, msi.selectMotionByHour(MAC, WALK, day, 9).getMotionStepCounts());
		Map<Integer, MotionInfoBean> hours = msi.selectMotionByDay(MAC, ALL, null, day);
		// A day map has one entry for each of the 24 hours, filled or not.
		assertEquals(24, hours.size());
		assertEquals(1500, hours.get(8).getMotionStepCounts()); // walk and run summed
		assertEquals(2500, hours.get(9).getMotionStepCounts());
		assertEquals(500, msi.selectMotionByDay(MAC, RUN, null, day).get(8).getMotionStepCounts());

		Map<String, MotionInfoBean> week = msi.selectMotionByWeek(MAC, ALL, Date.valueOf("2024-03-11"),
				Date.valueOf("2024-03-17"));
		assertEquals(7, week.size());
		// Keys are date texts; the 13th sums 1000 + 500 + 2500 = 4000.
		assertEquals(4000, week.get("2024-03-13").getMotionStepCounts());
		assertEquals(300, week.get("2024-03-14").getMotionStepCounts());
		Map<String, MotionInfoBean> month = msi.selectMotionByMonth(MAC, ALL, null, day);
		// March gives 31 entries, keyed by day of month as text.
		assertEquals(31, month.size());
		assertEquals(4000, month.get("13").getMotionStepCounts());
		Map<Integer, MotionInfoBean> year = msi.selectMotionByYear(MAC, ALL, null, day);
		// Keyed by month number: March is 4000 + 300 = 4300, January 700, and December is present
		// with 0 rather than missing.
		assertEquals(4300, year.get(3).getMotionStepCounts());
		assertEquals(700, year.get(1).getMotionStepCounts());
		assertEquals(0, year.get(12).getMotionStepCounts());

		MotionInfoCountBean walkDay = msi.selectTotalMotionByDay(MAC, WALK, null, day);
		// Walk only on the 13th: 1000 + 2500 = 3500 steps, 500 + 1250 = 1750 time.
		assertEquals(3500, walkDay.getMotionStepCounts());
		assertEquals(1750, walkDay.getMotionTimeCounts());
		// The week looked up from 2024-03-17 takes in the 13th and 14th: 4000 + 300 = 4300.
		assertEquals(4300, msi.selectTotalMotionByWeek(MAC, ALL, null, Date.valueOf("2024-03-17")).getMotionStepCounts());
		assertEquals(4300, msi.selectTotalMotionByMonth(MAC, ALL, null, day).getMotionStepCounts());
		// All of 2024: 4300 + 700 = 5000; the 400 on 2023-12-31 is in another year.
		assertEquals(5000, msi.selectTotalMotionByYear(MAC, ALL, null, day).getMotionStepCounts());
		// Run only in 2024: 500 on the 13th + 700 in January = 1200.
		assertEquals(1200, msi.selectTotalMotionByYear(MAC, RUN, null, day).getMotionStepCounts());
		// Across all years: 5000 + 400 = 5400.
		assertEquals(5400, msi.selectTotalMotionByAllYear(MAC, ALL, null, null).getMotionStepCounts());
		// Earliest and latest days holding any record, as date text.
		assertEquals(Arrays.asList("2023-12-31", "2024-03-14"), msi.selectMotionByStartDateAndEndDate(MAC));
		// From one year to the next: the stop year's months before its last month with data are listed too.
		assertTrue(msi.selectMotionByAllMonthByYearStr(MAC, Date.valueOf("2023-06-01"), day).get("2024").contains("2"));
	}

	/** Lost hours are the hours with no record of the type: within one day, and over a range ending last year. */
	@Test
	public void lostHoursAreTheHoursWithoutARecord() {
		save(WALK, "2023-12-30", 5, 100);
		save(WALK, "2023-12-30", 9, 100);
		save(WALK, "2023-12-25", 3, 100);
		Date day = Date.valueOf("2023-12-30");
		List<MotionInfoLostBean> lost = msi.selectMotionLostByDayByHour(MAC, WALK, day, 0, day, 23);
		// 24 hours of the day minus the recorded hours 5 and 9 leaves 22.
		assertEquals(22, lost.size());
		assertFalse(lost.contains(slot("2023-12-30", 5)) || lost.contains(slot("2023-12-30", 9)));

		// The sync's search: the stop day's hours before 10, then whole days back from it.
		MotionInfoServerimplWch wch = new MotionInfoServerimplWch(RuntimeEnvironment.getApplication());
		Date stop = Date.valueOf("2023-12-31");
		lost = wch.selectMotionLostByDayByHour(MAC, WALK, Date.valueOf("2023-12-29"), 0, stop, 10);
		// 10 hours of the 31st, plus the 29th and 30th whole (48), minus the two recorded hours on
		// the 30th, gives 56.
		assertEquals(10 + 2 * 24 - 2, lost.size());
		// The HashSet lookup needs MotionInfoLostBean's equals and hashCode to agree for equal
		// date and hour.
		assertTrue(new HashSet<MotionInfoLostBean>(lost).contains(slot("2023-12-29", 23)));
		lost = wch.selectMotionLostByDayByHour(MAC, WALK, Date.valueOf("2023-12-24"), 0, stop, 10);
		// 10 + 144 - 3 = 151; the three recorded hours, on the 25th and 30th, drop out.
		assertEquals(10 + 6 * 24 - 3, lost.size());
	}

	/**
	 * Sets only date and hour, the fields a lost slot is compared on.
	 */
	static MotionInfoLostBean slot(String day, int hour) {
		MotionInfoLostBean bean = new MotionInfoLostBean();
		bean.setMotionDate(Date.valueOf(day));
		bean.setMotionTime(hour);
		return bean;
	}

	/** With no record the totals are zeros, not null, and paging starts and ends today. */
	@Test
	public void noDataGivesZeroTotalsAndToday() {
		java.util.Date now = new java.util.Date();
		// With no rows the totals are a bean of zeros, not null.
		MotionInfoCountBean total = msi.selectTotalMotionByDay(MAC, ALL, null, now);
		assertEquals(0, total.getMotionStepCounts());
		assertEquals(0f, total.getMotionDistanceCounts(), 0f);
		// java.sql.Date's toString gives the yyyy-mm-dd text that the paging list holds.
		String today = new Date(now.getTime()).toString();
		assertEquals(Arrays.asList(today, today), msi.selectMotionByStartDateAndEndDate(MAC));
	}

	/** The stopwatch screen stores laps and one totals row, then reads them back newest lap first. */
	@Test
	public void realTimeLapsAndTotals() {
		// Laps and totals are written straight to their tables with DatabaseHelper.insert, table
		// name plus column-to-text map.
		DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
		assertNull(msi.selectTotalMotionRealCount(MAC));
		for (int lap = 1; lap <= 2; lap++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("RealCount", lap + "");
			map.put("MacAddress", MAC);
			map.put("MotionType", "0");
			map.put("MotionStepCounts", lap * 100 + "");
			map.put("MotionTimeCounts", lap * 60L + "");
			map.put("MotionDistanceCounts", "0.0");
			map.put("MotionCaloriesCounts", "4.5");
			// Before its insert, a lap number has no row.
			assertEquals(0, msi.selectMotionRealCount(MAC, lap).size());
			db.insert("MotionRealCountInfo", map);

			HashMap<String, String> total = new HashMap<String, String>();
			total.put("MacAddress", MAC);
			total.put("WalkStepCounts", lap * 100 + "");
			total.put("RunDistanceCounts", lap * 0.05 + "");
			total.put("MotionStepCounts", lap * 150 + "");
			total.put("MotionTimeCounts", lap * 60L + "");
			total.put("MotionCaloriesCounts", lap * 4.5 + "");
			// Only one totals row is kept: the old one is deleted before the new one goes in.
			if (msi.selectTotalMotionRealCount(MAC) != null) {
				db.getWritableDatabase().execSQL("delete from MotionTotalRealCountInfo");
			}
			db.insert("MotionTotalRealCountInfo", total);
		}

		List<RealTimeRecord> laps = msi.selectMotionRealCount(MAC);
		assertEquals(2, laps.size());
		// Newest lap first: lap 2, whose id is 2, heads the list.
		assertEquals(2, laps.get(0).getId());
		assertEquals(100, laps.get(1).getMotionStepCounts());
		assertEquals(60L, laps.get(1).getMotionTimeCounts());
		TotalRealTimeRecord total = msi.selectTotalMotionRealCount(MAC);
		// The row from the last pass (lap 2): 2 × 150 steps and 2 × 60 time.
		assertEquals(300, total.getMotionStepCounts());
		assertEquals(120L, total.getMotionTimeCounts());
		assertEquals(200, total.getWalkStepCounts());
		// The text written to RunDistanceCounts, 2 × 0.05 = 0.1, comes back through
		// getRunStepCounts.
		assertEquals(0.1f, total.getRunStepCounts(), 0.0001f);
		// 2 × 4.5 = 9.0 calories.
		assertEquals(9f, total.getMotionCaloriesCounts(), 0.0001f);
	}
}
