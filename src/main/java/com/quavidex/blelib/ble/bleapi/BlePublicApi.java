package com.quavidex.blelib.ble.bleapi;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.quavidex.blelib.ble.blesdk.callback.BleScanCallback;
import com.quavidex.blelib.ble.blesdk.callback.ConnectStateCallback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Base of a Bluetooth LE service. It scans, connects to devices by address and keeps one GATT link
 * per device. Frames are written in order, one GATT operation at a time. Notifications, finished
 * writes, new links and lost links go to the hooks below. Devices given to the autoConnect methods
 * are searched for (a scan of setStartTimeBeforConnect ms) and connected when heard, again after a
 * loss or when Bluetooth comes back on, for at most RECONNECT_MAX searches in a row.
 * <p>Link states: 0 none, 1 connecting, 2 connected, 6 disconnected, 7 discovering services, 8
 * services discovered.
 * <p>Results: 0 done, 1 Bluetooth off, 2 bad address, 3 scan refused, 4 already scanning, 5
 * already stopped, 6 already communicating.
 */
public abstract class BlePublicApi extends Service {

	private static final String ACTION_BLUETHOOTH_STATE_CHANGE = "ACTION_BLUETHOOTH_STATE_CHANGE";
	private static final String EXTRA_BLUETHOOTH_STATE_CHANGE = "EXTRA_BLUETHOOTH_STATE_CHANGE";
	private static final String ACTION_BLERECONNECT_MAX = "ACTION_BLERECONNECT_MAX";
	private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	private static final int RECONNECT_MAX = 5;

	private boolean needAutoReConnect;
	private boolean needConnectStatusBroadcast;
	private boolean needClearReConnectSetAfterBleOff;
	private int startTimeBeforConnect = 10000;

	private BluetoothAdapter mAdapter;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ConcurrentMap<String, Link> mLinks = new ConcurrentHashMap<String, Link>();
	// Addresses kept connected, each with the searches run since it was last communicating.
	private final Map<String, Integer> mAutoConnect = new HashMap<String, Integer>();
	private volatile ConnectStateCallback mConnectCallback;
	private BluetoothAdapter.LeScanCallback mScan;
	private boolean mSearching;

	/** A link is lost: its channel is gone. */
	public abstract void commucateInit(String macAddr);

	/** Bluetooth is off: every channel is gone. */
	public abstract void commucateInitAall();

	/** Services are discovered: set up the channel, true when it is ready. */
	public abstract boolean getCommunication(String macAddr);

	public abstract boolean isCommunicte(String macAddr);

	/** The channel is ready. */
	public abstract void sendCmdAfterConnected(String macAddr);

	/** A notification arrived, never empty. */
	public abstract void prasedata(String macAddr, byte[] data);

	/** A frame was written. */
	public abstract void writeDataCallback(String macAddr, byte[] data);

	/** For reliable writes, which this base never begins. */
	public abstract void reliableWriteDataCallback(String macAddr, byte[] data, int status);

	public void setNeedAutoReConnect(boolean need) {
		needAutoReConnect = need;
	}

	public void setNeedConnectStatusBroadcast(boolean need) {
		needConnectStatusBroadcast = need;
	}

	public void setStartTimeBeforConnect(int ms) {
		startTimeBeforConnect = ms;
	}

	public void setNeedClearReConnectSetAfterBleOff(boolean need) {
		needClearReConnectSetAfterBleOff = need;
	}

	/** False when the device has no Bluetooth. */
	public boolean init() {
		if (mAdapter == null) {
			BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			mAdapter = manager == null ? null : manager.getAdapter();
			if (mAdapter == null) {
				return false;
			}
			registerReceiver(mAdapterReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		}
		return true;
	}

	@Override
	public void onDestroy() {
		if (mAdapter != null) {
			unregisterReceiver(mAdapterReceiver);
			mAdapter.stopLeScan(mSearchCallback);
			if (mScan != null) {
				mAdapter.stopLeScan(mScan);
			}
		}
		mHandler.removeCallbacks(mSearchEnd);
		for (Link link : mLinks.values()) {
			link.gatt.close();
		}
		mLinks.clear();
		super.onDestroy();
	}

	public int startScan(BleScanCallback callback) {
		return scan(callback, null);
	}

	protected int startScanFilterByService(BleScanCallback callback, UUID[] services) {
		return scan(callback, services);
	}

	private synchronized int scan(final BleScanCallback callback, UUID[] services) {
		if (getBleAdapterState() != 0) {
			return 1;
		}
		if (mScan != null) {
			return 4;
		}
		BluetoothAdapter.LeScanCallback scan = new BluetoothAdapter.LeScanCallback() {
			@Override
			public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
				callback.onScanCallback(device, rssi, scanRecord);
			}
		};
		if (!mAdapter.startLeScan(services, scan)) {
			return 3;
		}
		mScan = scan;
		return 0;
	}

