/*
 * Holds the state of one wearable device: its user name, MAC address, name, last sync time,
 * battery level, smart mode and that mode's start and stop times, plus an image URL. Values are
 * set through setters after the empty constructor, with no checks, and toString lists them for
 * logging.
 */
package com.quavidex.pedometer.entity;

import java.sql.Time;
import java.util.Date;

/**
 * 穿戴设备基本信息
 */
public class DeviceInfoBean {
	String userName;//用户名
	String macAddress;//该设备的MAC地址
	String deviceName;//设备的名字
	Date lastSyncTime;//最后一次同步的时间
	/**
	 * Stays 0 until setBattery is called, so an unset level looks the same as an empty battery.
	 */
	int battery;//设备电量
	int smartMode;//智能模式
	Time smartModeStartTime;//智能模式启动开始时间
	Time smartModeStopTime;//智能模式启动结束时间
	String imageUrl;
	
	public DeviceInfoBean() {
		
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public Date getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(Date lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public int getBattery() {
		return battery;
	}

	public void setBattery(int battery) {
		this.battery = battery;
	}

	public int getSmartMode() {
		return smartMode;
	}

	public void setSmartMode(int smartMode) {
		this.smartMode = smartMode;
	}

	public Time getSmartModeStartTime() {
		return smartModeStartTime;
	}

	public void setSmartModeStartTime(Time smartModeStartTime) {
		this.smartModeStartTime = smartModeStartTime;
	}

	public Time getSmartModeStopTime() {
		return smartModeStopTime;
	}

	public void setSmartModeStopTime(Time smartModeStopTime) {
		this.smartModeStopTime = smartModeStopTime;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}
	
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	@Override
	public String toString() {
		// Builds one "name =value" line per field; unset strings print as "null". The three time
		// fields come last, after imageUrl, and appear only when non-null, so the line order
		// differs from the field order.
		String infoString="";
		infoString += "userName =" + userName + "\n";
		infoString += "macAddress =" + macAddress + "\n";
		infoString += "deviceName =" + deviceName + "\n";
		infoString += "battery =" + battery + "\n";
		infoString += "smartMode =" + smartMode + "\n";
		infoString += "imageUrl =" + imageUrl + "\n";
		if(lastSyncTime!=null){
			infoString += "lastSyncTime =" + lastSyncTime.toString() + "\n";
		}
		if (smartModeStartTime!=null) {
			infoString += "smartModeStartTime =" + smartModeStartTime.toString() + "\n";
		}
		if (smartModeStopTime!=null) {
			infoString += "smartModeStopTime =" + smartModeStopTime.toString() + "\n";
		}
		
		return infoString;
	}

	
}
