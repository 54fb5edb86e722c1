package com.quavidex.pedometer.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavidex.pedometer.application.PedometerApplication;
import com.quavidex.pedometer.base.Constants;

import java.util.Map;

/**
 * The one database of the app. Values arrive as text; the column types decide how they are
 * stored. PersonInfo keeps Height, Weight and Steps as the text the screens wrote ("70.0"): a
 * REAL column would read back through getString as "70", and the dialogs split that text at the dot.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;

	private static DatabaseHelper instance;

	private final Context context;

	private DatabaseHelper(Context context) {
		super(context, Constants.DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * One helper per application context (a test that starts a new application gets a new one). The
	 * chart screens ask in field initializers, before they have a base context: they get the application's.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		Context app = context instanceof ContextWrapper && ((ContextWrapper) context).getBaseContext() == null
				? PedometerApplication.getInstance() : context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new DatabaseHelper(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + Constants.DEVICE_TABLE_NAME + "(UserName TEXT, MacAddress TEXT,"
				+ " DeviceName TEXT, LastSyncTime TEXT, Battery INTEGER, SmartMode INTEGER,"
				+ " SmartModeStartTime TEXT, SmartModeStopTime TEXT, ImageUrl TEXT)");
		db.execSQL("create table " + Constants.USER_TABLE_NAME + "(UserName TEXT, Secret TEXT,"
				+ " Sex TEXT, Birthday TEXT, Height TEXT, Weight TEXT, Steps TEXT, Tel TEXT)");
		db.execSQL("create table " + Constants.MOTION_HIST_TABLE_NAME + "(MacAddress TEXT,"
				+ " MotionDate TEXT, MotionTime INTEGER, MotionType INTEGER, MotionStepCounts INTEGER,"
				+ " MotionTimeCounts REAL, MotionDistanceCounts REAL, MotionCaloriesCounts REAL,"
				+ " MotionPaceCounts REAL)");
		db.execSQL("create table " + Constants.MOTION_REAL_COUNT_NAME + "(RealCount INTEGER,"
				+ " MacAddress TEXT, MotionType INTEGER, MotionStepCounts INTEGER,"
				+ " MotionTimeCounts INTEGER, MotionDistanceCounts REAL, MotionCaloriesCounts REAL)");
		db.execSQL("create table " + Constants.MOTION_REAL_TOTALCOUNT_NAME + "(MacAddress TEXT,"
				+ " MotionStepCounts INTEGER, MotionTimeCounts INTEGER, WalkStepCounts INTEGER,"
				+ " RunDistanceCounts REAL, MotionCaloriesCounts REAL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static ContentValues toValues(Map<String, String> map) {
		ContentValues values = new ContentValues();
		for (Map.Entry<String, String> e : map.entrySet()) {
			values.put(e.getKey(), e.getValue());
		}
		return values;
	}

	/** @return the new row id, or -1 on failure */
	public long insert(String table, Map<String, String> map) {
		return getWritableDatabase().insert(table, null, toValues(map));
	}

	public int delete(String table, String whereClause, String... whereArgs) {
		return getWritableDatabase().delete(table, whereClause, whereArgs);
	}

	public int update(String table, String whereClause, String whereArg, Map<String, String> map) {
		return update(table, whereClause, new String[] { whereArg }, map);
	}

	public int update(String table, String whereClause, String[] whereArgs, Map<String, String> map) {
		return getWritableDatabase().update(table, toValues(map), whereClause, whereArgs);
	}

	/** The arguments of SQLiteDatabase.query; the columns may hold expressions and aliases. */
	public Cursor select(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having,
				orderBy, limit);
	}
}
