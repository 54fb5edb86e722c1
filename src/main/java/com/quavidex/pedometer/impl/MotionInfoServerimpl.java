/*
 * Reads and writes pedometer records in the MotionInfo table through the DatabaseHelper's insert,
 * update, delete and select calls. It also reads the MotionRealCountInfo and
 * MotionTotalRealCountInfo tables and deletes DeviceInfo rows. Most queries follow one pattern:
 * build a selection on MacAddress plus a date or date range, add a MotionType condition unless
 * motionType is 2, run a select that sums the step, time, distance, calorie and pace columns, then
 * copy each non-NULL column into a MotionInfoBean, MotionInfoCountBean or real-time record. Dates
 * are written and parsed with the shared format field, and the SQL substr calls read year, month
 * and day from fixed character positions of the stored MotionDate text. Per-hour, per-day,
 * per-week and per-month views prefill their maps with zero beans so every slot has an entry,
 * while the "More" variants return only slots that have rows.
 */
package com.quavidex.pedometer.impl;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.util.Log;

import com.quavidex.pedometer.customerview.SpecialCalendar;
import com.quavidex.pedometer.db.DatabaseHelper;
import com.quavidex.pedometer.entity.MotionInfoBean;
import com.quavidex.pedometer.entity.MotionInfoCountBean;
import com.quavidex.pedometer.entity.MotionInfoLostBean;
import com.quavidex.pedometer.entity.RealTimeRecord;
import com.quavidex.pedometer.entity.TotalRealTimeRecord;
import com.quavidex.pedometer.inter.MotionInfoServer;
import com.quavidex.pedometer.utils.StringUtil;
import com.quavidex.pedometer.utils.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运动数据表操作
 */
public class MotionInfoServerimpl implements MotionInfoServer {

	/**
	 * Helper that every insert, update, delete and select in this class goes through; it is set
	 * once in the constructor.
	 */
	DatabaseHelper db;
	/**
	 * Shared formatter for every MotionDate value written, compared or parsed here. The SQL
	 * between and = conditions compare the formatted text, so range queries depend on this text
	 * sorting in date order.
	 */
	SimpleDateFormat format = new SimpleDateFormat(TimeUtil.dateFormatStr2);
	SimpleDateFormat formatday = new SimpleDateFormat(TimeUtil.dateFormatStr5);
	public MotionInfoServerimpl(Context context){
		
		db = DatabaseHelper.getInstance(context);
		
	}
	//删除本地数据库中对应设备
	@Override
	public boolean del(String macAddress) {
		
		// Removes DeviceInfo rows, not MotionInfo rows, whose MacAddress equals the argument, and
		// reports true when the helper's returned count is positive.
		return db.delete("DeviceInfo", "MacAddress = ?", macAddress)>0;
	}

	//添加运动数据
	@Override
	public boolean add(MotionInfoBean motoinInfo) {
		// Builds a column-name to string-value map for the helper's insert; a column left out of
		// the map is not given a value by this call.
		Map<String,String> map = new HashMap<String, String>();
		// MacAddress is put only when StringUtil reports it non-empty, and MotionDate only when
		// the date is non-null.
		if(!StringUtil.isEmpty(motoinInfo.getMacAddress())){
			map.put("MacAddress", motoinInfo.getMacAddress());
		}
		if(motoinInfo.getMotionDate() != null){
			// MotionDate is stored as the shared formatter's text, which is the same text the
			// select methods later compare, group and parse.
			map.put("MotionDate", format.format(motoinInfo.getMotionDate()));
		}
	
		// Numbers are stored as their string form, so a step count of 1200 becomes "1200".
		map.put("MotionTime", motoinInfo.getMotionTime()+"");
		map.put("MotionType",motoinInfo.getMotionType()+"");
		map.put("MotionStepCounts",motoinInfo.getMotionStepCounts()+"");
		if(!StringUtil.isEmpty(motoinInfo.getMotionTimeCounts()+"")){
			map.put("MotionTimeCounts", motoinInfo.getMotionTimeCounts()+"");
		}
		if(!StringUtil.isEmpty(motoinInfo.getMotionDistanceCounts()+"")){
			map.put("MotionDistanceCounts", motoinInfo.getMotionDistanceCounts()+"");
		}
		if(!StringUtil.isEmpty(motoinInfo.getMotionCaloriesCounts()+"")){
			map.put("MotionCaloriesCounts", motoinInfo.getMotionCaloriesCounts()+"");
		}
		if(!StringUtil.isEmpty(motoinInfo.getMotionPaceCounts()+"")){
			map.put("MotionPaceCounts", motoinInfo.getMotionPaceCounts()+"");
		}
		
		// True when the helper's insert returns a positive value.
		return (db.insert("MotionInfo", map)>0);
	}

	/**
	 * 根据mac，日期及时间，运动类型,修改MotionInfo表
	 * @param macAddress 设备mac
	 * @param motionDate 日期
	 * @param motionType 运动类型
	 * @param motionTime 运动时间
	 * @param map 修改的字段
	 * @return 是否修改成功
	 */
	@Override
	public boolean updata(String macAddress, Date  motionDate, int motionType,
			int motionTime, Map<String, String> map) {
		// With a null date the empty string is bound as the MotionDate argument, so the update can
		// then only reach rows whose MotionDate text is that same string.
		String motiondate = "";
		String motiontime = "";
		if(motionDate != null){
			 motiondate = format.format(motionDate);
		}
		if(!StringUtil.isEmpty(motionTime+"")){
		   motiontime = motionTime+"";
		}
		// A row is identified by MAC, formatted date, hour and type, in that argument order.
		// SQLite column names ignore case, so motionType matches the MotionType column. The map
		// holds only the columns to change, and the method returns true when at least one row
		// changed.
		return db.update("MotionInfo",
				"MacAddress=? and MotionDate = ? and MotionTime=? and motionType=?",
				new String[]{macAddress,motiondate,motiontime,motionType+""},
				map) > 0;
	}