	/** Stops the running scan, whichever callback it reports to. */
	public synchronized int stopScan(BleScanCallback callback) {
		if (mScan == null) {
			return 5;
		}
		mAdapter.stopLeScan(mScan);
		mScan = null;
		return 0;
	}

	/** Keeps the device connected and sends its link states to the callback. */
	public int autoConnect(String macAddr, ConnectStateCallback callback) {
		mConnectCallback = callback;
		return autoConnectNotSetCallback(macAddr);
	}

	public int autoConnectNotSetCallback(String macAddr) {
		int result = keep(macAddr);
		if (result == 0) {
			search();
		}
		return result;
	}

	/** Keeps the device connected, connecting at once without a search. */
	public int autoConnectDirectly(String macAddr, ConnectStateCallback callback) {
		mConnectCallback = callback;
		int result = keep(macAddr);
		if (result == 0) {
			connect(mAdapter.getRemoteDevice(macAddr));
		}
		return result;
	}

	public void setConnectCallbackToUI(ConnectStateCallback callback) {
		mConnectCallback = callback;
	}

	public int getBleAdapterState() {
		return mAdapter == null ? 2 : mAdapter.isEnabled() ? 0 : 1;
	}

	public int getConnectState(String macAddr) {
		Link link = link(macAddr);
		return link == null ? 0 : link.state;
	}

	public BluetoothGattCharacteristic getWriteCharateristic(String macAddr, UUID service, UUID characteristic) {
		Link link = link(macAddr);
		BluetoothGattService gattService = link == null ? null : link.gatt.getService(service);
		return gattService == null ? null : gattService.getCharacteristic(characteristic);
	}

	public boolean setCharateristicNotification(String macAddr, UUID service, UUID characteristic) {
		BluetoothGattCharacteristic notify = getWriteCharateristic(macAddr, service, characteristic);
		Link link = link(macAddr);
		if (notify == null || !link.gatt.setCharacteristicNotification(notify, true)) {
			return false;
		}
		BluetoothGattDescriptor config = notify.getDescriptor(CLIENT_CONFIG);
		if (config == null) {
			return false;
		}
		config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		return link.subscribe(config);
	}

	/** Queues the frames; false when there is no characteristic or no link. */
	public boolean writeData(String macAddr, BluetoothGattCharacteristic characteristic, List<byte[]> data) {
		Link link = link(macAddr);
		if (characteristic == null || link == null) {
			return false;
		}
		link.write(characteristic, data);
		return true;
	}

	// Adds the address to those kept connected; 0 when it still has to be connected.
	private int keep(String macAddr) {
		if (!BluetoothAdapter.checkBluetoothAddress(macAddr)) {
			return 2;
		}
		if (isCommunicte(macAddr)) {
			return 6;
		}
		synchronized (this) {
			mAutoConnect.put(macAddr, 0);
		}
		return getBleAdapterState() == 0 ? 0 : 1;
	}

	// Starts a search window for the kept devices without a link; gives up on one after
	// RECONNECT_MAX windows in a row.
	private synchronized void search() {
		mHandler.removeCallbacks(mSearchEnd);
		if (getBleAdapterState() != 0) {
			return;
		}
		boolean wanted = false;
		for (Map.Entry<String, Integer> entry : mAutoConnect.entrySet()) {
			if (mLinks.containsKey(entry.getKey()) || entry.getValue() > RECONNECT_MAX) {
				continue;
			}
			entry.setValue(entry.getValue() + 1);
			if (entry.getValue() <= RECONNECT_MAX) {
				wanted = true;
			} else if (needConnectStatusBroadcast) {
				sendBroadcast(new Intent(ACTION_BLERECONNECT_MAX));
			}
		}
		if (wanted) {
			if (!mSearching) {
				mSearching = mAdapter.startLeScan(mSearchCallback);
			}
			mHandler.postDelayed(mSearchEnd, startTimeBeforConnect);
		} else if (mSearching) {
			mAdapter.stopLeScan(mSearchCallback);
			mSearching = false;
		}
	}

	private final Runnable mSearchEnd = new Runnable() {
		@Override
		public void run() {
			search();
		}
	};

