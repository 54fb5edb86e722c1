/*
 * Exercises the app's BLE layer under Robolectric against a StandInShoe: scanning, connecting at
 * start, the setup and sync frames after a connect, real-time step frames, pause time accounting,
 * and losing and regaining the link. Before each test, setUp registers a receiver that appends
 * every sync-completed, battery, Bluetooth-state and reconnect-max broadcast to heard. Tests then
 * read sync results and state changes back from that list in the order they arrived. connected()
 * saves the address, brings the shoe in range, starts the app and waits for the channel. master()
 * stores the profile whose step length and weight feed the distance and calorie checks.
 */
package com.quavidex.pedometer.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.quavidex.pedometer.AppHarness;
import com.quavidex.pedometer.application.PedometerApplication;
import com.quavidex.pedometer.ble.bleapi.BleApi;
import com.quavidex.pedometer.ble.bleapi.Protocol;
import com.quavidex.pedometer.entity.DeviceInfoBean;
import com.quavidex.pedometer.entity.MotionInfoBean;
import com.quavidex.pedometer.entity.PersonInfoBean;
import com.quavidex.pedometer.entity.RealTimePedometerBean;
import com.quavidex.pedometer.impl.DeviceServerimpl;
import com.quavidex.pedometer.impl.MotionInfoServerimpl;
import com.quavidex.pedometer.impl.PersonInfoServerimpl;
import com.quavidex.pedometer.utils.SharePreferecnceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import standin.StandInShoe;

@RunWith(RobolectricTestRunner.class)
public class BleJobsTest {

	private static final String MAC = "C0:FF:EE:00:10:01";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Broadcasts in arrival order; results() and the state loop filter it by extra.
	 */
	private final List<Intent> heard = new ArrayList<Intent>();
	private StandInShoe shoe;

