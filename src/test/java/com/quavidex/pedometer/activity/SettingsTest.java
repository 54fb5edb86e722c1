/*
 * Drives the app's screens under Robolectric against a StandInShoe and checks that settings, the
 * shoe's picture, unbinding and the shoe's shutter reach the shoe, the local stores and the views.
 * Before each test, setUp stores a device record for MAC and saves MAC as the bound address;
 * tearDown switches Bluetooth off through AppHarness. Most tests chain screens in the same way. A
 * view is clicked, the helper next() rebuilds the activity that click started from its intent, and
 * results are handed back with receiveResult. The helpers also link the shoe, fill in the latest
 * popup picker, and read text or bitmap sizes from views.
 */
package com.quavidex.pedometer.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavidex.pedometer.AppHarness;
import com.quavidex.pedometer.R;
import com.quavidex.pedometer.application.PedometerApplication;
import com.quavidex.pedometer.ble.bleapi.BleApi;
import com.quavidex.pedometer.entity.DeviceInfoBean;
import com.quavidex.pedometer.entity.MotionInfoBean;
import com.quavidex.pedometer.impl.DeviceServerimpl;
import com.quavidex.pedometer.impl.MotionInfoServerimpl;
import com.quavidex.pedometer.utils.SharePreferecnceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.StandInShoe;

