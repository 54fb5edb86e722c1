/*
 * Splits a Calendar into display fields and computes intervals between two times. The Calendar
 * constructor stores a two-digit year and a 1-based month, along with the day, hour, minute and
 * second. The static helpers are independent of those fields. calTimeInterval returns a new
 * instance with only days and hours set. calTimeIntervalDay counts local calendar days between two
 * times. calSecondInterval converts a millisecond difference to whole seconds.
 */
package com.quavidex.pedometer.ble.bleapi;

import android.util.Log;

import java.util.Calendar;

public class TimeUtil {
    private static final String TAG = "TimeUtil";
    private int year;
    private int month;
    private int day;
    public int hour;
    private int minute;
    private int second;
    /**
     * Only calTimeInterval sets this field; the Calendar constructor leaves it at 0.
     */
    public int days;

    /**
     * If the calendar throws (including a NullPointerException on null), the error is logged,
     * fields already assigned keep their values and the rest stay 0.
     */
    public TimeUtil(Calendar calendar) {
        try {
            // Keeps the last two digits only, e.g. 2024 gives 24.
            this.year = calendar.get(Calendar.YEAR) % 100;
            // Calendar.MONTH counts from 0, so January becomes 1.
            this.month = calendar.get(Calendar.MONTH) + 1;
            this.day = calendar.get(Calendar.DAY_OF_MONTH);
            this.hour = calendar.get(Calendar.HOUR_OF_DAY);
            this.minute = calendar.get(Calendar.MINUTE);
            this.second = calendar.get(Calendar.SECOND);
        } catch (Exception e) {
            Log.e(TAG, "calendar error");
        }
    }

    /**
     * Leaves every field at 0; calTimeInterval fills in days and hours afterwards.
     */
    public TimeUtil() {
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    /**
     * 两个时间相减，得到时间之差
     *
     * @param first
     * @param last
     * @return
     */
    public static TimeUtil calTimeInterval(Calendar first, Calendar last) {
        long firstMillis = first.getTimeInMillis();
        long lastMillis = last.getTimeInMillis();
        TimeUtil timeInterval;
        // Returns null when first is earlier than last; equal times give 0 days and 0 hours.
        if (firstMillis < lastMillis) {
            timeInterval = null;
        } else {
            timeInterval = new TimeUtil();
            // Whole days come from integer division by 86,400,000 ms and the remainder gives whole
            // hours, e.g. 90,000,000 ms gives 1 day and 3,600,000 ms, which is 1 hour; minutes and
            // seconds stay 0.
            timeInterval.days = (int) ((firstMillis - lastMillis) / (24 * 3600 * 1000));
            timeInterval.hour = (int) ((firstMillis - lastMillis) % (24 * 3600 * 1000) / (3600 * 1000));
        }
        return timeInterval;
    }


    public static int calTimeIntervalDay(Calendar first, Calendar last) {
        // Calendar days between the two local dates, across years too, e.g. 2 Jan against 30 Dec gives 3.
        return (int) (localDay(first) - localDay(last));
    }

    /**
     * Adding the zone and DST offsets turns UTC millis into local wall time, so dividing by the
     * length of a day changes value at local midnight rather than UTC midnight.
     */
    private static long localDay(Calendar c) {
        return (c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / (24 * 3600 * 1000);
    }

    /**
     * 两个时间相减，得到时间之差
     *
     * @param firstMillis
     * @param lastMillis
     * @return
     */

    public static long calSecondInterval(long firstMillis, long lastMillis) {
        // Integer division truncates toward zero, e.g. 2,500 ms gives 2 and -2,500 ms gives -2.
        return (firstMillis - lastMillis) / 1000;
    }

}
