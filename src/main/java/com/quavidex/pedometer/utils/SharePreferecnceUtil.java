/*
 * Static accessors that read and write app settings and stopwatch session data in two private
 * SharedPreferences files: one named by SHARE_PREFERENCE_NAME for units, date-picker selection,
 * switch states and counters, and one named by STOPWATCH_SP for the stopwatch's start and pause
 * times, status, accumulated time and walk and run totals. Every method looks its file up again
 * from the given Context, so the class itself holds no state. Setters write one key and call
 * commit(). Getters return a fixed default when the key was never written. A key must be read with
 * the same type it was written with, or SharedPreferences throws ClassCastException.
 */
package com.quavidex.pedometer.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.quavidex.pedometer.R;

/**
 * The lint check for editors that are never applied is silenced for the whole class. Every setter
 * below still finishes its edit with commit().
 */
@SuppressLint("CommitPrefEdits")
public class SharePreferecnceUtil {

	/**
	 * These three codes are the status values the stopwatch key is given a meaning for here.
	 * getLastStopwatchStatus falls back to STOP (0) when the key is absent.
	 */
	public static final int LAST_STOPWATCH_STATUS_STOP = 0;//秒表第一次默认值或者结束状态
	public static final int LAST_STOPWATCH_STATUS_START = 1;//启动状态
	public static final int LAST_STOPWATCH_STATUS_PAUSE = 2;//暂停状态

	/**
	 * This is the file name for general settings. Changing this string makes earlier saved
	 * settings unreachable, because the getters would open a new, empty file and return their
	 * defaults.
	 */
	private static final String SHARE_PREFERENCE_NAME = "SHARE_PREFERENCE_NAME";
	/**
	 * Stopwatch keys live in this separate file, apart from the general settings file.
	 */
	private static final String STOPWATCH_SP = "STOPWATCH_SP";

	/**
	 * The key constants hold the literal strings stored on disk. Renaming a constant is harmless,
	 * but editing its string value leaves data saved under the old key unread.
	 */
	private static final String PREFERENCE_MAC_ADDR = "PREFERENCE_MAC_ADDR";
	private static final String PREFERENCE_DISTANCE_UNIT = "PREFERENCE_DISTANCE_UNIT";
	private static final String PREFERENCE_USERGUIDE = "PREFERENCE_USERGUIDE";
	private static final String PREFERENCE_DATESELSTR = "PREFERENCE_DATESELSTR";
	private static final String PREFERENCE_YEARINDEX = "PREFERENCE_YEARINDEX";
	private static final String PREFERENCE_MONTHINDEX = "PREFERENCE_MONTHINDEX";
	private static final String PREFERENCE_DAYINDEX = "PREFERENCE_DAYINDEX";
	private static final String PREFERENCE_YEARSTR = "PREFERENCE_YEARSTR";
	private static final String PREFERENCE_MONTHSTR = "PREFERENCE_MONTHSTR";
	private static final String PREFERENCE_IMAGETAKEPHOTO = "PREFERENCE_IMAGETAKEPHOTO";
	private static final String PREFERENCE_TIMECOUNTSWITCH = "PREFERENCE_TIMECOUNTSWITCH";
	private static final String PREFERENCE_WOULDSWITCH = "PREFERENCE_WOULDSWITCH";
	private static final String PREFERENCE_TIMECOUNTRUNSWITCH = "PREFERENCE_TIMECOUNTRUNSWITCH";
	private static final String LAST_STOPWATCHTIME_START = "LAST_STOPWATCHTIME_START";//秒表开始时间
	private static final String LAST_STOPWATCHTIME_PAUSE = "LAST_STOPWATCHTIME_PAUSE";//秒表最后结束时间
	/**
	 * The stored key string differs from the constant's name. Lookups go by the string, so it must
	 * stay as it is for existing status values to be found.
	 */
	private static final String LAST_STOPWATCH_STATUS = "LAST_STOPWATCHTIME_STATUS";//秒表状态
	private static final String LAST_STOPWATCHTIME_ACCUMULATION = "LAST_STOPWATCHTIME_ACCUMULATION";//秒表累加时间
	private static final String LAST_STOPWATCH_WALK_STEPS = "LAST_STOPWATCH_WALK_STEPS";//散步运动步数
	private static final String LAST_STOPWATCH_WALK_KIOLEMETER = "LAST_STOPWATCH_WALK_KIOLEMETER";//散步运动公里数
	private static final String LAST_STOPWATCH_WALK_CALORIES = "LAST_STOPWATCH_WALK_CALORIES";//散步运动卡路里
	private static final String LAST_STOPWATCH_RUN_STEPS = "LAST_STOPWATCH_RUN_STEPS";//跑步运动步数
	private static final String LAST_STOPWATCH_RUN_KIOLEMETER = "LAST_STOPWATCH_RUN_KIOLEMETER";//跑步运动公里数
	private static final String LAST_STOPWATCH_RUN_CALORIES = "LAST_STOPWATCH_RUN_CALORIES";//跑步运动卡路里

