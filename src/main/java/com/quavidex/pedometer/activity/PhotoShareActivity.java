/*
 * Shows a photo whose path arrives in the "filepath" extra, turned upright using its EXIF
 * orientation, and lets the user share or go back. initUI loads the bitmap, rotates it and
 * displays it, keeping the rotated bitmap in a field. The share button re-encodes that bitmap as
 * PNG into a new media file, then offers it through a send chooser. The list button returns to
 * CameraActivity with the current path, while the back key returns there without one.
 */
package com.quavidex.pedometer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavidex.pedometer.BaseActivity;
import com.quavidex.pedometer.R;
import com.quavidex.pedometer.application.PedometerApplication;
import com.quavidex.pedometer.utils.ImageUtils;
import com.quavidex.pedometer.utils.MediaUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class PhotoShareActivity extends BaseActivity implements View.OnClickListener {

	private PedometerApplication application;

	private TextView tvTitle;
	private Button btn_list, btn_photo;
	private ImageView img_share;
	private Bitmap bitmap = null;

	/**
	 * Starts as the received path and is replaced by the saved PNG's absolute path after a
	 * successful share save.
	 */
	String filepath = null;
	URI SavePATH = null;
	/**
	 * Set on each save attempt; sharesend attaches it as the stream to share.
	 */
	private Uri pictureUri = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imgshare);
		application = (PedometerApplication) getApplication();
		application.addActivity(this);
		initUI();
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		super.onDestroy();
	}

	
	/**
	 * Maps the EXIF orientation tag to a clockwise angle of 0, 90, 180 or 270 degrees. A missing
	 * tag, any other orientation value, or an IOException reading the file gives 0.
	 */
	private int getBitmapDegree(String path) {
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;

			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Returns a rotated copy of bm, or bm itself if the copy cannot be made because memory ran
	 * out.
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		// 通过传递进来的bitmap，按照特定角度degree进行旋转，并返回被旋转后的bitmap
		Bitmap returnBm = null;
		// 根据旋转角度，生成旋转矩阵
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		try {
			// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
			returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
					bm.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
		}
		// After an OutOfMemoryError returnBm is still null, so the unrotated source is shown
		// instead.
		if (returnBm == null) {
			returnBm = bm;
		}
		// The source is recycled only when a distinct bitmap came back, so the bitmap returned is
		// never recycled.
		if (bm != returnBm) {
			bm.recycle();
		}
		return returnBm;
	}
	
	private void initUI() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btn_list = (Button) findViewById(R.id.btn_list);
		btn_list.setBackground(getResources().getDrawable(R.drawable.icon_back));
		btn_photo = (Button) findViewById(R.id.btn_photo);
		btn_photo.setBackground(getResources().getDrawable(
				R.drawable.icon_photo_share));
		btn_list.setOnClickListener(this);
		btn_photo.setOnClickListener(this);
		img_share = (ImageView) findViewById(R.id.img_share);

		tvTitle.setText(getResources().getString(R.string.Photo_browsing));

		// Without this extra no image is loaded and bitmap stays null, so a later share save fails
		// and nothing is sent.
		if (getIntent().getStringExtra("filepath") != null) {
			filepath = getIntent().getStringExtra("filepath").toString();
			//读取图片
			bitmap = ImageUtils.getBitmapByPath(filepath);
			//按照图片的格式获取图片角度
			int degree = getBitmapDegree(filepath);
			if (bitmap != null) {
				//将图片按照角度进行旋转
				bitmap = rotateBitmapByDegree(bitmap,degree);
				//显示图片
				img_share.setImageBitmap(bitmap);
				// FIT_XY stretches the image to the view's bounds without keeping its aspect
				// ratio.
				img_share.setScaleType(ImageView.ScaleType.FIT_XY);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_list:
			// Passes filepath back, which after a share is the saved PNG rather than the original
			// photo.
			Intent i = new Intent(this, CameraActivity.class);
			i.putExtra("filepath", filepath);
			startActivity(i);
			finish();
			break;
		case R.id.btn_photo:
			sharesend();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the down event of the back key is consumed; it opens CameraActivity with no
		// filepath extra and closes this screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent(this, CameraActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return false;
	}

	/**
	 * Writes the displayed bitmap to a fresh media file and returns true only if it was written.
	 * Every failure path returns false, including a null bitmap, a bad URI, or a failed create or
	 * write, since these exceptions are caught.
	 */
	private boolean GetandSaveCurrentImage() {

		// 1 selects an image file
		pictureUri = MediaUtil.getOutputMediaFileUri(MediaUtil.MEDIA_TYPE_IMAGE);
		try {
			// The android Uri is converted to java.net.URI because the File constructor used below
			// takes a java.net.URI.
			SavePATH = new URI(pictureUri.toString());
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
		FileOutputStream fos = null;
		try {
			// File(URI) accepts only a file-scheme URI; any other scheme throws and is caught,
			// giving false.
			File file = new File(this.SavePATH);
			if (!file.exists()) {
				file.createNewFile();
			}
			fos = new FileOutputStream(file);
			if (null != fos) {
				// PNG is lossless, so the quality value of 90 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
				// Records the saved copy's path so the list button later passes it back to the
				// camera screen.
				this.filepath = file.getAbsolutePath();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e2) {
				}
			}
		}
		return false;
	}

	private void sharesend() {
		// The image is written first, so that pictureUri names an existing file when the share
		// intent is sent; if it cannot be written, nothing is shared.
		if (!GetandSaveCurrentImage()) {
			return;
		}
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_STREAM, pictureUri);
		shareIntent.setType("image/png");
		// Starts the chosen sharing app in a new task.
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(shareIntent, getResources()
				.getText(R.string.send_to)));

	}

}