/** Settings, the bound shoe's screen, the shoe as camera shutter, photo sharing, help. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * One address ties together the StandInShoe, the stored device record and the saved binding,
	 * so every store lookup in these tests is keyed by it.
	 */
	private static final String MAC = "C0:FF:EE:00:60:01";
	private final Application app = RuntimeEnvironment.getApplication();
	private StandInShoe shoe;

	@Before
	public void setUp() {
		// A new StandInShoe is built for each test instead of being shared across tests.
		shoe = new StandInShoe("Shoe", MAC);
		DeviceInfoBean device = new DeviceInfoBean();
		device.setMacAddress(MAC);
		device.setDeviceName("Shoe");
		// Smart mode depends on this record; smartModeForAShoeWithNoRecordStaysOff deletes it to
		// reach the other branch.
		new DeviceServerimpl(app).add(device);
		// Saving the address makes this the bound shoe; the unbind test checks that it is reset to
		// the empty string.
		SharePreferecnceUtil.setMacAddress(app, MAC);
	}

	@After
	public void tearDown() {
		AppHarness.bluetooth(false);
	}

	@Test
	public void withTheUnitSetToMileTodaysDistanceIsShownInMiles() {
		// The asserted 3.11 miles matches the record's 5f as kilometres: 5 / 1.609 ≈ 3.107, shown
		// to two places.
		new MotionInfoServerimpl(app).add(new MotionInfoBean(MAC, new Date(), 0, 0, 6000, 1800, 5f, 300f, 360f));
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.lay_set).performClick();
		SetActivity set = next(main.get(), SetActivity.class);
		set.findViewById(R.id.kilometer).performClick();
		View popup = popup().getContentView();
		((NumberPicker) popup.findViewById(R.id.unit_picker)).setValue(1);
		popup.findViewById(R.id.btn_finish).performClick();
		assertEquals("Mile", text(set, R.id.kilometer_unit));
		// The main screen is paused and resumed so it reads the distance and unit again after the
		// change made on the settings screen.
		main.pause().resume();
		assertEquals("3.11", text(main.get(), R.id.textview_distance_run));
		assertEquals("Mile", text(main.get(), R.id.tv_distance_unit));
	}

	@Test
	public void smartModeOnSendsTheWindowToTheShoeStoresAndShowsIt() {
		SetActivity set = linkedSettings();
		set.findViewById(R.id.ck_smartmode).performClick();
		window(8, 30, 18, 0);
		// The window 08:30 to 18:00 appears here as bytes 8, 30 and 18, 0 after the 0x22 command
		// byte and the 0xFF on byte.
		byte[] frame = {0x22, (byte) 0xFF, 8, 30, 0, 18, 0, 0};
		// The frame goes out over the link asynchronously, so the test polls the shoe's written
		// frames.
		AppHarness.until(() -> shoe.written().stream().anyMatch(f -> Arrays.equals(f, frame)));
		DeviceInfoBean stored = new DeviceServerimpl(app).select(MAC);
		// 0xFF equals the on byte in the frame, stored as 255.
		assertEquals(0xFF, stored.getSmartMode());
		assertEquals("08:30:00", stored.getSmartModeStartTime().toString());
		assertEquals("18:00:00", stored.getSmartModeStopTime().toString());
		assertEquals("08:30:00~18:00:00", text(set, R.id.time));
		assertEquals(View.VISIBLE, set.findViewById(R.id.lay_time).getVisibility());
	}

	@Test
	public void smartModeOffSendsTheOffFrameAndStoresIt() {
		// Seeding smart mode as on, with a window, means the click turns it off.
		Map<String, String> on = new HashMap<String, String>();
		on.put("SmartMode", "255");
		on.put("SmartModeStartTime", "08:30:00");
		on.put("SmartModeStopTime", "18:00:00");
		new DeviceServerimpl(app).updata(MAC, on);
		SetActivity set = linkedSettings();
		set.findViewById(R.id.ck_smartmode).performClick();
		// Turning it off sends the same command byte followed by seven zero bytes.
		byte[] frame = {0x22, 0, 0, 0, 0, 0, 0, 0};
		AppHarness.until(() -> shoe.written().stream().anyMatch(f -> Arrays.equals(f, frame)));
		assertEquals(0, new DeviceServerimpl(app).select(MAC).getSmartMode());
		assertEquals(View.GONE, set.findViewById(R.id.lay_time).getVisibility());
	}

	@Test
	public void smartModeIsRefusedWhileTheShoeIsNotLinked() {
		// Built without linked(), so the shoe has no link when the box is clicked.
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		// Runs the main looper's pending tasks so the screen has finished setting up before the
		// click.
		shadowOf(Looper.getMainLooper()).idle();
		CheckBox box = set.findViewById(R.id.ck_smartmode);
		box.performClick();
		assertFalse(box.isChecked());
		assertEquals(set.getString(R.string.belnoconnect), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void smartModeForAShoeWithNoRecordStaysOff() {
		// With no device record the click has nothing to store, so the box stays unchecked and the
		// time row stays hidden.
		new DeviceServerimpl(app).del(MAC);
		SetActivity set = linkedSettings();
		CheckBox box = set.findViewById(R.id.ck_smartmode);
		box.performClick();
		assertFalse(box.isChecked());
		assertEquals(View.GONE, set.findViewById(R.id.lay_time).getVisibility());
	}

	@Test
	public void aWindowStartingAfterItsStopIsRefused() {
		SetActivity set = linkedSettings();
		set.findViewById(R.id.ck_smartmode).performClick();
		// A start of 18:00 after a stop of 08:00 gets the error toast, leaves the picker open and
		// keeps the stored mode at 0.
		PopupWindow picker = window(18, 0, 8, 0);
		assertEquals(set.getString(R.string.timeerror), ShadowToast.getTextOfLatestToast());
		assertTrue(picker.isShowing());
		assertEquals(0, new DeviceServerimpl(app).select(MAC).getSmartMode());
	}

	@Test
	public void theHardwareVersionTheShoeReportsIsShown() {
		shoe.version("V2.1");
		linked();
		// The screen reads the version when it is created, so the test waits until the application
		// holds it before building SetActivity.
		AppHarness.until(() -> "V2.1".equals(((PedometerApplication) app).getHardVersion()));
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		assertEquals("V2.1", text(set, R.id.tv_hardversion));
	}

	@Test
	public void helpOpensFromSettings() {
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.lay_help).performClick();
		assertEquals("Help", text(next(set, HelpActivity.class), R.id.tvTitle));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theShoesPictureIsShownInTheDrawer() throws IOException {
		// External storage is reported as mounted so the shoe screen can choose a file for the
		// camera app to write to.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.device_info_lay).performClick();
		ReleasebindActivity shoeScreen = next(main.get(), ReleasebindActivity.class);
		shoeScreen.findViewById(R.id.img_device).performClick();
		View popup = popup().getContentView();
		((NumberPicker) popup.findViewById(R.id.pic_picker)).setValue(0);
		popup.findViewById(R.id.btn_finish).performClick();
		// The camera app writes the picture where it was asked to.
		Intent capture = shadowOf(shoeScreen).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File picture = new File(output.getPath());
		// The directory the app chose may not exist yet, so it is created before the 40×30 PNG is
		// written.
		picture.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
		// The result carries no data, so the app has to load the picture from the output path it
		// asked for.
		shadowOf(shoeScreen).receiveResult(capture, Activity.RESULT_OK, null);
		assertShows(shoeScreen, R.id.img_device, 40, 30);
		shoeScreen.finish();
		// After the shoe screen closes, resuming the main screen makes its drawer logo reload the
		// new picture.
		main.pause().resume();
		assertShows(main.get(), R.id.img_logo, 40, 30);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPictureFromTheGalleryIsCopiedAndStoredAsTheShoesPicture() throws IOException {
		ReleasebindActivity shoeScreen = Robolectric.buildActivity(ReleasebindActivity.class).setup().get();
		shoeScreen.findViewById(R.id.img_device).performClick();
		View popup = popup().getContentView();
		((NumberPicker) popup.findViewById(R.id.pic_picker)).setValue(1);
		popup.findViewById(R.id.btn_finish).performClick();
		Intent pick = shadowOf(shoeScreen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", png);
		byte[] picture = png.toByteArray();
		// The shadow content resolver serves these PNG bytes for the picked URI, as a gallery
		// provider would.
		shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture));
		shadowOf(shoeScreen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		String stored = new DeviceServerimpl(app).select(MAC).getImageUrl();
		// The stored image path must hold a byte-for-byte copy of the picked picture, not a
		// re-encoded one.
		assertArrayEquals(picture, Files.readAllBytes(new File(stored).toPath()));
		assertShows(shoeScreen, R.id.img_device, 20, 10);
		// The main screen opens with the picture set, and shows it in the drawer.
		assertShows(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.img_logo, 20, 10);
	}

	@Test
	public void unbindingForgetsTheShoeAndGoesBackToTheNoShoeScreen() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.device_info_lay).performClick();
		ReleasebindActivity shoeScreen = next(main.get(), ReleasebindActivity.class);
		shoeScreen.findViewById(R.id.btn_release_bind).performClick();
		// Confirms the unbind dialog; both screens finish and UnbindActivity is expected next.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_done).performClick();
		assertTrue(main.get().isFinishing());
		assertTrue(shoeScreen.isFinishing());
		next(shoeScreen, UnbindActivity.class);
		// Unbinding leaves an empty string as the saved address and removes the device record.
		assertEquals("", SharePreferecnceUtil.getMacAddress(app));
		assertNull(new DeviceServerimpl(app).select(MAC));
	}

	@Test
	@Config(shadows = PictureCamera.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theShoesShutterTakesAPictureThatIsShownUprightAndShared() throws IOException {
		// The camera returns a 40×30 JPEG tagged to be turned a quarter, so the share screen must
		// show it as 30×40.
		PictureCamera.picture = jpegTurnedRight(40, 30);
		linked();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.btn_photo).performClick();
		CameraActivity camera = next(main.get(), CameraActivity.class);
		shoe.pressShutter();
		// The shutter press arrives over the link, so the test polls until the camera screen has
		// started the share screen.
		AppHarness.until(() -> shadowOf(camera).peekNextStartedActivity() != null);
		PhotoShareActivity share = next(camera, PhotoShareActivity.class);
		assertShows(share, R.id.img_share, 30, 40);
		share.findViewById(R.id.btn_photo).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The stream shared through the chooser must point at a non-empty file.
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPictureThatCannotBeReadOpensTheShareScreenEmpty() throws IOException {
		// An empty temp file with a .jpg name cannot be decoded, so the share screen opens with no
		// drawable.
		File notAPicture = File.createTempFile("shot", ".jpg");
		PhotoShareActivity share = Robolectric.buildActivity(PhotoShareActivity.class,
				new Intent().putExtra("filepath", notAPicture.getPath())).setup().get();
		assertNull(((ImageView) share.findViewById(R.id.img_share)).getDrawable());
	}

	@Test
	public void leavingTheCameraTurnsTheShoesCameraModeOff() {
		linked();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.btn_photo).performClick();
		// Peeking leaves the intent queued for next(), and keeps it so the camera's result can be
		// handed back to the main screen below.
		Intent opened = shadowOf(main.get()).peekNextStartedActivityForResult().intent;
		CameraActivity camera = next(main.get(), CameraActivity.class);
		camera.onBackPressed();
		assertTrue(camera.isFinishing());
		// The main screen gets the camera's own result code, and the shoe is then expected to
		// receive the off frame {0x58, 0}.
		shadowOf(main.get()).receiveResult(opened, shadowOf(camera).getResultCode(), null);
		byte[] off = {0x58, 0};
		AppHarness.until(() -> shoe.written().stream().anyMatch(f -> Arrays.equals(f, off)));
	}

	// The shoe in range and the app's link to it up.
	private BleApi linked() {
		// Brings the shoe in range, starts the app's BLE layer and waits until the channel to MAC
		// is up; the api is returned for callers that need it.
		shoe.inRange();
		BleApi api = AppHarness.start();
		AppHarness.until(() -> api.isCommunicte(MAC));
		return api;
	}

	// The settings screen, bound to the service, with the shoe linked.
	private SetActivity linkedSettings() {
		linked();
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		// Idling the main looper lets the screen pick up the live link before the test clicks
		// anything.
		shadowOf(Looper.getMainLooper()).idle();
		return set;
	}

	// Picks a smart step window in the time picker and confirms it.
	private PopupWindow window(int startHour, int startMinute, int stopHour, int stopMinute) {
		// Fills the four pickers of the latest popup and confirms; the popup is returned so tests
		// can check whether it stayed open.
		PopupWindow picker = popup();
		View view = picker.getContentView();
		((NumberPicker) view.findViewById(R.id.left_hour)).setValue(startHour);
		((NumberPicker) view.findViewById(R.id.left_minute)).setValue(startMinute);
		((NumberPicker) view.findViewById(R.id.right_hour)).setValue(stopHour);
		((NumberPicker) view.findViewById(R.id.right_minute)).setValue(stopMinute);
		view.findViewById(R.id.button_finish).performClick();
		return picker;
	}

	private PopupWindow popup() {
		// Always the most recent popup, so each call must follow the click that opened the popup
		// it means.
		return shadowOf(app).getLatestPopupWindow();
	}

	// The activity that from started last, built as the host would.
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the started intent off the queue, checks its target class, then builds the
		// activity with that intent so its extras arrive.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void assertShows(Activity activity, int imageId, int width, int height) {
		// The cast fails unless the view holds a BitmapDrawable, so a missing or different image
		// fails the test too.
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(imageId)).getDrawable()).getBitmap();
		assertEquals(width, shown.getWidth());
		assertEquals(height, shown.getHeight());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	// A JPEG of width x height whose EXIF says to turn it a quarter right to see it upright.
	private static byte[] jpegTurnedRight(int width, int height) throws IOException {
		File file = File.createTempFile("shot", ".jpg");
		// ImageIO writes the plain JPEG, then ExifInterface adds the orientation tag and rewrites
		// the file.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		return Files.readAllBytes(file.toPath());
	}

	/** The camera of the test device: a picture taken is the test's JPEG. */
	@Implements(Camera.class)
	public static class PictureCamera extends ShadowCamera {
		/**
		 * Set by the test before the camera screen opens, since the shadow reads this static field
		 * when a picture is taken.
		 */
		static byte[] picture;
		@RealObject
		private Camera real;

		@Implementation
		@Override
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// Hands the JPEG straight to the jpeg callback and ignores the shutter and raw
			// callbacks.
			jpeg.onPictureTaken(picture, real);
		}
	}
}
