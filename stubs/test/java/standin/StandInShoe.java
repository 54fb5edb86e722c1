package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.quavidex.pedometer.ble.bleapi.Protocol;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A stand-in for the shoe, a Bluetooth LE pedometer device, for tests; it stands on Robolectric's
 * Bluetooth shadows. In range and not connected, it advertises its name, address and pedometer
 * service to every running LE scan every 500 ms of main-looper time. It takes a GATT connection
 * (an attempt out of range fails) and offers the service with its write and notify
 * characteristics. It answers the app's writes from what its caller gave it, as notifications on
 * the main looper 30 ms (real time) after the write: 55 and 54 hourly walk and run records, FF
 * battery. Empty frames get no answer; its A0 version goes out when the app turns notifications on,
 * since the app's version request is an empty frame. It sends 57 real-time frames when walked,
 * and a 44 frame when its camera key is pressed.
 */
public class StandInShoe {

	private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	private static final long ADVERTISING_MS = 500;
	// Air time of an answer, in real time: the app arms for a reply only after its write returns.
	private static final long ANSWER_MS = 30;
	private static final ScheduledExecutorService RADIO = Executors.newSingleThreadScheduledExecutor(task -> {
		Thread thread = new Thread(task, "stand-in shoe");
		thread.setDaemon(true);
		return thread;
	});

	private final String name;
	private final BluetoothDevice device;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Application test = RuntimeEnvironment.getApplication();
	// yyyy-MM-dd -> hour -> walk steps, walk seconds, run steps, run seconds
	private final Map<String, int[][]> days = new HashMap<String, int[][]>();
	private final List<byte[]> written = Collections.synchronizedList(new ArrayList<byte[]>());
	private volatile int battery = 100;
	private volatile String version = "";
	private volatile boolean inRange;
	private volatile BluetoothGatt link;
	private volatile BluetoothGattCallback app;
	private volatile BluetoothGattCharacteristic notify;

	public StandInShoe(String name, String address) {
		this.name = name;
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(this::attempt);
	}

	/** Steps and seconds of walking and running in one hour of a day. */
	public StandInShoe records(Date day, int hour, int walkSteps, int walkSecs, int runSteps, int runSecs) {
		hours(day)[hour] = new int[]{walkSteps, walkSecs, runSteps, runSecs};
		return this;
	}

	public StandInShoe battery(int percent) {
		battery = percent;
		return this;
	}

	public StandInShoe version(String version) {
		this.version = version;
		return this;
	}

	public StandInShoe inRange() {
		inRange = true;
		main.removeCallbacks(advertise);
		main.post(advertise);
		return this;
	}

	/** Stops advertising and drops the link, as a shoe walking away does. */
	public StandInShoe outOfRange() {
		inRange = false;
		main.removeCallbacks(advertise);
		post(() -> {
			if (connected()) {
				link = null;
				shadowOf(device).simulateGattConnectionChange(8, BluetoothProfile.STATE_DISCONNECTED);
			}
		});
		return this;
	}

	/** Sends the running totals of a real-time count: one walk frame, one run frame. */
	public void walkRealTime(int walkSteps, int runSteps) {
		send(new byte[]{0x57, 0, 0, 0x00, hi(walkSteps), lo(walkSteps), 0, 0});
		send(new byte[]{0x57, 0, 0, (byte) 0xFF, hi(runSteps), lo(runSteps), 0, 0});
	}

	/** Presses the camera key, the remote shutter. */
	public void pressShutter() {
		send(new byte[]{0x44});
	}

	/** Every frame the app wrote to the shoe, in order. */
	public List<byte[]> written() {
		synchronized (written) {
			return new ArrayList<byte[]>(written);
		}
	}

	private final Runnable advertise = new Runnable() {
		@Override
		public void run() {
			if (RuntimeEnvironment.application != test) {
				return;
			}
			if (!connected()) {
				for (BluetoothAdapter.LeScanCallback scan : scans()) {
					scan.onLeScan(device, -60, advertisement());
				}
			}
			main.postDelayed(this, ADVERTISING_MS);
		}
	};

	// The running scans; none when a scan starts on another thread meanwhile (an unheard advertisement).
	private static List<BluetoothAdapter.LeScanCallback> scans() {
		try {
			return new ArrayList<BluetoothAdapter.LeScanCallback>(
					shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks());
		} catch (ConcurrentModificationException e) {
			return Collections.emptyList();
		}
	}

	// Flags, complete local name, the complete list of 128-bit services (little-endian).
	private byte[] advertisement() {
		byte[] text = name.getBytes(StandardCharsets.UTF_8);
		UUID service = Protocol.PEDOMETER_SERVICE;
		return ByteBuffer.allocate(23 + text.length).order(ByteOrder.LITTLE_ENDIAN)
				.put(new byte[]{2, 0x01, 0x06, (byte) (text.length + 1), 0x09}).put(text).put((byte) 17).put((byte) 0x07)
				.putLong(service.getLeastSignificantBits()).putLong(service.getMostSignificantBits()).array();
	}

