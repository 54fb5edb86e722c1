/*
 * Reads the bound shoe's address from preferences once and uses it as the key for every
 * DeviceServerimpl call: select fills the name and picture, updata stores a new picture path, del
 * drops the record on unbinding. A picture result from PicSelectView ends in onActivityResult,
 * which writes ImageUrl and redraws from the re-read record. The screen registers with the
 * application in onCreate and unregisters in onDestroy, so the application's finishActivity can
 * close it along with the others.
 */
package com.quavidex.pedometer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavidex.pedometer.BaseActivity;
import com.quavidex.pedometer.R;
import com.quavidex.pedometer.application.PedometerApplication;
import com.quavidex.pedometer.base.Constants;
import com.quavidex.pedometer.customerview.DeleteDialog;
import com.quavidex.pedometer.customerview.PicSelectView;
import com.quavidex.pedometer.entity.DeviceInfoBean;
import com.quavidex.pedometer.impl.DeviceServerimpl;
import com.quavidex.pedometer.utils.BitmapUtil;
import com.quavidex.pedometer.utils.ImageUtils;
import com.quavidex.pedometer.utils.SharePreferecnceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The bound shoe: its name and picture (DeviceInfo.ImageUrl, also shown in MainActivity's
 * drawer), and unbinding.
 */
public class ReleasebindActivity extends BaseActivity implements View.OnClickListener {
	private PedometerApplication application;
	private ImageView img_device;
	private String macAddr;
	private DeviceServerimpl dsi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_releasebind);
		application = (PedometerApplication) getApplication();
		// Paired with removeActivity in onDestroy; without it, finishActivity in releaseBind would
		// not reach this screen.
		application.addActivity(this);
		// Read only here, so a shoe bound elsewhere while this screen is open is not seen by the
		// later select, updata or del.
		macAddr = SharePreferecnceUtil.getMacAddress(this);
		dsi = new DeviceServerimpl(this);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.shoe_info);
		img_device = (ImageView) findViewById(R.id.img_device);
		img_device.setOnClickListener(this);
		findViewById(R.id.btn_release_bind).setOnClickListener(this);
		// dib is null when no record exists for the address; the name and the picture then both
		// fall back.
		DeviceInfoBean dib = dsi.select(macAddr);
		String name = dib == null ? null : dib.getDeviceName();
		// The same fallback as the drawer's.
		((TextView) findViewById(R.id.tv_device_name)).setText(name != null ? name : "SHOES1");
		showImage(dib);
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		super.onDestroy();
	}

	/**
	 * As the drawer shows it: the stored picture, else the default logo.
	 */
	private void showImage(DeviceInfoBean dib) {
		// BitmapUtil is not called when there is no record or no path; a null from it also leads
		// to the logo.
		Bitmap bitmap = dib == null || dib.getImageUrl() == null ? null
				: BitmapUtil.getBitmap(dib.getImageUrl());
		if (bitmap != null) {
			img_device.setImageBitmap(ImageUtils.comp(bitmap));
		} else {
			img_device.setImageResource(R.drawable.icon_left_logo);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_device:
			new PicSelectView(this, v).showPw();
			break;
		case R.id.btn_release_bind:
			new DeleteDialog(this, getString(R.string.release_bind_confirm),
					new DeleteDialog.DeleDialogCallback() {

						@Override
						public void onDeleDialogSelect(int position) {
							// Only DONE unbinds; any other choice leaves the shoe bound.
							if (position == DeleteDialog.DONE) {
								releaseBind();
							}
						}
					});
			break;
		default:
			break;
		}
	}

	/**
	 * Forgets the shoe, closes every screen and opens the "no shoe bound" one.
	 */
	private void releaseBind() {
		// The preference is cleared first, and the record is then deleted with the address kept in
		// macAddr, since the preference no longer holds it.
		SharePreferecnceUtil.setMacAddress(this, "");
		dsi.del(macAddr);
		// This screen is among those registered, so it closes too; the next screen is started from
		// its context afterwards.
		application.finishActivity();
		startActivity(new Intent(this, UnbindActivity.class));
	}

	/**
	 * PicSelectView's requests: 2 is the camera, which wrote the picture to DCIM/Camera, and 1
	 * the gallery, whose picture is copied to that same file so ImageUrl is always a file path.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick changes neither the record nor the image.
		if (resultCode != RESULT_OK) {
			return;
		}
		// Both sources end in this one fixed file, so each new picture overwrites the last and
		// ImageUrl keeps the same path; a requestCode other than 1 skips the copy and stores the
		// path as it is.
		File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera",
				Constants.SAVEDEFAULTIMAGE);
		if (requestCode == 1) {
			try {
				file.getParentFile().mkdirs();
				// For a gallery pick, the returned Intent carries the picture's content Uri.
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				// Copies up to 8192 bytes at a time until read returns -1 at the end of the
				// stream; a 100000-byte picture takes 13 reads with data.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				// Returning here keeps the old ImageUrl when the copy fails.
				return;
			}
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("ImageUrl", file.getAbsolutePath());
		dsi.updata(macAddr, map);
		// The record is read again so the view shows what was stored, not what was meant to be.
		showImage(dsi.select(macAddr));
	}
}
