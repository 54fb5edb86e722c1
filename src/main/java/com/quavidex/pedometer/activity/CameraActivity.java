package com.quavidex.pedometer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;

import com.quavidex.pedometer.R;
import com.quavidex.pedometer.ble.bleapi.BleApi;
import com.quavidex.pedometer.ble.bleapi.Protocol;
import com.quavidex.pedometer.qrcode.zxing.camera.CameraPreviewActivity;
import com.quavidex.pedometer.utils.MediaUtil;
import com.quavidex.pedometer.utils.SharePreferecnceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The shoe as remote shutter: camera mode on, a camera preview, and a picture on each press of the
 * shoe's camera key, which then opens PhotoShareActivity.
 */
public class CameraActivity extends CameraPreviewActivity implements Camera.PictureCallback {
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
		initPreview(R.layout.activity_camera, R.string.guide4_AutomaticSynchronization);
		// Every way out reports OK, so that MainActivity turns the shoe's camera mode off again.
		setResult(RESULT_OK);
		BleApi ble = application.getBleApiService();
		if (ble != null) {
			ble.mProtocol.setCarmeraEnable(SharePreferecnceUtil.getMacAddress(this));
		}
		registerReceiver(cameraReceiver, new IntentFilter(Protocol.ACTION_CAMERA));
	}

	@Override
	protected void onPause() {
		taking = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(cameraReceiver);
		super.onDestroy();
	}

	/**
	 * data is the JPEG. When it cannot be written, the preview starts again for another try.
	 */
	@Override
	public void onPictureTaken(byte[] data, Camera cam) {
		File file = new File(MediaUtil.getOutputMediaFileUri(MediaUtil.MEDIA_TYPE_IMAGE).getPath());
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
