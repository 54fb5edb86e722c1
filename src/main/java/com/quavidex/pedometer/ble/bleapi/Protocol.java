/*
 * Drives a BLE pedometer by building command frames whose first byte is an opcode, writing them
 * through BleApi to the device's write characteristic, and routing each incoming frame by its
 * first byte to battery, camera, version, motion-sync or real-time handlers. Motion-sync progress
 * is held by SyncMotionData, and every sync request is refused with SYN_ING while it reports a
 * sync in progress. syncMotionInfo chooses which request to send from the gap between now and the
 * last sync time, read from the stored device record or else from the earliest lost hour in the
 * database. After a connection, a delayed task sends time, version, battery and sync requests in
 * turn, then starts a five-minute auto-sync timer.
 */
package com.quavidex.pedometer.ble.bleapi;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.util.Log;

import com.quavidex.pedometer.application.PedometerApplication;
import com.quavidex.pedometer.entity.DeviceInfoBean;
import com.quavidex.pedometer.entity.MotionInfoLostBean;
import com.quavidex.pedometer.impl.DeviceServerimpl;
import com.quavidex.pedometer.impl.MotionInfoServerimplWch;
import com.quavidex.pedometer.impl.PersonInfoServerimpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class Protocol {

	/**
	 * Package-private and shared by every method here for writes, broadcasts, the communication
	 * channel lookup and the database helpers.
	 */
	BleApi mBleApi;
	private RealTimePedometer mRealTimePedometer;
	private SyncMotionData mSyncMotionData;

	public static final UUID PEDOMETER_SERVICE = UUID
			.fromString("14fa4ad4-adf0-402a-8347-417f3f1549e3");
	public static final UUID PEDOMETER_CHARATERISTIC_WRITE = UUID
			.fromString("722455db-d4ee-4edf-a3fd-a83c1fbe8284");
	public static final UUID PEDOMETER_CHARATERISTIC_NOTIFICATION = UUID
			.fromString("54f326eb-6c8d-4819-ad20-5e3d234b5312");

	public static final byte MOTION_TYPE_RUN = (byte) 0XFF;
	public static final byte MOTION_TYPE_WALK = (byte) 0X00;

	/**
	 * Opcodes go in byte 0 of outgoing frames, and prasedata matches byte 0 of incoming frames
	 * against the same values.
	 */
	public static final byte BATTERY = (byte) 0XFF;
	public static final byte CURRENT_TIME = (byte) 0XAA;
	public static final byte MOTION_INFO = (byte) 0X55;
	public static final byte MOTION_INFO_ONEDAY = (byte) 0X54;
	public static final byte DEVICE_VERSION = (byte) 0XA0;
	public static final byte CAMERA = (byte) 0X44;
	public static final byte REALTIME_PEDOMETER = (byte) 0X57;

	public static final byte REALTIME_PEDOMETER_START = (byte) 0X01;
	public static final byte REALTIME_PEDOMETER_PAUSE = (byte) 0X02;
	public static final byte REALTIME_PEDOMETER_STOP = (byte) 0X03;

	public static final byte SMART_STEP_COUNT = (byte) 0X22;
	public static final byte SMART_STEP_COUNT_ON = (byte) 0XFF;
	public static final byte SMART_STEP_COUNT_OFF = (byte) 0X00;

	/**
	 * A command result reflects only the boolean returned by writeData; no reply from the device
	 * is awaited.
	 */
	public static final int CMD_SEND_SUCCESS = 0;
	public static final int CMD_SEND_FAIL = 1;
	public static final int CMD_SEND_PAREMETER_ERROR = 2;

	public static final int SYNC_SUCCESS = 0;
	public static final int SYNC_FAIL = 1;
	public static final int SYNC_PART = 2;
	public static final int SYN_ING = 3;
	public static final int SYN_PAREMETER_ERROR = 4;
	public static final int SYNC_DATA_NEWEST = 3;

	public static final String ACTION_BATTERY = "ACTION_BATTERY";
	public static final String ACTION_CAMERA = "ACTION_CAMERA";

	public static final String ACTION_SYNC_COMPLETED = "ACTION_SYNC_COMPLETED";
	public static final String EXTRA_MACADDRESS = "EXTRA_MACADDRESS";
	public static final String EXTRA_BATTERY_VALUE = "EXTRA_BATTERY_VALUE";
	public static final String EXTRA_SYNC_PROCESS = "EXTRA_SYNC_PROCESS";
	public static final String EXTRA_SYNC_RESULT = "EXTRA_SYNC_RESULT";

	private static final String TAG = "Protocol";

	/**
	 * Used as both the first delay and the period of the auto-sync timer.
	 */
	private static final int AUTOSYNC_INTERVAL_MS = 300000; // 5min
	/**
	 * Each timer field holds the latest scheduled timer; scheduling again cancels the previous
	 * one, so at most one task of each kind stays pending.
	 */
	private Timer autoSyncTimer;
	private Timer delaySendCmdTimer;
	private Timer syncResultDelayTimer;

	/**
	 * SyncMotionData receives this Protocol, while RealTimePedometer receives the BleApi directly.
	 */
	public Protocol(BleApi bleApi) {
		mBleApi = bleApi;
		mRealTimePedometer = new RealTimePedometer(mBleApi);
		mSyncMotionData = new SyncMotionData(this);
	}

	public void setRealTimePedometerCallback(RealTimePedometerCallback callback) {
		mRealTimePedometer.setRealTimePedometerCallback(callback);
	}

	void sendBroadcast(Intent intent) {
		mBleApi.sendBroadcast(intent);
	}

	/**
	 * The startup sequence runs 500 ms later on a fresh Timer thread; cancelling the earlier timer
	 * stops a quick reconnect from queueing two sequences.
	 */
	void sendCmdAfterConnected(String addr) {
		
		if (delaySendCmdTimer != null) {
			delaySendCmdTimer.cancel();
		}
		delaySendCmdTimer = new Timer();
		delaySendCmdTimer.schedule(new DelaySendCmdAfterConnected(addr), 500);
	}

	public void reliableWriteDataCallback(String macAddr, byte[] data,
			int status) {
		Log.i(TAG, "reliableWriteDataCallback =" + status);
		// Reads data[0], so data must hold at least one byte.
		Log.i(TAG, "reliableWriteDataCallback:" + data[0]);
	}

	public void writeDataCallback(String macAddr, byte[] data) {
		// Logs each byte as unsigned hex, for example -1 as "ff".
		Log.i(TAG, "writeDataCallback: " + byteArrayToString(data));
	}

	/**
	 * 请求某一天某一小时的运动数据，不等待结果
	 * 
	 * @param macAddr
	 * @param day
	 * @param hour
	 */
	public void requestOneHourMontionData(String macAddr, byte day, byte hour) {
		ArrayList<byte[]> sendDataList = new ArrayList<byte[]>();
		// Same layout as getMoitionInfo but with 0 in the days byte; the write result is ignored
		// and SyncMotionData is not told about the request.
		sendDataList.add(new byte[] { MOTION_INFO, 0X00, day, hour });
		mBleApi.writeData(macAddr, getCharacteristic(macAddr), sendDataList);
	}

	/**
	 * 向设备发送 0xAA + year、month、day 、hour、minute、second
	 * 
	 * @param macAddr
	 * @param time
	 * @return
	 */
	public int setCurrentTime(String macAddr, TimeUtil time) {

		ArrayList<byte[]> sendDataList = new ArrayList<byte[]>();
		// Each field is cast to byte, keeping only its low 8 bits, so a value of 300 would be sent
		// as 44.
		sendDataList.add(new byte[] { CURRENT_TIME,
				(byte) time.getYear(), (byte) time.getMonth(),
				(byte) time.getDay(), (byte) time.getHour(),
				(byte) time.getMinute(), (byte) time.getSecond() });
		boolean isSuccess = mBleApi.writeData(macAddr,
				getCharacteristic(macAddr), sendDataList);
		if (isSuccess)
			return CMD_SEND_SUCCESS;
		else
			return CMD_SEND_FAIL;
	}

	public int getCurrentTime(String macAddr) {

		ArrayList<byte[]> sendDataList = new ArrayList<byte[]>();

		sendDataList.add(new byte[] { (byte) 0X42, 0X00 });
		boolean isSuccess = mBleApi.writeData(macAddr,
				getCharacteristic(macAddr), sendDataList);
		if (isSuccess)
			return CMD_SEND_SUCCESS;
		else
			return CMD_SEND_FAIL;
	}

	/**
	 * 流程：发指令0xFF 返回 0XFF battery_volutage
	 * 
	 * @param macAddr
	 * @return
	 */
	public int getBattery(String macAddr) {

		ArrayList<byte[]> sendDataList = new ArrayList<byte[]>();
		// Eight-byte frame: the opcode followed by seven zero bytes; the reply comes back with the
		// same opcode and is handled by dealBattery.
		sendDataList.add(new byte[] { BATTERY, 0, 0, 0, 0, 0, 0, 0 });

		boolean isSuccess = mBleApi.writeData(macAddr,
				getCharacteristic(macAddr), sendDataList);
		if (isSuccess)
			return CMD_SEND_SUCCESS;
		else
			return CMD_SEND_FAIL;

	}

	public int setCarmeraEnable(String macAddr) {
		ArrayList<byte[]> sendDataList = new ArrayList<byte[]>();
		sendDataList.add(new byte[] {});
		boolean isSuccess = mBleApi.writeData(macAddr,
				getCharacteristic(macAddr), sendDataList);
		if (isSuccess)
			return CMD_SEND_SUCCESS;
		else
			return CMD_SEND_FAIL;
	}

	public int setCarmeraDisable(String macAddr) {

		ArrayList<byte[]> sendDataList = new ArrayList<byte[]>();
		sendDataList.add(new byte[] { 0X58, 0X00 });
		boolean isSuccess = mBleApi.writeData(macAddr,
				getCharacteristic(macAddr), sendDataList);
		if (isSuccess)
			return CMD_SEND_SUCCESS;
		else
			return CMD_SEND_FAIL;
	}

	/**
	 * 开始实时计步
	 * 
	 * @param macAddr
	 * @return
	 */

	public int startRealTimePedometer(String macAddr) {
		ArrayList<byte[]> sendDataList = new ArrayList<byte[]>();
		sendDataList.add(new byte[] {});
		boolean isSuccess = mBleApi.writeData(macAddr,
				getCharacteristic(macAddr), sendDataList);
		if (isSuccess) {
			// The local real-time state changes only after writeData returns true, so it follows
			// commands that were actually written.
			mRealTimePedometer.startRealTimePedometer(macAddr);
			return CMD_SEND_SUCCESS;
		} else
			return CMD_SEND_FAIL;
	}

	public int pauseRealTimePedometer(String macAddr) {
		ArrayList<byte[]> sendDataList = new ArrayList<byte[]>();
		sendDataList.add(new byte[] {});
		boolean isSuccess = mBleApi.writeData(macAddr,
				getCharacteristic(macAddr), sendDataList);
		if (isSuccess) {
			mRealTimePedometer.pauseRealTimePedometer(macAddr);
			return CMD_SEND_SUCCESS;
		} else
			return CMD_SEND_FAIL;
	}

	public int stopRealTimePedometer(String macAddr) {
		ArrayList<byte[]> sendDataList = new ArrayList<byte[]>();
		sendDataList.add(new byte[] {});
		boolean isSuccess = mBleApi.writeData(macAddr,
				getCharacteristic(macAddr), sendDataList);
		if (isSuccess) {
			mRealTimePedometer.stopRealTimePedometer(macAddr);
			return CMD_SEND_SUCCESS;
		} else
			return CMD_SEND_FAIL;
	}

	/**
	 * @param macAddr
	 * @param days
	 *            同步的天数
	 * @param day
	 *            哪一天
	 * @param hour
	 *            第几小时的数据
	 * @return
	 */

	public int getMoitionInfo(String macAddr, byte days, byte day, byte hour) {
		Log.e(TAG, "getMoitionInfo");
		// Refuses to start a second sync while SyncMotionData still reports one running.
		if (mSyncMotionData.isSync()) {
			Log.e(TAG, "syncing");
			return SYN_ING;
		}
		ArrayList<byte[]> sendDataList = new ArrayList<byte[]>();
		// Frame layout: opcode, number of days, day, hour.
		sendDataList.add(new byte[] { MOTION_INFO, days, day, hour });
		boolean isSuccess = mBleApi.writeData(macAddr,
				getCharacteristic(macAddr), sendDataList);
		if (isSuccess) {
			// On a successful write the return value comes from SyncMotionData, which tracks the
			// replies for this request.
			return mSyncMotionData.getMoitionInfo(macAddr, days, day, hour);
		} else
			return CMD_SEND_FAIL;
	}

	/**
	 * Replies to this request carry MOTION_INFO_ONEDAY and are routed by prasedata to the same
	 * dealSyncResult as MOTION_INFO replies.
	 */
	private int getMoitionInfoOneday(String macAddr, byte day, byte startHour,
			byte stopHour, Calendar date) {
		Log.i("TAG", "getMoitionInfoOneday");
		if (mSyncMotionData.isSync()) {
			Log.e(TAG, "syncing");
			return SYN_ING;
		}
		ArrayList<byte[]> sendDataList = new ArrayList<byte[]>();
		sendDataList.add(new byte[] { MOTION_INFO_ONEDAY, day,
				startHour, stopHour });
		boolean isSuccess = mBleApi.writeData(macAddr,
				getCharacteristic(macAddr), sendDataList);
		if (isSuccess) {
			return mSyncMotionData.getMoitionInfoOneday(macAddr, day, startHour,
					stopHour, date);
		} else
			return CMD_SEND_FAIL;
	}

	/**
	 * Same guard and delegation pattern as the other sync requests, here for the current hour
	 * only.
	 */
	int getMoitionInfoByHour(String macAddr, Calendar date) {
		Log.i("TAG", "getMoitionInfoByHour");
		if (mSyncMotionData.isSync()) {
			Log.e(TAG, "syncing");
			return SYN_ING;
		}
		ArrayList<byte[]> sendDataList = new ArrayList<byte[]>();
		sendDataList.add(new byte[] {});
		boolean isSuccess = mBleApi.writeData(macAddr,
				getCharacteristic(macAddr), sendDataList);
		if (isSuccess) {
			return mSyncMotionData.getMoitionInfoByHour(macAddr, date);
		} else
			return CMD_SEND_FAIL;
	}

	public int setSmartStepCount(String macAddr, byte flag, TimeUtil start,
			TimeUtil stop) {
		// Both time ranges are required; a null returns CMD_SEND_PAREMETER_ERROR before anything
		// is written.
		if (start == null || stop == null) {
			return CMD_SEND_PAREMETER_ERROR;
		}
		ArrayList<byte[]> sendDataList = new ArrayList<byte[]>();
		// Frame: opcode, flag (SMART_STEP_COUNT_ON or OFF), then start and stop hour, minute and
		// second.
		sendDataList.add(new byte[] { SMART_STEP_COUNT, flag,
				(byte) start.getHour(), (byte) start.getMinute(),
				(byte) start.getSecond(), (byte) stop.getHour(),
				(byte) stop.getMinute(), (byte) stop.getSecond() });
		boolean isSuccess = mBleApi.writeData(macAddr,
				getCharacteristic(macAddr), sendDataList);
		if (isSuccess)
			return CMD_SEND_SUCCESS;
		else
			return CMD_SEND_FAIL;
	}

	/**
	 * Byte 0 is compared as a signed byte on both sides, so an incoming 0xFF equals BATTERY;
	 * frames with any other opcode are ignored, and data must be non-empty.
	 */
	void prasedata(String macAddr, byte[] data) {

		if (data[0] == BATTERY) {
			dealBattery(macAddr, data);
		} else if (data[0] == CAMERA) {
			dealCamera(macAddr, data);
		} else if (data[0] == MOTION_INFO) {
			mSyncMotionData.dealSyncResult(macAddr, data);
		} else if (data[0] == MOTION_INFO_ONEDAY) {
			mSyncMotionData.dealSyncResult(macAddr, data);
		} else if (data[0] == DEVICE_VERSION) {
			dealVersion(macAddr, data);
		} else if (data[0] == REALTIME_PEDOMETER) {
			mRealTimePedometer.dealRealTimePedometer(macAddr, data);
		}

	}

	private void dealVersion(String address, byte[] version) {
		String hardVersion = "";
		// Each byte after the opcode becomes one char with no charset decoding, so bytes of 0x80
		// and above sign-extend into chars from U+FF80 up.
		for (int i = 1; i < version.length; i++) {
			hardVersion = hardVersion + (char) version[i];
		}

		// The version is kept in the application singleton, not per device.
		PedometerApplication.getInstance().setHardVersion(hardVersion);
		Log.e("Protocol", PedometerApplication.getInstance().getHardVersion());

	}

	private void dealBattery(String address, byte[] battery) {

		DeviceServerimpl dsi = new DeviceServerimpl(mBleApi);
		Map<String, String> map = new HashMap<String, String>();
		// battery[1] is a signed byte, so a raw 200 is stored as "-56" and broadcast as -56; the
		// frame must hold at least two bytes.
		map.put("Battery", "" + battery[1]);
		dsi.updata(address, map);

		Intent intent = new Intent();
		intent.setAction(ACTION_BATTERY);
		intent.putExtra(EXTRA_MACADDRESS, address);
		intent.putExtra(EXTRA_BATTERY_VALUE, battery[1]);
		sendBroadcast(intent);
	}

	/**
	 * Only the address is broadcast; the frame content beyond its opcode is not read.
	 */
	private void dealCamera(String address, byte[] camera) {
		Intent intent = new Intent();
		intent.setAction(ACTION_CAMERA);
		intent.putExtra(EXTRA_MACADDRESS, address);
		sendBroadcast(intent);

	}

	public int syncMotionInfo(String macAddr) {
		// Checks run in order: sync in progress, a "Master" person record, then an active link;
		// each failure returns before any command is written.
		if (mSyncMotionData.isSync()) {
			Log.e(TAG, "syncMotionInfo syncing");
			return SYN_ING;
		}
		PersonInfoServerimpl psi = new PersonInfoServerimpl(mBleApi);
		if (psi.select("Master") == null) {
			Log.e(TAG, "syncMotionInfo have not personinfo table");
			return SYNC_FAIL;
		}
		if (!mBleApi.isCommunicte(macAddr)) {
			Log.i(TAG, "isCommunicte false");
			return SYNC_FAIL;
		}
		DeviceServerimpl dsi = new DeviceServerimpl(mBleApi);
		DeviceInfoBean deviceInfoBean = dsi.select(macAddr);
		Date date = null;
		if (deviceInfoBean != null) {
			Log.e(TAG, "Debug motionInfoBean != null");
			date = deviceInfoBean.getLastSyncTime();
		}

		Calendar now = Calendar.getInstance();
		Calendar lastSynDate = Calendar.getInstance();
		if (date == null) {
			// 第一次同步数据时，会从数据库遗漏列表里得到上次同步时间即，遗漏列表里相应的的最早遗漏的begindate和hour
			Log.e(TAG, "Debug date == null");
			// With no stored last sync time, the starting point is the earliest lost hour found
			// over the last six days.
			List<MotionInfoLostBean> lostlist = getLostList(macAddr, now);
			if (lostlist == null) {
				return SYNC_FAIL;
			} else {
				// Nothing is missing, so a SYNC_DATA_NEWEST result is delivered one second later
				// through sendSyncResultDelay, and CMD_SEND_SUCCESS is returned at once.
				if (lostlist.size() == 0) {
					sendSyncResultDelay(macAddr, SYNC_DATA_NEWEST);
					Log.i(TAG, "date = null lostlist.size()==0");
					return CMD_SEND_SUCCESS;
				}
				lastSynDate.setTime(getLastSyncTimeFromLostList(lostlist));
			}
		} else {
			// 取上次同步时间得到相差天数以作同步
			Log.e(TAG, "Debug date != null");
			lastSynDate.setTime(date);
		}
		// The branch below follows this day gap: for example, 2 requests 3 days from day 0 hour 0,
		// 6 or more is capped at 7 days, 0 syncs within today, and a negative value fails.
		int calTimeIntervalDay = TimeUtil.calTimeIntervalDay(now, lastSynDate);

		if (calTimeIntervalDay >= 6) {
			// 同步6天内所有的数据(天+时)
			return getMoitionInfo(macAddr, (byte) 7, (byte) 0, (byte) 0);
		} else if (calTimeIntervalDay > 0) {
			return getMoitionInfo(macAddr, (byte) (calTimeIntervalDay + 1),
					(byte) 0, (byte) 0);
		} else if (calTimeIntervalDay == 0) {
			// Same day and same hour means only the current hour remains to be fetched.
			if (now.get(Calendar.HOUR_OF_DAY) == lastSynDate
					.get(Calendar.HOUR_OF_DAY)) {
				// 若现在时间和上次同步时间在同一天同一小时，则按当前小时同步
				return getMoitionInfoByHour(macAddr, now);
			}
			// 当天同步
			return getMoitionInfoOneday(macAddr, (byte) 1,
					(byte) lastSynDate.get(Calendar.HOUR_OF_DAY),
					(byte) now.get(Calendar.HOUR_OF_DAY), now);
		} else {
			Log.e(TAG, "daysInterval error");
			return SYNC_FAIL;
		}
	}

	/**
	 * Requires a non-empty list because it reads element 0; syncMotionInfo checks the size before
	 * calling.
	 */
	private Date getLastSyncTimeFromLostList(List<MotionInfoLostBean> lostlist) {
		// Dates are cloned before setHours, so the stored beans are not changed.
		Date earliest = (Date) lostlist.get(0).getMotionDate().clone();

		Log.i(TAG, "first date = " + earliest.toString());
		earliest.setHours(lostlist.get(0).getMotionTime());
		Log.i(TAG, "first datehour = " + earliest.toString());
		// Keeps the earliest date-plus-hour; for example, day D hour 14 and day D hour 9 give day
		// D at 09:00:00 once minutes and seconds are zeroed below.
		for (int k = 0; k < lostlist.size(); k++) {
			Date candidate = (Date) lostlist.get(k).getMotionDate().clone();
			candidate.setHours(lostlist.get(k).getMotionTime());
			if (earliest.after(candidate)) {
				earliest = candidate;
			}
		}
		earliest.setMinutes(0);
		earliest.setSeconds(0);
		Log.i(TAG, "most earlist datehour = " + earliest.toString());
		return earliest;
	}

	private List<MotionInfoLostBean> getLostList(String macAddr, Calendar now) {
		Calendar startDateTemp = Calendar.getInstance();
		// Subtracting 6 from DAY_OF_YEAR can go below 1; the default lenient Calendar rolls it
		// into the prior year, so January 3 becomes December 28.
		startDateTemp.set(Calendar.DAY_OF_YEAR,
				now.get(Calendar.DAY_OF_YEAR) - 6);
		// Only the hour is reset; minutes and seconds keep their current values.
		startDateTemp.set(Calendar.HOUR_OF_DAY, 0);
		MotionInfoServerimplWch msi = new MotionInfoServerimplWch(mBleApi);
		// Two queries over the same window, one per motion type, whose results are merged by
		// combineList.
		List<MotionInfoLostBean> lostListWalk = msi
				.selectMotionLostByDayByHour(macAddr, 1,// MotionInfo stores 1 for walk, 0 for run
						startDateTemp.getTime(), 0, now.getTime(),
						now.get(Calendar.HOUR_OF_DAY));
		List<MotionInfoLostBean> lostListRun = msi
				.selectMotionLostByDayByHour(macAddr, 0,
						startDateTemp.getTime(), 0, now.getTime(),
						now.get(Calendar.HOUR_OF_DAY));
		return combineList(lostListWalk, lostListRun);
	}

	private String byteArrayToString(byte[] bytearr) {
		String b = "";
		for (int i = 0; i < bytearr.length; i++) {
			b += Integer.toHexString(bytearr[i] & 0xff) + "  ";
		}
		return b;
	}

	/**
	 * Renders each byte as a char followed by two spaces, with no charset decoding.
	 */
	private String byteArrayToCharString(byte[] bytearr) {
		String b = "";
		for (int i = 0; i < bytearr.length; i++) {
			b += (char) bytearr[i] + "  ";
		}
		return b;
	}

	/**
	 * Returns every walk entry in order, then each run entry not already in the walk list as
	 * judged by MotionInfoLostBean.equals; duplicates within the run list itself are kept, and
	 * neither list may be null.
	 */
	private List<MotionInfoLostBean> combineList(
			List<MotionInfoLostBean> lostListWalk,
			List<MotionInfoLostBean> lostListRun) {
		List<MotionInfoLostBean> temp = new ArrayList<MotionInfoLostBean>(
				lostListWalk);
		for (int i = 0; i < lostListRun.size(); i++) {
			if (!lostListWalk.contains(lostListRun.get(i))) {
				temp.add(lostListRun.get(i));
			}
		}
		return temp;
	}

	/**
	 * Delivery runs one second later on a new Timer thread; a newer call cancels a still-pending
	 * result, so only the latest code is sent.
	 */
	public void sendSyncResultDelay(String address, int resultcode) {

		if (syncResultDelayTimer != null) {
			syncResultDelayTimer.cancel();
		}
		syncResultDelayTimer = new Timer();
		syncResultDelayTimer.schedule(new SendSyncDelay(address, resultcode), 1000);
	}

	private class SendSyncDelay extends TimerTask {
		String address;
		int result;

		public SendSyncDelay(String address, int resultcode) {
			super();
			this.address = address;
			this.result = resultcode;
		}

		@Override
		public void run() {
			// Runs on the timer thread, not the caller's thread.
			mSyncMotionData.sendSyncResult(address, result);
		}

	}

	public int testSync(String macAddr) {
		ArrayList<byte[]> sendDataList = new ArrayList<byte[]>();
		sendDataList.add(new byte[] {});
		boolean isSuccess = mBleApi.writeData(macAddr,
				getCharacteristic(macAddr), sendDataList);
		if (isSuccess)
			return CMD_SEND_SUCCESS;
		else
			return CMD_SEND_FAIL;
	}

	public int getHardVersion(String macAddr) {
		ArrayList<byte[]> sendDataList = new ArrayList<byte[]>();
		sendDataList.add(new byte[] {});
		boolean isSuccess = mBleApi.writeData(macAddr,
				getCharacteristic(macAddr), sendDataList);
		if (isSuccess)
			return CMD_SEND_SUCCESS;
		else
			return CMD_SEND_FAIL;
	}

	public void syncInit() {
		mSyncMotionData.syncInit();
	}

	public void startAutoSyncTimer(final String macAddr) {

		if (autoSyncTimer != null) {
			autoSyncTimer.cancel();
			autoSyncTimer = null;
		}
		autoSyncTimer = new Timer();
		// At a fixed rate the first run comes after five minutes and then every five minutes; each
		// tick checks the link, and syncMotionInfo itself returns SYN_ING if a sync is still
		// running.
		autoSyncTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				Log.i(TAG, "auto sync timertask run");
				if (mBleApi != null && mBleApi.isCommunicte(macAddr))
					syncMotionInfo(macAddr);
			}
		}, AUTOSYNC_INTERVAL_MS, AUTOSYNC_INTERVAL_MS);

	}

	/**
	 * Returns null when no channel is registered for the address, and callers pass that null to
	 * writeData unchanged.
	 */
	private BluetoothGattCharacteristic getCharacteristic(String macAddr) {
		CommunicationChannelBean channel = mBleApi.mCommunciation
				.getCommunicationChannel(macAddr);
		BluetoothGattCharacteristic characteristic = null;
		if (channel != null) {
			characteristic = channel.getmWriteCharacteristic();
		}
		return characteristic;
	}

	/**
	 * Runs on the delaySendCmdTimer thread, so its sleeps do not block the thread that reported
	 * the connection.
	 */
	private class DelaySendCmdAfterConnected extends TimerTask {

		String addr;

		public DelaySendCmdAfterConnected(String macAddr) {
			super();
			this.addr = macAddr;
		}

		@Override
		public void run() {
			// The device clock is set first, before version, battery and motion data are
			// requested.
			setCurrentTime(addr, new TimeUtil(Calendar.getInstance()));
			try {
				// The 200 ms pauses space out consecutive writes; an interruption is only logged
				// and the sequence carries on.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			getHardVersion(addr);
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			getBattery(addr);
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The initial sync runs before the periodic timer starts, so the first automatic sync
			// comes five minutes later.
			syncMotionInfo(addr);
			startAutoSyncTimer(addr);

		}

	}

}
