package com.quavidex.pedometer.ble;

import static org.junit.Assert.assertEquals;

import com.quavidex.pedometer.ble.bleapi.TimeUtil;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimeUtilTest {

	// The days since the last sync decide how far back a sync asks; across New Year they stay positive.
	@Test
	public void daysBetweenSyncsCountAcrossNewYear() {
		Calendar now = new GregorianCalendar(2027, Calendar.JANUARY, 2, 9, 0);
		assertEquals(3, TimeUtil.calTimeIntervalDay(now, new GregorianCalendar(2026, Calendar.DECEMBER, 30, 23, 0)));
		assertEquals(0, TimeUtil.calTimeIntervalDay(now, new GregorianCalendar(2027, Calendar.JANUARY, 2, 0, 0)));
	}
}