	private static final String PREFERENCE_REALCOUNT = "PREFERENCE_REALCOUNT";
	private static final String PREFERENCE_WOULDRUNSWITCH = "PREFERENCE_WOULDRUNSWITCH";
	private static final String PREFERENCE_CURRENTFRAGMENT = "PREFERENCE_CURRENTFRAGMENT";
	private static final String PREFERENCE_PRESTEP = "PREFERENCE_PRESTEP";
	private static final String PREFERENCE_PRECAL = "PREFERENCE_PRECAL";
	private static final String PREFERENCE_WOULDRESET = "PREFERENCE_WOULDRESET";
	private static final String PREFERENCE_FIRSTUSER = "PREFERENCE_FIRSTUSER";

	/**
	 * The getters for these three unit keys return an empty string until the matching setter has
	 * stored a value.
	 */
	private static final String PREFERENCE_HEIGHTUNIT = "PREFERENCE_HEIGHTUNIT";
	private static final String PREFERENCE_WEIGHTUNIT = "PREFERENCE_WEIGHTUNIT";
	private static final String PREFERENCE_STEPUNIT = "PREFERENCE_STEPUNIT";

    /*
	 * 获取SharedPreference中类型为String的元素
     */
	@SuppressLint("CommitPrefEdits")
	public static String getPreferenceHeightunit(Context context) {
		// MODE_PRIVATE limits the file to this app. The framework caches one SharedPreferences
		// instance per file name, so looking it up on every call does not reread the file each
		// time.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Returns an empty string until SetHeightunit has stored a value.
		return sharedPreferences.getString(PREFERENCE_HEIGHTUNIT, "");
	}

