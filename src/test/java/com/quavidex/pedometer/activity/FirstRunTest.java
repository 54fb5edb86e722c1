/*
 * Robolectric tests of the first launch, from splash and guide through binding a shoe by list or
 * QR code to the first-run profile. Each test builds one screen, taps it, and plays the host by
 * building whatever activity the app starts next from its Intent. Before each test the phone
 * reports Bluetooth LE and a shoe named "Shoe" at MAC is put in range through StandInShoe; tests
 * that need the Bluetooth service call AppHarness.start first. Every built screen is kept so
 * tearDown can destroy it and turn Bluetooth off.
 */
package com.quavidex.pedometer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quavidex.pedometer.AppHarness;
import com.quavidex.pedometer.R;
import com.quavidex.pedometer.ble.bleapi.BleApi;
import com.quavidex.pedometer.entity.DeviceScanBean;
import com.quavidex.pedometer.entity.PersonInfoBean;
import com.quavidex.pedometer.impl.PersonInfoServerimpl;
import com.quavidex.pedometer.qrcode.zxing.CaptureActivity;
import com.quavidex.pedometer.utils.SharePreferecnceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.StandInShoe;

/** The first launch, binding a shoe by scan or QR code, the first-run profile. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	/**
	 * The address of the shoe put in range; the bind tests expect it in the shared preferences and
	 * then connected.
	 */
	private static final String MAC = "C0:FF:EE:00:40:01";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Every controller built, in order; the guide test recreates the last one, so it must still be
	 * the guide.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		new StandInShoe("Shoe", MAC).inRange();
	}

	// Destroys the screens, which ends their scans and timers.
	@After
	public void tearDown() {
		for (ActivityController<?> screen : screens) {
			screen.destroy();
		}
		// Sends the Bluetooth-off broadcast too, so each test starts its own service state from
		// off.
		AppHarness.bluetooth(false);
	}

	@Test
	public void aFirstLaunchShowsTheSplashTheGuideAndThenTheNoShoeScreen() {
		Activity welcome = build(WelcomeActivity.class, null);
		UserGuideActivity guide = next(UserGuideActivity.class);
		assertTrue(welcome.isFinishing());
		ViewPager pager = guide.findViewById(R.id.pager);
		// Four guide pages; index 3 is the last, the one holding the start button.
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		// Turned, the guide is built anew and its pages are restored.
		guide = (UserGuideActivity) screens.get(screens.size() - 1).recreate().get();
		// ViewPager fragments are tagged "android:switcher:<pager id>:<position>", which finds
		// page 3 again after the restore.
		View page = guide.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":3").getView();
		assertEquals(app.getString(R.string.guide4_AutomaticSynchronization), text(page.findViewById(R.id.tvguide1_01)));
		page.findViewById(R.id.btn_start).performClick();
		next(UnbindActivity.class);
		assertTrue(guide.isFinishing());
		// The guide clears its flag when left, so later launches skip it.
		assertFalse(SharePreferecnceUtil.getUserGuide(app));
	}

	@Test
	public void aScanListsTheShoesNearbyAndBindingOneShowsItsName() {
		// A second shoe, so the list must show two names.
		new StandInShoe("Other", "C0:FF:EE:00:40:02").inRange();
		BleApi api = AppHarness.start();
		build(UnbindActivity.class, null).findViewById(R.id.btn_manualbind).performClick();
		next(ShoesScanActivity.class);
		ListView list = next(ShoesListActivity.class).findViewById(R.id.lv_device);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(text(list.getChildAt(i).findViewById(R.id.tv_state)));
		}
		// Compared as a set, so the order of the rows does not matter; the index found below picks
		// the right row.
		assertEquals(Set.of("Shoe", "Other"), new HashSet<String>(names));
		list.getChildAt(names.indexOf("Shoe")).findViewById(R.id.btn_bind).performClick();
		assertEquals("Shoe", text(next(BindSuccessActivity.class).findViewById(R.id.tv_icon)));
		assertEquals(MAC, SharePreferecnceUtil.getMacAddress(app));
		// Connecting runs in the background; until lets time pass for up to 30 s.
		AppHarness.until(() -> api.isCommunicte(MAC));
	}

	@Test
	public void aShoeFoundWhileTheListIsShownJoinsItAtTheNextRefresh() {
		AppHarness.start();
		ArrayList<DeviceScanBean> found = new ArrayList<DeviceScanBean>();
		// One found shoe, built the way the scan screen builds them; -60 is the rssi it carries.
		found.add(new DeviceScanBean(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC), -60, null));
		ListView list = build(ShoesListActivity.class, new Intent().putParcelableArrayListExtra(
				ShoesScanActivity.EXTRA_DEVICE, found)).findViewById(R.id.lv_device);
		assertEquals(1, list.getChildCount());
		// Once the screen's scan runs, another shoe comes in range.
		AppHarness.until(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
		new StandInShoe("Other", "C0:FF:EE:00:40:02").inRange();
		shadowOf(Looper.getMainLooper()).idle();
		// The first touch puts the window in touch mode, which lays the list out again.
		list.onTouchModeChanged(true);
		AppHarness.until(() -> list.getChildCount() == 2);
	}

	@Test
	public void aScanThatFindsNothingOffersToScanAgain() {
		AppHarness.start();
		ShoesListActivity list = build(ShoesListActivity.class, null);
		// With no Intent the list has no shoes, so the no-device layout shows.
		assertEquals(View.VISIBLE, list.findViewById(R.id.layout_no_device).getVisibility());
		list.findViewById(R.id.retry_scan).performClick();
		next(ShoesScanActivity.class);
	}

	@Test
	public void aQrCodeWithTheShoesAddressBindsIt() throws Exception {
		BleApi api = AppHarness.start();
		build(UnbindActivity.class, null).findViewById(R.id.btn_scanbind).performClick();
		// setup has run onResume, which opens the camera, so the field is set.
		Camera camera = ReflectionHelpers.getField(next(CaptureActivity.class), "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 size: width*height luminance bytes plus half as many chroma bytes; this first frame
		// holds no code.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		shadowOf(camera).invokePreviewCallback(frame);
		// A frame without a readable address starts nothing; the activity just asks for the next
		// frame.
		assertNull(shadowOf(app).peekNextStartedActivity());
		BitMatrix code = new QRCodeWriter().encode(MAC, BarcodeFormat.QR_CODE, size.width, size.height);
		for (int i = 0; i < size.width * size.height; i++) {
			// Writes the code into the luminance plane row by row, pixel i at column i % width and
			// row i / width: dark modules 0, light ones 255.
			frame[i] = code.get(i % size.width, i / size.width) ? 0 : (byte) 255;
		}
		shadowOf(camera).invokePreviewCallback(frame);
		// "Shoe" is the name Android knows for MAC, stored with the new device row.
		assertEquals("Shoe", text(next(BindSuccessActivity.class).findViewById(R.id.tv_icon)));
		AppHarness.until(() -> api.isCommunicte(MAC));
	}

	@Test
	public void theFirstRunProfileIsSetThroughItsDialogsAndSavedAsMaster() {
		build(BindSuccessActivity.class, null).findViewById(R.id.btn_next).performClick();
		UserInfoActivity profile = next(UserInfoActivity.class);
		// Picker value 1 is saved as "女", as asserted at the end.
		View popup = open(profile, R.id.lay_sex);
		((NumberPicker) popup.findViewById(R.id.sex_picker)).setValue(1);
		popup.findViewById(R.id.btn_finish).performClick();
		// DatePicker months count from 0, so month 4 is May and the saved birthday is 1990-05-06.
		popup = open(profile, R.id.lay_birthday);
		((DatePicker) popup.findViewById(R.id.dpPicker)).updateDate(1990, 4, 6);
		popup.findViewById(R.id.btn_finish).performClick();
		// Height picker value 141 is saved and shown as 180 cm, as asserted below.
		popup = open(profile, R.id.lay_height);
		((NumberPicker) popup.findViewById(R.id.height_picker)).setValue(141);
		popup.findViewById(R.id.btn_finish).performClick();
		// The step length follows the height: 37 % of 180 cm.
		assertEquals("66.6", text(profile.findViewById(R.id.tv_steps)));
		// Reopened and confirmed unchanged, the dialog keeps the height and the step length.
		open(profile, R.id.lay_height).findViewById(R.id.btn_finish).performClick();
		assertEquals("180.0", text(profile.findViewById(R.id.tv_height)));
		assertEquals("66.6", text(profile.findViewById(R.id.tv_steps)));
		// Weight picker 62 with decimal 5 ends as 72.5 kg in the saved profile.
		popup = open(profile, R.id.lay_weight);
		((NumberPicker) popup.findViewById(R.id.weight_picker)).setValue(62);
		((NumberPicker) popup.findViewById(R.id.weightdecimal_picker)).setValue(5);
		popup.findViewById(R.id.btn_finish).performClick();
		// A step length set by hand replaces the one derived from the height: 55 with decimal 0
		// ends as 65 cm.
		popup = open(profile, R.id.lay_steps);
		((NumberPicker) popup.findViewById(R.id.steps_picker)).setValue(55);
		((NumberPicker) popup.findViewById(R.id.stepsdecimal_picker)).setValue(0);
		popup.findViewById(R.id.btn_finish).performClick();
		// Confirmed unchanged, the step dialog must keep the hand-set value.
		open(profile, R.id.lay_steps).findViewById(R.id.btn_finish).performClick();
		profile.findViewById(R.id.btn_finish).performClick();
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The main screen starts in a new task that clears the first-run screens behind it.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
		// The first-run profile is saved under the user name "Master".
		PersonInfoBean master = new PersonInfoServerimpl(app).select("Master");
		assertEquals("女", master.getSex());
		assertEquals(java.sql.Date.valueOf("1990-05-06"), master.getBirthday());
		assertEquals(180f, master.getHeight(), 0);
		assertEquals(72.5f, master.getWeight(), 0);
		assertEquals(65f, master.getSteps(), 0);
	}

	@Test
	public void aProfileWithoutAHeightIsRefused() {
		UserInfoActivity profile = build(UserInfoActivity.class, null);
		profile.findViewById(R.id.btn_finish).performClick();
		// No height: a toast explains, nothing is started and no Master row is written.
		assertEquals(app.getString(R.string.person_information_no_complete), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(new PersonInfoServerimpl(app).select("Master"));
	}

	@Test
	public void aLaterLaunchWithTheShoeBoundOpensTheMainScreen() {
		// Guide already seen and a shoe stored, so the splash goes straight to the main screen.
		SharePreferecnceUtil.setUserGuide(app, false);
		SharePreferecnceUtil.setMacAddress(app, MAC);
		AppHarness.start();
		build(WelcomeActivity.class, null);
		assertFalse(next(MainActivity.class).isFinishing());
	}

	// The host's part: builds the activity the app started next.
	private <T extends Activity> T next(Class<T> type) {
		// Lets time pass until the app has started an activity, then takes that Intent off the
		// queue so the next call sees the following one.
		AppHarness.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Fails the test if the app started a different screen.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return build(type, intent);
	}

	private <T extends Activity> T build(Class<T> type, Intent intent) {
		// setup runs create, start and resume and makes the window visible, so views and the
		// camera are ready.
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		screens.add(screen);
		return screen.get();
	}

	// Taps a profile row and returns the dialog it opens.
	private View open(Activity activity, int row) {
		activity.findViewById(row).performClick();
		// Only the latest popup is returned, so each row is opened right before its dialog is
		// used.
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
