/*
 * Finds which hourly slots in a date-and-hour range have no row in the MotionInfo table for a
 * device and motion type. selectMotionLostByDayByHour first builds every candidate (date, hour)
 * slot as a MotionInfoLostBean, choosing how far back to go from the day interval returned by
 * TimeUtil.calTimeIntervalDay. It then queries the rows for the covered dates and removes each
 * slot a row matches, leaving the missing hours. Every other interface method returns false or
 * null without touching the database.
 */
package com.quavidex.pedometer.impl;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.quavidex.pedometer.ble.bleapi.TimeUtil;
import com.quavidex.pedometer.db.DatabaseHelper;
import com.quavidex.pedometer.entity.MotionInfoBean;
import com.quavidex.pedometer.entity.MotionInfoCountBean;
import com.quavidex.pedometer.entity.MotionInfoLostBean;
import com.quavidex.pedometer.entity.RealTimeRecord;
import com.quavidex.pedometer.entity.TotalRealTimeRecord;
import com.quavidex.pedometer.inter.MotionInfoServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MotionInfoServerimplWch implements MotionInfoServer {

    /**
     * Tag for the Log.e call made when the day interval comes out negative.
     */
    private static final String TAG = "MotionInfoServerimplWch";

    /**
     * Shared helper instance; only selectMotionLostByDayByHour queries it.
     */
    DatabaseHelper db;

    public MotionInfoServerimplWch(Context context) {
        super();
        this.db = DatabaseHelper.getInstance(context);
    }

    /**
     * add, del and updata here return false without writing anything.
     */
    @Override
    public boolean add(MotionInfoBean motoinInfo) {
        return false;
    }

    @Override
    public boolean del(String macAddress) {
        return false;
    }

    @Override
    public boolean updata(String macAddress, Date motionDate, int motionType, int motionTime, Map<String, String> map) {
        return false;
    }

    /**
     * This and the other query methods except selectMotionLostByDayByHour return null, so callers
     * get no data from this class for them.
     */
    @Override
    public MotionInfoBean selectMotionByHour(String macAddress, int motionType, Date motionDate, int motionTime) {
        return null;
    }

    @Override
    public Map<Integer, MotionInfoBean> selectMotionByDay(String macAddress, int motionType, Date motionDateStart, Date motionDateStop) {
        return null;
    }

    @Override
    public Map<String, MotionInfoBean> selectMotionByMonth(String macAddress, int motionType, Date motionDateStart, Date motionDateStop) {
        return null;
    }

    @Override
    public Map<Integer, MotionInfoBean> selectMotionByYear(String macAddress, int motionType, Date motionDateStart, Date motionDateStop) {
        return null;
    }

    @Override
    public MotionInfoCountBean selectTotalMotionByDay(String macAddress, int motionType, Date motionDateStart, Date motionDateStop) {
        return null;
    }

    @Override
    public MotionInfoCountBean selectTotalMotionByMonth(String macAddress, int motionType, Date motionDateStart, Date motionDateStop) {
        return null;
    }

    @Override
    public MotionInfoCountBean selectTotalMotionByYear(String macAddress, int motionType, Date motionDateStart, Date motionDateStop) {
        return null;
    }

    /**
     * 获取运动缺失
     *
     * @param macAddress      设备地址
     * @param motionType      运动类型
     * @param motionDateStart 开始日期
     * @param motionTimeStart 开始的小时
     * @param motionDateStop  结束日期
     * @param motionTimeStop  结束的小时
     * @return 运动缺失列表
     */
    @Override
    public List<MotionInfoLostBean> selectMotionLostByDayByHour(String macAddress, int motionType, Date motionDateStart, int motionTimeStart, Date motionDateStop, int motionTimeStop) {
        final List<MotionInfoLostBean> lostList = new ArrayList<MotionInfoLostBean>();
        /*这里设置查询的开始时间，及结束时间*/
        //开始时间
        final Calendar calendarStart = Calendar.getInstance();
        // setTime copies the whole instant and only hour, minute and second are reset, so slot
        // dates keep the millisecond field of the date passed in.
        calendarStart.setTime(motionDateStart);
        calendarStart.set(Calendar.HOUR_OF_DAY, motionTimeStart);//0-23
        calendarStart.set(Calendar.MINUTE, 0);
        calendarStart.set(Calendar.SECOND, 0);

        //结束时间
        final Calendar calendarStop = Calendar.getInstance();
        calendarStop.setTime(motionDateStop);
        calendarStop.set(Calendar.HOUR_OF_DAY, motionTimeStop);//0-23
        calendarStop.set(Calendar.MINUTE, 0);
        calendarStop.set(Calendar.SECOND, 0);

        /*先判断具体情况组织无运动 数据的时间刻度*/
        /* 第一种情况，处理小时间隔大于或等于跨度为一星期的时间 */
        final int daysInterval = TimeUtil.calTimeIntervalDay(calendarStop, calendarStart);
        // With an interval of six or more days the list covers at most seven dates: the stop day
        // before its stop hour, plus the six whole days before it. Any earlier part of the range
        // is not listed. For a stop hour of 10 that gives 10 + 6 × 24 = 154 slots.
        if (daysInterval >= 6) {
            //结束的那一天
            for (int j = 0; j < calendarStop.get(Calendar.HOUR_OF_DAY); j++) {
                final MotionInfoLostBean mb = new MotionInfoLostBean();
                // All slots on the stop day share the stop date at the stop hour as their date;
                // which hour each slot stands for is held only in MotionTime.
                mb.setMotionDate(calendarStop.getTime());
                mb.setMotionTime(j);
                lostList.add(mb);
            }
            //结束日之前的第1~6天，每天的 0~23个小时
            for (int i = 1; i <= 6; i++) {
                for (int j = 0; j <= 23; j++) {
                    final MotionInfoLostBean mb = new MotionInfoLostBean();
                    final Calendar tempCalendar = (Calendar) calendarStop.clone();
                    // Each earlier day is the stop date's day of year minus i, set on a copy of the
                    // stop date, so it keeps the stop date's year. A lenient Calendar carries values
                    // of 0 or less back into the previous year.
                    tempCalendar.set(Calendar.DAY_OF_YEAR, calendarStop.get(Calendar.DAY_OF_YEAR) - i);
                    mb.setMotionDate(tempCalendar.getTime());
                    mb.setMotionTime(j);
                    lostList.add(mb);
                }
            }
            /*这里是小时时间跨度在一星期中的情况,以开始时间为起点，结束时间 为终点 */
        } else if (daysInterval > 0) {
            for (int j = 0; j < calendarStop.get(Calendar.HOUR_OF_DAY); j++) {
                final MotionInfoLostBean mb = new MotionInfoLostBean();
                mb.setMotionDate(calendarStop.getTime());
                mb.setMotionTime(j);
                lostList.add(mb);
            }

            for (int i = 1; i <= daysInterval; i++) {
                // The start day is listed from the start hour on.
                for (int j = i == daysInterval ? calendarStart.get(Calendar.HOUR_OF_DAY) : 0; j <= 23; j++) {
                    final MotionInfoLostBean mb = new MotionInfoLostBean();
                    final Calendar tempCalendar = (Calendar) calendarStop.clone();
                    tempCalendar.set(Calendar.DAY_OF_YEAR, calendarStop.get(Calendar.DAY_OF_YEAR) - i);
                    mb.setMotionDate(tempCalendar.getTime());
                    mb.setMotionTime(j);
                    lostList.add(mb);
                }
            }
            /*这里是同一天跨度 */
        } else if (daysInterval == 0) {
            for (int j = calendarStart.get(Calendar.HOUR_OF_DAY); j <= calendarStop.get(Calendar.HOUR_OF_DAY); j++) {
                final MotionInfoLostBean mb = new MotionInfoLostBean();
                mb.setMotionDate(calendarStop.getTime());
                mb.setMotionTime(j);
                lostList.add(mb);
            }
        } else {
            // A negative interval returns null rather than an empty list, so callers must handle
            // null.
            Log.e(TAG, "daysInterval <0");
            return null;
        }
        // Only the dates go into the query, so it returns whole start and stop days whatever the
        // hours. Rows outside the listed slots match nothing and change nothing. In the week
        // branch the start date can fall before the first listed day, which only widens the query.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        final String startDateString = format.format(calendarStart.getTime());
        final String stopDateString = format.format(calendarStop.getTime());
        /*这里是获取数据库中拥有数据的时间，遍历移除在数据库中拥有的数据时间段 */
        final Cursor cursor = db.select("MotionInfo", new String[]{"*"}, "MacAddress = ? and Motiontype =? and MotionDate Between ? and ? ", new String[]{macAddress, String.valueOf(motionType), startDateString, stopDateString}, null, null, null, null);
        MotionInfoLostBean mb;
        // With no rows the full candidate list is returned unchanged.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                final String dateString = cursor.getString(cursor.getColumnIndex("MotionDate"));
                final int hour = cursor.getInt(cursor.getColumnIndex("MotionTime"));
                // java.sql.Date.valueOf needs yyyy-mm-dd text and throws IllegalArgumentException
                // otherwise, which is not caught here; the date it gives is at midnight, while
                // listed slot dates keep the stop date's time of day.
                final java.sql.Date date = java.sql.Date.valueOf(dateString);
                mb = new MotionInfoLostBean();
                mb.setMotionDate(date);
                mb.setMotionTime(hour);
                // remove deletes the first slot that MotionInfoLostBean.equals reports equal to
                // this row's date and hour, so a repeated row for an hour already removed has no
                // further effect.
                lostList.remove(mb);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return lostList;
    }

    @Override
    public Map<String, MotionInfoBean> selectMotionByWeek(String macAddress, int motionType, Date motionDateStart, Date motionDateStop) {
        return null;
    }

    @Override
    public MotionInfoCountBean selectTotalMotionByWeek(String macAddress, int motionType, Date motionDateStart, Date motionDateStop) {
        return null;
    }

    @Override
    public Map<Integer, MotionInfoBean> selectMotionByAllYear(String macAddress, int motionType, Date motionDateStart, Date motionDateStop) {
        return null;
    }

    @Override
    public MotionInfoCountBean selectTotalMotionByAllYear(String macAddress, int motionType, Date motionDateStart, Date motionDateStop) {
        return null;
    }

    @Override
    public MotionInfoCountBean selectTotalHPMotionByDay(String macAddress, int motionType, Date motionDateStart, Date motionDateStop) {
        return null;
    }

    @Override
    public Map<Integer, MotionInfoBean> selectMoreMotionByDay(String macAddress, int motionType, Date motionDateStart, Date motionDateStop) {
        return null;
    }

    @Override
    public MotionInfoCountBean selectMoreTotalMotionByDay(String macAddress, int motionType, Date motionDateStart, Date motionDateStop) {
        return null;
    }

    @Override
    public Map<String, MotionInfoBean> selectMoreMotionByMonth(String macAddress, int motionType, Date motionDateStart, Date motionDateStop) {
        return null;
    }

    @Override
    public MotionInfoCountBean selectMoreTotalMotionByMonth(String macAddress, int motionType, Date motionDateStart, Date motionDateStop) {
        return null;
    }

    @Override
    public Map<Integer, MotionInfoBean> selectMoreMotionByYear(String macAddress, int motionType, Date motionDateStart, Date motionDateStop) {
        return null;
    }

    @Override
    public MotionInfoCountBean selectTotalMoreMotionByYear(String macAddress, int motionType, Date motionDateStart, Date motionDateStop) {
        return null;
    }

    @Override
    public List<MotionInfoBean> selectMotionByDB(String macAddress) {
        return null;
    }

    @Override
    public List<String> selectMotionByStartDateAndEndDate(String macAddress) {
        return null;
    }

    @Override
    public Map<Integer, Map<Integer, MotionInfoBean>> selectSearchDataMotionByYear(String macAddress, int motionType, Date motionDateStart, Date motionDateStop) {
        return null;
    }

    @Override
    public List<RealTimeRecord> selectMotionRealCount(String macAddress) {
        return null;
    }

    @Override
    public TotalRealTimeRecord selectTotalMotionRealCount(String macAddress) {
        return null;
    }

    @Override
    public List<RealTimeRecord> selectMotionRealCount(String macAddress, int realcount) {
        return null;
    }

    @Override
    public TotalRealTimeRecord selectTotalMotionRealCount(String macAddress, int realcount) {
        return null;
    }

    @Override
    public List<String> selectMotionByAllYearStr(String macaddress) {
        return null;
    }

    @Override
    public Map<String, List<String>> selectMotionByAllMonthByYearStr(String macaddress, Date motionDateStart, Date motionDateStop) {
        return null;
    }

    @Override
    public Map<String, List<String>> selectMotionByAllDayByMonthStr(String macaddress, int length, Date motionDateStart, Date motionDateStop) {
        return null;
    }
}