	private final BluetoothAdapter.LeScanCallback mSearchCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			Integer searches;
			synchronized (BlePublicApi.this) {
				searches = mAutoConnect.get(device.getAddress());
			}
			if (searches != null && searches <= RECONNECT_MAX) {
				connect(device);
			}
		}
	};

	private void connect(BluetoothDevice device) {
		String macAddr = device.getAddress();
		synchronized (this) {
			if (mLinks.containsKey(macAddr)) {
				return;
			}
			BluetoothGatt gatt = device.connectGatt(this, false, mGattCallback);
			if (gatt == null) {
				return;
			}
			mLinks.put(macAddr, new Link(gatt));
		}
		report(macAddr, 1);
	}

	private void lost(BluetoothGatt gatt) {
		String macAddr = gatt.getDevice().getAddress();
		Link link = link(gatt);
		if (link == null || !mLinks.remove(macAddr, link)) {
			return;
		}
		gatt.close();
		commucateInit(macAddr);
		report(macAddr, 6);
		broadcastState(1);
		if (needAutoReConnect) {
			search();
		}
	}

	private Link link(String macAddr) {
		return macAddr == null ? null : mLinks.get(macAddr);
	}

	// The live link of this gatt; null for a gatt already closed.
	private Link link(BluetoothGatt gatt) {
		Link link = link(gatt.getDevice().getAddress());
		return link != null && link.gatt == gatt ? link : null;
	}

	private void report(String macAddr, int state) {
		ConnectStateCallback callback = mConnectCallback;
		if (callback != null) {
			callback.onConnectStateCallback(macAddr, state);
		}
	}

	// 0 = on and communicating, 1 = off or lost.
	private void broadcastState(int state) {
		if (needConnectStatusBroadcast) {
			sendBroadcast(new Intent(ACTION_BLUETHOOTH_STATE_CHANGE).putExtra(EXTRA_BLUETHOOTH_STATE_CHANGE, state));
		}
	}

	private void received(BluetoothGatt gatt, byte[] data) {
		if (link(gatt) != null && data != null && data.length > 0) {
			prasedata(gatt.getDevice().getAddress(), data);
		}
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			Link link = link(gatt);
			if (link == null) {
				return;
			}
			if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
				if (link.state == 1) {
					link.state = 2;
					report(gatt.getDevice().getAddress(), 2);
					link.state = 7;
					if (!gatt.discoverServices()) {
						lost(gatt);
					}
				}
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				lost(gatt);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			Link link = link(gatt);
			if (link == null) {
				return;
			}
			String macAddr = gatt.getDevice().getAddress();
			link.state = 8;
			if (status != BluetoothGatt.GATT_SUCCESS || !getCommunication(macAddr)) {
				lost(gatt);
				return;
			}
			synchronized (BlePublicApi.this) {
				if (mAutoConnect.containsKey(macAddr)) {
					mAutoConnect.put(macAddr, 0);
				}
			}
			sendCmdAfterConnected(macAddr);
			broadcastState(0);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			received(gatt, characteristic.getValue());
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
			received(gatt, value);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			Link link = link(gatt);
			if (link != null) {
				writeDataCallback(gatt.getDevice().getAddress(), characteristic.getValue());
				link.done();
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			Link link = link(gatt);
			if (link != null) {
				link.done();
			}
		}
	};

	private final BroadcastReceiver mAdapterReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
			if (state == BluetoothAdapter.STATE_OFF) {
				synchronized (BlePublicApi.this) {
					mHandler.removeCallbacks(mSearchEnd);
					mAdapter.stopLeScan(mSearchCallback);
					mSearching = false;
					if (mScan != null) {
						mAdapter.stopLeScan(mScan);
						mScan = null;
					}
					if (needClearReConnectSetAfterBleOff) {
						mAutoConnect.clear();
					}
				}
				for (String macAddr : mLinks.keySet()) {
					Link link = mLinks.remove(macAddr);
					if (link != null) {
						link.gatt.close();
						report(macAddr, 6);
					}
				}
				commucateInitAall();
				broadcastState(1);
			} else if (state == BluetoothAdapter.STATE_ON && needAutoReConnect) {
				synchronized (BlePublicApi.this) {
					for (Map.Entry<String, Integer> entry : mAutoConnect.entrySet()) {
						entry.setValue(0);
					}
				}
				search();
			}
		}
	};

	// One device's link; its writes wait in order while a GATT operation is running.
	private static class Link {
		final BluetoothGatt gatt;
		volatile int state = 1;
		private boolean busy;
		private final LinkedList<BluetoothGattCharacteristic> characteristics = new LinkedList<BluetoothGattCharacteristic>();
		private final LinkedList<byte[]> frames = new LinkedList<byte[]>();

		Link(BluetoothGatt gatt) {
			this.gatt = gatt;
		}

		synchronized void write(BluetoothGattCharacteristic characteristic, List<byte[]> data) {
			for (byte[] frame : data) {
				characteristics.add(characteristic);
				frames.add(frame);
			}
			next();
		}

		synchronized boolean subscribe(BluetoothGattDescriptor config) {
			busy = true;
			boolean begun = gatt.writeDescriptor(config);
			busy = begun && busy;
			return begun;
		}

		synchronized void done() {
			busy = false;
			next();
		}

		// The operation's callback may come before writeCharacteristic returns; a frame it
		// refuses is dropped.
		private void next() {
			while (!busy && !frames.isEmpty()) {
				BluetoothGattCharacteristic characteristic = characteristics.poll();
				characteristic.setValue(frames.poll());
				busy = true;
				boolean begun = gatt.writeCharacteristic(characteristic);
				busy = begun && busy;
			}
		}
	}
}
