/*
 * Stores and reads person records in the PersonInfo table through the shared DatabaseHelper, keyed
 * by user name. add turns a PersonInfoBean into a map from column name to text, del and updata act
 * on the rows with a given user name, and select rebuilds a bean from the matching row and turns
 * the stored Sex value into a 男 or 女 label.
 */
package com.quavidex.pedometer.impl;

import android.content.Context;
import android.database.Cursor;

import com.quavidex.pedometer.db.DatabaseHelper;
import com.quavidex.pedometer.entity.PersonInfoBean;
import com.quavidex.pedometer.inter.PersonInfoServer;
import com.quavidex.pedometer.utils.StringUtil;
import com.quavidex.pedometer.utils.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class PersonInfoServerimpl implements PersonInfoServer {

	/**
	 * Formats Birthday in add and parses it in select, so stored birthdays are read back with the
	 * same pattern they were written with.
	 */
	SimpleDateFormat format = new SimpleDateFormat(TimeUtil.dateFormatStr2);

	DatabaseHelper db;

	public PersonInfoServerimpl(Context context) {
		super();
		this.db = DatabaseHelper.getInstance(context);
	}

	@Override
	public boolean del(String userName) {
		return db.delete("PersonInfo", "UserName = ?", userName) > 0;
	}

	@Override
	public boolean add(PersonInfoBean personInfo) {
		// Empty strings and a null birthday are left out of the map; Height, Weight and Steps are
		// always written, as text from String.valueOf.
		Map<String, String> map = new HashMap<String, String>();
		if (!StringUtil.isEmpty(personInfo.getUserName())) {
			map.put("UserName", personInfo.getUserName());
		}
		if (!StringUtil.isEmpty(personInfo.getSecret())) {
			map.put("Secret", personInfo.getSecret());
		}
		if (!StringUtil.isEmpty(personInfo.getSex())) {
			map.put("Sex", personInfo.getSex());
		}
		if (personInfo.getBirthday() != null) {
			map.put("Birthday", format.format(personInfo.getBirthday()));
		}
		map.put("Height", String.valueOf(personInfo.getHeight()));
		map.put("Weight", String.valueOf(personInfo.getWeight()));
		map.put("Steps", String.valueOf(personInfo.getSteps()));
		if (!StringUtil.isEmpty(personInfo.getTel())) {
			map.put("Tel", personInfo.getTel());
		}

		// True when DatabaseHelper.insert returns a positive value.
		return db.insert("PersonInfo", map) > 0;
	}

	@Override
	public boolean updata(String userName, Map<String, String> map) {
		// Only the columns named as keys in map are updated; true when update returns a positive
		// value.
		return db.update("PersonInfo", "UserName = ?", userName, map) > 0;
	}

	@Override
	public PersonInfoBean select(String userName) {
		Cursor cursor = db.select("PersonInfo", new String[] { "*" }, "UserName = ?",
				new String[] { userName }, null, null, null, null);
		PersonInfoBean di = null;
		// Each matching row builds a new bean, so with several rows for the user name the last one
		// wins, and with none the method returns null.
		while (cursor.moveToNext()) {
			di = new PersonInfoBean();
			if (cursor.getString(cursor.getColumnIndex("UserName")) != null) {
				di.setUserName(cursor.getString(cursor.getColumnIndex("UserName")));
			}
			if (cursor.getString(cursor.getColumnIndex("Secret")) != null) {
				di.setSecret(cursor.getString(cursor.getColumnIndex("Secret")));
			}
			if (cursor.getString(cursor.getColumnIndex("Sex")) != null) {
				// Sex is stored as the bean's text: the dialog's number, where 0 gives 男 and any
				// other value 女, or the 女 label this method gives back, which reads as number 0.
				String sex = cursor.getInt(cursor.getColumnIndex("Sex")) == 0
						&& !"女".equals(cursor.getString(cursor.getColumnIndex("Sex"))) ? "男" : "女";
				di.setSex(sex);
			}
			if (cursor.getString(cursor.getColumnIndex("Birthday")) != null) {
				// An unparseable birthday is printed and skipped, so the bean's birthday stays
				// unset while the other fields are still filled.
				try {
					di.setBirthday(format.parse(cursor.getString(cursor.getColumnIndex("Birthday"))));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			if (cursor.getString(cursor.getColumnIndex("Height")) != null) {
				// Height, Weight and Steps are all read as floats, after a null test on the
				// column's text.
				di.setHeight(cursor.getFloat(cursor.getColumnIndex("Height")));
			}
			if (cursor.getString(cursor.getColumnIndex("Weight")) != null) {
				di.setWeight(cursor.getFloat(cursor.getColumnIndex("Weight")));
			}
			if (cursor.getString(cursor.getColumnIndex("Steps")) != null) {
				di.setSteps(cursor.getFloat(cursor.getColumnIndex("Steps")));
			}
			if (cursor.getString(cursor.getColumnIndex("Tel")) != null) {
				di.setTel(cursor.getString(cursor.getColumnIndex("Tel")));
			}
		}
		cursor.close();
		return di;
	}
}
