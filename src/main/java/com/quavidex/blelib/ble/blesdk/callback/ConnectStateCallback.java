package com.quavidex.blelib.ble.blesdk.callback;

/**
 * Receives link states, on any thread: 1 connecting, 2 connected, 6 disconnected.
 */
public interface ConnectStateCallback {
	void onConnectStateCallback(String address, int state);
}
