package com.quavidex.pedometer;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.quavidex.pedometer.application.PedometerApplication;
import com.quavidex.pedometer.ble.bleapi.BleApi;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test-side start of the app's Bluetooth side under Robolectric. The host's part of
 * PedometerApplication's bindService (creating BleApi and handing over its binder) is Robolectric's
 * real-service binding, switched on in pom.xml (robolectric.bindRealServices); this turns Bluetooth
 * on, plays the system's Bluetooth state broadcast and lets the app's timers and main looper run.
 */
public final class AppHarness {

	private AppHarness() {
	}

	/**
	 * Turns Bluetooth on and runs the main looper, so BleApi is created and bound and
	 * PedometerApplication.onServiceConnected runs; returns the bound service.
	 */
	public static BleApi start() {
		bluetooth(true);
		return ((PedometerApplication) RuntimeEnvironment.getApplication()).getBleApiService();
	}

	/** Turns Bluetooth on or off and sends the system's state broadcast. */
	public static void bluetooth(boolean on) {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets real time pass for the app's timers, and the main looper's clock with it, until the
	 * condition holds; fails after 30 s.
	 */
	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}
}