    /*
     * 设置SharedPreference中的元素
     */
	public static void SetHeightunit(Context context, String heightunit) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // edit() starts a batch of changes. Readers see nothing until commit() applies it.
        Editor editor = sharedPreferences.edit();
        editor.putString(PREFERENCE_HEIGHTUNIT, heightunit);
        // commit() writes to disk synchronously and blocks the calling thread until the write
        // finishes, then returns whether it succeeded. A getter called afterwards sees the new
        // value.
        editor.commit();
    }

    /**
     * Stores the weight unit string that getPreferenceWeightunit reads back, using the same
     * edit-then-commit steps as SetHeightunit.
     */
    public static void SetWeightunit(Context context, String weightunit) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putString(PREFERENCE_WEIGHTUNIT, weightunit);
        editor.commit();
    }

    /**
     * Stores the step unit string that getPreferenceStepunit reads back. The value is not checked
     * against any list of units.
     */
    public static void SetStepunit(Context context, String stepunit) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putString(PREFERENCE_STEPUNIT, stepunit);
        editor.commit();
    }

	/**
	 * Returns the string saved by SetWeightunit, or an empty string if none was saved.
	 */
	@SuppressLint("CommitPrefEdits")
	public static String getPreferenceWeightunit(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(PREFERENCE_WEIGHTUNIT, "");
	}

	/**
	 * Returns the string saved by SetStepunit, or an empty string if none was saved.
	 */
	@SuppressLint("CommitPrefEdits")
	public static String getPreferenceStepunit(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(PREFERENCE_STEPUNIT, "");
	}

	/**
	 * Returns the string last passed to setMacAddress, or an empty string when none is stored.
	 */
	public static String getMacAddress(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(PREFERENCE_MAC_ADDR, "");
	}

	/**
	 * Overwrites any earlier address. Passing null removes the key, so getMacAddress returns an
	 * empty string again.
	 */
	public static void setMacAddress(Context context, String address) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString(PREFERENCE_MAC_ADDR, address);
		editor.commit();
	}

	public static String getDistanceUnit(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Unlike the unit getters above, the fallback here is the text of R.string.km, resolved on
        // each call. On a fresh install this returns that resource's string in the device's
        // current language, not an empty string.
        return sharedPreferences.getString(PREFERENCE_DISTANCE_UNIT,context.getResources().getString(R.string.km));
    }

    /**
     * Stores any string as given. It is not compared with the R.string.km text or with any other
     * unit.
     */
    public static void setDistanceUnit(Context context, String unit) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putString(PREFERENCE_DISTANCE_UNIT, unit);
        editor.commit();
    }

	public static boolean getUserGuide(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Defaults to true, so the flag reads as set until setUserGuide(context, false) has been
		// committed.
		return sharedPreferences.getBoolean(PREFERENCE_USERGUIDE, true);
	}

	public static void setUserGuide(Context context, boolean first) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(PREFERENCE_USERGUIDE, first);
		editor.commit();
	}

	/**
	 * Saves the date selection label. getMoreDateSelStr falls back to the text of R.string.today
	 * when nothing has been saved.
	 */
	public static void SetMoreDateSelStr(Context context, String datestr) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString(PREFERENCE_DATESELSTR, datestr);
		editor.commit();
	}

	public static String getMoreDateSelStr(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(PREFERENCE_DATESELSTR, context.getResources().getString(R.string.today));
	}

	/**
	 * Year, month and day indices are stored as strings and default to "1". Callers that need
	 * numbers must parse them: Integer.parseInt(getYearIndex(ctx)) gives 1 on a fresh install, and
	 * a non-numeric stored string would make that parse throw.
	 */
	public static String getYearIndex(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(PREFERENCE_YEARINDEX, "1");
	}

	/**
	 * Stores the year index string unchanged. No check is made that it parses as a number.
	 */
	public static void setYearIndex(Context context, String index) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString(PREFERENCE_YEARINDEX, index);
		editor.commit();
	}

	/**
	 * Like getYearIndex, this returns the string "1" until setMonthIndex has stored a value.
	 */
	public static String getMonthIndex(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(PREFERENCE_MONTHINDEX, "1");
	}

	public static void setMonthIndex(Context context, String index) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString(PREFERENCE_MONTHINDEX, index);
		editor.commit();
	}

	/**
	 * Year and month labels default to an empty string, unlike the index getters, which default to
	 * "1".
	 */
	public static String getYearStr(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(PREFERENCE_YEARSTR, "");
	}

	public static void setYearStr(Context context, String str) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString(PREFERENCE_YEARSTR, str);
		editor.commit();
	}

	public static String getMonthStr(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(PREFERENCE_MONTHSTR, "");
	}

	public static void setMonthStr(Context context, String str) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString(PREFERENCE_MONTHSTR, str);
		editor.commit();
	}

	/**
	 * Like the year and month indices, this returns the string "1" until setDayIndex has stored a
	 * value.
	 */
	public static String getDayIndex(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(PREFERENCE_DAYINDEX, "1");
	}

	public static void setDayIndex(Context context, String index) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString(PREFERENCE_DAYINDEX, index);
		editor.commit();
	}

	/**
	 * Reads the value stored under PREFERENCE_IMAGETAKEPHOTO. The key's name differs from the
	 * method's name, so search for the constant when tracing where this value comes from.
	 */
	public static String getImageUrl(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(PREFERENCE_IMAGETAKEPHOTO, "");
	}

	public static void setImageUrl(Context context, String imgurl) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString(PREFERENCE_IMAGETAKEPHOTO, imgurl);
		editor.commit();
	}

	/**
	 * The boolean switch getters in this class default to false when the key was never written.
	 * getUserGuide is the one exception, defaulting to true.
	 */
	public static boolean getTimeCountSwitchState(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(PREFERENCE_TIMECOUNTSWITCH, false);
	}

	public static void setTimeCountSwitchState(Context context, boolean state) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(PREFERENCE_TIMECOUNTSWITCH, state);
		editor.commit();
	}

	/**
	 * Returns false until setWouldSwitchState(context, true) has been committed.
	 */
	public static boolean getWouldSwitchState(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(PREFERENCE_WOULDSWITCH, false);
	}

	public static void setWouldSwitchState(Context context, boolean state) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(PREFERENCE_WOULDSWITCH, state);
		editor.commit();
	}

	/**
	 * Returns false until setTimeCountRunSwitchState(context, true) has been committed.
	 */
	public static boolean getTimeCountRunSwitchState(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(PREFERENCE_TIMECOUNTRUNSWITCH, false);
	}

	public static void setTimeCountRunSwitchState(Context context, boolean state) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(PREFERENCE_TIMECOUNTRUNSWITCH, state);
		editor.commit();
	}
	
	/**
	 * Returns 0 when no start time was ever saved. No clock is read here, so the value's unit is
	 * whatever the caller stored.
	 */
	public static long getLastStopwatchTimeStart(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				STOPWATCH_SP, Context.MODE_PRIVATE);
		return sharedPreferences.getLong(LAST_STOPWATCHTIME_START, 0);
	}

	public static void setLastStopwatchTimeStart(Context context, long laststopwatchtime) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				STOPWATCH_SP, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putLong(LAST_STOPWATCHTIME_START, laststopwatchtime);
		editor.commit();
	}

	/**
	 * Returns the long stored by setLastStopwatchTimePause, or 0 when it is absent.
	 */
	public static long getLastStopwatchTimePause(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				STOPWATCH_SP, Context.MODE_PRIVATE);
		return sharedPreferences.getLong(LAST_STOPWATCHTIME_PAUSE, 0);
	}

	public static void setLastStopwatchTimePause(Context context, long laststopwatchtime) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				STOPWATCH_SP, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putLong(LAST_STOPWATCHTIME_PAUSE, laststopwatchtime);
		editor.commit();
	}

	/**
	 * Returns the stored int as it is. Any value passed to setLastStopwatchStatus, even one
	 * outside the three status codes, comes back unchanged, because nothing here checks it.
	 */
	public static int getLastStopwatchStatus(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				STOPWATCH_SP, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(LAST_STOPWATCH_STATUS, LAST_STOPWATCH_STATUS_STOP);
	}

	public static void setLastStopwatchStatus(Context context, int status) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				STOPWATCH_SP, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putInt(LAST_STOPWATCH_STATUS, status);
		editor.commit();
	}

	/**
	 * Returns the accumulated time stored as a long, or 0 when it is absent.
	 */
	public static long getLastStopwatchTimeAccumulation(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				STOPWATCH_SP, Context.MODE_PRIVATE);
		return sharedPreferences.getLong(LAST_STOPWATCHTIME_ACCUMULATION, 0);
	}

	public static void setLastStopwatchTimeAccumulation(Context context, long laststopwatchtimeacculation) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				STOPWATCH_SP, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putLong(LAST_STOPWATCHTIME_ACCUMULATION, laststopwatchtimeacculation);
		editor.commit();
	}

	/**
	 * Walk and run step counts are ints that default to 0 in the stopwatch file.
	 */
	public static int getLastStopwatchWalkSteps(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				STOPWATCH_SP, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(LAST_STOPWATCH_WALK_STEPS, 0);
	}

	public static void setLastStopwatchWalkSteps(Context context,int laststopwatchwalksteps) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				STOPWATCH_SP, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putInt(LAST_STOPWATCH_WALK_STEPS, laststopwatchwalksteps);
		editor.commit();
	}


	/**
	 * Distance is kept as a float. The setter narrows the double, and this getter widens it back,
	 * so saving 1.1 returns 1.100000023841858.
	 */
	public static double getLastStopwatchWalkKiolemeter(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				STOPWATCH_SP, Context.MODE_PRIVATE);
		return sharedPreferences.getFloat(LAST_STOPWATCH_WALK_KIOLEMETER, 0);
	}

	public static void setLastStopwatchWalkKiolemeter(Context context,double laststopwatchwalkkiolemeter) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				STOPWATCH_SP, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		// The cast is needed because SharedPreferences has no double type. Reading this key with
		// getLong or getInt would throw ClassCastException.
		editor.putFloat(LAST_STOPWATCH_WALK_KIOLEMETER, (float) laststopwatchwalkkiolemeter);
		editor.commit();
	}

	/**
	 * The float is widened back to double, so the value returns with float precision only.
	 */
	public static double getLastStopwatchWalkCalories(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				STOPWATCH_SP, Context.MODE_PRIVATE);
		return sharedPreferences.getFloat(LAST_STOPWATCH_WALK_CALORIES, 0);
	}

	public static void setLastStopwatchWalkCalories(Context context,double laststopwatchwalkcalories) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				STOPWATCH_SP, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putFloat(LAST_STOPWATCH_WALK_CALORIES, (float) laststopwatchwalkcalories);
		editor.commit();
	}

	/**
	 * Returns the run step count, or 0 when it was never stored.
	 */
	public static int getLastStopwatchRunSteps(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				STOPWATCH_SP, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(LAST_STOPWATCH_RUN_STEPS, 0);
	}

	public static void setLastStopwatchRunSteps(Context context,int laststopwatchrunsteps) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				STOPWATCH_SP, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putInt(LAST_STOPWATCH_RUN_STEPS, laststopwatchrunsteps);
		editor.commit();
	}

	/**
	 * The run distance follows the same narrowing to float and widening back as the walk distance.
	 */
	public static double getLastStopwatchRunKiolemeter(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				STOPWATCH_SP, Context.MODE_PRIVATE);
		return sharedPreferences.getFloat(LAST_STOPWATCH_RUN_KIOLEMETER, 0);
	}

	/**
	 * The cast narrows the double to float, the only decimal type SharedPreferences supports.
	 */
	public static void setLastStopwatchRunKiolemeter(Context context,double laststopwatchrunkiolemeter) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				STOPWATCH_SP, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putFloat(LAST_STOPWATCH_RUN_KIOLEMETER, (float) laststopwatchrunkiolemeter);
		editor.commit();
	}

	/**
	 * Returns the run calories as a widened float, or 0.0 when absent.
	 */
	public static double getLastStopwatchRunCalories(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				STOPWATCH_SP, Context.MODE_PRIVATE);
		return sharedPreferences.getFloat(LAST_STOPWATCH_RUN_CALORIES, 0);
	}

	public static void setLastStopwatchRunCalories(Context context,double laststopwatchruncalories) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				STOPWATCH_SP, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putFloat(LAST_STOPWATCH_RUN_CALORIES, (float) laststopwatchruncalories);
		editor.commit();
	}

	/**
	 * Kept in the general settings file, not the stopwatch file, even though it is a count. It
	 * returns 0 when absent.
	 */
	public static int getRealCount(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(PREFERENCE_REALCOUNT, 0);
	}

	public static void setRealCount(Context context, int realcount) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putInt(PREFERENCE_REALCOUNT, realcount);
		editor.commit();
	}
	
	public static boolean getWouldRunSwitchState(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(PREFERENCE_WOULDRUNSWITCH, false);
	}

	public static void setWouldRunSwitchState(Context context, boolean state) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(PREFERENCE_WOULDRUNSWITCH, state);
		editor.commit();
	}

	/**
	 * Returns the int last stored by setCurrentFragment, or 0 when none was stored.
	 */
	public static int getCurrentFragment(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(PREFERENCE_CURRENTFRAGMENT, 0);
	}

	public static void setCurrentFragment(Context context, int currentid) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putInt(PREFERENCE_CURRENTFRAGMENT, currentid);
		editor.commit();
	}

	/**
	 * Returns the int last stored by setPreStep, or 0 when none was stored.
	 */
	public static int getPreStep(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(PREFERENCE_PRESTEP, 0);
	}

	public static void setPreStep(Context context, int step) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putInt(PREFERENCE_PRESTEP, step);
		editor.commit();
	}

	/**
	 * The primitive float from getFloat is autoboxed into a Float, so this never returns null and
	 * defaults to 0.0f.
	 */
	public static Float getPreCal(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getFloat(PREFERENCE_PRECAL, 0);
	}

	public static void setPreCal(Context context, float cal) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putFloat(PREFERENCE_PRECAL, cal);
		editor.commit();
	}
	
	/**
	 * Returns false until setWouldResetSwitchState(context, true) has been committed.
	 */
	public static boolean getWouldResetSwitchState(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(PREFERENCE_WOULDRESET, false);
	}

	public static void setWouldResetSwitchState(Context context, boolean state) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(PREFERENCE_WOULDRESET, state);
		editor.commit();
	}
	
	/**
	 * Defaults to false when never written, unlike getUserGuide, whose default is true.
	 */
	public static boolean getRealTimeFisrtUseSwitchState(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(PREFERENCE_FIRSTUSER, false);
	}

	public static void setRealTimeFisrtUseSwitchState(Context context, boolean state) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(PREFERENCE_FIRSTUSER, state);
		editor.commit();
	}
}
