/*
 * Holds one scanned device's address, name and signal strength, and carries it through a Parcel so
 * a list of them can travel as an Intent extra.
 */
package com.quavidex.pedometer.entity;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shoe found by a scan. Parcelable, because the scan list travels in an Intent.
 */
public class DeviceScanBean implements Parcelable {
	String macAddress;
	String deviceName;
	int rssi;

	public DeviceScanBean(BluetoothDevice device, int rssi, byte[] scanRecord) {
		this.macAddress = device.getAddress();
		// Can be null when Android has no name for the device; writeString and readString carry
		// null through unchanged.
		this.deviceName = device.getName();
		this.rssi = rssi;
	}

	/**
	 * Reads in the same order writeToParcel writes (address, name, rssi), so changing one order
	 * without the other mixes the fields up.
	 */
	DeviceScanBean(Parcel in) {
		macAddress = in.readString();
		deviceName = in.readString();
		rssi = in.readInt();
	}

	public String getMacAddress() {
		return macAddress;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public int getRssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(macAddress);
		dest.writeString(deviceName);
		dest.writeInt(rssi);
	}

	/**
	 * Used to rebuild the beans when a list put with putParcelableArrayListExtra is read back.
	 */
	public static final Parcelable.Creator<DeviceScanBean> CREATOR = new Parcelable.Creator<DeviceScanBean>() {
		@Override
		public DeviceScanBean createFromParcel(Parcel in) {
			return new DeviceScanBean(in);
		}

		@Override
		public DeviceScanBean[] newArray(int size) {
			return new DeviceScanBean[size];
		}
	};
}
