package com.quavidex.pedometer.qrcode.zxing.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.quavidex.pedometer.BaseActivity;
import com.quavidex.pedometer.R;
import com.quavidex.pedometer.application.PedometerApplication;

import java.io.IOException;

/**
 * A screen with a camera preview (the QR bind and the shoe's remote shutter): the camera is open
 * while the screen is resumed, and the preview runs once its surface exists.
 */
public abstract class CameraPreviewActivity extends BaseActivity implements SurfaceHolder.Callback {
	protected PedometerApplication application;
	protected Camera camera;
	private SurfaceHolder holder;
	private boolean hasSurface = false;

	/** Shows the layout (with a title bar and preview_view) and registers the screen. */
	protected void initPreview(int layout, int title) {
		setContentView(layout);
		application = (PedometerApplication) getApplication();
		application.addActivity(this);
		((TextView) findViewById(R.id.tvTitle)).setText(title);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		camera.stopPreview();
		camera.release();
		camera = null;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		super.onDestroy();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
