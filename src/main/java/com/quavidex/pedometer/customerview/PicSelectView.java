/*
 * Shows a bottom popup whose two-entry picker chooses where a head image comes from. The finish
 * button starts the camera with request code 2 or the gallery with request code 1, through the
 * host Activity's startActivityForResult, then closes the popup. The host Activity must handle
 * these codes in its result callback. The camera writes its image to a fixed file under external
 * storage.
 */
package com.quavidex.pedometer.customerview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.quavidex.pedometer.R;
import com.quavidex.pedometer.utils.Tools;

import java.io.File;

public class PicSelectView {
	private Activity context;

	private View v;

	private PopupWindow picPop;

	public PicSelectView(Activity context, View v) {
		this.context = context;
		this.v = v;
	}

	public void showPw() {
		View layout = LayoutInflater.from(context).inflate(
				R.layout.pic_select_popwindow, null);
		picPop = new PopupWindow(layout,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// With a background drawable set, touching outside the popup dismisses it, unlike the date
		// and height popups.
		picPop.setOutsideTouchable(true);
		picPop.setBackgroundDrawable(new BitmapDrawable());
		picPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);

		final NumberPicker pic_picker = (NumberPicker) layout
				.findViewById(R.id.pic_picker);

		// Index 0 shows pictur_select_camare and opens the camera, and index 1 shows
		// pictur_select_photo and opens the gallery.
		final String camera = context.getResources().getString(
				R.string.pictur_select_camare);

		final String photo = context.getResources().getString(
				R.string.pictur_select_photo);

		final String[] picdata = { camera, photo };
		pic_picker.setDisplayedValues(picdata);
		pic_picker.setMinValue(0);

		pic_picker.getChildAt(0).setFocusable(false);
		pic_picker.setMaxValue(picdata.length - 1);

		layout.findViewById(R.id.btn_finish).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (pic_picker.getValue() == 0) {
							// Without an SD card nothing is launched, but the popup still closes.
							if (Tools.hasSdcard()) {
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// With EXTRA_OUTPUT the camera writes the full image to
								// DCIM/Camera/edit_headimg.png under external storage. The leading
								// slash in the child name still resolves inside that folder.
								intent.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(Environment
												.getExternalStorageDirectory()
												+ "/DCIM/Camera",
												"/edit_headimg.png")));
								context.startActivityForResult(intent, 2);
							}
						} else if (pic_picker.getValue() == 1) {
							// Picks one item from the shared image collection, limited to any
							// image MIME type.
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							context.startActivityForResult(intent, 1);
						}
						picPop.dismiss();
					}
				});
	}

}
