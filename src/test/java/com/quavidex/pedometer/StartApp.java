package com.quavidex.pedometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.quavidex.pedometer.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInShoe;

/**
 * The start command (README): runs the app from its launcher under Robolectric with the stand-in shoe
 * in range, and walks a first launch to the main screen: splash, guide, no-shoe screen, manual bind,
 * bind success, first-run profile, main screen. It does the host's part (builds each activity the app
 * starts from its Intent, stops and destroys the ones left or finished, runs the looper and the clock)
 * and the user's taps; it prints each screen and saves a PNG of it under target/screens/.
 * Not a test (the name keeps it out of mvn test): run it with mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	private static final File SCREENS = new File("target/screens");
	private ActivityController<? extends Activity> screen;
	private int shots;

	@Test
	public void start() throws Exception {
		SCREENS.mkdirs();
		// The device: a phone with Bluetooth LE, and the shoe in range.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		new StandInShoe("Shoe", "C0:FF:EE:00:10:01").inRange();
		AppHarness.start();
		show(Robolectric.buildActivity(WelcomeActivity.class).setup(), "splash");
		next();
		click(R.id.btn_start);
		next();
		click(R.id.btn_manualbind);
		next();
		next();
		ListView list = find(R.id.lv_device);
		list.getChildAt(0).findViewById(R.id.btn_bind).performClick();
		next();
		click(R.id.btn_next);
		next();
		click(R.id.lay_height);
		pick(R.id.height_picker, 131);
		click(R.id.lay_weight);
		pick(R.id.weight_picker, 55);
		show(screen, "filled");
		click(R.id.btn_finish);
		next();
	}

	@After
	public void tearDown() {
		AppHarness.bluetooth(false);
	}

	// The host: builds the activity the app started, after pausing the one on top; stops that one,
	// and destroys it when it has finished.
	private void next() throws Exception {
		AppHarness.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<? extends Activity> last = screen;
		last.pause();
		show(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup(), null);
		last.stop();
		if (last.get().isFinishing()) {
			last.destroy();
		}
	}

	private void show(ActivityController<? extends Activity> controller, String note) throws Exception {
		screen = controller;
		shadowOf(Looper.getMainLooper()).idle();
		View decor = controller.get().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		String name = String.format("%02d-%s%s", ++shots, controller.get().getClass().getSimpleName(),
				note == null ? "" : "-" + note);
		File file = new File(SCREENS, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		TextView title = controller.get().findViewById(R.id.tvTitle);
		System.out.println("screen " + name + (title == null ? "" : " \"" + title.getText() + "\"") + ": " + file);
	}

	private <T extends View> T find(int id) {
		return screen.get().findViewById(id);
	}

	private void click(int id) {
		find(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Sets the picker of the open popup and confirms it.
	private void pick(int picker, int value) {
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((NumberPicker) popup.findViewById(picker)).setValue(value);
		popup.findViewById(R.id.btn_finish).performClick();
	}
}
