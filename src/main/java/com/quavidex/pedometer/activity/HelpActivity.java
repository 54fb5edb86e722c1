/*
 * Shows a static help screen with a coloured title bar and the help title, and keeps itself in the
 * application's activity list while it is alive.
 */
package com.quavidex.pedometer.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavidex.pedometer.BaseActivity;
import com.quavidex.pedometer.R;
import com.quavidex.pedometer.application.PedometerApplication;
import com.quavidex.pedometer.customerview.BackButton;

public class HelpActivity extends BaseActivity {
	private RelativeLayout layout_title;
	private BackButton btn_back;
	private TextView tvTitle;
	private PedometerApplication application;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		application = (PedometerApplication) getApplication(); 
		// Paired with removeActivity in onDestroy, so the application's list drops this screen
		// once it is destroyed.
		application.addActivity(this);
		layout_title = (RelativeLayout) findViewById(R.id.layout_title);
		layout_title.setBackgroundColor(getResources().getColor(R.color.color_hp_bg));
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.help));
		btn_back = (BackButton) findViewById(R.id.btn_back);
	}
	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		super.onDestroy();
	}
}
