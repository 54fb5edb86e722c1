package com.quavidex.blelib.ble.bleapi;

/**
 * The app's communication channels, one per device address.
 */
public interface Communciation<T> {

	T getCommunicationChannel(String macAddr);

	void commucateInitAall();

	void commucateInit(String macAddr);

	boolean getCommunication(String macAddr);

	boolean isCommunicte(String macAddr);
}
