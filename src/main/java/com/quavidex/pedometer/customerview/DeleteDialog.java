/*
 * Builds and shows a confirmation dialog as soon as it is constructed. The title string becomes
 * the dialog's message text. Either button dismisses the dialog and then reports DONE (0) or
 * CANCEL (1) to the callback. Creating a second instance shows a second dialog.
 */
package com.quavidex.pedometer.customerview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavidex.pedometer.R;

public class DeleteDialog {
	public  static final int DONE = 0;
	public  static final int CANCEL = 1;
	private View dialog_view;
	private Button cancle;
	private Button done;
	private AlertDialog dialog;
	private ImageView detail_delete;
	private TextView dialog_content;
	
	private DeleDialogCallback mDeleDialogCallback;
	
	/**
	 * The int passed is DONE or CANCEL.
	 */
	public interface DeleDialogCallback {
		void onDeleDialogSelect(int position);
	}

	/**
	 * 删除Dialog
	 */
	public DeleteDialog(final Context context, String title, DeleDialogCallback deleDialogCallback) {
		mDeleDialogCallback = deleDialogCallback;
		showdialog(context, title);
	}

	private void showdialog(Context context, String title) {
		dialog_view = LayoutInflater.from(context).inflate(
				R.layout.dialog_view, null);
		cancle = (Button) dialog_view.findViewById(R.id.dialog_cancle);
		done = (Button) dialog_view.findViewById(R.id.dialog_done);
		dialog_content = (TextView) dialog_view.findViewById(R.id.dialog_content);
		dialog_content.setText(title);
		
		if (dialog == null) {
			dialog = new AlertDialog.Builder(context).create();
			// The content view is set after show(), so dialog_view replaces the layout AlertDialog
			// installs when it is first shown.
			dialog.show();
			dialog.getWindow().setContentView(dialog_view);
		}
		
		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback runs, so the callback sees it
				// already closed.
				dialog.dismiss();
				mDeleDialogCallback.onDeleDialogSelect(DONE);
			}
		});

		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mDeleDialogCallback.onDeleDialogSelect(CANCEL);
			}
		});

	}

}
