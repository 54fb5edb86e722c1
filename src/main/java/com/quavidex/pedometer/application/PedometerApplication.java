/*
 * Application entry point that keeps static references to itself. At startup it starts and binds
 * the BleApi service. Once the service is connected it initialises BLE and auto-connects to the
 * MAC address saved in preferences. It also holds a list of registered activities so that all of
 * them can be finished together.
 */
package com.quavidex.pedometer.application;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import com.quavidex.pedometer.R;
import com.quavidex.pedometer.ble.bleapi.BleApi;
import com.quavidex.pedometer.utils.SharePreferecnceUtil;

import java.util.ArrayList;

/**
 * 主应用程序
 */
public class PedometerApplication extends Application {
	
	/**
	 * Empty until setHardVersion is called; nothing in this class sets it.
	 */
	private String hardVersion = "";
	
	/**
	 * Both static instance fields are set to the same object in onCreate and are null before it
	 * runs.
	 */
	private static PedometerApplication pedometerApplication;
	
	/**
	 * Null until the service connects, and reset to null on disconnect, on a failed bind and in
	 * onTerminate, so callers of getBleApiService must check for null.
	 */
	private static BleApi mBleApi=null;
	
	private static PedometerApplication globalContext = null;
	
	public String getHardVersion() {
		return hardVersion;
	}

	public void setHardVersion(String hardVersion) {
		this.hardVersion = hardVersion;
	}
	
	public static PedometerApplication getApplicationInstance() {
		return pedometerApplication;
	}
	
	public BleApi getBleApiService() {
		return mBleApi;
	}
	
	public static PedometerApplication getInstance(){
		return globalContext;
	}
	
	/**
	 * Activities add themselves through addActivity and remove themselves through removeActivity;
	 * finishActivity finishes every registered activity at once.
	 */
	ArrayList<Activity> list = new ArrayList<Activity>();
	
	@Override
	public void onCreate() {
		super.onCreate();
		pedometerApplication = this;
		globalContext = this;
		// 利用这个Intent启动BleApi服务
		Intent bleApiServiceIntent = new Intent(this, BleApi.class);
		// The service is started as well as bound, so it keeps running even after the binding is
		// released.
		startService(bleApiServiceIntent);
		bindBleService();
	}
	
	public void addActivity(Activity activity){
		list.add(activity);
	}
	
	public void removeActivity(Activity activity){
		list.remove(activity);
	}
	
	public void finishActivity(){
		for (int i = 0; i < list.size(); i++) {
			list.get(i).finish();
		}
		// The list is cleared after finishing so it no longer holds the finished activities.
		list.clear();
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		unbindService(onServicecon);
		mBleApi=null;
	}
	//Activiy与BleService通信接口
	private ServiceConnection onServicecon = new ServiceConnection() {
		
		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			mBleApi=((BleApi.LocalBinder)rawBinder).getService();
			// If init fails only a toast is shown and no auto-connect is tried, but the service
			// reference stays set.
			if(!mBleApi.init()){
				Toast.makeText(getApplicationContext(), R.string.BleServicInitError, Toast.LENGTH_SHORT).show();
			}else{
				String macAddr = SharePreferecnceUtil.getMacAddress(getApplicationContext());
				// Reconnects to the address stored through SharePreferecnceUtil.setMacAddress,
				// which DeviceAdapter.onbond writes when a device is bound.
				mBleApi.autoConnectNotSetCallback(macAddr);
				
			}
		}
		
	public void onServiceDisconnected(ComponentName classname) {
			mBleApi=null;
		}
	};
	/**绑定蓝牙服务*/
	public void bindBleService() {
		Intent bindIntent = new Intent(this, BleApi.class);
		// 这里需要去 绑定BleApi的服务 
		if(!bindService(bindIntent, onServicecon, Context.BIND_AUTO_CREATE)) {
			mBleApi=null;
			Toast.makeText(this, R.string.BindBleServicError, Toast.LENGTH_LONG).show();
		}
	}
}
