package com.quavidex.pedometer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.quavidex.pedometer.BaseActivity;
import com.quavidex.pedometer.R;
import com.quavidex.pedometer.application.PedometerApplication;
import com.quavidex.pedometer.ble.bleapi.BleApi;
import com.quavidex.pedometer.ble.bleapi.Protocol;
import com.quavidex.pedometer.utils.MediaUtil;
import com.quavidex.pedometer.utils.SharePreferecnceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The shoe as remote shutter: camera mode on, a camera preview, and a picture on each press of the
 * shoe's camera key, which then opens PhotoShareActivity.
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PictureCallback {
	private PedometerApplication application;
	private SurfaceHolder holder;
	private boolean hasSurface = false;
	private Camera camera;
	private boolean taking = false;

	private BroadcastReceiver cameraReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A second press while a picture is being taken is ignored.
			if (camera != null && !taking) {
				taking = true;
				camera.takePicture(null, null, CameraActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		application = (PedometerApplication) getApplication();
		application.addActivity(this);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.guide4_AutomaticSynchronization);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
		// Every way out reports OK, so that MainActivity turns the shoe's camera mode off again.
		setResult(RESULT_OK);
		BleApi ble = application.getBleApiService();
		if (ble != null) {
			ble.mProtocol.setCarmeraEnable(SharePreferecnceUtil.getMacAddress(this));
		}
		registerReceiver(cameraReceiver, new IntentFilter(Protocol.ACTION_CAMERA));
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
		taking = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(cameraReceiver);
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

	/**
	 * data is the JPEG. When it cannot be written, the preview starts again for another try.
	 */
	@Override
	public void onPictureTaken(byte[] data, Camera cam) {
		File file = new File(MediaUtil.getOutputMediaFileUri(1).getPath());
		try {
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(data);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			taking = false;
			cam.startPreview();
			return;
		}
		Intent intent = new Intent(this, PhotoShareActivity.class);
		intent.putExtra("filepath", file.getAbsolutePath());
		startActivity(intent);
		finish();
	}
}
