/*
 * Checks under Robolectric, with the real application context, that DeviceServerimpl keeps one
 * device row per MAC address. The check applies partial updates from maps of column name to text
 * and reads those texts back through the bean's typed getters.
 */
package com.quavidex.pedometer.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavidex.pedometer.entity.DeviceInfoBean;
import com.quavidex.pedometer.utils.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceServerimplTest {

	/**
	 * Key of the single device row that every call in this test reads or changes.
	 */
	static final String MAC = "AA:BB:CC:DD:EE:01";

	/** Bind a shoe, rename it, store smart mode, battery and the last sync, and read them back. */
	@Test
	public void saveLoadAndChangeBoundShoe() throws Exception {
		DeviceServerimpl dsi = new DeviceServerimpl(RuntimeEnvironment.getApplication());
		// Before add, select finds no row for the address and gives null rather than an empty
		// bean.
		assertNull(dsi.select(MAC));
		DeviceInfoBean bean = new DeviceInfoBean();
		bean.setMacAddress(MAC);
		bean.setDeviceName("Shoe");
		assertTrue(dsi.add(bean));

		// updata takes column names as keys and every value as text, and changes only the columns
		// named.
		Map<String, String> map = new HashMap<String, String>();
		map.put("DeviceName", "Left shoe");
		map.put("Battery", "87");
		map.put("LastSyncTime", "2024-03-05 14:07:09");
		assertTrue(dsi.updata(MAC, map));

		// As the settings screen writes the smart-mode window: an afternoon hour.
		Calendar start = Calendar.getInstance();
		start.set(Calendar.HOUR_OF_DAY, 14);
		start.set(Calendar.MINUTE, 30);
		start.set(Calendar.SECOND, 0);
		// Only the time of day is expected back (14:30:00 at the read below), whatever date the
		// Calendar carries.
		SimpleDateFormat sdf = new SimpleDateFormat(TimeUtil.dateFormatStr4);
		map = new HashMap<String, String>();
		map.put("SmartModeStartTime", sdf.format(start.getTime()));
		map.put("SmartModeStopTime", "22:15:00");
		// 0xFF + "" is the text "255", so the column holds 255 and getSmartMode reads it back as
		// an int.
		map.put("SmartMode", 0xFF + "");
		assertTrue(dsi.updata(MAC, map));

		DeviceInfoBean read = dsi.select(MAC);
		assertEquals("Left shoe", read.getDeviceName());
		assertEquals(87, read.getBattery());
		assertEquals(255, read.getSmartMode());
		assertEquals("14:30:00", read.getSmartModeStartTime().toString());
		assertEquals("22:15:00", read.getSmartModeStopTime().toString());
		// Formatting with dateFormatStr5 gives back the stored text to the second, so the sync
		// time round-trips without loss.
		assertEquals("2024-03-05 14:07:09",
				new SimpleDateFormat(TimeUtil.dateFormatStr5).format(read.getLastSyncTime()));
	}
}
