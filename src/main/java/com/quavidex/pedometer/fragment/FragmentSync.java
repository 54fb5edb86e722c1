/*
 * Runs the real-time pedometer screen: it shows stored session totals, a list of numbered laps and
 * the shoe's battery level, and its start and lap/reset buttons send start, pause and stop
 * commands over BLE. The receiver is registered in onCreateView and unregistered in onDestroyView;
 * it updates the battery label and arms the start button once a connected status arrives. Three
 * SharedPreferences switches (time count, run and lap) carry the session state between the
 * receiver, the button handlers and initButton. Laps go into MotionRealCountInfo, and the running
 * totals go into one MotionTotalRealCountInfo row per device. The share icon screenshots the
 * window and hands the PNG to a share chooser.
 */
package com.quavidex.pedometer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavidex.pedometer.R;
import com.quavidex.pedometer.adpater.StepRecordAdapter;
import com.quavidex.pedometer.base.Constants;
import com.quavidex.pedometer.ble.bleapi.BleApi;
import com.quavidex.pedometer.ble.bleapi.Protocol;
import com.quavidex.pedometer.customerview.MyListView;
import com.quavidex.pedometer.db.DatabaseHelper;
import com.quavidex.pedometer.entity.DeviceInfoBean;
import com.quavidex.pedometer.entity.RealTimeRecord;
import com.quavidex.pedometer.entity.TotalRealTimeRecord;
import com.quavidex.pedometer.impl.DeviceServerimpl;
import com.quavidex.pedometer.impl.MotionInfoServerimpl;
import com.quavidex.pedometer.utils.MediaUtil;
import com.quavidex.pedometer.utils.SharePreferecnceUtil;
import com.quavidex.pedometer.utils.TimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.Time;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FragmentSync extends Fragment implements View.OnClickListener {
	View view;
	TotalRealTimeRecord rd;
	DatabaseHelper db;
	/**
	 * Lap number. It is restored from preferences in initSaveInstanceUI, set to 0 by
	 * readyRealCount and forced to 1 on the first lap after clearData.
	 */
	int count = 0;
	Button btn_start, btn_would;
	private ImageView img_share;
	LinearLayout lay_line3;
	private Handler handler;
	MyListView lvrecord;
	private View decorview;
	/**
	 * True for one second after a pause in pedometerStart; while it is set, btnWould refuses to
	 * reset and shows a wait toast.
	 */
	private boolean pause;
	StepRecordAdapter adapter;
	/**
	 * Running totals for the session; within this class only clearData writes them (to zero),
	 * while btnWould and pedometerStart read them to build lap and total rows.
	 */
	public static int totalstep = 0, walkstep = 0, runstep = 0;
	public static double rundistance = 0, totalcal = 0, walkcal = 0, runcal = 0;
	public static long totaltime = 0, walktime = 0, runtime = 0;
	DecimalFormat df = new DecimalFormat("0.00");
	public static TextView tv_stepcount, tv_Kcalcount, tv_time, tv_walkstep,
			tv_walktime, tv_runstep, tv_runtime;
	public static TextView batteryTv;
	SimpleDateFormat format = new SimpleDateFormat(TimeUtil.dateFormatStr5);
	private BleApi mBleService;
	private String macAddr;
	/**
	 * bleConnected is set in initUI; the other two are filled lazily by loadStrings just before a
	 * toast needs them.
	 */
	String bleConnected, belnoconnect, connectionFailed;
	private Uri pictureUri;
	/**
	 * Set by clearData so that the next lap restarts numbering at 1 instead of continuing from
	 * count.
	 */
	private boolean isclear;
	List<RealTimeRecord> recordlist;
	/**
	 * Handles three of the five registered actions; ACTION_BLUETHOOTH_STATE_CHANGE and
	 * ACTION_BLERECONNECT_MAX match the filter but take no branch here.
	 */
	BroadcastReceiver syncReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ACTION_SYNC_COMPLETED")) {
				// A missing result extra reads as 10; only Protocol.SYNC_SUCCESS reloads the
				// battery from the stored device row.
				int state = intent.getIntExtra("EXTRA_SYNC_RESULT", 10);
				if (state == Protocol.SYNC_SUCCESS) {
					DeviceServerimpl dsi = new DeviceServerimpl(getActivity());
					DeviceInfoBean dib = dsi.select(SharePreferecnceUtil
							.getMacAddress(getActivity()));
					if (dib != null) {
						batteryTv.setText(dib.getBattery() + "%");
					}
				}
			} else if (intent.getAction().equals("ACTION_BATTERY")) {
				byte battery = intent.getByteExtra(
						"EXTRA_BATTERY_VALUE", (byte) 0);
				batteryTv.setText(battery + "%");
			} else if (intent.getAction().equals("ACTIONSTATUS")) {
				if (intent.getStringExtra("ACTIONSTATUS") != null) {
					String status = intent.getStringExtra("ACTIONSTATUS");
					// The status text is compared with the localized connected string from initUI,
					// so it must match that resource exactly.
					if (bleConnected.equals(status)) {
						// Only when neither the run switch nor the time count switch is set does
						// the button turn into a start button. Setting the time count switch means
						// a repeated connected broadcast changes nothing.
						if (!SharePreferecnceUtil
								.getTimeCountRunSwitchState(getActivity()))
							if (!SharePreferecnceUtil
									.getTimeCountSwitchState(getActivity())) {
								btn_start.setBackgroundDrawable(getActivity()
										.getResources().getDrawable(
												R.drawable.bg_sync_connect));
								btn_start.setText(getActivity().getResources()
										.getString(R.string.startup)); 
								SharePreferecnceUtil.setTimeCountSwitchState(
										getActivity(), true);
							}
					}
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls, but initUI still runs every time, re-binding
		// views and creating a fresh adapter and lap list.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_sync, container, false);
		}
		db = DatabaseHelper.getInstance(getActivity());
		handler = new Handler();
		// BleInit must run before the buttons can be used, since it reads macAddr, which btnWould
		// and btnStart pass to the protocol.
		BleInit();
		initUI();
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_share:
			sharesend();
			break;
		case R.id.btn_would:
			btnWould();
			break;
		case R.id.btn_start:
			btnStart();
			break;
		}
	}

	/**
	 * Until this is called, btnWould and btnStart take the shoe as not connected.
	 */
	public void setService(BleApi mBleService) {
		this.mBleService = mBleService;
	}

	/**
	 * Binds the widgets and shows the stored battery level; the lap section starts hidden and
	 * initSaveInstanceUI shows it again if laps are stored.
	 */
	private void initUI() {
		lay_line3 = (LinearLayout) view.findViewById(R.id.lay_line3);
		lay_line3.setVisibility(View.GONE);
		tv_stepcount = (TextView) view.findViewById(R.id.tv_stepcount);
		tv_Kcalcount = (TextView) view.findViewById(R.id.tv_Kcalcount);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_walkstep = (TextView) view.findViewById(R.id.tv_walkstep);
		tv_walktime = (TextView) view.findViewById(R.id.tv_walktime);
		tv_runstep = (TextView) view.findViewById(R.id.tv_runstep);
		tv_runtime = (TextView) view.findViewById(R.id.tv_runtime);
		lvrecord = (MyListView) view.findViewById(R.id.lvrecord);
		recordlist = new ArrayList<RealTimeRecord>();
		adapter = new StepRecordAdapter(getActivity(), recordlist);
		lvrecord.setAdapter(adapter);
		bleConnected = getActivity().getResources().getString(
				R.string.ble_connected);
		batteryTv = (TextView) view.findViewById(R.id.txt_electricity);
		btn_start = (Button) view.findViewById(R.id.btn_start);
		btn_start.setOnClickListener(this);
		img_share = (ImageView) view.findViewById(R.id.img_share);
		img_share.setOnClickListener(this);
		btn_would = (Button) view.findViewById(R.id.btn_would);
		btn_would.setOnClickListener(this);
		DeviceServerimpl dsi = new DeviceServerimpl(getActivity());
		DeviceInfoBean dib = dsi.select(SharePreferecnceUtil
				.getMacAddress(getActivity()));
		if (dib != null) {
			batteryTv.setText(dib.getBattery() + "%");
			if (dib.getLastSyncTime() != null)
				format.format(dib.getLastSyncTime());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Totals, laps and button states are reloaded from the database and preferences on every
		// resume, so they match what other screens may have written.
		initSaveInstanceUI();
		DeviceServerimpl dsi = new DeviceServerimpl(getActivity());
		DeviceInfoBean dib = dsi.select(SharePreferecnceUtil
				.getMacAddress(getActivity()));
		if (dib != null) {
			batteryTv.setText(dib.getBattery() + "%");
		}

	}

	/**
	 * Fills the total labels from this device's totals row and then the lap list from its lap
	 * rows; when no totals row exists, those labels keep their text.
	 */
	private void initSaveInstanceUI() {
		MotionInfoServerimpl mi = new MotionInfoServerimpl(getActivity());
		rd = mi.selectTotalMotionRealCount(SharePreferecnceUtil
				.getMacAddress(getActivity()));
		if (rd != null) {
			String step = getActivity().getResources().getString(R.string.step);
			String relbigcal = getActivity().getResources().getString(
					R.string.relbigcal);
			tv_stepcount.setText(rd.getMotionStepCounts() + step);
			tv_Kcalcount.setText(df.format(rd.getMotionCaloriesCounts())
					+ relbigcal);
			tv_time.setText(Constants.getTimeStr(rd.getMotionTimeCounts()));

			tv_walkstep.setText(rd.getWalkStepCounts() + step);
			String kmstr = getResources().getString(R.string.km);
			String Milestr = getResources().getString(R.string.Mile);
			BigDecimal bd;
			// The run value is printed with two decimals in km, or multiplied by 0.62137119 for
			// miles; for example 5 becomes 3.106855... and prints as 3.11 with the mile suffix.
			if (SharePreferecnceUtil.getDistanceUnit(getActivity()).equals(
					kmstr)) {
				bd = new BigDecimal(rd.getRunStepCounts()).setScale(2,
						BigDecimal.ROUND_HALF_UP);
				tv_runstep.setText(bd.toString() + kmstr);
			} else {
				bd = new BigDecimal(rd.getRunStepCounts() * 0.62137119)
						.setScale(2, BigDecimal.ROUND_HALF_UP);
				tv_runstep.setText(bd.toString() + Milestr);
			}
		}

		// A stored lap count above zero means laps exist. The list is reloaded from the database
		// and a new adapter is set, because the old adapter still holds the previous list object.
		count = SharePreferecnceUtil.getRealCount(getActivity());
		if (count > 0) {
			recordlist = mi.selectMotionRealCount(SharePreferecnceUtil
					.getMacAddress(getActivity()));
			SharePreferecnceUtil.setWouldSwitchState(getActivity(), true);
			adapter = new StepRecordAdapter(getActivity(), recordlist);
			lvrecord.setAdapter(adapter);
			lvrecord.setVisibility(View.VISIBLE);
			lay_line3.setVisibility(View.VISIBLE);
		} else {
			lvrecord.setVisibility(View.GONE);
			lay_line3.setVisibility(View.GONE);
		}
		// Runs last because the STOP case calls clearData, which would wipe the labels and list
		// just filled above.
		initButton();
	}

	/**
	 * Maps the last stored stopwatch status to the button looks: start shows stop plus lap, pause
	 * shows start plus reset, and stop clears all data and shows start with a lap button in the
	 * unconnected style. Other values leave the buttons as they are.
	 */
	private void initButton() {
		int status = SharePreferecnceUtil.getLastStopwatchStatus(getActivity());
		switch (status) {
		case SharePreferecnceUtil.LAST_STOPWATCH_STATUS_START:
			btn_start.setBackgroundDrawable(getActivity().getResources()
					.getDrawable(R.drawable.bg_sync_count_start));
			btn_start.setText(getResources().getString(R.string.realtimestop));
			btn_would.setBackgroundDrawable(getActivity().getResources()
					.getDrawable(R.drawable.bg_would));
			btn_would.setTextColor(getActivity().getResources().getColor(
					R.color.color_would));
			btn_would.setText(getResources().getString(R.string.timescount));
			break;
		case SharePreferecnceUtil.LAST_STOPWATCH_STATUS_PAUSE:
			btn_start.setBackgroundDrawable(getActivity().getResources()
					.getDrawable(R.drawable.bg_sync_connect));
			btn_start.setText(getResources().getString(R.string.startup));
			btn_would.setBackgroundDrawable(getActivity().getResources()
					.getDrawable(R.drawable.bg_would));
			btn_would.setTextColor(getActivity().getResources().getColor(
					R.color.color_would));
			btn_would.setText(getResources().getString(R.string.realtimereset));
			break;
		case SharePreferecnceUtil.LAST_STOPWATCH_STATUS_STOP:
			clearData();
			btn_start.setBackgroundDrawable(getActivity().getResources()
					.getDrawable(R.drawable.bg_sync_connect));
			btn_start.setText(getResources().getString(R.string.startup));
			btn_would.setBackgroundDrawable(getActivity().getResources()
					.getDrawable(R.drawable.bg_sync_noconect));
			btn_would.setTextColor(getActivity().getResources().getColor(
					R.color.white));
			btn_would.setText(getResources().getString(R.string.timescount));
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView, which runs again if the view is recreated.
		getActivity().unregisterReceiver(syncReceiver);
	}

	private void BleInit() {
		macAddr = SharePreferecnceUtil.getMacAddress(getActivity());
		RegisterSyncBroadcastReceiver();
	}

	private void RegisterSyncBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_SYNC_COMPLETED");
		intentFilter.addAction("ACTION_BATTERY");
		intentFilter.addAction("ACTION_BLUETHOOTH_STATE_CHANGE");
		intentFilter.addAction("ACTION_BLERECONNECT_MAX");
		intentFilter.addAction("ACTIONSTATUS");
		getActivity().registerReceiver(syncReceiver, intentFilter);
	}

	/**
	 * Resets the session: it zeroes the shared totals and labels, empties the lap list in place so
	 * the current adapter sees it, and deletes every row of both motion tables with no device
	 * filter. Setting PreStep and PreCal to 0 makes the next lap's delta count from zero.
	 */
	public void clearData() {
		isclear = true;
		String step = getActivity().getResources().getString(R.string.step);
		String relbigcal = getActivity().getResources().getString(
				R.string.relbigcal);
		String kmstr = getResources().getString(R.string.km);
		String Milestr = getResources().getString(R.string.Mile);
		if (SharePreferecnceUtil.getDistanceUnit(getActivity()).equals(kmstr))
			tv_runstep.setText("0" + kmstr);
		else
			tv_runstep.setText("0" + Milestr);
		totalstep = 0;
		walkstep = 0;
		runstep = 0;
		rundistance = 0;
		totalcal = 0;
		walkcal = 0;
		runcal = 0;
		totaltime = 0;
		walktime = 0;
		runtime = 0;
		tv_walkstep.setText("0" + step);
		tv_walktime.setText("00:00:00");
		tv_runtime.setText("00:00:00");
		tv_stepcount.setText("0" + step);
		tv_Kcalcount.setText("0" + relbigcal);
		tv_time.setText("00:00:00");
		recordlist.clear();
		lay_line3.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
		db.getWritableDatabase().execSQL("delete from MotionRealCountInfo");
		db.getWritableDatabase().execSQL("delete from MotionTotalRealCountInfo");
		SharePreferecnceUtil.setPreCal(getActivity(), 0.0F);
		SharePreferecnceUtil.setPreStep(getActivity(), 0);
	}

	URI SavePATH = null;
	String filepath = null;

	/**
	 * Saves a PNG of the whole window to a media file URI from MediaUtil. The top frame.top
	 * pixels, the status bar, are cut off. For example, a 1080x1920 display with a 63-pixel status
	 * bar gives a 1080x1857 image. filepath holds the saved path, or null after a write error, and
	 * sharesend checks it.
	 */
	private void GetandSaveCurrentImage() {
		pictureUri = MediaUtil.getOutputMediaFileUri(MediaUtil.MEDIA_TYPE_IMAGE);
		try {
			SavePATH = new URI(pictureUri.toString());
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		Bitmap Bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decorview = getActivity().getWindow().getDecorView();
		decorview.setDrawingCacheEnabled(true);
		Bmp = decorview.getDrawingCache();
		Rect frame = new Rect();
		getActivity().getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The visible display frame's top edge is used as the status bar height, so that strip is
		// skipped by starting the crop at that row.
		int statusBarHeight = frame.top;
		int width = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		Bitmap screenshot = Bitmap.createBitmap(Bmp, 0, statusBarHeight, width,
				getActivity().getWindowManager().getDefaultDisplay()
						.getHeight()
						- statusBarHeight);
		view.destroyDrawingCache();
		try {
			File file = new File(SavePATH);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			if (null != fos) {
				screenshot.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
				filepath = file.getAbsolutePath();
			}
		} catch (Exception e) {
			e.printStackTrace();
			filepath = null;
		}
	}

	/**
	 * Shares the screenshot by URI as image/png through a chooser titled with send_to. The chooser
	 * only opens when filepath is non-null.
	 */
	private void sharesend() {
		GetandSaveCurrentImage();
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_STREAM, pictureUri);
		shareIntent.setType("image/png");
		// 设置分享列表的标题，并且每次都显示分享列表

		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (filepath != null)
			startActivity(Intent.createChooser(shareIntent,
					getResources().getText(R.string.send_to)));
		// The cache is turned off only after the chooser has started, which it does only when
		// GetandSaveCurrentImage has written the file.
		decorview.setDrawingCacheEnabled(false);
	}

	/**
	 * Prepares a new series of laps: count returns to 0 so the next lap is 1, and the lap switch
	 * is turned on.
	 */
	private void readyRealCount() {
		SharePreferecnceUtil.setWouldSwitchState(getActivity(), true);
		count = 0;
	}

	/**
	 * Posted with a one-second delay by pedometerStart to end the post-pause cooldown.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			pause = false;
		}
	};

	private void loadStrings() {
		belnoconnect = getResources().getString(R.string.belnoconnect);
		connectionFailed = getResources().getString(R.string.connection_failed);
	}

	/**
	 * Has three outcomes: no connection shows a toast; while running (lap and run switches both
	 * set) it records a lap; otherwise, outside the pause cooldown, it sends stop and clears the
	 * session. Both reset branches below act the same way, and clearing happens unless the stop
	 * command reports CMD_SEND_FAIL.
	 */
	private void btnWould() {
		if (mBleService == null || !mBleService.isCommunicte(macAddr)) {
			loadStrings();
			Constants.showToast(connectionFailed);
		} else if (SharePreferecnceUtil.getWouldSwitchState(getActivity())
				&& SharePreferecnceUtil.getTimeCountRunSwitchState(getActivity())) {
			lvrecord.setVisibility(View.VISIBLE);
			lay_line3.setVisibility(View.VISIBLE);
			count++;
			if (isclear)
				count = 1;
			isclear = false;
			SharePreferecnceUtil.setRealCount(getActivity(), count);
			Constants.showPrintlnLog(count + "");
			RealTimeRecord record = new RealTimeRecord();
			// A lap's steps and calories are the difference from the totals saved at the previous
			// lap. For example, totalstep 1200 with a stored PreStep of 900 gives a 300-step lap,
			// and PreStep then becomes 1200. The time stored is the whole totaltime, not a
			// difference.
			int stepcount = totalstep
					- SharePreferecnceUtil.getPreStep(getActivity());
			float calcount = (float) totalcal
					- SharePreferecnceUtil.getPreCal(getActivity());
			record.setId(count);
			record.setMotionStepCounts(stepcount);
			record.setMotionCaloriesCounts(calcount);
			SharePreferecnceUtil.setPreStep(getActivity(), totalstep);
			// totalcal is turned into a float through its string form, because PreCal is stored as
			// a float.
			SharePreferecnceUtil.setPreCal(getActivity(),
					Float.valueOf(totalcal + ""));
			record.setMotionTimeCounts(totaltime);
			HashMap<String, String> map = new HashMap<String, String>();
			MotionInfoServerimpl mi = new MotionInfoServerimpl(getActivity());
			map.put("RealCount", count + "");
			map.put("MacAddress",
					SharePreferecnceUtil.getMacAddress(getActivity()));
			map.put("MotionType", record.getMotionType() + "");
			map.put("MotionStepCounts", record.getMotionStepCounts() + "");
			map.put("MotionTimeCounts", record.getMotionTimeCounts() + "");
			map.put("MotionDistanceCounts", record.getMotionDistanceCounts() + "");
			map.put("MotionCaloriesCounts", record.getMotionCaloriesCounts() + "");
			// Rows with this lap number are deleted before the insert, so re-recording a number
			// after a reset leaves one row with that number.
			List<RealTimeRecord> hascount = mi.selectMotionRealCount(
					SharePreferecnceUtil.getMacAddress(getActivity()), count);
			if (hascount.size() == 0)
				db.insert("MotionRealCountInfo", map);
			else {
				db.getWritableDatabase().execSQL(
						"delete from MotionRealCountInfo where RealCount="
								+ count);
				db.insert("MotionRealCountInfo", map);
			}
			recordlist.add(record);
			HashMap<String, String> maptotal = new HashMap<String, String>();
			maptotal.put("MacAddress",
					SharePreferecnceUtil.getMacAddress(getActivity()));
			maptotal.put("WalkStepCounts", walkstep + "");
			maptotal.put("RunDistanceCounts", rundistance + "");
			maptotal.put("MotionStepCounts", totalstep + "");
			maptotal.put("MotionTimeCounts", totaltime + "");
			maptotal.put("MotionCaloriesCounts", totalcal + "");
			TotalRealTimeRecord savedTotal = mi.selectTotalMotionRealCount(
					SharePreferecnceUtil.getMacAddress(getActivity()));
			if (savedTotal == null)
				db.insert("MotionTotalRealCountInfo", maptotal);
			else {
				// This device's row is deleted before inserting, so the table holds one row per device at most.
				db.getWritableDatabase().execSQL(
						"delete from MotionTotalRealCountInfo where MacAddress = ?",
						new Object[] { SharePreferecnceUtil.getMacAddress(getActivity()) });
				db.insert("MotionTotalRealCountInfo", maptotal);
			}
			// Newest lap first: with ids 1, 2 and 3 the list becomes 3, 2, 1 because the
			// comparator subtracts lhs from rhs.
			Collections.sort(recordlist, new Comparator<RealTimeRecord>() {
				@Override
				public int compare(RealTimeRecord lhs, RealTimeRecord rhs) {
					return rhs.getId() - lhs.getId();
				}
			});
			adapter.notifyDataSetChanged();
		} else if (!pause) {
			if (SharePreferecnceUtil.getTimeCountSwitchState(getActivity())
					&& !SharePreferecnceUtil.getWouldSwitchState(getActivity())
					&& !SharePreferecnceUtil
							.getTimeCountRunSwitchState(getActivity())) {
				int status = 0;
				if (mBleService != null) {
					status = mBleService.mProtocol
							.stopRealTimePedometer(macAddr);
				}
				if (status == Protocol.CMD_SEND_FAIL) {
					loadStrings();
					Constants.showToast(connectionFailed);
				} else {
					clearData();
					btn_would.setBackgroundDrawable(getActivity()
							.getResources().getDrawable(
									R.drawable.bg_sync_noconect));
					btn_would.setTextColor(getActivity().getResources().getColor(R.color.white));
					btn_would.setText(getResources().getString(R.string.timescount));
					readyRealCount();
					SharePreferecnceUtil
							.setWouldSwitchState(getActivity(), true);
				}
			} else {
				int status = 0;
				if (mBleService != null) {
					status = mBleService.mProtocol
							.stopRealTimePedometer(macAddr);
				}
				if (status == Protocol.CMD_SEND_FAIL) {
					loadStrings();
					Constants.showToast(connectionFailed);
				} else {
					clearData();
					btn_would.setBackgroundDrawable(getActivity()
							.getResources().getDrawable(
									R.drawable.bg_sync_noconect));
					btn_would.setTextColor(getActivity().getResources().getColor(R.color.white));
					btn_would.setText(getResources().getString(R.string.timescount));
					readyRealCount();
					SharePreferecnceUtil
							.setWouldSwitchState(getActivity(), true);
				}
			}
		} else {
			Toast.makeText(getActivity(),
					R.string.Please_interval_one_second_to_operate,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Starts or pauses only for a known device row; with no row nothing happens. Smart mode 0
	 * always goes to pedometerStart; a mode with low byte 0xff allows starting only inside the
	 * stored daily window, and any other mode does nothing.
	 */
	private void btnStart() {
		if (mBleService == null || !mBleService.isCommunicte(macAddr)) {
			loadStrings();
			Constants.showToast(connectionFailed);
			SharePreferecnceUtil.setTimeCountSwitchState(getActivity(), false);
		} else {
			Calendar calendar = Calendar.getInstance();
			Date now = calendar.getTime();
			// Seconds since midnight; for example 14:30:05 gives 14*3600 + 30*60 + 5 = 52205,
			// compared with the window bounds worked out the same way.
			long nowtime = now.getHours() * 3600 + now.getMinutes() * 60
					+ now.getSeconds();
			DeviceServerimpl dsi = new DeviceServerimpl(getActivity());
			DeviceInfoBean dib = dsi.select(SharePreferecnceUtil
					.getMacAddress(getActivity()));
			if (dib != null) {
				int smartMode = dib.getSmartMode();
				long startSecond = 0, stoptime = 0;
				if (smartMode == 0) {
					pedometerStart();
				} else if ((smartMode & 0xff) == 0xff) {
					Time startTime = dib.getSmartModeStartTime();
					Time stopTime = dib.getSmartModeStopTime();
					startSecond = startTime.getHours() * 3600
							+ startTime.getMinutes() * 60 + startTime.getSeconds();
					stoptime = stopTime.getHours() * 3600 + stopTime.getMinutes() * 60
							+ stopTime.getSeconds();
					// The window is treated as lying within one day, so a start time later than
					// the stop time makes every moment count as outside it.
					if (startSecond > nowtime || nowtime > stoptime) {
						// Outside the window a running session is paused. Unlike the pause in
						// pedometerStart, this path neither starts the one-second cooldown nor
						// writes the totals row; an idle session only gets a toast asking to turn
						// smart mode off.
						if (SharePreferecnceUtil
								.getTimeCountRunSwitchState(getActivity())) {
							btn_start.setBackgroundDrawable(getActivity()
									.getResources().getDrawable(
											R.drawable.bg_sync_connect));
							btn_start.setText(getResources().getString(R.string.startup));
							btn_would.setBackgroundDrawable(getActivity()
									.getResources().getDrawable(
											R.drawable.bg_would));
							btn_would.setTextColor(getActivity().getResources().getColor(R.color.color_would));
							btn_would.setText(getResources().getString(R.string.realtimereset));
							SharePreferecnceUtil
									.setTimeCountRunSwitchState(getActivity(),
											false);
							SharePreferecnceUtil.setWouldSwitchState(
									getActivity(), false);
							int status = 0;
							if (mBleService != null) {
								status = mBleService.mProtocol
										.pauseRealTimePedometer(macAddr);
							}
							if (status == Protocol.CMD_SEND_FAIL) {
								loadStrings();
								Constants.showToast(connectionFailed);
							}
						} else
							Toast.makeText(
									getActivity(),
									R.string.please_close_intelligent_step_model,
									Toast.LENGTH_SHORT).show();
					} else {
						pedometerStart();
					}
				}
			}
		}
	}

	/**
	 * Toggles between running and paused according to the run switch. The buttons and switches
	 * change before the command is sent, so a send failure only shows a toast and leaves the new
	 * state in place.
	 */
	private void pedometerStart() {
		SharePreferecnceUtil.setTimeCountSwitchState(getActivity(), true);
		if (SharePreferecnceUtil.getTimeCountSwitchState(getActivity())) {
			if (!SharePreferecnceUtil
					.getTimeCountRunSwitchState(getActivity())) {
				SharePreferecnceUtil
						.setRealTimeFisrtUseSwitchState(getActivity(), false);
				btn_start.setBackgroundDrawable(getActivity().getResources()
						.getDrawable(R.drawable.bg_sync_count_start));
				btn_start.setText(getResources().getString(R.string.realtimestop));
				btn_would.setBackgroundDrawable(getActivity().getResources()
						.getDrawable(R.drawable.bg_would));
				btn_would.setTextColor(getActivity().getResources().getColor(R.color.color_would));
				btn_would.setText(getResources().getString(R.string.timescount));
				SharePreferecnceUtil.setTimeCountRunSwitchState(getActivity(),
						true);
				SharePreferecnceUtil.setWouldSwitchState(getActivity(), true);
				int status = 0;
				if (mBleService != null) {
					status = mBleService.mProtocol
							.startRealTimePedometer(macAddr);
				}
				if (status == Protocol.CMD_SEND_FAIL) {
					loadStrings();
					Constants.showToast(connectionFailed);
				}
			} else {
				// Removing the pending runnable first makes each pause restart the full one-second
				// cooldown instead of ending at an earlier deadline.
				handler.removeCallbacks(runnable);
				pause = true;
				handler.postDelayed(runnable, 1000);
				btn_start.setBackgroundDrawable(getActivity().getResources()
						.getDrawable(R.drawable.bg_sync_connect));
				btn_start.setText(getResources().getString(R.string.startup));
				btn_would.setBackgroundDrawable(getActivity().getResources()
						.getDrawable(R.drawable.bg_would));
				btn_would.setTextColor(getActivity().getResources().getColor(R.color.color_would));
				btn_would.setText(getResources().getString(R.string.realtimereset));
				SharePreferecnceUtil.setTimeCountRunSwitchState(getActivity(),
						false);
				SharePreferecnceUtil.setWouldSwitchState(getActivity(), false);
				int status = 0;
				if (mBleService != null) {
					status = mBleService.mProtocol
							.pauseRealTimePedometer(macAddr);
				}
				if (status == Protocol.CMD_SEND_FAIL) {
					loadStrings();
					Constants.showToast(connectionFailed);
				} else {
					// After a successful pause, the current totals replace this device's single
					// totals row, so initSaveInstanceUI can show them after a restart.
					HashMap<String, String> maptotal = new HashMap<String, String>();
					maptotal.put("MacAddress", SharePreferecnceUtil
							.getMacAddress(getActivity()));
					maptotal.put("WalkStepCounts", walkstep + "");
					maptotal.put("RunDistanceCounts", rundistance + "");
					maptotal.put("MotionStepCounts", totalstep + "");
					maptotal.put("MotionTimeCounts", totaltime + "");
					maptotal.put("MotionCaloriesCounts", totalcal + "");
					MotionInfoServerimpl mi = new MotionInfoServerimpl(
							getActivity());
					TotalRealTimeRecord savedTotal = mi
							.selectTotalMotionRealCount(SharePreferecnceUtil
									.getMacAddress(getActivity()));
					if (savedTotal == null)
						db.insert("MotionTotalRealCountInfo",
								maptotal);
					else {
						db.getWritableDatabase().execSQL(
								"delete from MotionTotalRealCountInfo where MacAddress = ?",
								new Object[] { SharePreferecnceUtil.getMacAddress(getActivity()) });
						db.insert("MotionTotalRealCountInfo",
								maptotal);
					}
				}
			}
		} else {
			loadStrings();
			Constants.showToast(belnoconnect);
		}
	}
}
