/*
 * Read-only profile screen: on creation it queries the PersonInfo rows for "Master" and puts the
 * stored column text into five TextViews. No click listeners are set, so nothing is edited or
 * saved here. It registers with PedometerApplication in onCreate and unregisters in onDestroy.
 */
package com.quavidex.pedometer.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavidex.pedometer.BaseActivity;
import com.quavidex.pedometer.R;
import com.quavidex.pedometer.application.PedometerApplication;
import com.quavidex.pedometer.customerview.BackButton;
import com.quavidex.pedometer.db.DatabaseHelper;
import com.quavidex.pedometer.utils.ToastUtil;

/**
 * 个人信息
 * 
 */
public class UserInfoDetailActivity extends BaseActivity  {
	private RelativeLayout layout_title;
	private TextView tv_sex,tv_birthday,tv_height,tv_weight,tv_steps;
	private BackButton btn_back;
	private Button btn_bind;
	DatabaseHelper db;
	ToastUtil toast;
	private TextView tvTitle;
	private PedometerApplication application ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_detail);
		application = (PedometerApplication) getApplication();  
		application.addActivity(this);
		initUI();
		initData();
	}
	
	@Override
	protected void onDestroy() {
		application.removeActivity(this); 
		super.onDestroy();
	}
	private void initUI() {
		layout_title = (RelativeLayout) findViewById(R.id.layout_title);

		btn_back = (BackButton) findViewById(R.id.btn_back);

		btn_bind = (Button) findViewById(R.id.btn_bind);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.personinfo));

		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_height = (TextView) findViewById(R.id.tv_height);
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_steps = (TextView) findViewById(R.id.tv_steps);

		toast = new ToastUtil(this);
	}

	private void initData() {

		db = DatabaseHelper.getInstance(this);
		// With several matching rows the last one fills the views; with none they keep their
		// layout text.
		Cursor table = db.select("PersonInfo", new String[] { "*" }, "UserName = ?",
				new String[] { "Master" }, null, null, null, null);
		while (table.moveToNext()) {
			// Values are shown exactly as stored, so sex appears as its "0"/"1" code and birthday
			// as year-month-day text, not as UserInfoActivity maps and formats them.
			tv_sex.setText(table.getString(table.getColumnIndex("Sex")));
			tv_birthday.setText(table.getString(table.getColumnIndex("Birthday")));
			tv_height.setText(table.getString(table.getColumnIndex("Height")));
			tv_weight.setText(table.getString(table.getColumnIndex("Weight")));
			tv_steps.setText(table.getString(table.getColumnIndex("Steps")));
		}
		table.close();
	}

	/**
	 * 获取状态栏高度
	 */
	public int getStatusBarHeight() {

		int result = 0;
		// Same lookup as in UserInfoActivity: 0 when the platform has no such dimension, otherwise
		// its size in pixels.
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");

		if (resourceId > 0) {

			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

    
}
