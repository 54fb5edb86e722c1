/*
 * Start screen offering two ways to bind a device, by scanning a code or by manual search. Each
 * button first runs initData, which checks for Bluetooth LE support, gets the adapter and asks the
 * system to turn Bluetooth on if it is off. Only when the adapter is already on does the click
 * open CaptureActivity or ShoesScanActivity. The activity registers with PedometerApplication in
 * onCreate and unregisters in onDestroy. The back key must be pressed twice within 2000 ms to
 * leave.
 */
package com.quavidex.pedometer.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quavidex.pedometer.BaseActivity;
import com.quavidex.pedometer.R;
import com.quavidex.pedometer.application.PedometerApplication;
import com.quavidex.pedometer.db.DatabaseHelper;
import com.quavidex.pedometer.qrcode.zxing.CaptureActivity;
import com.quavidex.pedometer.utils.ToastUtil;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class UnbindActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "UnbindActivity";
	private Button btn_scanbind, btn_manualbind;
	TextView textView;
	AlertDialog.Builder alertDialog = null;
	public final static int SCAN_CODE = 1;
	/**
	 * Time of the last back press that showed the exit toast, in ms since the epoch; starting at 0
	 * makes the first press always show the toast.
	 */
	private long exitTime = 0l;
	private ToastUtil toast_util;
	private static final int REQUEST_ENABLE_BT = 1;
	 private PedometerApplication application ;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_unbind);
		     application = (PedometerApplication) getApplication();  
		     // Paired with removeActivity in onDestroy so the application's list holds this
		     // activity only while it exists.
		     application.addActivity(this);
			initUI();
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this); 
		super.onDestroy();
	}
	private void initUI() {
		btn_scanbind = (Button) findViewById(R.id.btn_scanbind);
		textView = (TextView) findViewById(R.id.mytext);
		btn_scanbind.setOnClickListener(this);

		btn_manualbind = (Button) findViewById(R.id.btn_manualbind);
		btn_manualbind.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean exit = false;
		// 两次按返回键退出
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a press at 10000 ms stores 10000; the next press at 11500 gives 1500, not
			// over 2000, so the activity finishes; at 12500 it gives 2500, so the toast shows
			// again and the window restarts.
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), R.string.again_exit,
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Every back key-down is reported as handled; other keys return false without calling
			// super.
			exit = true;
		}
		return exit;
	};

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_ENABLE_BT:
			break;

		default:
			break;
		}
	}
	
	/**
	 * Returns true only when the device has the LE feature, a BluetoothManager and adapter are
	 * obtained, and the adapter is already enabled. A disabled adapter starts the system enable
	 * request and still returns false, so the user has to tap the button again afterwards.
	 */
	@SuppressLint("NewApi") private boolean initData(){
		boolean isfinsh=false;
		DatabaseHelper.getInstance(this);// 初始化数据库
		toast_util = new ToastUtil(this);
		
		final BluetoothManager mBluetoothManager;
		final BluetoothAdapter mBluetoothAdapter;
		if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
			mBluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
			if(mBluetoothManager==null){
				Log.e(TAG, "Unable to initialize BluetoothManager.");
			}else{
				mBluetoothAdapter = mBluetoothManager.getAdapter();
				if(mBluetoothAdapter==null){
					Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
				}else{
					if(!mBluetoothAdapter.isEnabled()){
						Log.e(TAG, "BluetoothAdapter is not enable");
						Intent enableBtIntent =new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
						// The result arrives in onActivityResult under REQUEST_ENABLE_BT, where no
						// navigation follows.
						startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
					}else{
						isfinsh = true;
					}
				}
			}
			
		}else{
			toast_util.getToast(getString(R.string.manage_device_cant_conn_blue));
		}
		return isfinsh;
	}

	/**
	 * Parses text in year-month-day form with a new SimpleDateFormat on each call and wraps the
	 * millis in java.sql.Date; text that does not match makes parse throw.
	 */
	public static Date ConverToDate(String strDate) throws Exception {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return new Date(df.parse(strDate).getTime());
	}

	@Override
	public void onClick(View v) {
		Intent intent ;
		switch (v.getId()) {
		case R.id.btn_scanbind:
			// The Bluetooth checks run again on every click, so turning Bluetooth off later is
			// noticed.
			if(initData()){
				intent = new Intent(UnbindActivity.this, CaptureActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.btn_manualbind:
			if(initData()){
				intent = new Intent(UnbindActivity.this, ShoesScanActivity.class);
				startActivity(intent);
			}
			
			break;

		default:
			break;
		}
	}
}
