package com.quavidex.pedometer.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;

import com.quavidex.pedometer.BaseActivity;
import com.quavidex.pedometer.R;
import com.quavidex.pedometer.application.PedometerApplication;
import com.quavidex.pedometer.utils.SharePreferecnceUtil;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends BaseActivity {
	public static final String EXTRA_MACADDRESS = "EXTRA_MACADDRESS";
	private PedometerApplication application;
	private Timer timer;

	/**
	 * Runs on the Timer thread 2000 ms after onCreate, unless onDestroy cancels the timer first.
	 * The user guide takes priority. Otherwise a valid stored address opens the main screen with
	 * that address, and anything else opens the unbind screen. The activity finishes in every case.
	 */
	private TimerTask timeTask = new TimerTask() {

		@Override
		public void run() {
			if(SharePreferecnceUtil.getUserGuide(getApplicationContext())){
					Intent  intent = new Intent(getApplicationContext(), UserGuideActivity.class);
					startActivity(intent);
			}else {
				String macAddress = SharePreferecnceUtil.getMacAddress(getApplicationContext());
				// checkBluetoothAddress is false for null or malformed text; it expects the
				// uppercase colon form, e.g. "00:11:22:AA:BB:CC".
				if (!BluetoothAdapter.checkBluetoothAddress(macAddress)) {
					Intent intent = new Intent(getApplicationContext(), UnbindActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					intent.putExtra(EXTRA_MACADDRESS, macAddress);
					startActivity(intent);
				}

			}
			    finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		application = (PedometerApplication) getApplication();
		application.addActivity(this);
		timer = new Timer();
		timer.schedule(timeTask, 2000);
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		application.removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
