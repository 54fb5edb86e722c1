/*
 * Shows an animated scan screen, runs one BLE scan and passes the devices it finds to the device
 * list screen. After the BLE service binds, a background thread starts the scan and schedules a
 * single timeout 8000 ms later. When the timeout stops the scan successfully, it opens
 * ShoesListActivity with the devices under EXTRA_DEVICE and finishes. A failed bind, start or stop
 * instead opens that screen with no list, so it starts empty. onDestroy sets the destory flag and
 * cancels the timer under the activity's lock, then stops the scan and unbinds.
 */
package com.quavidex.pedometer.activity;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavidex.blelib.ble.blesdk.callback.BleScanCallback;
import com.quavidex.pedometer.BaseActivity;
import com.quavidex.pedometer.R;
import com.quavidex.pedometer.application.PedometerApplication;
import com.quavidex.pedometer.ble.bleapi.BleApi;
import com.quavidex.pedometer.customerview.BackButton;
import com.quavidex.pedometer.entity.DeviceScanBean;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ShoesScanActivity extends BaseActivity {

	private static final String TAG = "ShoesScanActivity";
	private RelativeLayout layout_title;
	private TextView tv_scan;
	private BackButton btn_back;
	private TextView tvTitle;
	private PedometerApplication application;
	/**
	 * 扫描到的设备列表
	 */
	private ArrayList<DeviceScanBean> deviceList;
	/**
	 * 扫描时间
	 */
	private final static int SCAN_TIMEOUT_COUNTS = 8000;
	/**
	 * 扫描timer（用于控制扫描开始与停止）
	 */
	private Timer scanTimeoutTimer;
	private BleApi mBleService;
	/**
	 * Key that ShoesListActivity reads with the same literal.
	 */
	public static final String EXTRA_DEVICE = "EXTRA_DEVICE";
	private Animation anim;
	private ImageView image;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoesscan);
		application = (PedometerApplication) getApplication();
		application.addActivity(this);
		initUI();
		// Scan results are merged here by addDevice; the timeout task sends this same list to the
		// next screen.
		deviceList = new ArrayList<DeviceScanBean>();
		Intent bindIntent = new Intent(this, BleApi.class);
		// On failure no scan will run, so the list screen opens at once without devices.
		if (bindService(bindIntent, onServicecon, Context.BIND_AUTO_CREATE)) {
			Log.i(TAG, "bind service success");
		} else {
			Log.e(TAG, "bind service error");
			Toast.makeText(ShoesScanActivity.this, R.string.BindBleServicError, Toast.LENGTH_LONG).show();
			Intent intent = new Intent(getApplicationContext(), ShoesListActivity.class);
			startActivity(intent);
			finish();
		}
	}
	/**
	 * Uses the service instance the application already holds. When there is none, it asks the
	 * application to bind and shows the error toast, and no scan starts.
	 */
	private void initBleApi() {
		mBleService = PedometerApplication.getApplicationInstance().getBleApiService();
		if (mBleService != null) {
			thread.start();
		} else {
			PedometerApplication.getApplicationInstance().bindBleService();
			Toast.makeText(ShoesScanActivity.this, R.string.BindBleServicError, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		application.removeActivity(this);
		// Stops a scan thread that is still starting from scheduling the timeout. The lock makes
		// its check and schedule one step, so a timer it schedules is cancelled here.
		synchronized (this) {
			destory  = true;
			if (scanTimeoutTimer != null) {
				scanTimeoutTimer.cancel();
				scanTimeoutTimer = null;
			}
		}
		if (mBleService != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					Log.e(TAG, "ondestory stopScan start");
					// Runs on its own thread so onDestroy does not wait for the stop call.
					mBleService.stopScan(null);
					Log.e(TAG, "ondestory stopScan stop");
				}
			}).start();
		}

		unbindService(onServicecon);
	}

	private void initUI() {
		layout_title = (RelativeLayout) findViewById(R.id.layout_title);
		btn_back = (BackButton) findViewById(R.id.btn_back);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tv_scan = (TextView) findViewById(R.id.tv_scan);
		tv_scan.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		tvTitle.setText(getResources().getString(R.string.scan_neardevice));

		// The 5000 ms given here overrides the duration set in the scan_anim resource.
		startAnimation(5000);
		RelativeLayout layout=(RelativeLayout)findViewById(R.id.layout_scan);
	}

	/**
	 * The linear interpolator keeps the animation at a constant speed; the float duration is
	 * truncated to whole milliseconds.
	 */
	private void startAnimation(float milliseconds) {
		anim = AnimationUtils.loadAnimation(this, R.anim.scan_anim);
		LinearInterpolator lin = new LinearInterpolator();
		anim.setInterpolator(lin);
		anim.setDuration((long)milliseconds);
		image = (ImageView) findViewById(R.id.img_icon);
		image.startAnimation(anim);
	}

	public int getStatusBarHeight() {
		int result = 0;
		// Returns 0 when the system has no "status_bar_height" dimension, since getIdentifier then
		// returns 0.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * 添加设备到列表
	 *
	 * @param device
	 * @param rssi
	 */
	private void addDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
		// Same merge by MAC address as in the list screen: a repeat sighting only updates the
		// rssi.
		boolean deviceFound = false;

		for (DeviceScanBean listDev : deviceList) {
			if (listDev.getMacAddress().equals(device.getAddress())) {
				deviceFound = true;
				listDev.setRssi(rssi);
				break;
			}
		}
		if (!deviceFound) {
			DeviceScanBean dsb = new DeviceScanBean(device, rssi, scanRecord);
			deviceList.add(dsb);
		}
	}

	private ServiceConnection onServicecon = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			Log.i(TAG, "ServiceConnection success");
			mBleService = ((BleApi.LocalBinder) rawBinder).getService();
			// The scan starts only after the binder is cast and stored, since ScanRunable calls
			// mBleService.
			thread.start();
		}

		public void onServiceDisconnected(ComponentName classname) {
			mBleService = null;
			Log.e(TAG, "ServiceConnection fail");
		}
	};

	private BleScanCallback mBleScanCallback = new BleScanCallback() {

		@Override
		public void onScanCallback(BluetoothDevice device, int rssi,
								   byte[] scanRecord) {
			Log.e(TAG, "scan device="+device);
			addDevice(device, rssi, scanRecord);
		}
	};
	private boolean destory  = false;
	/**
	 * Starts once, from onServiceConnected.
	 */
	Thread thread = new Thread(new ScanRunable());
	/**
	 * A single task instance, run on the Timer's thread 8000 ms after a successful start.
	 */
	private TimerTask scanTimeoutTask = new TimerTask() {
		@Override
		public void run() {
			int state = mBleService.stopScan(mBleScanCallback);
			// 0: scan stopped, 5: already stopped
			if (state == 0
					|| state == 5) {
				Intent intent = new Intent(getApplicationContext(), ShoesListActivity.class);
				// putParcelableArrayListExtra requires the elements to be Parcelable, so the
				// devices reach the next screen through the intent rather than as shared objects.
				intent.putParcelableArrayListExtra(EXTRA_DEVICE, deviceList);
				startActivity(intent);
				finish();

			} else {
				// Any other stop state opens the list screen without devices.
				stopScanErrorDeal(state);
			}
		}

	};


	/**
	 * The scan is started before the lock is taken, so the call itself is never held up by
	 * onDestroy.
	 */
	class ScanRunable implements Runnable {
		@Override
		public void run() {
			try {
				Log.e(TAG, "start scan");
				int state = mBleService.startScan(mBleScanCallback);
				// The flag is checked after startScan returns, so it only gates the timeout and
				// error handling. It is checked under onDestroy's lock.
				synchronized (ShoesScanActivity.this) {
					if(!destory ){
						Log.e(TAG, "start scan result state =" + state);
						// 0: scan started, 4: already scanning
						if (state == 0
								|| state == 4) {
							Log.i(TAG, "start scan success;state=" + state);

							// Scheduled only when the start succeeded and the screen is still
							// alive.
							scanTimeoutTimer = new Timer();
							scanTimeoutTimer.schedule(scanTimeoutTask, SCAN_TIMEOUT_COUNTS);

						} else {
							startScanErrorDeal(state);
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * 开始扫描错误处理
	 *
	 * @param state
	 */
	private void startScanErrorDeal(int state) {
		// The list screen receives no extra, so it begins with an empty list and runs its own
		// rescan cycle.
		startActivity(new Intent(ShoesScanActivity.this,ShoesListActivity.class));
		finish();
	}

	/**
	 * 停止扫描的错误处理
	 *
	 * @param state
	 */
	private void stopScanErrorDeal(int state) {
		startActivity(new Intent(ShoesScanActivity.this,ShoesListActivity.class));
		finish();
	}

}