	/**
	 *  查询指定一小时的运动数据
	 * @param macAddress mac地址
	 * @param motionType 运动类型
	 * @param motionDate 日期
	 * @param motionTime 时间
	 * @return 运动对象
	 */
	@Override
	public MotionInfoBean selectMotionByHour(String macAddress, int motionType, Date motionDate, int motionTime) {
		
		
		// Date and hour are turned into the same text forms that add wrote, so the equality
		// conditions below compare like with like.
		String motiondate = "";
		String motiontime = "";
		if(motionDate != null){
			 motiondate = format.format(motionDate);
		}
		if(!StringUtil.isEmpty(motionTime+"")){
		   motiontime = motionTime+"";
		}
		
		// Motiontype and Motiontime resolve to the MotionType and MotionTime columns because
		// SQLite column names are case-insensitive.
		String selection = " MacAddress = ? "
					+ "and Motiontype = ? and MotionDate =?  and Motiontime =?";
		
		Cursor cursor = db.select("MotionInfo", new String[] { "*" },
				selection, new String[] { macAddress,String.valueOf(motionType),motiondate,motiontime }, null, null, null, null);
		
		 // Stays null when no row matches. If several rows match, each pass builds a new bean, and
		 // the last row read is the one returned.
		 MotionInfoBean di = null;
		while (cursor.moveToNext()) {
			di = new MotionInfoBean();
			// Each column is copied only when getString gives non-null, so a NULL column leaves
			// the bean's default instead of the 0 that getInt would give.
			if (cursor.getString(cursor
					.getColumnIndex("MacAddress")) != null) {
				di.setMacAddress(cursor.getString(cursor
						.getColumnIndex("MacAddress")));
			}
			if (cursor.getString(cursor
					.getColumnIndex("MotionDate")) != null) {
				// A date the shared formatter cannot parse is printed and left unset on the bean;
				// the remaining columns of the row are still copied.
				try {
					di.setMotionDate(format.parse(cursor
							.getString(cursor
									.getColumnIndex("MotionDate"))));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			if (cursor.getString(cursor
					.getColumnIndex("MotionType")) != null) {
				di.setMotionType(cursor.getInt(cursor
						.getColumnIndex("MotionType")));
			}
			
			if (cursor.getString(cursor
					.getColumnIndex("MotionTime")) != null) {
				di.setMotionTime(cursor.getInt(cursor
						.getColumnIndex("MotionTime")));
			}
			
			if (cursor.getString(cursor
					.getColumnIndex("MotionStepCounts")) != null) {
				di.setMotionStepCounts(cursor.getInt(cursor
						.getColumnIndex("MotionStepCounts")));
			}
			

			if (cursor.getString(cursor
					.getColumnIndex("MotionTimeCounts")) != null) {
				// Time, distance, calorie and pace totals are read as floats, while the step count
				// is read as an int.
				di.setMotionTimeCounts(cursor.getFloat(cursor
						.getColumnIndex("MotionTimeCounts")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("MotionDistanceCounts")) != null) {
				di.setMotionDistanceCounts(cursor.getFloat(cursor
						.getColumnIndex("MotionDistanceCounts")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("MotionCaloriesCounts")) != null) {
				di.setMotionCaloriesCounts(cursor.getFloat(cursor
						.getColumnIndex("MotionCaloriesCounts")));
			}
			if (cursor.getString(cursor
					.getColumnIndex("MotionPaceCounts")) != null) {
				di.setMotionPaceCounts(cursor.getFloat(cursor
						.getColumnIndex("MotionPaceCounts")));
			}

		}
		cursor.close();
		return di;
	}

	/**
	 *  查询指定一天的运动数据
	 * @param macAddress mac地址
	 * @param motionType 运动类型
	 * @param motionDateStart 日期
	 * @param motionDateStop 时间
	 * @return 运动集合
	 */
	@Override
	public Map<Integer,MotionInfoBean> selectMotionByDay(String macAddress, int motionType, Date motionDateStart,
			Date motionDateStop) {
		String selection  = "";
		String[] parmer;
		
		// Only motionDateStop is used. The query matches that one date, and motionDateStart takes
		// no part.
		String motionDatestop = "";
		if(motionDateStop != null){
			motionDatestop = format.format(motionDateStop);
		}

			selection = "MacAddress = ? and MotionDate =?";
		// A motionType of 2 drops the MotionType condition, so rows of every type are included.
		// Any other value keeps only rows of that type. The same rule holds in the other queries
		// below.
		if(motionType != 2){
			
			selection += " and MotionType = ?";
			 parmer = new String[]{macAddress,motionDatestop,motionType+""};
		}else{
			
			parmer = new String[]{macAddress,motionDatestop};
		}
		
		Cursor cursor  = null;
		// For a single type, each stored row is read as it is, ordered by hour. With motionType 2,
		// rows of all types are grouped by MotionTime and summed under the day* aliases. The bare
		// * columns of each group come from one of its rows, as SQLite does for columns outside an
		// aggregate.
		if(motionType != 2){
			cursor = db.select("MotionInfo", new String[] { "*"},selection, parmer, 
					null, null, "MotionTime asc", null);
		}else{
			
			cursor = db.select("MotionInfo", new String[] { "*,sum(MotionStepCounts) daystepconut,sum(MotionTimeCounts) daytimecount,"
					+ "sum(MotionDistanceCounts) daydiscount,sum(MotionCaloriesCounts) daycalorcount,sum(MotionPaceCounts) daypacecount"},selection, parmer, 
					"MotionTime",null, "MotionTime asc", null);
		}
		
		Map<Integer,MotionInfoBean> motionlist = new HashMap<Integer, MotionInfoBean>();
		// Prefills hours 0 to 23 with beans whose time and step count are 0. The returned map
		// therefore always has these 24 keys, even for a day with no data, and matching rows
		// replace the entry for their hour.
		for(int i = 0 ; i < 24;i++){
			 MotionInfoBean di =  new MotionInfoBean();
			 di.setMotionTime(0);
			 di.setMotionStepCounts(0);
			 motionlist.put(i, di);
		}
		
		Log.e("yValscursor", "cursorByDay"+cursor.getCount());
		while (cursor.moveToNext()) {
			 MotionInfoBean di = new MotionInfoBean();
			
			// The map key is read before the null checks, and getInt gives 0 for a NULL
			// MotionTime, so such a row would land on hour 0.
			int time = cursor.getInt(cursor.getColumnIndex("MotionTime"));
			
			
			if (cursor.getString(cursor
                    .getColumnIndex("MacAddress")) != null) {
				di.setMacAddress(cursor.getString(cursor
						.getColumnIndex("MacAddress")));
			}
				
			if (cursor.getString(cursor
                    .getColumnIndex("MotionDate")) != null) {
				try {
					di.setMotionDate(format.parse(cursor
							.getString(cursor
									.getColumnIndex("MotionDate"))));
				} catch (ParseException e) {
					e.printStackTrace();
				}
                   
            }
			
			if (cursor.getString(cursor
					.getColumnIndex("MotionType")) != null) {
				di.setMotionType(cursor.getInt(cursor
						.getColumnIndex("MotionType")));
			}
			
			if (cursor.getString(cursor
					.getColumnIndex("MotionTime")) != null) {
				di.setMotionTime(cursor.getInt(cursor
						.getColumnIndex("MotionTime")));
			}
			// Where the figures come from depends on the query shape chosen above: the raw columns
			// for a single type, or the day* sums for motionType 2.
			if(motionType != 2){
				if (cursor.getString(cursor
						.getColumnIndex("MotionStepCounts")) != null) {
					di.setMotionStepCounts(cursor.getInt(cursor
							.getColumnIndex("MotionStepCounts")));
				}
				

				if (cursor.getString(cursor
						.getColumnIndex("MotionTimeCounts")) != null) {
					di.setMotionTimeCounts(cursor.getFloat(cursor
							.getColumnIndex("MotionTimeCounts")));
				}

				if (cursor.getString(cursor
						.getColumnIndex("MotionDistanceCounts")) != null) {
					di.setMotionDistanceCounts(cursor.getFloat(cursor
							.getColumnIndex("MotionDistanceCounts")));
				}

				if (cursor.getString(cursor
						.getColumnIndex("MotionCaloriesCounts")) != null) {
					di.setMotionCaloriesCounts(cursor.getFloat(cursor
							.getColumnIndex("MotionCaloriesCounts")));
				}
				if (cursor.getString(cursor
						.getColumnIndex("MotionPaceCounts")) != null) {
					di.setMotionPaceCounts(cursor.getFloat(cursor
							.getColumnIndex("MotionPaceCounts")));
				}
			
			
			}else{
				
				if (cursor.getString(cursor
						.getColumnIndex("daystepconut")) != null) {
					di.setMotionStepCounts(cursor.getInt(cursor
							.getColumnIndex("daystepconut")));
				}
				

				if (cursor.getString(cursor
						.getColumnIndex("daytimecount")) != null) {
					di.setMotionTimeCounts(cursor.getFloat(cursor
							.getColumnIndex("daytimecount")));
				}

				if (cursor.getString(cursor
						.getColumnIndex("daydiscount")) != null) {
					di.setMotionDistanceCounts(cursor.getFloat(cursor
							.getColumnIndex("daydiscount")));
				}

				if (cursor.getString(cursor
						.getColumnIndex("daycalorcount")) != null) {
					di.setMotionCaloriesCounts(cursor.getFloat(cursor
							.getColumnIndex("daycalorcount")));
				}
				if (cursor.getString(cursor
						.getColumnIndex("daypacecount")) != null) {
					di.setMotionPaceCounts(cursor.getFloat(cursor
							.getColumnIndex("daypacecount")));
				}
			}
			// Rows with the same hour replace one another, so the later row read wins. An hour
			// outside 0 to 23 adds a key beyond the prefilled 24.
			motionlist.put(time, di);
		}
		cursor.close();
		return motionlist;
	}

	/**
	 *  查询指定某月的每天的运动数据
	 * @param macAddress mac 地址
	 * @param motionType 运动类型
	 * @param motionDateStart 具体时间
	 * @param motionDateStop 具体时间
	 * @return 运动集合
	 */
	@Override
	public Map<String, MotionInfoBean> selectMotionByMonth(String macAddress, int motionType, Date motionDateStart,
			Date motionDateStop) {
		String selection  = "";
		String[] parmer;
		String motionDatestart = "",motionDatestop = "";

		selection = "MacAddress = ? and MotionDate between ? and ?";
		int days = 0;
		// The stop date alone decides the month. The range runs from its first day to its last,
		// and motionDateStart takes no part.
		if(motionDateStop != null){
			motionDatestop = format.format(motionDateStop);
		}
		if(motionDateStop != null){
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(motionDateStop);
			// The calendar starts as a copy of the stop date. Setting day 1 then gives the range
			// start in the same month and year.
			calendar.set(Calendar.MONTH,motionDateStop.getMonth());
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			Date stdate = calendar.getTime();
			motionDatestart = format.format(stdate);
			// days is the length of the stop date's month as reported by SpecialCalendar.
			// getMonth() is zero-based, so the +1 passes months as 1 to 12. Setting that day gives
			// the range end.
			days = SpecialCalendar.getDaysOfMonth(SpecialCalendar.isLeapYear(motionDateStop.getYear()), motionDateStop.getMonth()+1);
			calendar.set(Calendar.DAY_OF_MONTH, days);
			Date enddate = calendar.getTime();
			motionDatestop = format.format(enddate);
		}
		if(motionType != 2){
			selection += " and MotionType = ?"; 
			 parmer = new String[]{macAddress,motionDatestart,motionDatestop,motionType+""};
		}else{
			parmer = new String[]{macAddress,motionDatestart,motionDatestop};
		}
	
		// Groups matching rows by MotionDate, so each result row holds one day's sums under the
		// day* aliases, in ascending date-text order.
		Cursor cursor = db.select("MotionInfo", new String[] { "*,"
				+ "sum(MotionStepCounts) daystepconut,sum(MotionTimeCounts) daytimecount,"
				+ "sum(MotionDistanceCounts) daydiscount,sum(MotionCaloriesCounts) daycalorcount,sum(MotionPaceCounts) daypacecount"},selection, parmer, 
				"MotionDate",null, "MotionDate asc", null);
		
		
		Calendar calendarhist = Calendar.getInstance();
		List<String> monthdays = new ArrayList<String>();
		// For i from 1 to days, sets that day number on a calendar and records the calendar's day
		// of month as a string key. These unpadded keys form the skeleton that the rows fill.
		for (int i = 1; i <= days; i++) {
			calendarhist.set(Calendar.DAY_OF_MONTH, i);
			calendarhist.set(Calendar.MONTH,motionDateStop.getMonth());
			calendarhist.set(Calendar.YEAR, motionDateStop.getYear());
			monthdays.add(calendarhist.getTime().getDate()+"");
		}
		
		Map<String,MotionInfoBean> motionlist = new HashMap<String, MotionInfoBean>();
		// Every key gets a zero bean first, so days without data still appear in the returned map.
		for(int i = 0 ; i < monthdays.size();i++){
			 MotionInfoBean di =  new MotionInfoBean();
			 di.setMotionTime(0);
			 di.setMotionStepCounts(0);
			 motionlist.put(monthdays.get(i), di);
		}
		while (cursor.moveToNext()) {
			 MotionInfoBean di = new MotionInfoBean();
			
			if (cursor.getString(cursor
                    .getColumnIndex("MacAddress")) != null) {
				di.setMacAddress(cursor.getString(cursor
						.getColumnIndex("MacAddress")));
			}
    
			if (cursor.getString(cursor
                    .getColumnIndex("MotionTime")) != null) {
				di.setMotionTime(cursor.getInt(cursor
						.getColumnIndex("MotionTime")));
			}
			if (cursor.getString(cursor
                    .getColumnIndex("MotionDate")) != null) {
				try {
					di.setMotionDate(format.parse(cursor
							.getString(cursor
									.getColumnIndex("MotionDate"))));
				} catch (ParseException e) {
					e.printStackTrace();
				}
                   
            }
			
			if (cursor.getString(cursor
					.getColumnIndex("MotionType")) != null) {
				di.setMotionType(cursor.getInt(cursor
						.getColumnIndex("MotionType")));
			}

			Log.e("yVals", "daydiscount"+cursor.getString(cursor
					.getColumnIndex("daydiscount")));

			if (cursor.getString(cursor
					.getColumnIndex("daystepconut")) != null) {
				di.setMotionStepCounts(cursor.getInt(cursor
						.getColumnIndex("daystepconut")));
			}
			

			if (cursor.getString(cursor
					.getColumnIndex("daytimecount")) != null) {
				di.setMotionTimeCounts(cursor.getFloat(cursor
						.getColumnIndex("daytimecount")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("daydiscount")) != null) {
				di.setMotionDistanceCounts(cursor.getFloat(cursor
						.getColumnIndex("daydiscount")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("daycalorcount")) != null) {
				di.setMotionCaloriesCounts(cursor.getFloat(cursor
						.getColumnIndex("daycalorcount")));
			}
			if (cursor.getString(cursor
					.getColumnIndex("daypacecount")) != null) {
				di.setMotionPaceCounts(cursor.getFloat(cursor
						.getColumnIndex("daypacecount")));
			}
			// The key is the third dash-separated part of MotionDate parsed as a number. A part
			// "05" becomes key "5", the same unpadded form as the prefilled keys, so a row with
			// data replaces that day's zero bean.
			int day = Integer.valueOf(cursor.getString(cursor
					.getColumnIndex("MotionDate")).split("-")[2]);
			motionlist.put(String.valueOf(day), di);	
		}
		cursor.close();
		return motionlist;
	}
	
	/**
	 *  查询指定某年数据
	 * @param macAddress mac 地址
	 * @param motionType 运动类型
	 * @param motionDateStart 时间范围
	 * @param motionDateStop 时间范围
	 * @return 运动集合
	 */
	@Override
	public Map<Integer,MotionInfoBean> selectMotionByYear(String macAddress, int motionType, Date motionDateStart,
			Date motionDateStop) {
		String selection  = "";
		String[] parmer;
		String motionDatestart = "",motionDatestop = "";

		selection = "MacAddress = ? and MotionDate between ? and ?";
		if(motionDateStop != null){
			motionDatestop = format.format(motionDateStop);
		}
		// The range is the whole calendar year of the stop date. January 1 and December 31 are
		// both set on a copy of the stop date, and motionDateStart takes no part.
		if(motionDateStop != null){
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(motionDateStop);
			calendar.set(Calendar.MONTH,Calendar.JANUARY);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			Date stdate = calendar.getTime();
			motionDatestart = format.format(stdate);
			calendar.set(Calendar.MONTH,Calendar.DECEMBER);
			calendar.set(Calendar.DAY_OF_MONTH, 31);
			Date enddate = calendar.getTime();
			motionDatestop = format.format(enddate);
		}
		
		if(motionType != 2){
			selection += " and MotionType = ?"; 
			 parmer = new String[]{macAddress,motionDatestart,motionDatestop,motionType+""};
		}else{
			parmer = new String[]{macAddress,motionDatestart,motionDatestop};
		}	
		// substr(MotionDate,6,2) takes the two month characters of the stored date. Grouping on
		// that alias sums each month's rows under the month* aliases, ordered by month text.
		Cursor cursor = db.select("MotionInfo", new String[] { "*,substr(MotionDate,6,2) "
				+ "month,sum(MotionStepCounts) monthstepconut,sum(MotionTimeCounts) monthtimecount,"
				+ "sum(MotionDistanceCounts) monthdiscount,sum(MotionCaloriesCounts) monthcalorcount,sum(MotionPaceCounts) monthpacecount"},selection, parmer, 
				"month",null, "month asc", null);
		
		Log.e("yValscursor", "cursorByYear"+cursor.getCount());
		Map<Integer,MotionInfoBean> motionlist = new HashMap<Integer, MotionInfoBean>();
		// Prefills keys 1 to 12 with zero beans, so all twelve months are present even without
		// data.
		for(int i = 1 ; i < 13;i++){
			 MotionInfoBean di =  new MotionInfoBean();
			 di.setMotionTime(0);
			 di.setMotionStepCounts(0);
			 motionlist.put(i, di);
		}
		
		while (cursor.moveToNext()) {
			 MotionInfoBean di = new MotionInfoBean();
             
			// The MAC comes from the argument, not from the cursor.
			if(!StringUtil.isEmpty(macAddress)){
                di.setMacAddress(macAddress);
            }
    
			if (cursor.getString(cursor
                    .getColumnIndex("MotionTime")) != null) {
				di.setMotionTime(cursor.getInt(cursor
						.getColumnIndex("MotionTime")));
			}
			if (cursor.getString(cursor
                    .getColumnIndex("MotionDate")) != null) {
				try {
					di.setMotionDate(format.parse(cursor
							.getString(cursor
									.getColumnIndex("MotionDate"))));
				} catch (ParseException e) {
					e.printStackTrace();
				}
                   
            }
			
			if (cursor.getString(cursor
					.getColumnIndex("MotionType")) != null) {
				di.setMotionType(cursor.getInt(cursor
						.getColumnIndex("MotionType")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("monthstepconut")) != null) {
				di.setMotionStepCounts(cursor.getInt(cursor
						.getColumnIndex("monthstepconut")));
			}
			

			if (cursor.getString(cursor
					.getColumnIndex("monthtimecount")) != null) {
				di.setMotionTimeCounts(cursor.getFloat(cursor
						.getColumnIndex("monthtimecount")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("monthdiscount")) != null) {
				di.setMotionDistanceCounts(cursor.getFloat(cursor
						.getColumnIndex("monthdiscount")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("monthcalorcount")) != null) {
				di.setMotionCaloriesCounts(cursor.getFloat(cursor
						.getColumnIndex("monthcalorcount")));
			}
			
			if (cursor.getString(cursor
					.getColumnIndex("monthpacecount")) != null) {
				di.setMotionPaceCounts(cursor.getFloat(cursor
						.getColumnIndex("monthpacecount")));
			}
			// The month text is parsed to an int, so "03" becomes key 3 and replaces the prefilled
			// bean for March.
			motionlist.put(Integer.valueOf(cursor.getString(cursor
					.getColumnIndex("month"))), di);	
		}
		cursor.close();
		return motionlist;
	}

	/**
	 *  查询本地所有的运动数据，根据年分段
	 * @param macAddress mac 地址
	 * @param motionType 运动类型,数据类型
	 * @param motionDateStart 具体时间
	 * @param motionDateStop 具体时间
	 * @return 运动集合
	 */
	@Override
	public Map<Integer,MotionInfoBean> selectMotionByAllYear(String macAddress, int motionType, Date motionDateStart,
			Date motionDateStop) {
		String selection  = "";
		String[] parmer;
		
		// Covers every row for the MAC, with no date bounds; motionDateStart and motionDateStop
		// take no part.
		selection = "MacAddress = ?";

		if(motionType != 2){
			selection += " and MotionType = ?";
			 // Appending "" turns a null macAddress into the text "null" rather than a null
			 // argument.
			 parmer = new String[]{macAddress+"",motionType+""};
		}else{
			parmer = new String[]{macAddress+""};
		}
		
		// substr(MotionDate,1,4) is the year text. Rows are summed per year and ordered by year,
		// with the sums reusing the month* alias names.
		Cursor cursor = db.select("MotionInfo", new String[] { "*,substr(MotionDate,1,4) "
				+ "year,sum(MotionStepCounts) monthstepconut,sum(MotionTimeCounts) monthtimecount,"
				+ "sum(MotionDistanceCounts) monthdiscount,sum(MotionCaloriesCounts) monthcalorcount,sum(MotionPaceCounts) monthpacecount"},selection, parmer, 
				 "year",null, "year asc", null);
		
		Log.e("yValscursor", "cursorByYear"+cursor.getCount());
		// There is no prefill here, so only years with rows appear, keyed by the year text parsed
		// as an int.
		Map<Integer,MotionInfoBean> motionlist = new HashMap<Integer, MotionInfoBean>();
		
		while (cursor.moveToNext()) {
			 MotionInfoBean di = new MotionInfoBean();
             
			if(!StringUtil.isEmpty(macAddress)){
                di.setMacAddress(macAddress);
            }
    
			if (cursor.getString(cursor
                    .getColumnIndex("MotionTime")) != null) {
				di.setMotionTime(cursor.getInt(cursor
						.getColumnIndex("MotionTime")));
			}
			if (cursor.getString(cursor
                    .getColumnIndex("MotionDate")) != null) {
				try {
					di.setMotionDate(format.parse(cursor
							.getString(cursor
									.getColumnIndex("MotionDate"))));
				} catch (ParseException e) {
					e.printStackTrace();
				}
                   
            }
			
			if (cursor.getString(cursor
					.getColumnIndex("MotionType")) != null) {
				di.setMotionType(cursor.getInt(cursor
						.getColumnIndex("MotionType")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("monthstepconut")) != null) {
				di.setMotionStepCounts(cursor.getInt(cursor
						.getColumnIndex("monthstepconut")));
			}
			

			if (cursor.getString(cursor
					.getColumnIndex("monthtimecount")) != null) {
				di.setMotionTimeCounts(cursor.getFloat(cursor
						.getColumnIndex("monthtimecount")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("monthdiscount")) != null) {
				di.setMotionDistanceCounts(cursor.getFloat(cursor
						.getColumnIndex("monthdiscount")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("monthcalorcount")) != null) {
				di.setMotionCaloriesCounts(cursor.getFloat(cursor
						.getColumnIndex("monthcalorcount")));
			}
			
			if (cursor.getString(cursor
					.getColumnIndex("monthpacecount")) != null) {
				di.setMotionPaceCounts(cursor.getFloat(cursor
						.getColumnIndex("monthpacecount")));
			}
			motionlist.put(Integer.valueOf(cursor.getString(cursor
					.getColumnIndex("year"))), di);	
		}
		cursor.close();
		return motionlist;
	}

	
	/**
	 *  一天内某条件缺失的运动数据
	 * @param macAddress mac 地址 
	 * @param motionType 数据类型
	 * @param motionDateStart 开始时间
	 * @param motionTimeStart 开始小时
	 * @param motionDateStop 结束时间
	 * @param motionTimeStop 结束小时
	 * @return 运动集合
	 */
	@Override
	public List<MotionInfoLostBean> selectMotionLostByDayByHour(String macAddress, int motionType,
			Date motionDateStart, int motionTimeStart, Date motionDateStop, int motionTimeStop) {
		String selection  = "";
		String[] parmer;
	
		String motionDatestart = "";
		String motionDatestop = "";
		// Both range ends are formatted dates compared with between, so rows dated on the start
		// date and on the stop date are both included.
		if(motionDateStart != null){
			 motionDatestart = format.format(motionDateStart);
		}
		if(motionDateStop != null){
			 motionDatestop = format.format(motionDateStop);
		}
		
		selection = "MacAddress = ? and MotionDate Between ? and ? ";
		if(motionType != 2){
			selection += " and MotionType = ?";
			 parmer = new String[]{macAddress,motionDatestart,motionDatestop,motionType+""};
		}else{
			parmer = new String[]{macAddress,motionDatestart,motionDatestop};
		}
		
		List<MotionInfoLostBean> infolist = new ArrayList<MotionInfoLostBean>();
		// The same query runs once for each hour from 0 to 23; a pass lists hour i, dated
		// motionDateStart, when no row has MotionTime i.
		for(int i = 0;i < 24;i++){
			Cursor cursor = db.select("MotionInfo", new String[] { "*" },
					selection, parmer, 
					null,null, null, null);
			
			// found becomes true when any row in the range has MotionTime equal to i. The scan
			// continues to the last row either way, and the cursor is closed before the next
			// hour's query.
			boolean found = false;
			while (cursor.moveToNext()) {
				if(i == (cursor.getInt(cursor.getColumnIndex("MotionTime")))){
					found = true;
				}
			}
			// When the range covers several days, an hour counts as present if any of those days
			// has it. With no rows in range the list holds all 24 hours in order, starting at 0.
			if(!found){
				MotionInfoLostBean di = new MotionInfoLostBean();
				di.setMotionDate(motionDateStart);
				di.setMotionTime(i);
				infolist.add(di);
			}
			
			cursor.close();
		}
		
		return infolist;
	}

	
	/**
	 *  一天内某条件运动数据合计
	 * @param macAddress mac 地址
	 * @param motionType 数据类型
	 * @param motionDateStart 开始时间
	 * @param motionDateStop 结束时间
	 * @return 运动集合
	 */
	@Override
	public MotionInfoCountBean  selectTotalMotionByDay(String macAddress, int motionType, Date motionDateStart,
			Date motionDateStop) {
		String selection  = "";
		String[] parmer;
	
		
		// Only the stop date is matched; motionDateStart takes no part.
		String motionDatestop = "";
		if(motionDateStop != null){
			 motionDatestop = format.format(motionDateStop);
		}

		
			selection = "MacAddress = ? and MotionDate =?";
		if(motionType != 2){
			
			selection += " and MotionType = ?"; 
			 parmer = new String[]{macAddress,motionDatestop,motionType+""};
		}else{
		
			 parmer = new String[]{macAddress,motionDatestop};
		}

		
		// There is no group-by column, so the sums cover every matching row and SQLite returns
		// exactly one row. When nothing matches, each sum is NULL and the null checks leave the
		// bean at its defaults.
		Cursor cursor  = db.select("MotionInfo", new String[] { "sum(MotionStepCounts) sumstepconut"
				+ ",sum(MotionTimeCounts) sumtimecount,"
				+ "sum(MotionDistanceCounts) sumdiscount,sum(MotionCaloriesCounts) sumcalorcount,sum(MotionPaceCounts) sumpacecount"}, 
				selection, parmer, 
				 null, null, null, null);
		 // This bean is returned even when nothing matched, so callers get a non-null result.
		 MotionInfoCountBean mb = new MotionInfoCountBean();
		while (cursor.moveToNext()) {
			
			if (cursor.getString(cursor
					.getColumnIndex("sumstepconut")) != null) {
				mb.setMotionStepCounts(cursor.getInt(cursor
						.getColumnIndex("sumstepconut")));
			}
			

			if (cursor.getString(cursor
					.getColumnIndex("sumtimecount")) != null) {
				// sumtimecount is read with getInt, so a total with a fraction loses the fraction,
				// while distance, calories and pace are read as floats.
				mb.setMotionTimeCounts(cursor.getInt(cursor
						.getColumnIndex("sumtimecount")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("sumdiscount")) != null) {
				mb.setMotionDistanceCounts(cursor.getFloat(cursor
						.getColumnIndex("sumdiscount")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("sumcalorcount")) != null) {
				mb.setMotionCaloriesCounts(cursor.getFloat(cursor
						.getColumnIndex("sumcalorcount")));
			}
			
			if (cursor.getString(cursor
					.getColumnIndex("sumpacecount")) != null) {
				mb.setMotionPaceCounts(cursor.getFloat(cursor
						.getColumnIndex("sumpacecount")));
			}
		}
		cursor.close();
		return mb;
	}

	/**
	 *  一月内某条件运动数据合计
	 * @param macAddress mac 地址
	 * @param motionType 数据类型
	 * @param motionDateStart 开始时间
	 * @param motionDateStop 结束时间
	 * @return 运动对象
	 */
	@Override
	public MotionInfoCountBean  selectTotalMotionByMonth(String macAddress, int motionType, Date motionDateStart,
			Date motionDateStop) {
		String selection  = "";
		String[] parmer;
		String motionDatestart = "",motionDatestop = "";

		selection = "MacAddress = ? and MotionDate between ? and ?";
		if(motionDateStop != null){
			motionDatestop = format.format(motionDateStop);
		}
		// The bounds match selectMotionByMonth: the first to the last day of the stop date's
		// month, with motionDateStart taking no part.
		if(motionDateStop != null){
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(motionDateStop);
			calendar.set(Calendar.MONTH,motionDateStop.getMonth());
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			Date stdate = calendar.getTime();
			motionDatestart = format.format(stdate);
			int days = SpecialCalendar.getDaysOfMonth(SpecialCalendar.isLeapYear(motionDateStop.getYear()), motionDateStop.getMonth()+1);
			calendar.set(Calendar.DAY_OF_MONTH, days);
			Date enddate = calendar.getTime();
			motionDatestop = format.format(enddate);
		}
		
		if(motionType != 2){
			selection += " and MotionType = ?"; 
			 parmer = new String[]{macAddress,motionDatestart,motionDatestop,motionType+""};
		}else{
		
			 parmer = new String[]{macAddress,motionDatestart,motionDatestop};
		}

		
		// A single aggregate row over the whole month. NULL sums on an empty month leave the
		// bean's defaults.
		Cursor cursor  = db.select("MotionInfo", new String[] { "sum(MotionStepCounts) sumstepconut"
				+ ",sum(MotionTimeCounts) sumtimecount,"
				+ "sum(MotionDistanceCounts) sumdiscount,sum(MotionCaloriesCounts) sumcalorcount,sum(MotionPaceCounts) sumpacecount"},
				selection, parmer, 
				 null, null, null, null);
		 // Never null; an empty month yields a bean with its defaults.
		 MotionInfoCountBean mb = new MotionInfoCountBean();
		while (cursor.moveToNext()) {
			
			if (cursor.getString(cursor
					.getColumnIndex("sumstepconut")) != null) {
				mb.setMotionStepCounts(cursor.getInt(cursor
						.getColumnIndex("sumstepconut")));
			}
			

			if (cursor.getString(cursor
					.getColumnIndex("sumtimecount")) != null) {
				mb.setMotionTimeCounts(cursor.getInt(cursor
						.getColumnIndex("sumtimecount")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("sumdiscount")) != null) {
				mb.setMotionDistanceCounts(cursor.getFloat(cursor
						.getColumnIndex("sumdiscount")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("sumcalorcount")) != null) {
				mb.setMotionCaloriesCounts(cursor.getFloat(cursor
						.getColumnIndex("sumcalorcount")));
			}
			
			if (cursor.getString(cursor
					.getColumnIndex("sumpacecount")) != null) {
				mb.setMotionPaceCounts(cursor.getFloat(cursor
						.getColumnIndex("sumpacecount")));
			}
		}
		cursor.close();
		return mb;
	}

	/**
	 *  一年内某条件运动数据合计
	 * @param macAddress mac 地址
	 * @param motionType 数据类型
	 * @param motionDateStart 开始时间
	 * @param motionDateStop 结束时间
	 * @return 运动对象
	 */
	@Override
	public MotionInfoCountBean  selectTotalMotionByYear(String macAddress, int motionType, Date motionDateStart,
			Date motionDateStop) {
		String selection  = "";
		String[] parmer;
		String motionDatestart = "",motionDatestop = "";

		selection = "MacAddress = ? and MotionDate between ? and ?";
		if(motionDateStop != null){
			motionDatestop = format.format(motionDateStop);
		}
		// The bounds run from January 1 to December 31 of the stop date's year.
		if(motionDateStop != null){
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(motionDateStop);
			calendar.set(Calendar.MONTH,Calendar.JANUARY);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			Date stdate = calendar.getTime();
			motionDatestart = format.format(stdate);
			calendar.set(Calendar.MONTH,Calendar.DECEMBER);
			calendar.set(Calendar.DAY_OF_MONTH, 31);
			Date enddate = calendar.getTime();
			motionDatestop = format.format(enddate);
		}
		
		if(motionType != 2){
			selection += " and MotionType = ?"; 
			 parmer = new String[]{macAddress,motionDatestart,motionDatestop,motionType+""};
		}else{
		
			 parmer = new String[]{macAddress,motionDatestart,motionDatestop};
		}

		
		// The * beside the sums adds columns from one matching row to the single aggregate row;
		// only the sum aliases are read.
		Cursor cursor  = db.select("MotionInfo", new String[] { "*,sum(MotionStepCounts) sumstepconut"
				+ ",sum(MotionTimeCounts) sumtimecount,"
				+ "sum(MotionDistanceCounts) sumdiscount,sum(MotionCaloriesCounts) sumcalorcount,sum(MotionPaceCounts) sumpacecount"},
				selection, parmer, 
				null,null, null, null);
		 MotionInfoCountBean mb = new MotionInfoCountBean();
		while (cursor.moveToNext()) {
			
			if (cursor.getString(cursor
					.getColumnIndex("sumstepconut")) != null) {
				mb.setMotionStepCounts(cursor.getInt(cursor
						.getColumnIndex("sumstepconut")));
			}
			

			if (cursor.getString(cursor
					.getColumnIndex("sumtimecount")) != null) {
				mb.setMotionTimeCounts(cursor.getInt(cursor
						.getColumnIndex("sumtimecount")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("sumdiscount")) != null) {
				mb.setMotionDistanceCounts(cursor.getFloat(cursor
						.getColumnIndex("sumdiscount")));
			}
			Log.e("yValscursor", "sumdiscount"+cursor.getFloat(cursor
					.getColumnIndex("sumdiscount")));
			if (cursor.getString(cursor
					.getColumnIndex("sumcalorcount")) != null) {
				mb.setMotionCaloriesCounts(cursor.getFloat(cursor
						.getColumnIndex("sumcalorcount")));
			}
			
			if (cursor.getString(cursor
					.getColumnIndex("sumpacecount")) != null) {
				mb.setMotionPaceCounts(cursor.getFloat(cursor
						.getColumnIndex("sumpacecount")));
			}
		}
		cursor.close();
		return mb;
	}

	
	/**
	 * 一周内的运动数据
	 * @param macAddress mac 地址
	 * @param motionType 数据类型
	 * @param motionDateStart 开始时间
	 * @param motionDateStop 结束时间
	 * @return 运动集合
	 */
	@Override
	public Map<String,MotionInfoBean> selectMotionByWeek(String macAddress, int motionType, Date motionDateStart,
			Date motionDateStop) {
		String selection  = "";
		String[] parmer;
		String motionDatestart = "",motionDatestop = "";

		selection = "MacAddress = ? and MotionDate between ? and ?";
		if(motionDateStop != null){
			motionDatestop = format.format(motionDateStop);
		}
		if(motionDateStop != null){
			
			// Both dates are used as given. Whenever the stop date is non-null, the start date
			// must be non-null too, because it is formatted here without a check.
			motionDatestart = format.format(motionDateStart);
			motionDatestop = format.format(motionDateStop);
		}
		if(motionType != 2){
			selection += " and MotionType = ?"; 
			 parmer = new String[]{macAddress,motionDatestart,motionDatestop,motionType+""};
		}else{
			parmer = new String[]{macAddress,motionDatestart,motionDatestop};
		}
	
		// Sums per MotionDate, so each result row is one day of the range, ordered by date text.
		Cursor cursor = db.select("MotionInfo", new String[] { "*,"
				+ "sum(MotionStepCounts) daystepconut,sum(MotionTimeCounts) daytimecount,"
				+ "sum(MotionDistanceCounts) daydiscount,sum(MotionCaloriesCounts) daycalorcount,sum(MotionPaceCounts) daypacecount"},selection, parmer, 
				"MotionDate", null, "MotionDate asc", null);
		
		Map<String,MotionInfoBean> motionlist = new HashMap<String, MotionInfoBean>();
		// Prefills seven keys: the start date plus 0 to 6 days, each formatted with the shared
		// formatter. A range starting on day 4 of a month gets keys for days 4 through 10, and
		// Calendar.add rolls across month ends.
		for(int i = 0 ; i < 7;i++){
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(motionDateStart);
			calendar.add(Calendar.DAY_OF_MONTH, i);
			Date stdate = calendar.getTime();
			MotionInfoBean di =  new MotionInfoBean();
			di.setMotionTime(0);
			di.setMotionStepCounts(0);
			motionlist.put(format.format(stdate), di);
		}
		while (cursor.moveToNext()) {
			 MotionInfoBean di = new MotionInfoBean();
			
			if (cursor.getString(cursor
                    .getColumnIndex("MacAddress")) != null) {
				di.setMacAddress(cursor.getString(cursor
						.getColumnIndex("MacAddress")));
			}
    
			if (cursor.getString(cursor
                    .getColumnIndex("MotionTime")) != null) {
				di.setMotionTime(cursor.getInt(cursor
						.getColumnIndex("MotionTime")));
			}
			if (cursor.getString(cursor
                    .getColumnIndex("MotionDate")) != null) {
				try {
					di.setMotionDate(format.parse(cursor
							.getString(cursor
									.getColumnIndex("MotionDate"))));
				} catch (ParseException e) {
					e.printStackTrace();
				}
                   
            }
			
			if (cursor.getString(cursor
					.getColumnIndex("MotionType")) != null) {
				di.setMotionType(cursor.getInt(cursor
						.getColumnIndex("MotionType")));
			}

			Log.e("yVals", "daydiscount"+cursor.getString(cursor
					.getColumnIndex("daydiscount")));

			if (cursor.getString(cursor
					.getColumnIndex("daystepconut")) != null) {
				di.setMotionStepCounts(cursor.getInt(cursor
						.getColumnIndex("daystepconut")));
			}
			

			if (cursor.getString(cursor
					.getColumnIndex("daytimecount")) != null) {
				di.setMotionTimeCounts(cursor.getFloat(cursor
						.getColumnIndex("daytimecount")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("daydiscount")) != null) {
				di.setMotionDistanceCounts(cursor.getFloat(cursor
						.getColumnIndex("daydiscount")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("daycalorcount")) != null) {
				di.setMotionCaloriesCounts(cursor.getFloat(cursor
						.getColumnIndex("daycalorcount")));
			}
			
			if (cursor.getString(cursor
					.getColumnIndex("daypacecount")) != null) {
				di.setMotionPaceCounts(cursor.getFloat(cursor
						.getColumnIndex("daypacecount")));
			}
			
			// Rows are keyed by their raw MotionDate text. They replace zero beans only when that
			// text equals the formatter's output for the prefilled key, and a range longer than
			// seven days adds keys beyond them.
			motionlist.put(cursor.getString(cursor
					.getColumnIndex("MotionDate")), di);	
		}
		cursor.close();
		return motionlist;
	}

	/**
	 *  一周内的运动数据合计
	 * @param macAddress mac 地址
	 * @param motionType 数据类型
	 * @param motionDateStart 开始时间
	 * @param motionDateStop 结束时间
	 * @return 运动对象
	 */
	@Override
	public MotionInfoCountBean  selectTotalMotionByWeek(String macAddress, int motionType, Date motionDateStart,
			Date motionDateStop) {
		String selection  = "";
		String[] parmer;
		String motionDatestart = "",motionDatestop = "";

		selection = "MacAddress = ? and MotionDate between ? and ?";
		if(motionDateStop != null){
			motionDatestop = format.format(motionDateStop);
		}
		// The window is the stop date and the six days before it, seven days inclusive. For a stop
		// date on day 10 of a month, the start is day 4. motionDateStart takes no part.
		if(motionDateStop != null){
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(motionDateStop);
			calendar.add(Calendar.DAY_OF_MONTH,-6);
			Date stdate = calendar.getTime();
			motionDatestart = format.format(stdate);
			motionDatestop = format.format(motionDateStop);
		}
		if(motionType != 2){
			selection += " and MotionType = ?"; 
			 parmer = new String[]{macAddress,motionDatestart,motionDatestop,motionType+""};
		}else{
		
			 parmer = new String[]{macAddress,motionDatestart,motionDatestop};
		}

		
		// One aggregate row over the seven-day window; NULL sums when it is empty leave the bean's
		// defaults.
		Cursor cursor  = db.select("MotionInfo", new String[] { "sum(MotionStepCounts) sumstepconut"
				+ ",sum(MotionTimeCounts) sumtimecount,"
				+ "sum(MotionDistanceCounts) sumdiscount,sum(MotionCaloriesCounts) sumcalorcount,sum(MotionPaceCounts) sumpacecount"},
				selection, parmer, 
				null,null, null, null);
		 MotionInfoCountBean mb = new MotionInfoCountBean();
		while (cursor.moveToNext()) {
			
			if (cursor.getString(cursor
					.getColumnIndex("sumstepconut")) != null) {
				mb.setMotionStepCounts(cursor.getInt(cursor
						.getColumnIndex("sumstepconut")));
			}
			

			if (cursor.getString(cursor
					.getColumnIndex("sumtimecount")) != null) {
				mb.setMotionTimeCounts(cursor.getInt(cursor
						.getColumnIndex("sumtimecount")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("sumdiscount")) != null) {
				mb.setMotionDistanceCounts(cursor.getFloat(cursor
						.getColumnIndex("sumdiscount")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("sumcalorcount")) != null) {
				mb.setMotionCaloriesCounts(cursor.getFloat(cursor
						.getColumnIndex("sumcalorcount")));
			}
			
			if (cursor.getString(cursor
					.getColumnIndex("sumpacecount")) != null) {
				mb.setMotionPaceCounts(cursor.getFloat(cursor
						.getColumnIndex("sumpacecount")));
			}
		}
		cursor.close();
		return mb;
	}

	/**
	 * 所有年份的运动数据合计
	 * @param macAddress mac 地址
	 * @param motionType 数据类型
	 * @param motionDateStart 开始时间
	 * @param motionDateStop 结束时间
	 * @return 运动对象
	 */
	@Override
	public MotionInfoCountBean  selectTotalMotionByAllYear(String macAddress, int motionType, Date motionDateStart,
			Date motionDateStop) {
		// Totals every row for the MAC, filtered only by type; no date bounds apply.
		String selection  = "MacAddress = ?";
		String[] parmer;
		
		if(motionType != 2){
			selection += " and MotionType = ?"; 
			 parmer = new String[]{macAddress,motionType+""};
		}else{
		
			 parmer = new String[]{macAddress};
		}

		
		// The * adds columns from one row to the single aggregate row; only the sum aliases are
		// copied.
		Cursor cursor  = db.select("MotionInfo", new String[] { "*,sum(MotionStepCounts) sumstepconut"
				+ ",sum(MotionTimeCounts) sumtimecount,"
				+ "sum(MotionDistanceCounts) sumdiscount,sum(MotionCaloriesCounts) sumcalorcount,sum(MotionPaceCounts) sumpacecount"},
				selection, parmer, 
				null,null, null, null);
		Log.e("yValscursor", "TotalMotionByYear"+cursor.getCount());
		 MotionInfoCountBean mb = new MotionInfoCountBean();
		while (cursor.moveToNext()) {
			
			if (cursor.getString(cursor
					.getColumnIndex("sumstepconut")) != null) {
				mb.setMotionStepCounts(cursor.getInt(cursor
						.getColumnIndex("sumstepconut")));
			}
			

			if (cursor.getString(cursor
					.getColumnIndex("sumtimecount")) != null) {
				mb.setMotionTimeCounts(cursor.getInt(cursor
						.getColumnIndex("sumtimecount")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("sumdiscount")) != null) {
				mb.setMotionDistanceCounts(cursor.getFloat(cursor
						.getColumnIndex("sumdiscount")));
			}
			Log.e("yValscursor", "sumdiscount" + cursor.getFloat(cursor
					.getColumnIndex("sumdiscount")));
			

			if (cursor.getString(cursor
					.getColumnIndex("sumcalorcount")) != null) {
				mb.setMotionCaloriesCounts(cursor.getFloat(cursor
						.getColumnIndex("sumcalorcount")));
			}
			
			if (cursor.getString(cursor
					.getColumnIndex("sumpacecount")) != null) {
				mb.setMotionPaceCounts(cursor.getFloat(cursor
						.getColumnIndex("sumpacecount")));
			}
		}
		cursor.close();
		return mb;
	}
	
    /**
     * 一天内某条件运动数据合计
     * @param macAddress mac 地址
     * @param motionType 数据类型
     * @param motionDateStart 开始时间
     * @param motionDateStop 结束时间
     * @return 运动集合
     */
	@Override
	public MotionInfoCountBean selectTotalHPMotionByDay(String macAddress, int motionType, Date motionDateStart,
			Date motionDateStop) {
		String selection  = "";
		String[] parmer;
	
		
		String motionDatestart = "";
		// Matches the start date alone, whereas selectTotalMotionByDay matches the stop date.
		if(motionDateStart != null){
			 motionDatestart = format.format(motionDateStart);
		}
		if(motionDateStop != null){
			format.format(motionDateStop);
		}

		
			selection = "MacAddress = ? and MotionDate = ?";
		if(motionType != 2){
			
			selection += " and MotionType = ?"; 
			 parmer = new String[]{macAddress,motionDatestart,motionType+""};
		}else{
		
			 parmer = new String[]{macAddress,motionDatestart};
		}

		
		// One aggregate row for that date. When nothing matches, the sums are NULL and the bean
		// keeps its defaults.
		Cursor cursor  = db.select("MotionInfo", new String[] { "sum(MotionStepCounts) sumstepconut"
				+ ",sum(MotionTimeCounts) sumtimecount,"
				+ "sum(MotionDistanceCounts) sumdiscount,sum(MotionCaloriesCounts) sumcalorcount,sum(MotionPaceCounts) sumpacecount"}, 
				selection, parmer, 
				 null,null, null, null);
		 MotionInfoCountBean mb = new MotionInfoCountBean();
		while (cursor.moveToNext()) {
			
			if (cursor.getString(cursor
					.getColumnIndex("sumstepconut")) != null) {
				mb.setMotionStepCounts(cursor.getInt(cursor
						.getColumnIndex("sumstepconut")));
			}
			

			if (cursor.getString(cursor
					.getColumnIndex("sumtimecount")) != null) {
				mb.setMotionTimeCounts(cursor.getInt(cursor
						.getColumnIndex("sumtimecount")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("sumdiscount")) != null) {
				mb.setMotionDistanceCounts(cursor.getFloat(cursor
						.getColumnIndex("sumdiscount")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("sumcalorcount")) != null) {
				mb.setMotionCaloriesCounts(cursor.getFloat(cursor
						.getColumnIndex("sumcalorcount")));
			}
			
			if (cursor.getString(cursor
					.getColumnIndex("sumpacecount")) != null) {
				mb.setMotionPaceCounts(cursor.getFloat(cursor
						.getColumnIndex("sumpacecount")));
			}
		}
		cursor.close();
		return mb;
	}

	/**
	 *  查询指定一天的运动数据
	 * @param macAddress mac 地址
	 * @param motionType 运动类型
	 * @param motionDateStart 日期
	 * @param motionDateStop 时间
	 * @return 运动集合
	 */
	@Override
	public Map<Integer, MotionInfoBean> selectMoreMotionByDay(String macAddress, int motionType, Date motionDateStart,
			Date motionDateStop) {
		String selection  = "";
		String[] parmer;
		
		String motionDatestart = "";
		// Matches the start date alone, whereas selectMotionByDay matches the stop date.
		if(motionDateStart != null){
			 motionDatestart = format.format(motionDateStart);
		}
		if(motionDateStop != null){
			format.format(motionDateStop);
		}

			selection = "MacAddress = ? and MotionDate = ?";
		if(motionType != 2){
			
			selection += " and MotionType = ?"; 
			 parmer = new String[]{macAddress,motionDatestart,motionType+""};
		}else{
			
			parmer = new String[]{macAddress,motionDatestart};
		}
		
		Cursor cursor  = null;
		// Same split as selectMotionByDay: raw rows ordered by hour for one type, or per-hour sums
		// across all types when motionType is 2.
		if(motionType != 2){
			cursor = db.select("MotionInfo", new String[] { "*"},selection, parmer, 
					null, null, "MotionTime asc", null);
		}else{
			
			cursor = db.select("MotionInfo", new String[] { "*,sum(MotionStepCounts) daystepconut,sum(MotionTimeCounts) daytimecount,"
					+ "sum(MotionDistanceCounts) daydiscount,sum(MotionCaloriesCounts) daycalorcount,sum(MotionPaceCounts) daypacecount"},selection, parmer, 
					"MotionTime",null, "MotionTime asc", null);
		}
		
		// There is no 24-hour prefill, so the map holds only hours that have rows.
		Map<Integer,MotionInfoBean> motionlist = new HashMap<Integer, MotionInfoBean>();
		
		Log.e("yValscursor", "cursorByDay"+cursor.getCount());
		while (cursor.moveToNext()) {
			 MotionInfoBean di = new MotionInfoBean();
			
			int time = cursor.getInt(cursor.getColumnIndex("MotionTime"));
			
			
			if (cursor.getString(cursor
                    .getColumnIndex("MacAddress")) != null) {
				di.setMacAddress(cursor.getString(cursor
						.getColumnIndex("MacAddress")));
			}
				
			if (cursor.getString(cursor
                    .getColumnIndex("MotionDate")) != null) {
				try {
					di.setMotionDate(format.parse(cursor
							.getString(cursor
									.getColumnIndex("MotionDate"))));
				} catch (ParseException e) {
					e.printStackTrace();
				}
                   
            }
			
			if (cursor.getString(cursor
					.getColumnIndex("MotionType")) != null) {
				di.setMotionType(cursor.getInt(cursor
						.getColumnIndex("MotionType")));
			}
			
			if (cursor.getString(cursor
					.getColumnIndex("MotionTime")) != null) {
				di.setMotionTime(cursor.getInt(cursor
						.getColumnIndex("MotionTime")));
			}
			if(motionType != 2){
				if (cursor.getString(cursor
						.getColumnIndex("MotionStepCounts")) != null) {
					di.setMotionStepCounts(cursor.getInt(cursor
							.getColumnIndex("MotionStepCounts")));
				}
				

				if (cursor.getString(cursor
						.getColumnIndex("MotionTimeCounts")) != null) {
					di.setMotionTimeCounts(cursor.getFloat(cursor
							.getColumnIndex("MotionTimeCounts")));
				}

				if (cursor.getString(cursor
						.getColumnIndex("MotionDistanceCounts")) != null) {
					di.setMotionDistanceCounts(cursor.getFloat(cursor
							.getColumnIndex("MotionDistanceCounts")));
				}

				if (cursor.getString(cursor
						.getColumnIndex("MotionCaloriesCounts")) != null) {
					di.setMotionCaloriesCounts(cursor.getFloat(cursor
							.getColumnIndex("MotionCaloriesCounts")));
				}
				if (cursor.getString(cursor
						.getColumnIndex("MotionPaceCounts")) != null) {
					di.setMotionPaceCounts(cursor.getFloat(cursor
							.getColumnIndex("MotionPaceCounts")));
				}
			
			
			}else{
				
				if (cursor.getString(cursor
						.getColumnIndex("daystepconut")) != null) {
					di.setMotionStepCounts(cursor.getInt(cursor
							.getColumnIndex("daystepconut")));
				}
				

				if (cursor.getString(cursor
						.getColumnIndex("daytimecount")) != null) {
					di.setMotionTimeCounts(cursor.getFloat(cursor
							.getColumnIndex("daytimecount")));
				}

				if (cursor.getString(cursor
						.getColumnIndex("daydiscount")) != null) {
					di.setMotionDistanceCounts(cursor.getFloat(cursor
							.getColumnIndex("daydiscount")));
				}

				if (cursor.getString(cursor
						.getColumnIndex("daycalorcount")) != null) {
					di.setMotionCaloriesCounts(cursor.getFloat(cursor
							.getColumnIndex("daycalorcount")));
				}
				if (cursor.getString(cursor
						.getColumnIndex("daypacecount")) != null) {
					di.setMotionPaceCounts(cursor.getFloat(cursor
							.getColumnIndex("daypacecount")));
				}
			}
			// A later row with the same hour replaces the earlier one.
			motionlist.put(time, di);
		}
		cursor.close();
		return motionlist;
	}

	/**
	 *  查询指定一天的运动合计
	 * @param macAddress mac 地址
	 * @param motionType 运动类型
	 * @param motionDateStart 日期
	 * @param motionDateStop 时间
	 * @return 运动对象
	 */
	@Override
	public MotionInfoCountBean selectMoreTotalMotionByDay(String macAddress, int motionType, Date motionDateStart,
			Date motionDateStop) {
		String selection  = "";
		String[] parmer;
		
		String motionDatestart = "";
		// The start date alone selects the day.
		if(motionDateStart != null){
			 motionDatestart = format.format(motionDateStart);
		}
		if(motionDateStop != null){
			format.format(motionDateStop);
		}

			selection = "MacAddress = ? and MotionDate = ?";
		if(motionType != 2){
			
			selection += " and MotionType = ?"; 
			 parmer = new String[]{macAddress,motionDatestart,motionType+""};
		}else{
			
			parmer = new String[]{macAddress,motionDatestart};
		}
		
		// A single aggregate row for that day. Its NULL sums on an empty day leave the bean's
		// defaults.
		Cursor cursor  = db.select("MotionInfo", new String[] { "sum(MotionStepCounts) sumstepconut"
				+ ",sum(MotionTimeCounts) sumtimecount,"
				+ "sum(MotionDistanceCounts) sumdiscount,sum(MotionCaloriesCounts) sumcalorcount,sum(MotionPaceCounts) sumpacecount"},selection, parmer, 
						 null, null, null, null);
		
		
		 MotionInfoCountBean mb = new MotionInfoCountBean();
		while (cursor.moveToNext()) {
			
			if (cursor.getString(cursor
					.getColumnIndex("sumstepconut")) != null) {
				mb.setMotionStepCounts(cursor.getInt(cursor
						.getColumnIndex("sumstepconut")));
			}
			

			if (cursor.getString(cursor
					.getColumnIndex("sumtimecount")) != null) {
				mb.setMotionTimeCounts(cursor.getInt(cursor
						.getColumnIndex("sumtimecount")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("sumdiscount")) != null) {
				mb.setMotionDistanceCounts(cursor.getFloat(cursor
						.getColumnIndex("sumdiscount")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("sumcalorcount")) != null) {
				mb.setMotionCaloriesCounts(cursor.getFloat(cursor
						.getColumnIndex("sumcalorcount")));
			}
			
			if (cursor.getString(cursor
					.getColumnIndex("sumpacecount")) != null) {
				mb.setMotionPaceCounts(cursor.getFloat(cursor
						.getColumnIndex("sumpacecount")));
			}
			
		}
		cursor.close();
		return mb;
	}

	/**
	 *  查询指定一月的运动数据
	 * @param macAddress mac 地址
	 * @param motionType 运动类型
	 * @param motionDateStart 日期
	 * @param motionDateStop 时间
	 * @return 运动集合
	 */
	@Override
	public Map<String, MotionInfoBean> selectMoreMotionByMonth(String macAddress, int motionType, Date motionDateStart,
			Date motionDateStop) {
		String selection  = "";
		String[] parmer;
		String month = "";
		if(motionDateStart != null){
			// Android's DateFormat builds the year-month text, which is compared with the first
			// seven characters of MotionDate. The whole month of the start date is therefore
			// selected without computing day bounds.
			month = (String) DateFormat.format("yyyy-MM", motionDateStart);
		}
		
		selection = "MacAddress = ? and substr(MotionDate,1,7) =?";
		if(motionType != 2){
			selection += " and MotionType = ?"; 
			 parmer = new String[]{macAddress,month,motionType+""};
		}else{
			parmer = new String[]{macAddress,month};
		}
	
		// Sums per MotionDate, so each result row is one day of the month.
		Cursor cursor = db.select("MotionInfo", new String[] { "*,"
				+ "sum(MotionStepCounts) daystepconut,sum(MotionTimeCounts) daytimecount,"
				+ "sum(MotionDistanceCounts) daydiscount,sum(MotionCaloriesCounts) daycalorcount,sum(MotionPaceCounts) daypacecount"},selection, parmer, 
				"MotionDate", null, "MotionDate asc", null);
		
		Log.e("yValscursor", "cursor"+cursor.getCount());
		// There is no prefill, so only days with rows appear, keyed by their raw MotionDate text.
		Map<String,MotionInfoBean> motionlist = new HashMap<String, MotionInfoBean>();
		while (cursor.moveToNext()) {
			MotionInfoBean di = new MotionInfoBean();
			
			if (cursor.getString(cursor
                    .getColumnIndex("MacAddress")) != null) {
				di.setMacAddress(cursor.getString(cursor
						.getColumnIndex("MacAddress")));
			}
    
			if (cursor.getString(cursor
                    .getColumnIndex("MotionTime")) != null) {
				di.setMotionTime(cursor.getInt(cursor
						.getColumnIndex("MotionTime")));
			}
			if (cursor.getString(cursor
                    .getColumnIndex("MotionDate")) != null) {
				try {
					di.setMotionDate(format.parse(cursor
							.getString(cursor
									.getColumnIndex("MotionDate"))));
				} catch (ParseException e) {
					e.printStackTrace();
				}
                   
            }
			
			if (cursor.getString(cursor
					.getColumnIndex("MotionType")) != null) {
				di.setMotionType(cursor.getInt(cursor
						.getColumnIndex("MotionType")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("daystepconut")) != null) {
				di.setMotionStepCounts(cursor.getInt(cursor
						.getColumnIndex("daystepconut")));
			}
			

			if (cursor.getString(cursor
					.getColumnIndex("daytimecount")) != null) {
				di.setMotionTimeCounts(cursor.getFloat(cursor
						.getColumnIndex("daytimecount")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("daydiscount")) != null) {
				di.setMotionDistanceCounts(cursor.getFloat(cursor
						.getColumnIndex("daydiscount")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("daycalorcount")) != null) {
				di.setMotionCaloriesCounts(cursor.getFloat(cursor
						.getColumnIndex("daycalorcount")));
			}
			
			if (cursor.getString(cursor
					.getColumnIndex("daypacecount")) != null) {
				di.setMotionPaceCounts(cursor.getFloat(cursor
						.getColumnIndex("daypacecount")));
			}
			
			motionlist.put(cursor.getString(cursor
					.getColumnIndex("MotionDate")), di);	
		}
		cursor.close();
		return motionlist;
	}

	/**
	 *  查询指定一月的运动合计
	 * @param macAddress mac 地址
	 * @param motionType 运动类型
	 * @param motionDateStart 日期
	 * @param motionDateStop 时间
	 * @return 运动对象
	 */
	@Override
	public MotionInfoCountBean selectMoreTotalMotionByMonth(String macAddress, int motionType, Date motionDateStart,
			Date motionDateStop) {
		String selection  = "";
		String[] parmer;
		String month = "";
		if(motionDateStart != null){
			// The same year-month prefix match as selectMoreMotionByMonth, with the start date
			// deciding the month.
			month = (String) DateFormat.format("yyyy-MM", motionDateStart);
		}
		
		selection = "MacAddress = ? and substr(MotionDate,1,7) = ?";
		if(motionType != 2){
			selection += " and MotionType = ?"; 
			 parmer = new String[]{macAddress,month,motionType+""};
		}else{
			parmer = new String[]{macAddress,month};
		}
	
		// One aggregate row over the month; NULL sums leave the bean's defaults.
		Cursor cursor  = db.select("MotionInfo", new String[] { "sum(MotionStepCounts) sumstepconut"
				+ ",sum(MotionTimeCounts) sumtimecount,"
				+ "sum(MotionDistanceCounts) sumdiscount,sum(MotionCaloriesCounts) sumcalorcount,sum(MotionPaceCounts) sumpacecount"},
				selection, parmer, 
				 null, null, null, null);
		 MotionInfoCountBean mb = new MotionInfoCountBean();
		while (cursor.moveToNext()) {
			if (cursor.getString(cursor
					.getColumnIndex("sumstepconut")) != null) {
				mb.setMotionStepCounts(cursor.getInt(cursor
						.getColumnIndex("sumstepconut")));
			}
			

			if (cursor.getString(cursor
					.getColumnIndex("sumtimecount")) != null) {
				mb.setMotionTimeCounts(cursor.getInt(cursor
						.getColumnIndex("sumtimecount")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("sumdiscount")) != null) {
				mb.setMotionDistanceCounts(cursor.getFloat(cursor
						.getColumnIndex("sumdiscount")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("sumcalorcount")) != null) {
				mb.setMotionCaloriesCounts(cursor.getFloat(cursor
						.getColumnIndex("sumcalorcount")));
			}
			
			if (cursor.getString(cursor
					.getColumnIndex("sumpacecount")) != null) {
				mb.setMotionPaceCounts(cursor.getFloat(cursor
						.getColumnIndex("sumpacecount")));
			}
			
		}
		cursor.close();
		return mb;
	}

	/**
	 *  查询指定一年的运动数据
	 * @param macAddress mac 地址
	 * @param motionType 运动类型
	 * @param motionDateStart 日期
	 * @param motionDateStop 时间
	 * @return 运动集合
	 */
	@Override
	public Map<Integer, MotionInfoBean> selectMoreMotionByYear(String macAddress, int motionType, Date motionDateStart,
			Date motionDateStop) {
		String selection  = "";
		String[] parmer;
		int year = 0;
		if(motionDateStart != null){
			// The four-digit year from Android's DateFormat is parsed to an int, then turned back
			// to text for the comparison with substr(MotionDate,1,4).
			year =  Integer.valueOf((String)DateFormat.format("yyyy", motionDateStart));
		}
		
		selection = "MacAddress = ? and substr(MotionDate,1,4) =?";
		if(motionType != 2){
			selection += " and MotionType = ?"; 
			 parmer = new String[]{macAddress,year+"",motionType+""};
		}else{
			parmer = new String[]{macAddress,year+""};
		}	
		// Rows of that year are summed per month under the month* aliases, ordered by month text.
		Cursor cursor = db.select("MotionInfo", new String[] { "*,substr(MotionDate,6,2) "
				+ "month,sum(MotionStepCounts) monthstepconut,sum(MotionTimeCounts) monthtimecount,"
				+ "sum(MotionDistanceCounts) monthdiscount,sum(MotionCaloriesCounts) monthcalorcount,sum(MotionPaceCounts) monthpacecount"},selection, parmer, 
				"month",null, "month asc", null);
		
		Log.e("yValscursor", "cursorByYear"+cursor.getCount());
		// There is no prefill, so only months with rows appear, keyed by the two month characters
		// parsed as an int.
		Map<Integer,MotionInfoBean> motionlist = new HashMap<Integer, MotionInfoBean>();
		
		while (cursor.moveToNext()) {
			 MotionInfoBean di = new MotionInfoBean();
             
			if(!StringUtil.isEmpty(macAddress)){
                di.setMacAddress(macAddress);
            }
    
			if (cursor.getString(cursor
                    .getColumnIndex("MotionTime")) != null) {
				di.setMotionTime(cursor.getInt(cursor
						.getColumnIndex("MotionTime")));
			}
			if (cursor.getString(cursor
                    .getColumnIndex("MotionDate")) != null) {
				try {
					di.setMotionDate(format.parse(cursor
							.getString(cursor
									.getColumnIndex("MotionDate"))));
				} catch (ParseException e) {
					e.printStackTrace();
				}
                   
            }
			
			if (cursor.getString(cursor
					.getColumnIndex("MotionType")) != null) {
				di.setMotionType(cursor.getInt(cursor
						.getColumnIndex("MotionType")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("monthstepconut")) != null) {
				di.setMotionStepCounts(cursor.getInt(cursor
						.getColumnIndex("monthstepconut")));
			}
			

			if (cursor.getString(cursor
					.getColumnIndex("monthtimecount")) != null) {
				di.setMotionTimeCounts(cursor.getFloat(cursor
						.getColumnIndex("monthtimecount")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("monthdiscount")) != null) {
				di.setMotionDistanceCounts(cursor.getFloat(cursor
						.getColumnIndex("monthdiscount")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("monthcalorcount")) != null) {
				di.setMotionCaloriesCounts(cursor.getFloat(cursor
						.getColumnIndex("monthcalorcount")));
			}
			
			if (cursor.getString(cursor
					.getColumnIndex("monthpacecount")) != null) {
				di.setMotionPaceCounts(cursor.getFloat(cursor
						.getColumnIndex("monthpacecount")));
			}
			motionlist.put(Integer.valueOf(cursor.getString(cursor
					.getColumnIndex("month"))), di);	
		}
		cursor.close();
		return motionlist;
	}

	/**
	 * 查询指定一年的运动合计
	 * @param macAddress mac 地址
	 * @param motionType 运动类型
	 * @param motionDateStart 日期
	 * @param motionDateStop 时间
	 * @return 运动对象
	 */
	@Override
	public MotionInfoCountBean selectTotalMoreMotionByYear(String macAddress, int motionType, Date motionDateStart,
			Date motionDateStop) {
		String selection  = "";
		String[] parmer;
		int year = 0;
		if(motionDateStart != null){
			// The start date's year selects the rows, matched against the first four characters of
			// MotionDate.
			year =  Integer.valueOf((String)DateFormat.format("yyyy", motionDateStart));
		}
		
		selection = "MacAddress = ? and substr(MotionDate,1,4) =?";
		if(motionType != 2){
			selection += " and MotionType = ?"; 
			 parmer = new String[]{macAddress,year+"",motionType+""};
		}else{
			parmer = new String[]{macAddress,year+""};
		}

		
		// One aggregate row over the year; the * columns come from one row and are not read.
		Cursor cursor  = db.select("MotionInfo", new String[] { "*,sum(MotionStepCounts) sumstepconut"
				+ ",sum(MotionTimeCounts) sumtimecount,"
				+ "sum(MotionDistanceCounts) sumdiscount,sum(MotionCaloriesCounts) sumcalorcount,sum(MotionPaceCounts) sumpacecount"},
				selection, parmer, 
				null,null, null, null);
		 MotionInfoCountBean mb = new MotionInfoCountBean();
		Log.e("yValscursor", "TotalMotionByYear"+cursor.getCount()+year);
		while (cursor.moveToNext()) {
			
			if (cursor.getString(cursor
					.getColumnIndex("sumstepconut")) != null) {
				mb.setMotionStepCounts(cursor.getInt(cursor
						.getColumnIndex("sumstepconut")));
			}
			

			if (cursor.getString(cursor
					.getColumnIndex("sumtimecount")) != null) {
				mb.setMotionTimeCounts(cursor.getInt(cursor
						.getColumnIndex("sumtimecount")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("sumdiscount")) != null) {
				mb.setMotionDistanceCounts(cursor.getFloat(cursor
						.getColumnIndex("sumdiscount")));
			}
			Log.e("yValscursor", "sumdiscount"+cursor.getFloat(cursor
					.getColumnIndex("sumdiscount")));
			

			if (cursor.getString(cursor
					.getColumnIndex("sumcalorcount")) != null) {
				mb.setMotionCaloriesCounts(cursor.getFloat(cursor
						.getColumnIndex("sumcalorcount")));
			}
			
			if (cursor.getString(cursor
					.getColumnIndex("sumpacecount")) != null) {
				mb.setMotionPaceCounts(cursor.getFloat(cursor
						.getColumnIndex("sumpacecount")));
			}
		}
		cursor.close();
		return mb;
	}

	/**
	 * 查询本地所有的运动数据，并根据日期排序
	 * @param macAddress mac 地址
	 * @return 运动集合
	 */
	@Override
	public List<MotionInfoBean> selectMotionByDB(String macAddress) {
		String selection  = "";
		String[] parmer;
		
		selection = "MacAddress = ?";

		parmer = new String[]{macAddress};
		
		// Grouped by MotionDate with the newest first and no type filter. The list holds one bean
		// per stored date, summing all types for that date.
		Cursor cursor = db.select("MotionInfo", new String[] { "*,sum(MotionStepCounts) daystepconut,sum(MotionTimeCounts) daytimecount,"
				+ "sum(MotionDistanceCounts) daydiscount,sum(MotionCaloriesCounts) daycalorcount,sum(MotionPaceCounts) daypacecount"},selection, parmer, 
				"MotionDate",null, "MotionDate desc", null);
		
		List<MotionInfoBean> motionlist = new ArrayList<MotionInfoBean>();
		
		while (cursor.moveToNext()) {
			 MotionInfoBean di = new MotionInfoBean();
			
			
			if (cursor.getString(cursor
                    .getColumnIndex("MacAddress")) != null) {
				di.setMacAddress(cursor.getString(cursor
						.getColumnIndex("MacAddress")));
			}
    
			if (cursor.getString(cursor
                    .getColumnIndex("MotionTime")) != null) {
				di.setMotionTime(cursor.getInt(cursor
						.getColumnIndex("MotionTime")));
			}
			if (cursor.getString(cursor
                    .getColumnIndex("MotionDate")) != null) {
				try {
					di.setMotionDate(format.parse(cursor
							.getString(cursor
									.getColumnIndex("MotionDate"))));
				} catch (ParseException e) {
					e.printStackTrace();
				}
                   
            }
			
			if (cursor.getString(cursor
					.getColumnIndex("MotionType")) != null) {
				di.setMotionType(cursor.getInt(cursor
						.getColumnIndex("MotionType")));
			}

			Log.e("yVals", "daydiscount"+cursor.getString(cursor
					.getColumnIndex("daydiscount")));

			if (cursor.getString(cursor
					.getColumnIndex("daystepconut")) != null) {
				di.setMotionStepCounts(cursor.getInt(cursor
						.getColumnIndex("daystepconut")));
			}
			

			if (cursor.getString(cursor
					.getColumnIndex("daytimecount")) != null) {
				di.setMotionTimeCounts(cursor.getFloat(cursor
						.getColumnIndex("daytimecount")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("daydiscount")) != null) {
				di.setMotionDistanceCounts(cursor.getFloat(cursor
						.getColumnIndex("daydiscount")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("daycalorcount")) != null) {
				di.setMotionCaloriesCounts(cursor.getFloat(cursor
						.getColumnIndex("daycalorcount")));
			}
			
			if (cursor.getString(cursor
					.getColumnIndex("daypacecount")) != null) {
				di.setMotionPaceCounts(cursor.getFloat(cursor
						.getColumnIndex("daypacecount")));
			}
			
			// List order follows the query, so index 0 is the latest date.
			motionlist.add(di);	
		}
		cursor.close();
		return motionlist;
	}

	/**
	 * 根据mac 地址 返回最大日期和最小日期
	 * @param macAddress mac 地址
	 * @return 最大日期和最小日期
	 */
	@Override
	public List<String> selectMotionByStartDateAndEndDate(String macAddress) {
		String selection  = "";
		String[] parmer;
		
		selection = "MacAddress = ?";

		parmer = new String[]{macAddress};
		
		// min and max over the MotionDate text give the earliest and latest stored date strings.
		// With no group-by, this is one row.
		Cursor cursor = db.select("MotionInfo", new String[] { "min(MotionDate) mindate,max(MotionDate) maxdate"},selection, parmer, 
				null,null, "MotionDate asc", null);
		
		List<String> datelist = new ArrayList<String>();
		
		while (cursor.moveToNext()) {
			datelist.add(cursor.getString(cursor
					.getColumnIndex("mindate")));
			datelist.add(cursor.getString(cursor
					.getColumnIndex("maxdate")));
		}
		
		cursor.close();
		
        // With no rows for the MAC, both aggregates are NULL, and any NULL empties the list.
        for(int i = 0 ; i < datelist.size();i++){
       	  if(datelist.get(i) == null){
       		datelist.clear();
       		break;
       	  }
        }

	    Calendar c = Calendar.getInstance();
		String startstr = format.format(c.getTime());
				  
	    // An empty list is filled with the current date, formatted, as both start and end. Callers
	    // therefore receive two entries, earliest first.
	    if(datelist.size() == 0){
	    	datelist.add(startstr);
		    datelist.add(startstr);
	    }
		
		return datelist;
	}
	
	/**
	 * 查询本地所有的运动数据，根据年分段,返回一串年字串
	 * @param address mac 地址
	 * @return 日期字符串集合 已年分组
	 */
	@Override
	public ArrayList<String> selectMotionByAllYearStr(String address) {
		String selection  = "MacAddress = ?";
		String []parmer = {address};
		
		// Distinct year texts for the MAC across all types, in ascending order; the contains check
		// keeps repeats out of the list.
		Cursor cursor = db.select("MotionInfo", new String[] { "substr(MotionDate,1,4) year"},selection, parmer, 
				 "year",null, "year asc", null);
		
		Log.e("yValscursor", "cursorByYear"+cursor.getCount());
		
		ArrayList<String>yearlist = new ArrayList<String>();
		
		while (cursor.moveToNext()) {
           if(!yearlist.contains(cursor.getString(cursor.getColumnIndex("year")))){
        	   yearlist.add(cursor.getString(cursor.getColumnIndex("year")));
           }
		}
		cursor.close();
		return yearlist;
	}

	/**
	 * 查询本地所有的运动数据，根据年分组，月分段,返回一串月字串
	 * @param address mac 地址
	 * @param motionDateStart 开始日期
	 * @param motionDateStop 结束日期
	 * @return 日期字符串集合 已月分组
	 */
	@Override
	public Map<String,List<String>> selectMotionByAllMonthByYearStr(String address,Date motionDateStart,Date motionDateStop){
		String selection  = "MacAddress = ? and MotionDate between ? and ?";
		String[] parmer;
		String motionDatestart = "",motionDatestop = "";

		if(motionDateStop != null){
			motionDatestop = format.format(motionDateStop);
		}
		// The query covers the whole calendar year of the stop date; motionDateStart is used only
		// in the loop below.
		if(motionDateStop != null){
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(motionDateStop);
			calendar.set(Calendar.MONTH,Calendar.JANUARY);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			Date stdate = calendar.getTime();
			motionDatestart = format.format(stdate);
			calendar.set(Calendar.MONTH,Calendar.DECEMBER);
			calendar.set(Calendar.DAY_OF_MONTH, 31);
			Date enddate = calendar.getTime();
			motionDatestop = format.format(enddate);
		}

		parmer = new String[]{address,motionDatestart,motionDatestop};
		
		// Grouped by year and month text, ascending, so each row names one year-month that has
		// data.
		Cursor cursor = db.select("MotionInfo", new String[] { "substr(MotionDate,1,4) year,substr(MotionDate,6,2) month"},selection, parmer, 
				 "year,month",null, "year asc,month asc", null);
		
		Log.e("yValscursor", "cursorByYear"+cursor.getCount());
		Map<String,List<String>> monthlist = new HashMap<String,List<String>>();
		ArrayList<String>mlist = new ArrayList<String>();
		String yearkey ="";
		while (cursor.moveToNext()) {
			// When the start and stop dates fall in different years, a row of the start year adds
			// every later month up to 12. A row of the stop year adds months 1 up to but not
			// including its own. getYear()+1900 gives the full year for comparison with the year
			// text, and motionDateStart must be non-null once any row is returned.
			if(motionDateStart.getYear() != motionDateStop.getYear()){
				int startmonth ;
				int stopmonth ;
				if(motionDateStart.getYear()+1900==Integer.valueOf(cursor.getString(cursor.getColumnIndex("year")))){
					startmonth = Integer.valueOf(cursor.getString(cursor.getColumnIndex("month")));
					// Loop-added months are unpadded, such as "4", while months taken from rows
					// keep two characters, such as "04", so the list can hold both forms.
					for(int i = startmonth+1 ; i < 13;i++ ){
						if(!mlist.contains(i+"")){
							mlist.add(i+"");
						}
					}
					yearkey = cursor.getString(cursor.getColumnIndex("year"));
				}
				if(motionDateStop.getYear()+1900==Integer.valueOf(cursor.getString(cursor.getColumnIndex("year")))){
					stopmonth = Integer.valueOf(cursor.getString(cursor.getColumnIndex("month")));
					for(int i = 1 ; i < stopmonth;i++ ){
						if(!mlist.contains(i+"")){
							mlist.add(i+"");
						}
					}
				}
				
			}
			
			// yearkey ends as the last row's year. The returned map has that single key holding
			// every collected month, or the initial yearkey when there are no rows.
			yearkey = cursor.getString(cursor.getColumnIndex("year"));
			if(!mlist.contains(cursor.getString(cursor.getColumnIndex("month")))){
				mlist.add(cursor.getString(cursor.getColumnIndex("month")));
			}
		}
		cursor.close();
		monthlist.put(yearkey, mlist);
		return monthlist;
	}

	/**
	 * 查询本地所有的运动数据，根据月分段,返回一串日字串
	 * @param address mac 地址
	 * @param length 最大日数
	 * @param motionDateStart 开始时间
	 * @param motionDateStop 结束时间
	 * @return 日期字符串集合 已日分组
	 */
	@Override
	public Map<String,List<String>> selectMotionByAllDayByMonthStr(String address, int length,Date motionDateStart,Date motionDateStop) {
		String selection  = "MacAddress = ?  and MotionDate between ? and ?";
		String motionDatestart = "",motionDatestop = "";
		if(motionDateStop != null){
			motionDatestop = format.format(motionDateStop);
		}
		if(motionDateStop != null){
			 // Both dates are used as given; motionDateStart must be non-null whenever the stop
			 // date is.
			 motionDatestart = format.format(motionDateStart);
			 motionDatestop = format.format(motionDateStop);
		}
		String []parmer = {address,motionDatestart,motionDatestop};
		
		// Grouping uses the day characters alone, so the same day number from different months in
		// the range falls into one group.
		Cursor cursor = db.select("MotionInfo", new String[] { "substr(MotionDate,1,7) month,substr(MotionDate,9,2) day"},selection, parmer, 
				 "day",null, "day asc", null);
		
		Log.e("yValscursor", "cursorByYear"+cursor.getCount());
		Map<String,List<String>> daylist = new HashMap<String,List<String>>();
		List<String> dlist = new ArrayList<String>();
		String month = "";
		
		while (cursor.moveToNext()) {
			month = cursor.getString(cursor.getColumnIndex("month"));
			int day =  Integer.valueOf(cursor.getString(cursor.getColumnIndex("day")));
			// Days beyond length are dropped: with length 30, day "31" is skipped. Kept days stay
			// in their two-character text, such as "07".
			if(day <= length){
				if(!dlist.contains(cursor.getString(cursor.getColumnIndex("day")))){
					dlist.add(cursor.getString(cursor.getColumnIndex("day")));
				}
			}
         
		}
		cursor.close();
		// month is the last row's month text, and the returned map has that one key holding the
		// collected days.
		daylist.put(month, dlist);
		return daylist;
	}

	/**
	 * Sums rows per year and month over the calendar year of the stop date. It returns a map from
	 * year to a month map, where a year can stay mapped to null when no row fills it.
	 */
	@Override
	public Map<Integer, Map<Integer, MotionInfoBean>> selectSearchDataMotionByYear(
			String macAddress, int motionType, Date motionDateStart,
			Date motionDateStop) {
		String selection  = "";
		String[] parmer;
		String motionDatestart = "",motionDatestop = "";

		selection = "MacAddress = ? and MotionDate between ? and ?";
		if(motionDateStop != null){
			motionDatestop = format.format(motionDateStop);
		}
		Date stdate = null;
		// The range is January 1 to December 31 of the stop date's year. stdate keeps that January
		// 1 for the year lookup below, so the stop date must be non-null.
		if(motionDateStop != null){
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(motionDateStop);
			calendar.set(Calendar.MONTH,Calendar.JANUARY);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			 stdate = calendar.getTime();
			motionDatestart = format.format(stdate);
			calendar.set(Calendar.MONTH,Calendar.DECEMBER);
			calendar.set(Calendar.DAY_OF_MONTH, 31);
			Date enddate = calendar.getTime();
			motionDatestop = format.format(enddate);
		}
		
		if(motionType != 2){
			selection += " and MotionType = ?"; 
			 parmer = new String[]{macAddress,motionDatestart,motionDatestop,motionType+""};
		}else{
			parmer = new String[]{macAddress,motionDatestart,motionDatestop};
		}	
		// Grouped by both year and month text, so each result row holds one month's sums under the
		// month* aliases.
		Cursor cursor = db.select("MotionInfo", new String[] { "*,substr(MotionDate,1,4) year,substr(MotionDate,6,2) "
				+ "month,sum(MotionStepCounts) monthstepconut,sum(MotionTimeCounts) monthtimecount,"
				+ "sum(MotionDistanceCounts) monthdiscount,sum(MotionCaloriesCounts) monthcalorcount,sum(MotionPaceCounts) monthpacecount"},selection, parmer, 
				"year,month",null, "year asc,month asc", null);
		
		Log.e("yValscursor", "cursorByYear"+cursor.getCount());
		Map<Integer,Map<Integer,MotionInfoBean>> motionlist = new HashMap<Integer, Map<Integer, MotionInfoBean>>();
		// calendar holds stdate and calendarend holds the stop date. The result map starts with
		// each distinct year of the two mapped to null.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(stdate);
		Calendar calendarend = Calendar.getInstance();
		calendarend.setTime(motionDateStop);
		if(calendar.get(Calendar.YEAR) == calendarend.get(Calendar.YEAR)){
			motionlist.put(calendar.get(Calendar.YEAR), null);
		}else{
			motionlist.put(calendar.get(Calendar.YEAR), null);
			motionlist.put(calendarend.get(Calendar.YEAR), null);
		}
		
		
		while (cursor.moveToNext()) {
			MotionInfoBean di = new MotionInfoBean();
             
			if(!StringUtil.isEmpty(macAddress)){
                di.setMacAddress(macAddress);
            }
    
			if (cursor.getString(cursor
                    .getColumnIndex("MotionTime")) != null) {
				di.setMotionTime(cursor.getInt(cursor
						.getColumnIndex("MotionTime")));
			}
			if (cursor.getString(cursor
                    .getColumnIndex("MotionDate")) != null) {
				try {
					di.setMotionDate(format.parse(cursor
							.getString(cursor
									.getColumnIndex("MotionDate"))));
				} catch (ParseException e) {
					e.printStackTrace();
				}
                   
            }
			
			if (cursor.getString(cursor
					.getColumnIndex("MotionType")) != null) {
				di.setMotionType(cursor.getInt(cursor
						.getColumnIndex("MotionType")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("monthstepconut")) != null) {
				di.setMotionStepCounts(cursor.getInt(cursor
						.getColumnIndex("monthstepconut")));
			}
			

			if (cursor.getString(cursor
					.getColumnIndex("monthtimecount")) != null) {
				di.setMotionTimeCounts(cursor.getFloat(cursor
						.getColumnIndex("monthtimecount")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("monthdiscount")) != null) {
				di.setMotionDistanceCounts(cursor.getFloat(cursor
						.getColumnIndex("monthdiscount")));
			}

			if (cursor.getString(cursor
					.getColumnIndex("monthcalorcount")) != null) {
				di.setMotionCaloriesCounts(cursor.getFloat(cursor
						.getColumnIndex("monthcalorcount")));
			}
			
			if (cursor.getString(cursor
					.getColumnIndex("monthpacecount")) != null) {
				di.setMotionPaceCounts(cursor.getFloat(cursor
						.getColumnIndex("monthpacecount")));
			}
			
			// When the two years differ, a row of the first year fills a month map for the months
			// after its own. A row of the last year fills months 1 up to but not including its
			// own. Every key in such a map points at the same bean, and each map replaces any map
			// stored for that year by an earlier row.
			if(calendar.get(Calendar.YEAR) != calendarend.get(Calendar.YEAR)){
				if(calendar.get(Calendar.YEAR)==Integer.valueOf(cursor.getString(cursor.getColumnIndex("year")))){
					int startmonth = Integer.valueOf(cursor.getString(cursor.getColumnIndex("month")));
					Map<Integer,MotionInfoBean> monmap =  new HashMap<Integer, MotionInfoBean>();
					for(int i = startmonth+1 ; i < 13;i++ ){
						monmap.put(i, di);
					}
					motionlist.put(calendar.get(Calendar.YEAR), monmap);
				}
				if(calendarend.get(Calendar.YEAR)==Integer.valueOf(cursor.getString(cursor.getColumnIndex("year")))){
					int stopmonth = Integer.valueOf(cursor.getString(cursor.getColumnIndex("month")));
					Map<Integer,MotionInfoBean> monmap =  new HashMap<Integer, MotionInfoBean>();
					for(int i = 1 ; i < stopmonth;i++ ){
						monmap.put(i, di);
					}
					motionlist.put(calendarend.get(Calendar.YEAR), monmap);
				}
				
			}	
		}
		cursor.close();
		return motionlist;
	}

	/**
	 * Lists every MotionRealCountInfo row for the MAC, highest RealCount first, with RealCount
	 * copied into the record's id.
	 */
	@Override
	public List<RealTimeRecord> selectMotionRealCount(String macAddress) {
		String selection = "MacAddress = ?";

		String parmer[] = new String[] { macAddress };

			Cursor cursor = db.select("MotionRealCountInfo", new String[] { "*" },
					selection, parmer, null, null, "RealCount desc", null);

		Log.e("constants", "cursorByMotion" + cursor.getCount());
		List<RealTimeRecord> motionlist = new ArrayList<RealTimeRecord>();
		while (cursor.moveToNext()) {
			RealTimeRecord di = new RealTimeRecord();
			if (cursor.getString(cursor.getColumnIndex("RealCount")) != null) {
				di.setId(cursor.getInt(cursor.getColumnIndex("RealCount")));
			}
			if (cursor.getString(cursor.getColumnIndex("MacAddress")) != null) {
				di.setMac(cursor.getString(cursor.getColumnIndex("MacAddress")));

			}
			if (cursor.getString(cursor.getColumnIndex("MotionType")) != null) {
				di.setMotionType(cursor.getInt(cursor
						.getColumnIndex("MotionType")));
			}

			if (cursor.getString(cursor.getColumnIndex("MotionStepCounts")) != null) {
				di.setMotionStepCounts(cursor.getInt(cursor
						.getColumnIndex("MotionStepCounts")));
			}

			if (cursor.getString(cursor.getColumnIndex("MotionTimeCounts")) != null) {
				// The time total is read as a long here, unlike the float reads in the MotionInfo
				// queries.
				di.setMotionTimeCounts(cursor.getLong(cursor
						.getColumnIndex("MotionTimeCounts")));
			}

			if (cursor.getString(cursor.getColumnIndex("MotionDistanceCounts")) != null) {
				di.setMotionDistanceCounts(cursor.getFloat(cursor
						.getColumnIndex("MotionDistanceCounts")));
			}

			if (cursor.getString(cursor.getColumnIndex("MotionCaloriesCounts")) != null) {
				di.setMotionCaloriesCounts(cursor.getFloat(cursor
						.getColumnIndex("MotionCaloriesCounts")));
			}

			motionlist.add(di);
		}
		cursor.close();
		return motionlist;
	}

	/**
	 * Reads MotionTotalRealCountInfo for the MAC. It returns null when no row exists, and when
	 * several exist the last one read is returned.
	 */
	@Override
	public TotalRealTimeRecord selectTotalMotionRealCount(String macAddress) {
		String selection = "MacAddress = ?";

		String parmer[] = new String[] { macAddress };

		Cursor cursor = db.select("MotionTotalRealCountInfo",
				new String[] { "*" }, selection, parmer, null, null,
				null, null);

		Log.e("yValscursor", "cursorByYear" + cursor.getCount());
		TotalRealTimeRecord di = null;
		while (cursor.moveToNext()) {
			di = new TotalRealTimeRecord();
			if (cursor.getString(cursor.getColumnIndex("MacAddress")) != null) {
				di.setMac(cursor.getString(cursor.getColumnIndex("MacAddress")));
			}

			if (cursor.getString(cursor.getColumnIndex("MotionStepCounts")) != null) {
				di.setMotionStepCounts(cursor.getInt(cursor
						.getColumnIndex("MotionStepCounts")));
			}

			if (cursor.getString(cursor.getColumnIndex("MotionTimeCounts")) != null) {
				di.setMotionTimeCounts(cursor.getLong(cursor
						.getColumnIndex("MotionTimeCounts")));
			}

			if (cursor.getString(cursor.getColumnIndex("MotionCaloriesCounts")) != null) {
				di.setMotionCaloriesCounts(cursor.getFloat(cursor
						.getColumnIndex("MotionCaloriesCounts")));
			}
			// Walk steps are read as an int, and the RunDistanceCounts column is passed as a float
			// to setRunStepCounts.
			if (cursor.getString(cursor.getColumnIndex("WalkStepCounts")) != null) {
				di.setWalkStepCounts(cursor.getInt(cursor
						.getColumnIndex("WalkStepCounts")));
			}
			if (cursor.getString(cursor.getColumnIndex("RunDistanceCounts")) != null) {
				di.setRunStepCounts(cursor.getFloat(cursor
						.getColumnIndex("RunDistanceCounts")));
			}
		}
		cursor.close();
		return di;
	}

	/**
	 * The same mapping as the one-argument overload, narrowed to rows whose RealCount equals
	 * realcount. At most the matching rows are returned, highest RealCount first.
	 */
	@Override
	public List<RealTimeRecord> selectMotionRealCount(String macAddress,
			int realcount) {
		String selection = "MacAddress = ? and RealCount = ?";

		String parmer[] = new String[] { macAddress, realcount + "" };

		Cursor cursor = db.select("MotionRealCountInfo", new String[] { "*" },
				selection, parmer, null, null, "RealCount desc", null);

			Log.e("yValscursor", "cursorByYear" + cursor.getCount());
			List<RealTimeRecord> motionlist = new ArrayList<RealTimeRecord>();
			while (cursor.moveToNext()) {
				RealTimeRecord di = new RealTimeRecord();
				if (cursor.getString(cursor.getColumnIndex("RealCount")) != null) {
					di.setId(cursor.getInt(cursor.getColumnIndex("RealCount")));
				}
				if (cursor.getString(cursor.getColumnIndex("MacAddress")) != null) {
					di.setMac(cursor.getString(cursor.getColumnIndex("MacAddress")));

				}
				if (cursor.getString(cursor.getColumnIndex("MotionType")) != null) {
					di.setMotionType(cursor.getInt(cursor
							.getColumnIndex("MotionType")));
				}

				if (cursor.getString(cursor.getColumnIndex("MotionStepCounts")) != null) {
					di.setMotionStepCounts(cursor.getInt(cursor
							.getColumnIndex("MotionStepCounts")));
				}

				if (cursor.getString(cursor.getColumnIndex("MotionTimeCounts")) != null) {
					di.setMotionTimeCounts(cursor.getLong(cursor
							.getColumnIndex("MotionTimeCounts")));
				}

				if (cursor.getString(cursor
						.getColumnIndex("MotionDistanceCounts")) != null) {
					di.setMotionDistanceCounts(cursor.getFloat(cursor
							.getColumnIndex("MotionDistanceCounts")));
				}

				if (cursor.getString(cursor
						.getColumnIndex("MotionCaloriesCounts")) != null) {
					di.setMotionCaloriesCounts(cursor.getFloat(cursor
							.getColumnIndex("MotionCaloriesCounts")));
				}

				motionlist.add(di);
			}
			cursor.close();
			return motionlist;
	}

	/**
	 * Selects MotionTotalRealCountInfo rows by MacAddress alone. Unlike the one-argument overload,
	 * it returns an empty record rather than null when no row exists. When several rows exist,
	 * later rows overwrite the earlier values in the same record.
	 */
	@Override
	public TotalRealTimeRecord selectTotalMotionRealCount(String macAddress,
			int realcount) {
		String selection = "MacAddress = ?";

		String parmer[] = new String[] { macAddress };

		Cursor cursor = db.select("MotionTotalRealCountInfo",
				new String[] { "*" }, selection, parmer, null, null,
				null, null);
		
			Log.e("yValscursor", "cursorByYear" + cursor.getCount());
			TotalRealTimeRecord di = new TotalRealTimeRecord();
			while (cursor.moveToNext()) {
				
				
				if (cursor.getString(cursor
						.getColumnIndex("MacAddress")) != null) {
					di.setMac(cursor.getString(cursor
							.getColumnIndex("MacAddress")));
				}

				if (cursor.getString(cursor
						.getColumnIndex("MotionStepCounts")) != null) {
					di.setMotionStepCounts(cursor.getInt(cursor
							.getColumnIndex("MotionStepCounts")));
				}

				if (cursor.getString(cursor
						.getColumnIndex("MotionTimeCounts")) != null) {
					di.setMotionTimeCounts(cursor.getLong(cursor
							.getColumnIndex("MotionTimeCounts")));
				}

				if (cursor.getString(cursor
						.getColumnIndex("MotionCaloriesCounts")) != null) {
					di.setMotionCaloriesCounts(cursor.getFloat(cursor
							.getColumnIndex("MotionCaloriesCounts")));
				}
				if (cursor.getString(cursor
						.getColumnIndex("WalkStepCounts")) != null) {
					di.setWalkStepCounts(cursor.getInt(cursor
							.getColumnIndex("WalkStepCounts")));
				}
				if (cursor.getString(cursor
						.getColumnIndex("RunDistanceCounts")) != null) {
					di.setRunStepCounts(cursor.getFloat(cursor
							.getColumnIndex("RunDistanceCounts")));
				}
				
			}
			cursor.close();
			return di;
	}
	
}
