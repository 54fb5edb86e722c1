/*
 * Stores and reads device records in the DeviceInfo table through the shared DatabaseHelper, keyed
 * by MAC address. add turns a DeviceInfoBean into a map from column name to text, del and updata
 * act on the rows that match a MAC address, and select rebuilds a bean from the matching row.
 * Dates and times written by add with the two formatters are parsed back in select, LastSyncTime
 * with format and the smart-mode times with java.sql.Time.valueOf.
 */
package com.quavidex.pedometer.impl;

import android.content.Context;
import android.database.Cursor;

import com.quavidex.pedometer.db.DatabaseHelper;
import com.quavidex.pedometer.entity.DeviceInfoBean;
import com.quavidex.pedometer.inter.DeviceServer;
import com.quavidex.pedometer.utils.StringUtil;
import com.quavidex.pedometer.utils.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class DeviceServerimpl implements DeviceServer {

	DatabaseHelper db;
	/**
	 * Used by both add and select for LastSyncTime, so the text written is the text parsed back;
	 * all calls on this object share this one instance.
	 */
	SimpleDateFormat format = new SimpleDateFormat(TimeUtil.dateFormatStr5);
	/**
	 * Formats the smart-mode start and stop times in add only; select parses them with
	 * java.sql.Time.valueOf instead.
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat(TimeUtil.dateFormatStr4);

	public DeviceServerimpl(Context context) {
		db = DatabaseHelper.getInstance(context);
	}

	@Override
	public boolean add(DeviceInfoBean deviceInfo) {
		// Empty strings and null dates are left out of the map and so are not passed to insert;
		// Battery and SmartMode are always written, as text from String.valueOf.
		Map<String, String> map = new HashMap<String, String>();
		if (!StringUtil.isEmpty(deviceInfo.getUserName())) {
			map.put("UserName", deviceInfo.getUserName());
		}
		if (!StringUtil.isEmpty(deviceInfo.getMacAddress())) {
			map.put("MacAddress", deviceInfo.getMacAddress());
		}
		if (!StringUtil.isEmpty(deviceInfo.getDeviceName())) {
			map.put("DeviceName", deviceInfo.getDeviceName());
		}
		if (deviceInfo.getLastSyncTime() != null) {
			map.put("LastSyncTime", format.format(deviceInfo.getLastSyncTime()));
		}
		map.put("Battery", String.valueOf(deviceInfo.getBattery()));
		map.put("SmartMode", String.valueOf(deviceInfo.getSmartMode()));

		if (deviceInfo.getSmartModeStartTime() != null) {
			map.put("SmartModeStartTime", timeFormat.format(deviceInfo.getSmartModeStartTime()));
		}

		if (deviceInfo.getSmartModeStopTime() != null) {
			map.put("SmartModeStopTime", timeFormat.format(deviceInfo.getSmartModeStopTime()));
		}
		if (!StringUtil.isEmpty(deviceInfo.getImageUrl())) {
			map.put("ImageUrl", deviceInfo.getImageUrl());
		}
		return db.insert("DeviceInfo", map) > 0;
	}

	@Override
	public boolean del(String macAddress) {
		return db.delete("DeviceInfo", "MacAddress = ?", macAddress) > 0;
	}

	@Override
	public boolean updata(String macAddress, Map<String, String> map) {
		// Only the columns named as keys in map are passed to update; the result is true when
		// update returns a positive value.
		return db.update("DeviceInfo", "MacAddress = ?", macAddress, map) > 0;
	}
	@Override
	public DeviceInfoBean select(String macAddress) {
		Cursor cursor = db.select("DeviceInfo", new String[] { "*" }, "MacAddress = ?",
				new String[] { macAddress }, null, null, null, null);
		DeviceInfoBean di = null;
		// Each row builds a new bean, so if several rows share the MAC address the last one wins,
		// and with no rows the method returns null.
		while (cursor.moveToNext()) {
			di = new DeviceInfoBean();
			// A column is copied only when its text is not null; otherwise the bean keeps its
			// default value.
			if (cursor.getString(cursor.getColumnIndex("UserName")) != null) {
				di.setUserName(cursor.getString(cursor.getColumnIndex("UserName")));
			}
			if (cursor.getString(cursor.getColumnIndex("MacAddress")) != null) {
				di.setMacAddress(cursor.getString(cursor.getColumnIndex("MacAddress")));
			}
			if (cursor.getString(cursor.getColumnIndex("DeviceName")) != null) {
				di.setDeviceName(cursor.getString(cursor.getColumnIndex("DeviceName")));
			}
			try {
				try {
					if (cursor.getString(cursor.getColumnIndex("LastSyncTime")) != null) {
						di.setLastSyncTime(format.parse(cursor.getString(cursor.getColumnIndex("LastSyncTime"))));
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// java.sql.Time.valueOf accepts only hh:mm:ss text and throws
				// IllegalArgumentException otherwise; the outer handler catches it, so an
				// unreadable start time also leaves the stop time unset.
				if (cursor.getString(cursor.getColumnIndex("SmartModeStartTime")) != null) {
					di.setSmartModeStartTime(java.sql.Time.valueOf(cursor.getString(cursor
							.getColumnIndex("SmartModeStartTime"))));

				}
				if (cursor.getString(cursor.getColumnIndex("SmartModeStopTime")) != null) {
					di.setSmartModeStopTime(java.sql.Time.valueOf(cursor.getString(cursor
							.getColumnIndex("SmartModeStopTime"))));
				}

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

			// The null test reads the column as text, and the value is then read with getInt.
			if (cursor.getString(cursor.getColumnIndex("SmartMode")) != null) {
				di.setSmartMode(cursor.getInt(cursor.getColumnIndex("SmartMode")));
			}
			if (cursor.getString(cursor.getColumnIndex("Battery")) != null) {
				di.setBattery(cursor.getInt(cursor.getColumnIndex("Battery")));
			}
			if (cursor.getString(cursor.getColumnIndex("ImageUrl")) != null) {
				di.setImageUrl(cursor.getString(cursor.getColumnIndex("ImageUrl")));
			}
		}
		cursor.close();
		return di;
	}

}