	private boolean connected() {
		BluetoothGatt gatt = link;
		return gatt != null && !shadowOf(gatt).isClosed();
	}

	// Runs inside connectGatt: the shoe watches the app's writes on this gatt and answers the
	// attempt on the main looper.
	private void attempt(BluetoothGatt gatt) {
		ShadowBluetoothGatt shadow = shadowOf(gatt);
		BluetoothGattCallback callback = shadow.getGattCallback();
		shadow.setGattCallback(new Relay(callback));
		post(() -> {
			if (!inRange || connected()) {
				shadow.getGattCallback().onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
				return;
			}
			BluetoothGattService service = new BluetoothGattService(Protocol.PEDOMETER_SERVICE,
					BluetoothGattService.SERVICE_TYPE_PRIMARY);
			service.addCharacteristic(new BluetoothGattCharacteristic(Protocol.PEDOMETER_CHARATERISTIC_WRITE,
					BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
			BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
					Protocol.PEDOMETER_CHARATERISTIC_NOTIFICATION, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
			characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
					BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
			service.addCharacteristic(characteristic);
			shadow.addDiscoverableService(service);
			shadow.allowCharacteristicNotification(characteristic);
			notify = characteristic;
			app = callback;
			link = gatt;
			shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		});
	}

	// Passes the shadow's callbacks on to the app and hears what the app writes.
	private class Relay extends BluetoothGattCallback {
		private final BluetoothGattCallback to;

		Relay(BluetoothGattCallback to) {
			this.to = to;
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			to.onConnectionStateChange(gatt, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			to.onServicesDiscovered(gatt, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			boolean on = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			to.onDescriptorWrite(gatt, descriptor, status);
			if (gatt == link && on) {
				byte[] text = version.getBytes(StandardCharsets.US_ASCII);
				byte[] frame = new byte[text.length + 1];
				frame[0] = (byte) 0xA0;
				System.arraycopy(text, 0, frame, 1, text.length);
				send(frame);
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			byte[] frame = characteristic.getValue().clone();
			to.onCharacteristicWrite(gatt, characteristic, status);
			if (gatt == link) {
				heard(frame);
			}
		}
	}

	private void heard(byte[] frame) {
		written.add(frame);
		if (frame.length == 0) {
			return;
		}
		if (frame[0] == (byte) 0xFF) {
			send(new byte[]{(byte) 0xFF, (byte) battery});
		} else if (frame[0] == 0x55 && frame[1] == 0) {
			send(record(0x55, frame[2], frame[3]));
		} else if (frame[0] == 0x55) {
			for (int day = 1; day <= frame[1]; day++) {
				int last = day == 1 ? Calendar.getInstance().get(Calendar.HOUR_OF_DAY) : 23;
				for (int hour = 0; hour <= last; hour++) {
					send(record(0x55, day, hour));
				}
			}
		} else if (frame[0] == 0x54) {
			for (int hour = frame[2]; hour <= frame[3]; hour++) {
				send(record(0x54, 1, hour));
			}
		}
	}

	// Day 1 is today, day 2 yesterday; record A walks (00), record B runs (FF).
	private byte[] record(int code, int day, int hour) {
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DAY_OF_YEAR, 1 - day);
		int[] r = hours(date.getTime())[hour];
		return new byte[]{(byte) code, (byte) day, (byte) hour, 0x00, hi(r[0]), lo(r[0]), hi(r[1]), lo(r[1]), 0,
				(byte) day, (byte) hour, (byte) 0xFF, hi(r[2]), lo(r[2]), hi(r[3]), lo(r[3])};
	}

	private synchronized int[][] hours(Date day) {
		return days.computeIfAbsent(String.format("%tF", day), key -> new int[24][4]);
	}

	private void send(byte[] frame) {
		RADIO.schedule(() -> post(() -> {
			BluetoothGattCharacteristic characteristic = notify;
			if (connected()) {
				characteristic.setValue(frame);
				app.onCharacteristicChanged(link, characteristic, frame);
			}
		}), ANSWER_MS, TimeUnit.MILLISECONDS);
	}

	// Runs the task on the main looper unless its test is over: the app's timers outlive a test.
	private void post(Runnable task) {
		main.post(() -> {
			if (RuntimeEnvironment.application == test) {
				task.run();
			}
		});
	}

	private static byte hi(int value) {
		return (byte) (value >> 8);
	}

	private static byte lo(int value) {
		return (byte) value;
	}
}
