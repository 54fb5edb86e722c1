/*
 * Runs the pedometer home screen: a drawer menu, a two-page pager (FragmentMain and FragmentSync)
 * and a Bluetooth status line, all fed by a bound BleApi service. onCreate builds the views and
 * fragments before binding, because onServiceConnected hands the service to both fragments, starts
 * auto-connect and installs the real-time callback. Real-time readings are copied into
 * FragmentSync's static fields and views on the UI thread, and the latest totals are kept in the
 * static parlist. A second back press within two seconds writes those totals to the database,
 * replacing any row for the same MAC address, and then finishes.
 */
package com.quavidex.pedometer.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavidex.blelib.ble.blesdk.callback.ConnectStateCallback;
import com.quavidex.pedometer.BaseActivity;
import com.quavidex.pedometer.R;
import com.quavidex.pedometer.application.PedometerApplication;
import com.quavidex.pedometer.base.Constants;
import com.quavidex.pedometer.ble.bleapi.BleApi;
import com.quavidex.pedometer.ble.bleapi.RealTimePedometerCallback;
import com.quavidex.pedometer.customerview.CircularImage;
import com.quavidex.pedometer.db.DatabaseHelper;
import com.quavidex.pedometer.entity.DeviceInfoBean;
import com.quavidex.pedometer.entity.RealTimePedometerBean;
import com.quavidex.pedometer.entity.TotalRealTimeRecord;
import com.quavidex.pedometer.fragment.FragmentMain;
import com.quavidex.pedometer.fragment.FragmentSync;
import com.quavidex.pedometer.impl.DeviceServerimpl;
import com.quavidex.pedometer.impl.MotionInfoServerimpl;
import com.quavidex.pedometer.utils.BitmapUtil;
import com.quavidex.pedometer.utils.ImageUtils;
import com.quavidex.pedometer.utils.SharePreferecnceUtil;
import com.viewpagerindicator.CirclePageIndicator;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	public DrawerLayout drawerLayout;
	private ViewPager pager;

	private RelativeLayout left_menu_layout;
	CirclePageIndicator indicator;
	FragmentMain mainFragment;
	FragmentSync syncFragment; 
	private TextView blestatus;
	private TextView mDeviceInfoEntrance;
	RelativeLayout lay_set, lay_person;
	/**
	 * Formats calories with exactly two decimals; for example 12.3 becomes "12.30".
	 */
	DecimalFormat df = new DecimalFormat("0.00");
	Boolean openflag = false;
	private TextView title_middle;

	private int curPagerPosition = 0, oldPagerPosition = 0;

	int count = 0;
	private PedometerApplication application;

	private String macAddr;
	/**
	 * Running values mirrored from the latest real-time packets. Walk and run values are kept
	 * apart, so each packet replaces only its own type before the totals are recomputed.
	 */
	private int totalstep = 0, walkstep = 0, runstep = 0;
	private double rundistance = 0, totalcal = 0, walkcal = 0, runcal = 0;
	private long totaltime = 0, walktime = 0, runtime = 0;

	private static final int CAMERA_REQUEST_CODE = 1;
	/**
	 * Static and rebuilt in onCreate. It holds five strings in a fixed order (total steps, total
	 * time, walk steps, run distance, total calories) that onKeyDown reads by index, and it stays
	 * empty until the first real-time packet arrives.
	 */
	public static List<String> parlist = null;
	private BleApi mBleService;

	/**
	 * Hides the page indicator when a "hide_MianIndicator" broadcast arrives. Registered in
	 * onCreate and unregistered in onDestroy.
	 */
	BroadcastReceiver syncReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("hide_MianIndicator")) {
				indicator.setVisibility(View.INVISIBLE);
			}
		}
	};

	CircularImage img_logo;
	DatabaseHelper db;
	/**
	 * Time of the last first back press, in milliseconds. Starting at 0 means the first press
	 * always shows the exit hint.
	 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		application = (PedometerApplication) getApplication();
		application.addActivity(this);
		// Read once here; onResume, the service callbacks and the camera result all use this
		// cached address.
		macAddr = SharePreferecnceUtil.getMacAddress(MainActivity.this);
		parlist = new ArrayList<String>();
		db = DatabaseHelper.getInstance(MainActivity.this);
		InitUI();
		SetPager();
		CirclePageIndicatorShow();
		RegisterSyncBroadcastReceiver();
		// Must come last, because onServiceConnected uses mainFragment, syncFragment and
		// blestatus, which the calls above create.
		BindService();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.device_info_lay:
			Intent setbindIntent = new Intent(MainActivity.this,
					ReleasebindActivity.class);
			startActivity(setbindIntent);
			break;

		case R.id.lay_person:
			Intent intent = new Intent(MainActivity.this, UserInfoActivity.class);
			intent.putExtra("IS_FIRST", false);
			startActivity(intent);
			break;
		case R.id.lay_set:
			Intent setIntent = new Intent(MainActivity.this, SetActivity.class);
			startActivity(setIntent);
			break;
		case R.id.btn_list:
			openLeftLayout();
			break;
		case R.id.btn_photo:
			Intent cameraintent = new Intent(MainActivity.this,
					CameraActivity.class);
			startActivityForResult(cameraintent, CAMERA_REQUEST_CODE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from CameraActivity turns the device's camera mode off, and
		// only when the service is already bound.
		if (resultCode == RESULT_OK && requestCode == CAMERA_REQUEST_CODE) {
			if (mBleService != null) {
				mBleService.mProtocol.setCarmeraDisable(macAddr);
			}
		}
	}

	private void InitUI() {
		drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
		left_menu_layout = (RelativeLayout) findViewById(R.id.main_left_drawer_layout);

		LinearLayout device_info_lay = (LinearLayout) findViewById(R.id.device_info_lay);
		mDeviceInfoEntrance = (TextView) findViewById(R.id.device_info_entrance);
		img_logo = (CircularImage) findViewById(R.id.img_logo);
		device_info_lay.setOnClickListener(this);

		Button menuImg = (Button) findViewById(R.id.btn_list);
		menuImg.setOnClickListener(this);

		Button photo = (Button) findViewById(R.id.btn_photo);
		photo.setOnClickListener(this);

		lay_person = (RelativeLayout) findViewById(R.id.lay_person);
		lay_person.setOnClickListener(this);

		blestatus = (TextView) findViewById(R.id.tvBleStatus);
		blestatus.setVisibility(View.VISIBLE);

		lay_set = (RelativeLayout) findViewById(R.id.lay_set);
		lay_set.setOnClickListener(this);

		title_middle = (TextView) findViewById(R.id.tvTitle);
	}

	private void SetPager() {
		pager = (ViewPager) findViewById(R.id.pager);
		// Set fragment and attach them to pager 
		final FragmentManager fm = getSupportFragmentManager();
		// A restored activity already holds its pages under the adapter's tags; those are the ones shown.
		mainFragment = (FragmentMain) fm.findFragmentByTag("android:switcher:" + pager.getId() + ":0");
		syncFragment = (FragmentSync) fm.findFragmentByTag("android:switcher:" + pager.getId() + ":1");
		if (mainFragment == null)
			mainFragment = new FragmentMain();
		if (syncFragment == null)
			syncFragment = new FragmentSync();
		// Any touch on the pager broadcasts that the fragment's own indicator should hide, and
		// shows this activity's indicator. Returning false lets the pager still handle the swipe.
		pager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				sendBroadcast(new Intent("hide_fragmentmianindicator"));
				indicator.setVisibility(View.VISIBLE);
				return false;
			}
		});

		pager.setAdapter(new FragmentPagerAdapter(fm) {

			@Override
			public int getCount() {
				// Two fixed pages that reuse the fragments set above, so setService in
				// onServiceConnected reaches these same instances.
				return 2;
			}

			@Override
			public Fragment getItem(int position) {
				return position == 0 ? mainFragment : syncFragment;
			}
		});
		// Opens on the first page when the stored stopwatch status is stopped, and on the sync
		// page otherwise.
		if (SharePreferecnceUtil.getLastStopwatchStatus(this) == SharePreferecnceUtil.LAST_STOPWATCH_STATUS_STOP)
			pager.setCurrentItem(0);
		else
			pager.setCurrentItem(1);
	}

	private void CirclePageIndicatorShow() {
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void RegisterSyncBroadcastReceiver() {
		// Broadcast Receiver
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("hide_MianIndicator");
		registerReceiver(syncReceiver, intentFilter);
	}

	/**
	 * The image changes only when the record has an image path: a decodable file is compressed and
	 * shown, otherwise the default logo is used. With no record, nothing in the drawer changes.
	 */
	private void SetDeviceNameAndImg(TextView mDeviceInfoEntrance) {
		// DeviceInfo DeviceName Change
		DeviceServerimpl di = new DeviceServerimpl(this);
		DeviceInfoBean dib = di.select(SharePreferecnceUtil
				.getMacAddress(MainActivity.this));
		if (dib != null) {
			if (dib.getDeviceName() != null) {
				mDeviceInfoEntrance.setText(dib.getDeviceName());
			} else {
				mDeviceInfoEntrance.setText("SHOES1");
			}
			if (dib.getImageUrl() != null) {
				Bitmap bitmap = BitmapUtil.getBitmap(dib.getImageUrl());
				if (bitmap != null) {
					img_logo.setImageBitmap(ImageUtils.comp(bitmap));
				} else {
					img_logo.setImageResource(R.drawable.icon_left_logo);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SetDeviceNameAndImg(mDeviceInfoEntrance);
		// A valid Bluetooth address means a device is bound, so the title shows the stored device
		// name. An invalid address shows the not-bound text.
		if (BluetoothAdapter.checkBluetoothAddress(macAddr)) {
			// DeviceName
			DeviceServerimpl dsi = new DeviceServerimpl(this);
			DeviceInfoBean dib = dsi.select(macAddr);
			if (dib != null) {
				title_middle.setText(dib.getDeviceName());
			}
		} else {
			title_middle.setText(R.string.Not_bound);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		application.removeActivity(this);
		// Clears both callbacks so the service no longer calls into this destroyed activity.
		if (mBleService != null) {
			mBleService.setConnectCallbackToUI(null);
			mBleService.mProtocol.setRealTimePedometerCallback(null);
		}

		unbindService(onServicecon);
		unregisterReceiver(syncReceiver);
	}

	// Open left_menu
	public void openLeftLayout() {
		if (drawerLayout.isDrawerOpen(left_menu_layout)) {
			drawerLayout.closeDrawer(left_menu_layout);
		} else
			drawerLayout.openDrawer(left_menu_layout);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {

			// Two-press exit. With exitTime 0, a press at 10,000 ms shows the hint and sets
			// exitTime. A second press at 11,500 ms is within 2,000 ms, so it saves and finishes;
			// one at 12,500 ms shows the hint again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(MainActivity.this, R.string.again_exit,
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// Nothing is saved when no real-time packet has arrived, because parlist is still
				// empty.
				if (parlist.size() > 0) {
					HashMap<String, String> maptotal = new HashMap<String, String>();
					maptotal.put("MacAddress",
							SharePreferecnceUtil.getMacAddress(this));
					maptotal.put("MotionStepCounts", parlist.get(0));
					maptotal.put("MotionTimeCounts", parlist.get(1));
					maptotal.put("WalkStepCounts", parlist.get(2));
					maptotal.put("RunDistanceCounts", parlist.get(3));
					maptotal.put("MotionCaloriesCounts", parlist.get(4));
					MotionInfoServerimpl mi = new MotionInfoServerimpl(
							MainActivity.this);
					TotalRealTimeRecord savedTotal = mi
							.selectTotalMotionRealCount(SharePreferecnceUtil
									.getMacAddress(this));
					// Keeps at most one total row per MAC address by deleting the old row before
					// inserting the new one.
					if (savedTotal == null) {
						db.insert("MotionTotalRealCountInfo", maptotal);
					} else {
						String sql = "delete from MotionTotalRealCountInfo where MacAddress = ?";
						db.getWritableDatabase().execSQL(sql,
								new Object[] { SharePreferecnceUtil.getMacAddress(this) });
						db.insert("MotionTotalRealCountInfo", maptotal);
					}
				}
				finish();
			}
			// The back key is always consumed here, so the default back handling never runs; other
			// keys return false.
			return true;
		}
		return false;
	}

	RealTimePedometerCallback callback = new RealTimePedometerCallback() {

		public void onDataReceive(final RealTimePedometerBean data) {
			// Posted with runOnUiThread so the FragmentSync views are touched on the UI thread,
			// whatever thread delivers the packet.
			MainActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					if (data != null) {
						String step = getResources().getString(R.string.step);
						String relbigcal = getResources().getString(
								R.string.relbigcal);
						String kmstr = getResources().getString(R.string.km);
						String Milestr = getResources().getString(R.string.Mile);
						double distance = data.getMotionDistanceCounts();
						double Calori = data.getMotionCaloriesCounts();
						int steps = data.getMotionStepCounts();
						long timecount = data.getMotionTimeCounts();
						String timestr = Constants.getTimeStr(timecount);
						// Motion type 1 updates the walk fields; every other type is treated as
						// running. totaltime takes the time of whichever type arrived last, not a
						// sum of both.
						if (data.getMotionType() == 1) {
							FragmentSync.walkstep = steps;
							walkstep = steps;
							FragmentSync.walkcal = Calori;
							walkcal = Calori;
							FragmentSync.tv_walkstep.setText(walkstep + step);
							walktime = timecount;
							FragmentSync.walktime = timecount;
							FragmentSync.tv_walktime.setText(timestr);
							totaltime = walktime;
							FragmentSync.totaltime = walktime;
						} else {
							FragmentSync.rundistance = distance;
							rundistance = distance;
							FragmentSync.runcal = Calori;
							FragmentSync.runstep = steps;
							runstep = steps;
							runcal = Calori;
							// Km/Mile Change
							if (SharePreferecnceUtil
									.getDistanceUnit(MainActivity.this)
									.equals(kmstr)) {
								// Rounds half-up to two places, so a distance of 3.456 shows as
								// "3.46" plus the km label.
								BigDecimal bd = new BigDecimal(distance);
								bd = bd.setScale(2, 4);
								FragmentSync.tv_runstep.setText(bd.toString()
										+ kmstr);
							} else {
								// For the mile unit the distance is first scaled by 0.62137119, so
								// 3.456 becomes about 2.1475 and shows as "2.15" plus the mile
								// label.
								BigDecimal bd = new BigDecimal(0.62137119
										* distance);
								bd = bd.setScale(2, 4);
								FragmentSync.tv_runstep.setText(bd.toString()
										+ Milestr);
							}
							FragmentSync.runtime = timecount;
							runtime = timecount;
							FragmentSync.tv_runtime.setText(timestr);
							totaltime = runtime;
							FragmentSync.totaltime = runtime;
						}
						// Totals are recomputed from the latest walk and run values after each
						// packet; for example 1,200 walk steps and 800 run steps give 2,000.
						totalstep = walkstep + runstep;
						FragmentSync.totalstep = FragmentSync.walkstep
								+ FragmentSync.runstep;
						totalcal = walkcal + runcal;
						FragmentSync.totalcal = walkcal + runcal;
						// Rebuilt in the fixed order onKeyDown expects. Run distance is stored as
						// the packet gives it, not in the display unit.
						parlist.clear();
						parlist.add(totalstep + "");
						parlist.add(totaltime + "");
						parlist.add(walkstep + "");
						parlist.add(rundistance + "");
						parlist.add(totalcal + "");

						FragmentSync.tv_stepcount.setText(totalstep + step);

						FragmentSync.tv_Kcalcount.setText(df.format(totalcal)
								+ relbigcal);
						FragmentSync.tv_time
								.setText(Constants.getTimeStr(totaltime));
					}
				}
			});
		}
	};

	private void BindService() {
		Intent bindIntent = new Intent(this, BleApi.class);
		// When bindService returns false, the user sees only a toast and mBleService stays null,
		// so every service-guarded action is skipped.
		boolean isbind = bindService(bindIntent, onServicecon, BIND_AUTO_CREATE);
		if (!isbind) {
			Toast.makeText(MainActivity.this, R.string.BindBleServicError,
					Toast.LENGTH_LONG).show();
		}
	}

	private ServiceConnection onServicecon = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className,IBinder rawBinder) {
			mBleService = ((BleApi.LocalBinder) rawBinder).getService();
			getBleinitStatus();
			// A result of 6 from autoConnect starts a motion-data sync at once; any other result
			// skips the sync.
			if (mBleService.autoConnect(macAddr, mConnectStateCallback) == 6) {
				mBleService.mProtocol.syncMotionInfo(macAddr);
			}
			mBleService.mProtocol.setRealTimePedometerCallback(callback);
			// Both fragments receive the service here, which is why the pager adapter must reuse
			// these exact instances.
			mainFragment.setService(mBleService);
			syncFragment.setService(mBleService);
		}

		@Override
		public void onServiceDisconnected(ComponentName classname) {
			// Only clears the reference; the callbacks installed on the service are not removed
			// here.
			mBleService = null;
		}
	};

	private void getBleinitStatus() {
		if (mBleService != null) {
			String str;
			// Shows the connected text when the service already communicates with the cached
			// address, and the connecting text otherwise.
			if (mBleService.isCommunicte(macAddr)) {
				str = getString(R.string.ble_connected);
			} else {
				str = getString(R.string.ble_connectting);
			}
			blestatus.setText(str);
		}
	}

	private ConnectStateCallback mConnectStateCallback = new ConnectStateCallback() {
		@Override
		public void onConnectStateCallback(String addr, final int state) {
			MainActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					String str;
					// State 2 shows the connected text; 4, 1 and every other value show the
					// connecting text.
					if (state == 2) {
						str = getString(R.string.ble_connected);
					} else if (state == 4) {
						str = getString(R.string.ble_connectting);
					} else if (state == 1) {
						str = getString(R.string.ble_connectting);
					} else {
						str = getString(R.string.ble_connectting);
					}
					blestatus.setText(str);
				}
			});
		}
	};
}
