/*
 * Drives MainActivity's two pages, the home page (mainFragment) and the real-time page
 * (syncFragment), against a StandInShoe reached through AppHarness and BleApi. setUp declares
 * Bluetooth LE, binds MAC, and stores a profile and a device row. start() optionally puts the shoe
 * in range, then starts the service and builds the screen. Tests read page texts, the ring's drawn
 * arcs, toasts, started intents and stored totals. Sync results arrive through a receiver that
 * setUp registers. tearDown closes the screen before turning Bluetooth off.
 */
package com.quavidex.pedometer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavidex.pedometer.AppHarness;
import com.quavidex.pedometer.R;
import com.quavidex.pedometer.ble.bleapi.BleApi;
import com.quavidex.pedometer.ble.bleapi.Protocol;
import com.quavidex.pedometer.entity.DeviceInfoBean;
import com.quavidex.pedometer.entity.PersonInfoBean;
import com.quavidex.pedometer.impl.DeviceServerimpl;
import com.quavidex.pedometer.impl.MotionInfoServerimpl;
import com.quavidex.pedometer.impl.PersonInfoServerimpl;
import com.quavidex.pedometer.utils.SharePreferecnceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInShoe;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private static final String MAC = "C0:FF:EE:00:20:01";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Result codes of finished syncs, in the order received. The list is synchronized because the
	 * receiver adds to it while AppHarness.until polls it.
	 */
	private final List<Integer> results = Collections.synchronizedList(new ArrayList<Integer>());
	private StandInShoe shoe;
	private BleApi api;
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	// A phone with Bluetooth LE, a bound shoe (its address and row, as binding leaves them) and a
	// stored profile: step length 70 cm, weight 60 kg.
	@Before
	public void setUp() {
		// Declares Bluetooth LE on the phone, so the app sees the feature as present.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shoe = new StandInShoe("Shoe", MAC);
		SharePreferecnceUtil.setMacAddress(app, MAC);
		PersonInfoBean master = new PersonInfoBean();
		master.setUserName("Master");
		master.setHeight(170);
		master.setWeight(60);
		master.setSteps(70);
		master.setSex("0");
		master.setBirthday(java.sql.Date.valueOf("1990-05-01"));
		new PersonInfoServerimpl(app).add(master);
		DeviceInfoBean device = new DeviceInfoBean();
		device.setMacAddress(MAC);
		device.setDeviceName("Shoe");
		new DeviceServerimpl(app).add(device);
		// Keeps the result code of each ACTION_SYNC_COMPLETED broadcast that carries
		// EXTRA_SYNC_RESULT; broadcasts without it are ignored.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.hasExtra(Protocol.EXTRA_SYNC_RESULT)) {
					results.add(intent.getIntExtra(Protocol.EXTRA_SYNC_RESULT, -1));
				}
			}
		}, new IntentFilter(Protocol.ACTION_SYNC_COMPLETED));
	}

	// Closes the screen, so the real-time count no longer reaches it, and ends the link.
	@After
	public void tearDown() {
		if (controller != null) {
			// Pause, stop and destroy in lifecycle order, and only when a test built the screen.
			controller.pause().stop().destroy();
		}
		AppHarness.bluetooth(false);
	}

	@Test
	public void todaysTotalsAndTheRingShowTheSyncFromTheShoe() {
		// The current hour holds 1000 walk steps over 3900 s and 500 run steps over 1200 s. With
		// 70 cm steps that is 0.7 km walked and 0.35 km run.
		shoe.records(new Date(), hour(), 1000, 3900, 500, 1200);
		start(true);
		AppHarness.until(() -> "1000".equals(text(home(), R.id.textview_steps_walk)));
		assertEquals("0.35", text(home(), R.id.textview_distance_run));
		assertEquals("km", text(home(), R.id.tv_distance_unit));
		// 1200 run seconds are 0 h 20 min.
		assertEquals("0", text(home(), R.id.textview_hour_run));
		assertEquals("20", text(home(), R.id.textview_minute_run));
		// 3900 walk seconds are 1 h 5 min. On the ring, 65 and 20 minutes of 100 sweep 65 / 100 ×
		// 360 = 234 and 20 / 100 × 360 = 72 degrees.
		assertEquals("1", text(home(), R.id.textview_hour_walk));
		assertEquals("5", text(home(), R.id.textview_minute_walk));
		// 0.7 km walked and 0.35 km run by 60 kg: 60 * 1.05 * 1.036
		assertEquals("65.3", text(home(), R.id.tv_calorie));
		// 65 walk and 20 run minutes of a 100-minute ring
		AppHarness.until(() -> ring()[0] == 234f && ring()[1] == 72f);
	}

	@Test
	public void aPullSyncsShowingProgressThenTheNewTotalsAndTheLastSyncTime() {
		shoe.records(new Date(), hour(), 1000, 600, 0, 0);
		start(true);
		// The first sync is done once two result broadcasts have arrived.
		AppHarness.until(() -> results.size() == 2);
		// An hour later the shoe has counted more.
		Calendar hourAgo = Calendar.getInstance();
		hourAgo.add(Calendar.HOUR_OF_DAY, -1);
		Map<String, String> last = new HashMap<String, String>();
		// Backdates the device row's LastSyncTime by an hour before the shoe reports the larger
		// count.
		last.put("LastSyncTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(hourAgo.getTime()));
		new DeviceServerimpl(app).updata(MAC, last);
		// 1500 walk steps over 1800 s: the minutes show 30, and the walk arc sweeps 30 / 100 × 360
		// = 108 degrees.
		shoe.records(new Date(), hour(), 1500, 1800, 0, 0);
		// The watcher is attached before the pull, so every status text shown during the sync is
		// collected.
		List<String> shown = shown(home().findViewById(R.id.textview_sync));
		pull();
		AppHarness.until(() -> "1500".equals(text(home(), R.id.textview_steps_walk)));
		// The status first reads "Syncing " with no number, then some percentage.
		assertEquals("Syncing ", shown.get(0));
		assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.matches("Syncing \\d+%")));
		assertEquals("30", text(home(), R.id.textview_minute_walk));
		AppHarness.until(() -> ring()[0] == 108f);
		// Only the date and hour are compared, so the seconds at which the sync ends do not
		// matter.
		String synced = new SimpleDateFormat("yyyy-MM-dd HH").format(new Date());
		assertTrue(text(home(), R.id.pull_to_refresh_sub_text).startsWith("Last sync: " + synced));
	}

	@Test
	public void withTheShoeOutOfRangeAPullSaysDisconnectedAndCountingDoesNotStart() {
		// The shoe is never in range, so the pull and the start button both report a failed link,
		// and the button keeps its Start caption.
		start(false);
		// The app's own reconnect attempts may toast in between, so each toast is looked for among all shown.
		pull();
		assertTrue(ShadowToast.showedToast("Disconnected"));
		click(realTime(), R.id.btn_start);
		assertTrue(ShadowToast.showedToast("Connection failed"));
		assertEquals("Start", text(realTime(), R.id.btn_start));
	}

	@Test
	public void whenTheScreenCannotBindTheServiceAPullStopsSpinningAndStartSaysConnectionFailed() {
		// The service runs, but the screen's own bind is refused, so its pages never get the
		// service.
		AppHarness.start();
		// The screen's own bind fails, so its pages never get the service.
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, BleApi.class));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		pull();
		assertTrue(ShadowToast.showedToast("Disconnected"));
		// The pull must stop spinning rather than wait for a service that never binds.
		assertFalse(((PullToRefreshBase<?>) home().findViewById(R.id.pull_refresh_scrollview)).isRefreshing());
		click(realTime(), R.id.btn_start);
		assertTrue(ShadowToast.showedToast("Connection failed"));
	}

	@Test
	public void aRecreatedScreenGivesTheServiceToThePagesItShows() {
		start(true);
		AppHarness.until(() -> api.isCommunicte(MAC));
		// Recreate builds a new activity. The views are taken from its window, and the pull and
		// start button show that the new pages got the service.
		controller.recreate();
		main = controller.get();
		View shownPages = main.getWindow().getDecorView();
		List<String> shown = shown(shownPages.findViewById(R.id.textview_sync));
		pull();
		AppHarness.until(() -> shown.contains("Syncing "));
		click(shownPages, R.id.btn_start);
		assertEquals("Pause", text(shownPages, R.id.btn_start));
	}

	@Test
	public void withoutABoundShoeTheTitleSaysNotBound() {
		// An empty stored address counts as no bound shoe.
		SharePreferecnceUtil.setMacAddress(app, "");
		start(false);
		assertEquals("Not bound", text(main.getWindow().getDecorView(), R.id.tvTitle));
	}

	@Test
	public void theTitleBarShowsTheShoeAndItsLinkAndBothPagesTheBattery() {
		// The battery level appears on both pages only once the link is up. Before that the status
		// reads Connecting…, and it goes back to Connecting… when the shoe leaves range.
		shoe.battery(64);
		start(false);
		assertEquals("Shoe", text(main.getWindow().getDecorView(), R.id.tvTitle));
		assertEquals("Connecting…", text(main.getWindow().getDecorView(), R.id.tvBleStatus));
		shoe.inRange();
		AppHarness.until(() -> "64%".equals(text(home(), R.id.txt_electricity)));
		assertEquals("Connected", text(main.getWindow().getDecorView(), R.id.tvBleStatus));
		assertEquals("64%", text(realTime(), R.id.txt_electricity));
		shoe.outOfRange();
		AppHarness.until(() -> "Connecting…".equals(text(main.getWindow().getDecorView(), R.id.tvBleStatus)));
	}

	@Test
	public void realTimeCountingStartsCountsRecordsLapsPausesAndResets() {
		start(true);
		AppHarness.until(() -> api.isCommunicte(MAC));
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		click(realTime(), R.id.btn_start);
		assertEquals("Pause", text(realTime(), R.id.btn_start));
		// 300 walk and 120 run steps make 420. 120 run steps × 70 cm is 0.084 km, shown as 0.08km.
		shoe.walkRealTime(300, 120);
		AppHarness.until(() -> "420 steps".equals(text(realTime(), R.id.tv_stepcount)));
		assertEquals("300 steps", text(realTime(), R.id.tv_walkstep));
		assertEquals("0.08km", text(realTime(), R.id.tv_runstep));
		// 0.21 km walked and 0.084 km run by 60 kg
		assertEquals("18.28 kcal", text(realTime(), R.id.tv_Kcalcount));
		// While counting, this button records a lap. The shoe's counts are running totals, so
		// after 500 walk steps the total is 620 and the second lap holds 620 − 420 = 200 steps.
		click(realTime(), R.id.btn_would);
		shoe.walkRealTime(500, 120);
		AppHarness.until(() -> "620 steps".equals(text(realTime(), R.id.tv_stepcount)));
		click(realTime(), R.id.btn_would);
		ListView laps = realTime().findViewById(R.id.lvrecord);
		assertEquals(2, laps.getAdapter().getCount());
		View newest = laps.getAdapter().getView(0, null, laps);
		assertEquals("Lap 2", text(newest, R.id.tv_count));
		assertEquals("Total:200 steps", text(newest, R.id.tv_totalstep));
		assertEquals("Lap 1", text(laps.getAdapter().getView(1, null, laps), R.id.tv_count));

		// Pausing stores the real-time total of 620 and turns the lap button into Reset.
		click(realTime(), R.id.btn_start);
		assertEquals("Start", text(realTime(), R.id.btn_start));
		assertEquals("Reset", text(realTime(), R.id.btn_would));
		assertEquals(620, new MotionInfoServerimpl(app).selectTotalMotionRealCount(MAC).getMotionStepCounts());
		// A reset right after the pause waits a second.
		click(realTime(), R.id.btn_would);
		assertEquals("Wait a second before the next tap", ShadowToast.getTextOfLatestToast());
		assertEquals("620 steps", text(realTime(), R.id.tv_stepcount));
		// After a second has passed, reset clears the count, the laps, the stored total and the
		// stopwatch status.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		click(realTime(), R.id.btn_would);
		assertEquals("0 steps", text(realTime(), R.id.tv_stepcount));
		assertEquals(0, laps.getAdapter().getCount());
		assertNull(new MotionInfoServerimpl(app).selectTotalMotionRealCount(MAC));
		assertEquals(0, SharePreferecnceUtil.getLastStopwatchStatus(app));
	}

	@Test
	public void shareWritesAScreenshotAndOpensTheChooser() {
		start(false);
		// Both pages share the same way: a chooser wrapping ACTION_SEND, whose stream points at a
		// screenshot file with content.
		for (View page : new View[]{home(), realTime()}) {
			click(page, R.id.img_share);
			Intent chooser = lastStarted();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
			assertTrue(new File(image.getPath()).length() > 0);
		}
	}

	@Test
	public void theDrawerOpensAndItsRowsOpenTheirScreens() {
		start(false);
		DrawerLayout drawer = main.findViewById(R.id.main_drawer_layout);
		// The drawer button starts the slide, and frames() draws it far enough to be open.
		click(main.getWindow().getDecorView(), R.id.btn_list);
		frames();
		assertTrue(drawer.isDrawerOpen(main.findViewById(R.id.main_left_drawer_layout)));
		assertEquals("Shoe", text(drawer, R.id.device_info_entrance));

		click(drawer, R.id.device_info_lay);
		open(ReleasebindActivity.class);
		click(drawer, R.id.lay_person);
		// The profile screen opened from the drawer hides its finish button.
		assertEquals(View.INVISIBLE, open(UserInfoActivity.class).findViewById(R.id.btn_finish).getVisibility());
		click(drawer, R.id.lay_set);
		open(SetActivity.class);
	}

	@Test
	public void aDoubleBackExitsAndKeepsTheRealTimeTotals() {
		start(true);
		AppHarness.until(() -> api.isCommunicte(MAC));
		click(realTime(), R.id.btn_start);
		shoe.walkRealTime(300, 120);
		AppHarness.until(() -> "420 steps".equals(text(realTime(), R.id.tv_stepcount)));
		// The first back only warns; the second finishes the screen, and the real-time total of
		// 420 stays stored.
		back();
		assertEquals("Press Back again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back();
		assertTrue(main.isFinishing());
		assertEquals(420, new MotionInfoServerimpl(app).selectTotalMotionRealCount(MAC).getMotionStepCounts());
	}

	// The app started as on a phone: the service bound and the shoe in range (or not), then the
	// home screen.
	private void start(boolean inRange) {
		// The shoe is put in range before the service starts, so the first connection can find it.
		if (inRange) {
			shoe.inRange();
		}
		api = AppHarness.start();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	private View home() {
		// Reads MainActivity's fragment fields directly, so each call sees the current activity's
		// page.
		return main.mainFragment.getView();
	}

	private View realTime() {
		return main.syncFragment.getView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	// Every text the view is given from now on.
	private static List<String> shown(TextView view) {
		List<String> shown = new ArrayList<String>();
		// Only afterTextChanged records anything, once per change, with the full new text.
		view.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				shown.add(s.toString());
			}
		});
		return shown;
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int hour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	// The sweeps of the walk and run arcs the ring draws.
	private float[] ring() {
		// ShadowCanvas records each arc drawn. The ring draws the walk arc first and the run arc
		// second.
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		home().findViewById(R.id.roundProgressBar).draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		return new float[]{drawn.getDrawnArc(0).sweepAngle, drawn.getDrawnArc(1).sweepAngle};
	}

	// A finger drags the page down and lets go.
	private void pull() {
		View view = main.findViewById(R.id.pull_refresh_scrollview);
		long t = SystemClock.uptimeMillis();
		// Down at y 10, moves to 40, 50 and 1200, then up at 1200, with events 50 ms apart: a long
		// downward drag.
		float[] ys = {10, 40, 50, 1200, 1200};
		for (int i = 0; i < ys.length; i++) {
			// The first event is a down, the last an up, and the ones between are moves.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, 50, ys[i], 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	// The host's frames: Robolectric draws none, and the drawer slides open as frames are drawn.
	private void frames() {
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		// Sixty 16 ms frames, about a second, for the drawer to finish sliding.
		for (int i = 0; i < 60; i++) {
			main.getWindow().getDecorView().draw(canvas);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	private void back() {
		// Only a key-down is dispatched, and the test expects that alone to count as a back press.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private Intent lastStarted() {
		// Takes the oldest started intent not yet taken, so each call returns the next one.
		return shadowOf(main).getNextStartedActivity();
	}

	// The screen the app started last, opened.
	private <T extends Activity> T open(Class<T> screen) {
		Intent intent = lastStarted();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Built from the intent that was sent, so the screen gets its extras.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
