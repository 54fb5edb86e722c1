package com.quavidex.pedometer.qrcode.zxing;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quavidex.pedometer.R;
import com.quavidex.pedometer.activity.BindSuccessActivity;
import com.quavidex.pedometer.entity.DeviceInfoBean;
import com.quavidex.pedometer.impl.DeviceServerimpl;
import com.quavidex.pedometer.qrcode.zxing.camera.CameraPreviewActivity;
import com.quavidex.pedometer.utils.SharePreferecnceUtil;

/**
 * QR bind: reads a shoe's Bluetooth address from a QR code in the camera's preview frames and
 * binds that shoe.
 */
public class CaptureActivity extends CameraPreviewActivity implements Camera.PreviewCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPreview(R.layout.activity_capture, R.string.guide1_scanQRCode);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// One frame at a time: the next one is asked for only when this one holds no address.
		camera.setOneShotPreviewCallback(this);
	}

	/**
	 * The frame is NV21, whose first width*height bytes are the luminance that zxing reads.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		String address = null;
		try {
			address = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
							size.width, size.height, false)))).getText();
		} catch (ReaderException e) {
			// No readable QR code in this frame.
		}
		if (BluetoothAdapter.checkBluetoothAddress(address)) {
			onbond(address);
		} else {
			cam.setOneShotPreviewCallback(this);
		}
	}

	/**
	 * DeviceAdapter.onbond for a scanned address (that one needs the scan list): connect, store the
	 * address and a DeviceInfo row, open the success screen. The name is the one Android knows
	 * for the address, if any; an existing row keeps its name.
	 */
	private void onbond(String macAddr) {
		application.getBleApiService().autoConnectDirectly(macAddr, null);
		SharePreferecnceUtil.setMacAddress(this, macAddr);
		DeviceServerimpl dsi = new DeviceServerimpl(this);
		if (dsi.select(macAddr) == null) {
			DeviceInfoBean deviceInfo = new DeviceInfoBean();
			deviceInfo.setMacAddress(macAddr);
			deviceInfo.setDeviceName(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddr)
					.getName());
			dsi.add(deviceInfo);
		}
		startActivity(new Intent(this, BindSuccessActivity.class));
		finish();
	}
}
