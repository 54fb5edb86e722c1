/*
 * Shows today's running and walking totals for the bound pedometer and lets a pull-down gesture
 * start a Bluetooth sync of motion data. onCreateView registers syncReceiver, binds the views,
 * sets up the refresh header from the stored device record, fills the totals and asks for
 * Bluetooth. A pull calls getBleStatus, which checks the link through the BleApi handed in by
 * setService and then runs syncdata. Results come back as broadcasts: syncReceiver turns them into
 * status text and battery level, and on success reloads the totals through onRefreshFinish and
 * initCycleData. The share button saves a capture of the window as a PNG and offers it through a
 * send chooser.
 */
package com.quavidex.pedometer.fragment;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavidex.pedometer.R;
import com.quavidex.pedometer.activity.MoreMotionInfoActivity;
import com.quavidex.pedometer.activity.MotionInfoActivity;
import com.quavidex.pedometer.activity.MotionInfoListActivity;
import com.quavidex.pedometer.activity.SetActivity;
import com.quavidex.pedometer.activity.UserInfoActivity;
import com.quavidex.pedometer.ble.bleapi.BleApi;
import com.quavidex.pedometer.ble.bleapi.Protocol;
import com.quavidex.pedometer.customerview.RoundProgressBar;
import com.quavidex.pedometer.db.DatabaseHelper;
import com.quavidex.pedometer.entity.DeviceInfoBean;
import com.quavidex.pedometer.entity.MotionInfoCountBean;
import com.quavidex.pedometer.impl.DeviceServerimpl;
import com.quavidex.pedometer.impl.MotionInfoServerimpl;
import com.quavidex.pedometer.utils.MediaUtil;
import com.quavidex.pedometer.utils.SharePreferecnceUtil;
import com.quavidex.pedometer.utils.TimeUtil;
import com.quavidex.pedometer.utils.ToastUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentMain extends Fragment implements OnClickListener{
	/**
	 * Inflated only while null, so the layout is kept when the fragment builds its view again;
	 * every findViewById call below goes through it.
	 */
	View view;
	AlertDialog.Builder alertDialog = null;
	private Button btn_motionrecord, btn_serachrecord, btn_datalist;// 运动记录按钮,查询记录按钮,数据列表按钮
	/**
	 * These views are static, so all instances share them and they hold whatever the most recent
	 * initUI call bound.
	 */
	public static TextView distanceRunTv;
	public static TextView tv_distance_unit;
	public static TextView caloriesTv;
	public static TextView hourRunTv;
	public static TextView minuteRunTv;
	public static TextView stepsWalkTv;
	public static TextView hourWalkTv;
	public static TextView minuteWalkTv;
	private ImageView img_share;
	public static TextView syncTv;
	public static TextView batteryTv;
	private RoundProgressBar mRoundProgressBar;
	public static final int SCAN_CODE = 1;
	TextView textView;
	private BleApi mBleService;
	/**
	 * Formats the last sync time that is added to the pull-to-refresh label in PullRefreshSet and
	 * onRefreshFinish.
	 */
	SimpleDateFormat format = new SimpleDateFormat(TimeUtil.dateFormatStr5);
	/**
	 * Set true at the end of onResume and false in onPause; the receiver uses it so the
	 * reconnect-limit toast only shows while the screen is visible.
	 */
	private boolean isResumed = false;// 界面是否可见
	private String deviceAddress = "";// 设备地址
	public static PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * Read once in BleInit and used by every sync call except the one in onResume, which reads its
	 * own local copy from preferences.
	 */
	private String macAddr;
	/**
	 * Set by GetandSaveCurrentImage and attached to the share intent as EXTRA_STREAM.
	 */
	private Uri pictureUri;
	private ImageView img_indicator;
	// 跑步和步行的运动时长（秒）
	float runSeconds = 0.0F;
	/**
	 * These are fields, not locals, because the progress thread started in initCycleData reads
	 * them after that method returns.
	 */
	float walkSeconds = 0.0F;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		        
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_main, container, false);
		}
		//初始化蓝牙
		BleInit();
		// 界面初始化
		initUI();
		// 设置下拉刷新
		PullRefreshSet();
		// 初始化从数据库中读取数据
		initCycleData();
		// 初始化数据
		initData();

		return view;
	}
	/**
	 * mBleService stays null until this is called, so getBleStatus, syncdata, onResume and the
	 * retry timer each check for null first.
	 */
	public void setService(BleApi mBleService){
		this.mBleService = mBleService;
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_share:
			sharesend();
			break;
		case R.id.btn_motionrecord:
			// 运动记录
			startActivity(new Intent(getActivity(), MotionInfoActivity.class));
			break;
		case R.id.btn_serachrecord:
			// 查询记录
			startActivity(new Intent(getActivity(), MoreMotionInfoActivity.class));
			break;
		case R.id.btn_datalist:
			// 数据列表
			startActivity(new Intent(getActivity(), MotionInfoListActivity.class));
			break;
		case R.id.lay_person:
			// 资料
			Intent intentInfo = new Intent(getActivity(), UserInfoActivity.class);
			intentInfo.putExtra(IS_FIRST, false);
			startActivity(intentInfo);
			break;
		case R.id.lay_set:
			// 设置
			Intent intentset = new Intent(getActivity(),
					SetActivity.class);
			startActivity(intentset);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared here so a reconnect-limit broadcast that arrives while the screen is hidden
		// produces no toast.
		isResumed = false;
	}

	/**
	 * 初始化界面UI
	 */
	private void initUI() {
		img_indicator=(ImageView)view.findViewById(R.id.img_indicator);
		btn_motionrecord = (Button) view.findViewById(R.id.btn_motionrecord);
		textView = (TextView) view.findViewById(R.id.mytext);
		btn_motionrecord.setOnClickListener(this);
		btn_serachrecord = (Button) view.findViewById(R.id.btn_serachrecord);
		btn_serachrecord.setOnClickListener(this);
		btn_datalist = (Button) view.findViewById(R.id.btn_datalist);
		btn_datalist.setOnClickListener(this);

		mRoundProgressBar = (RoundProgressBar) view
				.findViewById(R.id.roundProgressBar);
		img_share = (ImageView) view.findViewById(R.id.img_share);
		img_share.setOnClickListener(this);
		batteryTv = (TextView) view.findViewById(R.id.txt_electricity);
		syncTv = (TextView) view.findViewById(R.id.textview_sync);
		distanceRunTv = (TextView) view
				.findViewById(R.id.textview_distance_run);
		tv_distance_unit = (TextView) view.findViewById(R.id.tv_distance_unit);
		hourRunTv = (TextView) view.findViewById(R.id.textview_hour_run);
		minuteRunTv = (TextView) view.findViewById(R.id.textview_minute_run);
		stepsWalkTv = (TextView) view.findViewById(R.id.textview_steps_walk);
		hourWalkTv = (TextView) view.findViewById(R.id.textview_hour_walk);
		minuteWalkTv = (TextView) view.findViewById(R.id.textview_minute_walk);
		caloriesTv = (TextView) view.findViewById(R.id.tv_calorie);
	}

	/**
	 * 设置下拉刷新样式
	 */
	private void PullRefreshSet() {

		// Without a stored record the battery text is left unchanged and the label shows only its
		// prefix, because synctime stays empty.
		DeviceServerimpl dsi = new DeviceServerimpl(getActivity());
		DeviceInfoBean dib = dsi.select(SharePreferecnceUtil.getMacAddress(getActivity()));
		String synctime = "";
		if (dib != null) {
			batteryTv.setText(dib.getBattery() + "%");
			if (dib.getLastSyncTime() != null) {
				synctime = format.format(dib.getLastSyncTime());
			}
		}
		mPullRefreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.pull_refresh_scrollview);
		ILoadingLayout startLabels = mPullRefreshScrollView.getLoadingLayoutProxy();
		startLabels.setLastUpdatedLabel(getResources().getString(
				R.string.LastUpdatedLabel)
				+ synctime);
		startLabels.setPullLabel(getResources().getString(R.string.PullLabel));
		startLabels.setRefreshingLabel(getResources().getString(R.string.RefreshingLabel));
		startLabels.setReleaseLabel(getResources().getString(R.string.ReleaseLabel));
		// Only the pull from the top starts a refresh.
		mPullRefreshScrollView.setMode(Mode.PULL_DOWN_TO_REFRESH);

		mPullRefreshScrollView
				.setOnPullEventListener(new OnPullEventListener<ScrollView>() {
					@Override
					public void onPullEvent(
							PullToRefreshBase<ScrollView> refreshView,
							State state, Mode direction) {
						// 监听下拉事件
						getActivity().sendBroadcast(new Intent(ACTION_HIDE_MIANINDICATOR));
						img_indicator.setVisibility(View.VISIBLE);
					}
				});
		mPullRefreshScrollView
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// The header stays in its refreshing state until onRefreshComplete is
						// called. getBleStatus and syncdata either call it right away or leave it
						// for syncReceiver when a sync command was accepted.
						getBleStatus();
					}
				});
	}

	/**
	 * 数据填充
	 */
	private void initCycleData() {
		// 获得数据
		MotionInfoServerimpl msi = new MotionInfoServerimpl(getActivity());
		Calendar date = Calendar.getInstance();
		Date startdate = date.getTime();
		// Totals are queried for today, with type 0 for running and type 1 for walking.
		MotionInfoCountBean runinfo = msi.selectTotalMotionByDay(
				SharePreferecnceUtil.getMacAddress(getActivity()), 0, null, startdate);
		MotionInfoCountBean walkinfo = msi.selectTotalMotionByDay(
				SharePreferecnceUtil.getMacAddress(getActivity()), 1, null, startdate);

		float rundistance = 0;
		float calories = 0;
		int walksteps = 0;
		// Reset on each call so a day with no record shows zero and not the previous values.
		runSeconds = 0;
		walkSeconds = 0;

		// 角环内填充数据
		if (runinfo != null) {
			runSeconds = runinfo.getMotionTimeCounts();// 从设备获得的时间是秒数而不是分钟数
			rundistance = runinfo.getMotionDistanceCounts();
			calories += runinfo.getMotionCaloriesCounts();

		}
		if (walkinfo != null) {
			walkSeconds = walkinfo.getMotionTimeCounts();// 从设备获得的时间是秒数而不是分钟数
			walksteps = walkinfo.getMotionStepCounts();
			calories += walkinfo.getMotionCaloriesCounts();
		}

		// 单位切换，就显示英里的计算
		String kmstr = getResources().getString(R.string.km);
		String Milestr = getResources().getString(R.string.Mile);
		String currentdistanceunit = SharePreferecnceUtil.getDistanceUnit(getActivity());
		// The saved unit is compared with the localized km label, and any other value is shown in
		// miles. Example: 5 km × 0.62137119 = 3.1069, which HALF_UP makes 3.11.
		if (currentdistanceunit.equals(kmstr)) {
			BigDecimal bd = new BigDecimal(rundistance);
			bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
			distanceRunTv.setText("" + bd.toString());
			tv_distance_unit.setText(kmstr);
		} else {
			BigDecimal bd = new BigDecimal(rundistance * 0.62137119);
			bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
			distanceRunTv.setText(bd.toString());
			tv_distance_unit.setText(Milestr);
		}
		// Example: 5430 s gives (int)1.508 = 1 hour, and 1830 s / 60 = 30.5, which rounds HALF_UP
		// to 31 minutes. 3590 s gives 0 hours and 59.83, which rounds to 60.
		hourRunTv.setText(String.valueOf((int) (runSeconds / 3600F)));
		float runMinutefloat=(runSeconds % 3600F / 60F);
		BigDecimal bdrun = new BigDecimal(runMinutefloat);
		minuteRunTv.setText(bdrun.setScale(0, BigDecimal.ROUND_HALF_UP)+"");
		stepsWalkTv.setText(String.valueOf(walksteps));
		hourWalkTv.setText(String.valueOf((int) (walkSeconds / 3600F)));
		float walkMinutefloat=(walkSeconds % 3600F / 60F);
		BigDecimal bdwalk = new BigDecimal(walkMinutefloat);
		minuteWalkTv.setText(bdwalk.setScale(0, BigDecimal.ROUND_HALF_UP)+"");
		// Running and walking calories are added together and shown with one decimal.
		BigDecimal bd = new BigDecimal(calories);
		bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
		caloriesTv.setText(bd.toString());

		// The loop runs while progress ≤ 100 in steps of 3, which is 34 passes of 100 ms, about
		// 3.4 s. Each pass pushes the same ring values again, so the counter only sets how long
		// that goes on.
		new Thread(new Runnable() {
			@Override
			public void run() {
				int progress = 0;
				while (progress <= 100) {

					progress += 3;
					float runMinutes =  runSeconds / 60F;
					float walkMinutes = walkSeconds / 60F;
			
					int runProgress;
					// Below 5 minutes, zero included, a ring shows a fixed 10. Otherwise it shows
					// whole minutes, so 1830 s becomes 30.5 and then 30. Running goes to
					// setProgress2 and walking to setProgress.
					if (runMinutes >= 0 && runMinutes < 5) {
						runProgress = 10;
					} else {
						runProgress = (int) runMinutes;
					}

					int walkProgress;
					if (walkMinutes >= 0 && walkMinutes < 5) {
						walkProgress = 10;
					} else {
						walkProgress = (int) walkMinutes;

					}
					mRoundProgressBar.setProgress2(runProgress);
					mRoundProgressBar.setProgress(walkProgress);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		}
	}

	public static Date ConverToDate(String strDate) throws Exception {

		// Parses dates in yyyy-MM-dd form and throws when the start of the text does not match.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		return df.parse(strDate);
	}

	private ToastUtil toast_util;

	/**
	 * 初始化数据
	 */
	private void initData() {
		DatabaseHelper.getInstance(getActivity());
		toast_util = new ToastUtil(getActivity());

		// 请求打开蓝牙
		if (getActivity().getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			final Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		} else {
			toast_util
					.getToast(getString(R.string.manage_device_cant_conn_blue));
		}
	}

	private static final int REQUEST_ENABLE_BT = 1;

	/**
	 * 读取设备地址并注册同步广播接收器
	 */
	private void BleInit() {
		// deviceAddress is given the same value right after the receiver is registered.
		macAddr= SharePreferecnceUtil.getMacAddress(getActivity());
		RegisterSyncBroadcastReceiver();
		deviceAddress = macAddr;
	}
	/**
	 * 注册同步结果广播
	 */
	private void RegisterSyncBroadcastReceiver() {
		// 注册同步广播接收
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_SYNC_COMPLETED");// 同步完成
		intentFilter.addAction("ACTION_BATTERY");// 同步报告电池电量变化
		intentFilter.addAction("ACTION_BLUETHOOTH_STATE_CHANGE"); // 蓝牙连接状态改变
		intentFilter.addAction("ACTION_BLERECONNECT_MAX"); // 同步蓝牙重连最大次数
		// Registering once per onCreateView is paired with the single unregister in onDestroyView.
		intentFilter.addAction(ACTION_FRAGMENTMIANINDICATOR); // 通知提示关闭
		// Registered from onCreateView and unregistered in onDestroyView. The receiver updates views
		// found in initUI, so initUI must have run first.
		getActivity().registerReceiver(syncReceiver, intentFilter);
	}

	private static final String IS_FIRST = "IS_FIRST";
	private static final String ACTION_HIDE_MIANINDICATOR = "hide_MianIndicator";
	private static final String ACTION_FRAGMENTMIANINDICATOR = "hide_fragmentmianindicator";
	/**
	 * 接收同步广播的接收者
	 */
	BroadcastReceiver syncReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// This is a separate if, not part of the else-if chain, and the action it checks
			// matches none of the later branches.
			if(intent.getAction().equals(ACTION_FRAGMENTMIANINDICATOR)){
				img_indicator.setVisibility(View.INVISIBLE);
			}
			if (intent.getAction().equals("ACTION_SYNC_COMPLETED")) {
				// 10 is the value used when the broadcast has no result extra.
				int state = intent.getIntExtra("EXTRA_SYNC_RESULT",10);
				if (state == Protocol.SYNC_SUCCESS) {
					// 同步成功 刷新电量一级数据
					mPullRefreshScrollView.setRefreshingLabel("");
					onRefreshFinish();
					syncTv.setText("");
					mPullRefreshScrollView.onRefreshComplete();
				} else if (state == Protocol.SYNC_PART) {
					// 同步失败 需要重新同步
					final Timer timer = new java.util.Timer();
					TimerTask task = new TimerTask() {
						public void run() {
							if(mBleService!=null){
								mBleService.mProtocol
										.syncMotionInfo(macAddr);
							}
							timer.cancel();
						}
					};
					timer.schedule(task, 1000);
				} else if (state == Protocol.SYNC_FAIL) {
					// 同步运动数据失败
					syncTv.setText(R.string.sync_fail);
					mPullRefreshScrollView.onRefreshComplete();
				} else if (state == Protocol.SYNC_DATA_NEWEST) {
					// 已是最新数据
					final String str =getResources().getString(R.string.current_data_is_the_latest);
					// Delayed by 500 ms so this text is written after the progress handling below,
					// which runs at once in this call and may also set syncTv.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							syncTv.setText(str);
						}
					}, 500);
					mPullRefreshScrollView.onRefreshComplete();
				}

				// The progress fraction is read for every sync-completed broadcast, after the
				// state branch, so it can overwrite the text set there. -1 means the extra is
				// missing. Example: 0.456 shows (int)45.6 = 45%.
				double process = intent.getDoubleExtra(
						"EXTRA_SYNC_PROCESS", -1);
				BigDecimal bd = new BigDecimal(process);
				bd = bd.setScale(1, BigDecimal.ROUND_HALF_DOWN);
				if (process == 1) {
					syncTv.setText(R.string.sync_success);
				} else if (process != -1) {
					syncTv.setText(getString(R.string.Synchronizing_data)
							+ (int) (process * 100) + "%");
				}
				mPullRefreshScrollView.onRefreshComplete();
			}
			// 电量获取显示 到一级页面
			else if (intent.getAction().equals("ACTION_BATTERY")) {
				// Read as a signed byte with 0 as the default, and shown with a percent sign.
				byte battery = intent.getByteExtra(
						"EXTRA_BATTERY_VALUE", (byte) 0);
				batteryTv.setText(battery + "%");
			} else if (intent.getAction().equals(
					"ACTION_BLUETHOOTH_STATE_CHANGE")) {
				// 蓝牙连接状态改变
				int state = intent.getIntExtra(
						"EXTRA_BLUETHOOTH_STATE_CHANGE",1);
				// Any non-zero state counts as disconnected. The header is closed and a
				// "disconnected" text is sent out in an ACTIONSTATUS broadcast.
				if (state != 0) {
					String str = getString(R.string.ble_disconnected);
					mPullRefreshScrollView.onRefreshComplete();
					syncTv.setText("");
					getActivity().sendBroadcast(
							new Intent(ACTIONSTATUS).putExtra(
									ACTIONSTATUS, str));
				}
			} else if (intent.getAction().equals(
					"ACTION_BLERECONNECT_MAX")) {
				if(isResumed){
					Toast.makeText(getActivity(),
							getString(R.string.ble_reconncetedmax), Toast.LENGTH_SHORT).show();

				}
			}
		}

	};
	URI SavePATH=null;
	String filepath=null;

	private void GetandSaveCurrentImage() {
		pictureUri = MediaUtil.getOutputMediaFileUri(MediaUtil.MEDIA_TYPE_IMAGE);
        try {
			// java.net.URI is built so File(URI) can be used below. That constructor only takes an
			// absolute file: URI and throws otherwise; the catch there then leaves filepath null.
			SavePATH=new URI(pictureUri.toString());
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
		//1、获取当前屏幕的大小
		int width = getActivity().getWindowManager().getDefaultDisplay().getWidth(); 
		int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		//2、生成相同大小的图片 
		Bitmap temBitmap = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
		//3、找到当前页面的跟布局 
		decorview = getActivity().getWindow().getDecorView();
		//4、设置缓存 
		decorview.setDrawingCacheEnabled(true);
		// The window's drawing cache holds the whole screen including the status bar, whose height
		// is frame.top. Example: a height of 1920 with a 72 px bar is cropped to 1848 rows
		// starting at row 72.
		Bitmap Bmp = decorview.getDrawingCache(); 
		//5、得到状态栏的高度 
		Rect frame = new  Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
		int statusBarHeight = frame.top;
		//6、得到屏幕的宽高
				int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth(); 
				int screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
				//7、去掉状态栏 
				Bitmap screenshot = Bitmap.createBitmap(Bmp, 0, statusBarHeight, screenWidth,screenHeight - statusBarHeight);
				//8、销毁缓存Image ,否则会影响，后面裁剪 
				view.destroyDrawingCache();

		try {
			File file = new File(SavePATH);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			if (null != fos) {
				// PNG is lossless, so Bitmap.compress ignores the quality value of 90.
				screenshot.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
				// filepath is non-null only after a successful write, and sharesend opens the
				// chooser only in that case.
				filepath = file.getAbsolutePath();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			filepath = null;
		}
	}

	private void syncdata(){
		if(mBleService==null){
			Toast.makeText(getActivity(), getResources().getString(R.string.bindserviceerror),Toast.LENGTH_SHORT).show();
			mPullRefreshScrollView.onRefreshComplete();
		}else{
		// A null or malformed address, as judged by checkBluetoothAddress, stops the sync before
		// any command is sent.
		if(macAddr==null || BluetoothAdapter.checkBluetoothAddress(macAddr) == false){
			Toast.makeText(getActivity(), getResources().getString(R.string.devicenotbind),Toast.LENGTH_SHORT).show();
			mPullRefreshScrollView.onRefreshComplete();
		}else{
			// For CMD_SEND_SUCCESS and SYN_ING the header is left open, and syncReceiver closes it
			// when the result broadcast arrives.
			int state=mBleService.mProtocol.syncMotionInfo(macAddr);
			
			if (state == Protocol.CMD_SEND_SUCCESS) {
				// 等待蓝牙返回响应
				syncTv.setText(getResources().getString(R.string.Synchronizing_data));
			} else if (state == Protocol.CMD_SEND_FAIL) {
				// 发送命令失败
				mPullRefreshScrollView.onRefreshComplete();
				onRefreshFinish();
				Toast.makeText(getActivity(),getResources().getString(R.string.synccmdsendfail),Toast.LENGTH_SHORT).show();
			} else if (state == Protocol.SYN_ING) {
				// 正在同步
				
				syncTv.setText(getResources().getString(R.string.Synchronizing_data));
			} else {
				// 未知错误
				mPullRefreshScrollView.onRefreshComplete();
				onRefreshFinish();
				Toast.makeText(getActivity(),getResources().getString(R.string.unknowerror),Toast.LENGTH_SHORT).show();
			}
		}
		}
	}
	/**
	 * 
	 * 下拉刷新完成后界面电量更新
	 */
	private void onRefreshFinish() {
		DeviceServerimpl dsi = new DeviceServerimpl(getActivity());
		DeviceInfoBean dib = dsi.select(SharePreferecnceUtil.getMacAddress(getActivity()));
		String synctime = "";
		// Battery is updated only when a last sync time exists. The totals are reloaded only when
		// a device record exists.
		if (dib != null) {
			if (dib.getLastSyncTime() != null) {
				batteryTv.setText(dib.getBattery() + "%");
				synctime = format.format(dib.getLastSyncTime());
			}
			mPullRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel(
					getResources().getString(R.string.LastUpdatedLabel) + synctime);

			// 更新显示数据
			initCycleData();

		}
	}

	private View decorview;
	private static final String ACTIONSTATUS = "ACTIONSTATUS";

	private void getBleStatus() {
		if (mBleService != null) {
			String str = "";
			// A live link goes on to syncdata; otherwise the header is closed at once. Either way
			// the status text is broadcast as ACTIONSTATUS.
			if (mBleService.isCommunicte(macAddr)) {
				str = getString(R.string.ble_connected);
				syncdata();
			} else {
				str = getString(R.string.ble_connectting);
				syncTv.setText("");
				mPullRefreshScrollView.onRefreshComplete();
				Toast.makeText(getActivity(),
						getString(R.string.ble_disconnected), Toast.LENGTH_SHORT).show();
			}
			getActivity().sendBroadcast(
					new Intent(ACTIONSTATUS).putExtra(ACTIONSTATUS,
							str));
		} else {
			Toast.makeText(getActivity(),
					getString(R.string.ble_disconnected), Toast.LENGTH_SHORT).show();
			mPullRefreshScrollView.onRefreshComplete();
		}

	}

	/**
	 * 分享步数到社交平台
	 */
	private void sharesend() {
		// Runs the capture first so filepath and pictureUri are set before the intent is built.
		// The decor view's drawing cache is turned off afterwards whether or not the chooser
		// opened.
		GetandSaveCurrentImage();
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_STREAM, pictureUri);
		shareIntent.setType("image/png");
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (filepath != null)
			startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.send_to)));
		decorview.setDrawingCacheEnabled(false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Matches the registerReceiver call made from BleInit in onCreateView.
		getActivity().unregisterReceiver(syncReceiver);
	}

	/**
	 * 界面显示事件
	 */
	@Override
	public void onResume() {
		super.onResume();
		// This is overwritten a moment later by initCycleData with the localized km or Mile label.
		tv_distance_unit.setText(SharePreferecnceUtil.getDistanceUnit(getActivity()));
		// This local shadows the macAddr field, so the sync below uses the address saved now.
		String macAddr = SharePreferecnceUtil.getMacAddress(getActivity());
		if (macAddr == null) {
			syncTv.setText("");
		}
		initCycleData();
		if(mBleService!=null){
			// A sync is requested on every resume and its return code is ignored. The header is
			// not involved, so this sync's broadcasts only call onRefreshComplete on an idle
			// header.
			mBleService.mProtocol.syncMotionInfo(macAddr);
		}
		isResumed = true;

	}
	
}