	@Before
	public void setUp() {
		shoe = new StandInShoe("Shoe", MAC);
		IntentFilter filter = new IntentFilter(Protocol.ACTION_SYNC_COMPLETED);
		filter.addAction(Protocol.ACTION_BATTERY);
		filter.addAction("ACTION_BLUETHOOTH_STATE_CHANGE");
		filter.addAction("ACTION_BLERECONNECT_MAX");
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				heard.add(intent);
			}
		}, filter);
	}

	// Ends the link, so the app's timers (syncs, auto-sync) stop before the next test.
	@After
	public void tearDown() {
		AppHarness.bluetooth(false);
	}

	@Test
	public void aScanFindsTheShoeWithItsNameAndAddress() {
		BleApi api = AppHarness.start();
		List<BluetoothDevice> found = Collections.synchronizedList(new ArrayList<BluetoothDevice>());
		shoe.inRange();
		// 0 means the scan started; the list is synchronized because until() reads it while the
		// scan callback adds to it.
		assertEquals(0, api.startScan((device, rssi, record) -> found.add(device)));
		AppHarness.until(() -> !found.isEmpty());
		assertEquals(MAC, found.get(0).getAddress());
		assertEquals("Shoe", found.get(0).getName());
		assertEquals(0, api.stopScan(null));
	}

	@Test
	public void theSavedShoeIsConnectedAtStart() {
		BleApi api = connected();
		// Once the channel is up, another autoConnect for the same address is expected to return
		// 6.
		assertEquals(6, api.autoConnect(MAC, null));
	}

	@Test
	public void afterConnectTheClockIsSetVersionAndBatteryReadAndSevenDaysSynced() {
		master();
		new DeviceServerimpl(app).add(device());
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_YEAR, -2);
		// Records for hour 9 two days ago: walk 300 steps over 240 and run 120 steps over 60, plus
		// battery 80 and version V1.0.
		shoe.records(day.getTime(), 9, 300, 240, 120, 60).battery(80).version("V1.0");
		BleApi api = connected();
		AppHarness.until(() -> results().contains(0));
		// The first frame written is the clock: it starts with 0xAA, and byte 3 holds today's day
		// of month.
		byte[] clock = shoe.written().get(0);
		assertEquals((byte) 0xAA, clock[0]);
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), clock[3]);
		// The fourth frame asks for seven days of records.
		assertArrayEquals(new byte[]{0x55, 7, 0, 0}, shoe.written().get(3));
		assertEquals("V1.0", ((PedometerApplication) app).getHardVersion());
		assertEquals(80, new DeviceServerimpl(app).select(MAC).getBattery());
		assertTrue(heard.stream().anyMatch(i -> i.getByteExtra(Protocol.EXTRA_BATTERY_VALUE, (byte) 0) == 80 && MAC.equals(i.getStringExtra(Protocol.EXTRA_MACADDRESS))));
		MotionInfoServerimpl motion = new MotionInfoServerimpl(app);
		AppHarness.until(() -> motion.selectMotionByHour(MAC, 0, day.getTime(), 9) != null);
		// Type 1 is read as walk and type 0 as run, matching the step counts the shoe was given.
		MotionInfoBean walk = motion.selectMotionByHour(MAC, 1, day.getTime(), 9);
		MotionInfoBean run = motion.selectMotionByHour(MAC, 0, day.getTime(), 9);
		assertEquals(300, walk.getMotionStepCounts());
		assertEquals(240, walk.getMotionTimeCounts(), 0);
		// 300 steps × 70 cm = 21000 cm, which is 0.21 km.
		assertEquals(300 * 70e-5, walk.getMotionDistanceCounts(), 1e-6);
		// Weight 60 kg × 0.21 km × 1.036 = 13.0536 calories.
		assertEquals(60 * 300 * 70e-5 * 1.036, walk.getMotionCaloriesCounts(), 1e-4);
		assertEquals(120, run.getMotionStepCounts());
		assertEquals(60, run.getMotionTimeCounts(), 0);
		// The chained sync of the current hour ends too; a later sync then asks for this hour only.
		AppHarness.until(() -> results().size() == 2);
		int[] asked = new int[1];
		// Sync again until one succeeds, noting each time how many frames came before the call so
		// the frame that call wrote can be found; SYN_ING means a sync is still running.
		AppHarness.until(() -> {
			asked[0] = shoe.written().size();
			int result = api.mProtocol.syncMotionInfo(MAC);
			assertTrue(result == Protocol.SYNC_SUCCESS || result == Protocol.SYN_ING);
			return result == Protocol.SYNC_SUCCESS;
		});
		byte[] ask = shoe.written().get(asked[0]);
		// The request is either empty or an hour request starting with 0x54.
		assertTrue(ask.length == 0 || ask[0] == 0x54);
	}

	@Test
	public void aFirstSyncAsksOnlyForTheHoursMissingFromTheStoredWeek() {
		master();
		new DeviceServerimpl(app).add(device());
		MotionInfoServerimpl motion = new MotionInfoServerimpl(app);
		// The six previous days are stored complete for both types, so only today can be missing
		// hours.
		for (int ago = 1; ago <= 6; ago++) {
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DAY_OF_YEAR, -ago);
			for (int hour = 0; hour < 24; hour++) {
				motion.add(new MotionInfoBean(MAC, day.getTime(), hour, 0, 0, 0));
				motion.add(new MotionInfoBean(MAC, day.getTime(), hour, 1, 0, 0));
			}
		}
		// Today walk lacks hour 1 and run hour 0 (run's list comes second): the sync starts at hour 0.
		Calendar today = Calendar.getInstance();
		for (int hour = 0; hour < today.get(Calendar.HOUR_OF_DAY); hour++) {
			if (hour != 0) {
				motion.add(new MotionInfoBean(MAC, today.getTime(), hour, 0, 0, 0));
			}
			if (hour != 1) {
				motion.add(new MotionInfoBean(MAC, today.getTime(), hour, 1, 0, 0));
			}
		}
		connected();
		// Waits until more than three frames have gone out or a sync reports the data as newest.
		AppHarness.until(() -> shoe.written().size() > 3 || results().contains(Protocol.SYNC_DATA_NEWEST));
		assertFalse(shoe.written().stream().anyMatch(frame -> frame.length > 0 && frame[0] == 0x55));
		// Any hour request must have byte 2 equal to 0, the earliest hour missing today.
		assertTrue(shoe.written().stream().allMatch(frame -> frame.length == 0 || frame[0] != 0x54 || frame[2] == 0));
	}

	@Test
	public void realTimeFramesReachTheCallbackWithStepsDistanceAndCalories() {
		master();
		BleApi api = connected();
		List<RealTimePedometerBean> beans = Collections.synchronizedList(new ArrayList<RealTimePedometerBean>());
		api.mProtocol.setRealTimePedometerCallback(beans::add);
		assertEquals(Protocol.CMD_SEND_SUCCESS, api.mProtocol.startRealTimePedometer(MAC));
		shoe.walkRealTime(300, 120);
		AppHarness.until(() -> walked(beans) != null);
		RealTimePedometerBean walk = walked(beans);
		// The same 70 cm and 60 kg arithmetic as the stored records gives 0.21 km and 13.0536
		// calories.
		assertEquals(300 * 70e-5, walk.getMotionDistanceCounts(), 1e-6);
		assertEquals(60 * 300 * 70e-5 * 1.036, walk.getMotionCaloriesCounts(), 1e-4);
		api.mProtocol.stopRealTimePedometer(MAC);
	}

	// A pause adds the running span to the saved time once: not before a start, not when already paused.
	@Test
	public void aPauseSavesTheCountedTimeOnce() {
		BleApi api = connected();
		List<RealTimePedometerBean> beans = Collections.synchronizedList(new ArrayList<RealTimePedometerBean>());
		api.mProtocol.setRealTimePedometerCallback(beans::add);
		// A pause before any start saves nothing.
		api.mProtocol.pauseRealTimePedometer(MAC);
		assertEquals(0, SharePreferecnceUtil.getLastStopwatchTimeAccumulation(app));
		api.mProtocol.startRealTimePedometer(MAC);
		AppHarness.until(() -> !beans.isEmpty());
		api.mProtocol.pauseRealTimePedometer(MAC);
		long saved = SharePreferecnceUtil.getLastStopwatchTimeAccumulation(app);
		// After at least one frame, the pause must have saved some elapsed time.
		assertTrue(saved >= 1);
		api.mProtocol.pauseRealTimePedometer(MAC);
		// A second pause in a row leaves the saved time unchanged.
		assertEquals(saved, SharePreferecnceUtil.getLastStopwatchTimeAccumulation(app));
		api.mProtocol.stopRealTimePedometer(MAC);
	}

	@Test
	public void aLostLinkAndBluetoothOffResetTheChannelAndTheShoeIsReconnected() {
		BleApi api = connected();
		shoe.outOfRange();
		AppHarness.until(() -> !api.isCommunicte(MAC));
		// With the link lost, commands fail immediately rather than being queued.
		assertEquals(Protocol.CMD_SEND_FAIL, api.mProtocol.getBattery(MAC));
		shoe.inRange();
		AppHarness.until(() -> api.isCommunicte(MAC));
		AppHarness.bluetooth(false);
		assertEquals(Protocol.CMD_SEND_FAIL, api.mProtocol.getBattery(MAC));
		AppHarness.bluetooth(true);
		AppHarness.until(() -> api.isCommunicte(MAC));
		List<Integer> states = new ArrayList<Integer>();
		for (Intent intent : heard) {
			if (intent.hasExtra("EXTRA_BLUETHOOTH_STATE_CHANGE")) {
				states.add(intent.getIntExtra("EXTRA_BLUETHOOTH_STATE_CHANGE", -1));
			}
		}
		// The exact order of the state extras matters, repeats included.
		assertEquals(List.of(0, 1, 0, 1, 0), states);
	}

	@Test
	public void theAppGivesUpOnAShoeThatStaysAway() {
		connected();
		shoe.outOfRange();
		// Advances the main looper's clock by a minute, running the delayed reconnect attempts
		// without a real wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertTrue(heard.stream().anyMatch(intent -> "ACTION_BLERECONNECT_MAX".equals(intent.getAction())));
	}

	@Test
	public void aSyncWithoutAMasterProfileFails() {
		BleApi api = connected();
		// Without a stored profile, the sync fails before any seven-day request is written.
		assertEquals(Protocol.SYNC_FAIL, api.mProtocol.syncMotionInfo(MAC));
		assertFalse(shoe.written().stream().anyMatch(frame -> frame.length > 0 && frame[0] == 0x55));
	}

	// The shoe in range and bound, the app started and the channel up.
	private BleApi connected() {
		// The address is saved before the app starts so the saved shoe can be connected at start.
		SharePreferecnceUtil.setMacAddress(app, MAC);
		shoe.inRange();
		BleApi api = AppHarness.start();
		AppHarness.until(() -> api.isCommunicte(MAC));
		return api;
	}

	// Step length 70 cm, weight 60 kg.
	private void master() {
		PersonInfoBean master = new PersonInfoBean();
		master.setUserName("Master");
		master.setHeight(170);
		master.setWeight(60);
		// A step length of 70 cm gives the 70e-5 km per step used in the distance assertions.
		master.setSteps(70);
		new PersonInfoServerimpl(app).add(master);
	}

	private DeviceInfoBean device() {
		DeviceInfoBean device = new DeviceInfoBean();
		device.setMacAddress(MAC);
		device.setDeviceName("Shoe");
		return device;
	}

	private List<Integer> results() {
		List<Integer> results = new ArrayList<Integer>();
		for (Intent intent : heard) {
			if (intent.hasExtra(Protocol.EXTRA_SYNC_RESULT)) {
				results.add(intent.getIntExtra(Protocol.EXTRA_SYNC_RESULT, -1));
			}
		}
		return results;
	}

	private static RealTimePedometerBean walked(List<RealTimePedometerBean> beans) {
		// Iterating a Collections.synchronizedList needs the list's own lock, because the callback
		// may add to it at the same time.
		synchronized (beans) {
			for (RealTimePedometerBean bean : beans) {
				if (bean.getMotionType() == 1 && bean.getMotionStepCounts() == 300) {
					return bean;
				}
			}
		}
		return null;
	}
}
