package com.quavidex.blelib.ble.blesdk.callback;

import android.bluetooth.BluetoothDevice;

/**
 * Receives every advertisement a scan hears, on the scan's thread; a device may be reported again.
 */
public interface BleScanCallback {
	void onScanCallback(BluetoothDevice device, int rssi, byte[] scanRecord);
}
