/*
 * Lists stored motion records for the device MAC saved in shared preferences. Tapping a row opens
 * MotionInfoDetailListActivity for that row's day. initData loads motionlist before initUI binds
 * it to a MotionListAdapter. The click listener reads the same list by position, so list and
 * adapter must stay in step. The activity registers with PedometerApplication while alive.
 */
package com.quavidex.pedometer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavidex.pedometer.BaseActivity;
import com.quavidex.pedometer.R;
import com.quavidex.pedometer.adpater.MotionListAdapter;
import com.quavidex.pedometer.application.PedometerApplication;
import com.quavidex.pedometer.customerview.BackButton;
import com.quavidex.pedometer.entity.MotionInfoBean;
import com.quavidex.pedometer.impl.MotionInfoServerimpl;
import com.quavidex.pedometer.utils.SharePreferecnceUtil;
import com.quavidex.pedometer.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class MotionInfoListActivity extends BaseActivity {

	private PedometerApplication application;

	private RelativeLayout layout_title;
	private BackButton btn_back;
	private TextView tvTitle;

	private ListView lv_motionlist;

	private MotionListAdapter motionAdapter;
	List<MotionInfoBean> motionlist;

	/**
	 * Formats a row's motion date into the "MotionDate" string sent to the detail screen.
	 */
	SimpleDateFormat format5 = new SimpleDateFormat(TimeUtil.dateFormatStr5);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_motionlist);
		application = (PedometerApplication) getApplication();
		application.addActivity(this);

		initData();
		initUI();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		application.removeActivity(this);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the left-in and right-out slide pair when leaving this screen with the back key.
		overridePendingTransition(R.anim.move_left_in_activity,
				R.anim.move_right_out_activity);
	}

	@SuppressWarnings("static-access")
	private void initData() {
		MotionInfoServerimpl motioninfoserver = new MotionInfoServerimpl(this);
		// The list comes from selectMotionByDB and is shared by the adapter and the click handler.
		motionlist = motioninfoserver.selectMotionByDB(SharePreferecnceUtil
				.getMacAddress(this));

	}

	private void initUI() {
		layout_title = (RelativeLayout) findViewById(R.id.layout_title);

		btn_back = (BackButton) findViewById(R.id.btn_back);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.List_of_details));

		lv_motionlist = (ListView) findViewById(R.id.lv_motionlist);
		motionAdapter = new MotionListAdapter(motionlist, this);
		lv_motionlist.setAdapter(motionAdapter);
		lv_motionlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes motionlist directly, which holds only while the adapter
				// shows that same list unchanged.
				Intent i = new Intent(MotionInfoListActivity.this,
						MotionInfoDetailListActivity.class);
				i.putExtra("MotionDate",
						format5.format(motionlist.get(position).getMotionDate()));
				startActivity(i);
			}
		});

	}

}
